/*
 * Edits one of three profile fields (height, weight or email) on a single-input screen, chosen by
 * the "activityName" intent extra. onCreate runs initView, initData and initEvent in that order,
 * so the views exist before setInformation fills them and before listeners attach. setInformation
 * shapes the input from the current mInstance user bean. Submit runs setUserDatas, which validates
 * the text, writes it into the inherited userInfoBean and recomputes BMI for height or weight. It
 * then passes the bean to mInstance.setUserInfoBean and finishes. Back is refused while the bean's
 * stored height or weight is empty.
 */
package com.gardevio.bgms_p.main.patient.activity.myFiles;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.ConstantUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;

import java.math.BigDecimal;

/**
 * 个人资料部分完善信息
 *
 */
public class PersonalInformationActivity extends SuperActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

    private TextView mHeadingTv;
    private EditText mInputEt;
    private TextView mUnitTv;//单位前缀
    /**
     * Drives both setInformation and setUserDatas. Any value other than "height", "weight" or
     * "email" prepares nothing, and submit then saves the bean unchanged and finishes.
     */
    private String stringName;//通过intent获取到的字符串
    private TextView mSubmitTv;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView( R.layout.activity_bg_height );

        mHeadingTv = ( TextView ) findViewById( R.id.activity_bg_minor_heading_tv );
        mTopTitle = ( CustomTopTitle ) findViewById( R.id.activity_bg_title );
        mInputEt = ( EditText ) findViewById( R.id.activity_bg_input_et );
        mUnitTv = ( TextView ) findViewById( R.id.activity_bg_unit_tv );
        mSubmitTv = (TextView) findViewById( R.id.activity_submint_tv );

        RelativeLayout mSubmitRl = (RelativeLayout) findViewById( R.id.activity_submint_rl );
        View rootView = mSubmitTv.getRootView();
        controlButtonLayout(rootView,mSubmitRl);
    }

    private void initData() {
        stringName = getIntent().getStringExtra( "activityName" );
        setInformation();
    }

    private void setInformation() {

        // Each case prefills the field from the stored bean and sets heading, unit and title.
        // Height and weight are capped at 4 characters, enough for values such as 175 or 72.5.
        switch ( stringName ) {
            case "height":
                mHeadingTv.setText( "您的身高是" );
                mUnitTv.setText( "厘米" );
                mInputEt.setText( mInstance.getUserInfoBean().getHeight() );
                InputFilter[] heightIfs = {new InputFilter.LengthFilter( 4 )};
                mInputEt.setFilters( heightIfs );
                setTopTitle( "身高" );
                break;
            case "weight":
                setTopTitle( "体重" );
                mUnitTv.setText( "公斤" );
                mHeadingTv.setText( "您的体重是" );
                InputFilter[] weightIfs = {new InputFilter.LengthFilter( 4 )};
                mInputEt.setFilters( weightIfs );
                mInputEt.setText( mInstance.getUserInfoBean().getWeight() );
                break;
            case "email":
                setTopTitle( "邮箱" );
                mHeadingTv.setText( "您的邮箱是" );
                mInputEt.setText( mInstance.getUserInfoBean().getEmail() );
                // The key listener doubles as an input filter, dropping any typed character not in
                // ConstantUtil.EMAIL_CHARS, while the length filter caps input at 64.
                InputFilter[] emailIfs = {new InputFilter.LengthFilter(64), new NumberKeyListener() {
                    @Override
                    public int getInputType() {
                        return 0;
                    }

                    @Override
                    protected char[] getAcceptedChars() {
                        return ConstantUtil.EMAIL_CHARS;
                    }
                }};
                mInputEt.setFilters( emailIfs );
                mInputEt.setLines(1);
                mInputEt.setSingleLine();
                mInputEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
    }

    private void initEvent() {
        mTopTitle.setBackTvOnClickListener( new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                PersonalInformationActivity.this.finish();
            }
        } );
        mSubmitTv.setOnClickListener( this );
        mInputEt.setOnEditorActionListener( this );
        mInputEt.setOnFocusChangeListener( this );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.activity_submint_tv:
                setUserDatas();
                break;
        }
    }

    /**
     * 修改数据
     */
    private void setUserDatas() {
        String inputText = mInputEt.getText().toString();

        // Height and weight return early on any rejected value, leaving the bean unsaved and the
        // screen open. Only reaching the end of the switch saves the bean and finishes.
        switch ( stringName ) {
            case "height":
                if ( StringUtil.isNull( inputText ) ) {
                    WidgetUtil.showToast( "身高不能为空", this );
                    return;
                } else if ( Float.valueOf( inputText ) > 300 ) {
                    WidgetUtil.showToast( "身高已超出上限", this );
                    return;
                } else if ( Float.valueOf( inputText ) == 0 ) {
                    WidgetUtil.showToast( "身高不能为0", this );
                    return;
                }
                // The height is written into userInfoBean before the BMI check. If
                // setBodyMassIndex then finds the weight empty, the method returns without calling
                // mInstance.setUserInfoBean or finish.
                userInfoBean.setHeight( inputText );
                if ( setBodyMassIndex() ) {
                    return;
                }
                break;
            case "weight":
                if ( StringUtil.isNull( inputText ) ) {
                    WidgetUtil.showToast( "体重不能为空", this );
                    return;
                } else if ( Float.valueOf( inputText ) > 999 ) {
                    WidgetUtil.showToast( "体重已超出上限", this );
                    return;
                }
                userInfoBean.setWeight( inputText );
                if ( setBodyMassIndex() ) {
                    return;
                }
                break;
            case "email":
                // Empty input clears the stored email, and a matching address replaces it.
                // Non-empty text that fails the pattern shows an error and returns. Text over 64
                // characters skips both branches, so the old email is saved unchanged.
                if (StringUtil.isNull( inputText )) {
                    userInfoBean.setEmail( "" );
                }else if (inputText.length() <= 64){
                    String reg = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                    boolean ismatches = inputText.matches( reg );
                    if ( !ismatches && inputText.length() != 0 ) {
                        WidgetUtil.showToast( R.string.email_error, this );
                        return;
                    }
                    if ( ismatches ) {
                        userInfoBean.setEmail( inputText );
                    }
                }
                break;
        }
        mInstance.setUserInfoBean( userInfoBean );
        finish();
    }

    /**
     * Returns true after showing a dialog when either stored value is empty, telling the caller to
     * stop. Otherwise it stores BMI = kg / m², rounded half-up to two decimals, as text. For
     * example, height "170" and weight "65" give 65 / (1.7 × 1.7) = 22.491…, which is stored as
     * "22.49".
     */
    private boolean setBodyMassIndex() {
        String height = userInfoBean.getHeight();
        String weight = userInfoBean.getWeight();
        if ( StringUtil.isNull( height ) || StringUtil.isNull( weight ) ) {
            WidgetUtil.showDialog( this, "身高或体重不能为空" );
            return true;
        }
        if ( height != null && !height.equals( "" ) ) {
            float heightFloat = Float.valueOf( height );
            if ( weight != null && !weight.equals( "" ) ) {
                float weightFloat = Float.valueOf( weight );
                float bmi = weightFloat / ( ( heightFloat / 100 ) * ( heightFloat / 100 ) );
                BigDecimal bmi1 = new BigDecimal( bmi );
                float decimalBmi = bmi1.setScale( 2, BigDecimal.ROUND_HALF_UP ).floatValue();
                userInfoBean.setBmi( "" + decimalBmi );
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     */
    @Override
    public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
        // IME_NULL is what an Enter key press reports, and only that action hides the keyboard.
        // Returning false lets the editor's default handling still run.
        if ( actionId == EditorInfo.IME_NULL ) {
            InputMethodManager imm = ( InputMethodManager ) mInputEt.getContext().getSystemService( INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
        }
        return false;
    }



    @Override
    public void onFocusChange( View v, boolean hasFocus ) {
        if ( hasFocus ) {
            // Puts the cursor after the prefilled text whenever the field gains focus.
            mInputEt.setSelection( mInputEt.getText().toString().length() );
        }
    }

    @Override
    public void onBackPressed() {
        // Checks the saved bean, not the unsaved input, so the user must first submit both height
        // and weight before leaving.
        String height=userInfoBean.getHeight();
        String weight = userInfoBean.getWeight();
        if(StringUtil.isNull(height)||StringUtil.isNull(weight)){
            WidgetUtil.showDialog(PersonalInformationActivity.this,"身高或体重不能为空");
            return;
        }
        finish();
    }
}
