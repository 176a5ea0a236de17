/*
 * Shows a list of options as a sheet that slides in, and returns the one picked. initData gathers
 * options from intent extras and measures the list and cancel row to get the sheet height. It then
 * slides the sheet up from that offset. Cancelling, touching outside the views, or picking an item
 * slides it back down and finishes when the slide ends. A pick is also stored in the user bean
 * according to the "activityName" extra, and is returned with result code 7 and the extras
 * "result" and "position".
 */
package com.gardevio.bgms_p.main.patient.activity.myFiles;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.util.UIUtils;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.main.patient.adapter.SelectAdapter;

/**
 * 做为dialog使用
 *
 */
public class SelectActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout mDialogLl;//整个dialog的布局
    private ListView mListView;
    private TextView mCancelTv;
    private SelectAdapter mAdapter;

    /**
     * Set by the first cancel or outside touch, so repeated taps don't restart closeAnimation.
     */
    private boolean isClose;//打开或关闭menu
    private String[] item;

    /**
     * Pixel offset of the hidden sheet below its resting place. It is set in initData before
     * openAnimation uses it.
     */
    private int measuredHeight;//弹出的高度
    private String activityName;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        setContentView( R.layout.activity_select_dialog );
        mListView = ( ListView ) findViewById( R.id.activity_select_lv );
        mCancelTv = ( TextView ) findViewById( R.id.activity_select_cancel_tv );
        mDialogLl = ( LinearLayout ) findViewById( R.id.activity_select_dialog_ll );


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void closeAnimation() {
        // The end callback finishes the activity, so a result set beforehand is delivered only
        // after the 300 ms slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat( mDialogLl, "translationY", 0, measuredHeight );
        animator.setInterpolator( new LinearInterpolator() );
        animator.setDuration( 300 );
        animator.start();

        animator.addListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart( Animator animation ) {

            }

            @Override
            public void onAnimationEnd( Animator animation ) {
                SelectActivity.this.finish();
            }

            @Override
            public void onAnimationCancel( Animator animation ) {

            }

            @Override
            public void onAnimationRepeat( Animator animation ) {

            }
        } );
    }

    private void openAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat( mDialogLl, "translationY", measuredHeight, 0 );
        animator.setInterpolator( new LinearInterpolator() );
        animator.setDuration( 300 );
        animator.start();


    }

    private void initData() {
        // Sources are read in order and later ones win: a string-array resource id under
        // "options", then a string array under "datas", then the same "datas" key read as
        // Serializable. When that last one is present, item is replaced with an element-by-element
        // copy. With none of them, item stays null.
        int options = getIntent().getIntExtra( "options", -1 );
        if ( options != -1 ) {
            item = getResources().getStringArray( options );
        }

        String[] datas = getIntent().getStringArrayExtra( "datas" );
        if ( datas != null && datas.length > 0 ) {
            item = datas;
        }

        String[] arrayDatas = ( String[] ) getIntent().getSerializableExtra( "datas" );
        if ( arrayDatas != null && arrayDatas.length > 0 ) {
            item = new String[arrayDatas.length];
            for ( int i = 0; i < arrayDatas.length; i++ ) {
                item[ i ] = arrayDatas[ i ];
            }
        }

        activityName = getIntent().getStringExtra( "activityName" );

        mAdapter = new SelectAdapter( this, item );
        mListView.setAdapter( mAdapter );

        // A MeasureSpec of 0 is UNSPECIFIED, so the list is measured at its natural size.
        mListView.measure( 0, 0 );

        mListView.getCount();
        LinearLayout.LayoutParams mCancelLp = ( LinearLayout.LayoutParams ) mCancelTv.getLayoutParams();
        int cancelHeight = mCancelTv.getMeasuredHeight();//取消布局的高度
        int topMargin = mCancelLp.topMargin;//取消布局的布局参数
        int bottomMargin = mCancelLp.bottomMargin;//取消布局的布局参数
        int lvHeight = WidgetUtil.getLvHeight( mListView );//listView的高度
        int extraHeight = UIUtils.dip2px( 80 );
        // Example: a 48 px cancel row with 10 px top and bottom margins, a 300 px list and 80 dp
        // converting to 160 px give a hidden offset of 528 px.
        measuredHeight = cancelHeight + topMargin + bottomMargin + lvHeight + extraHeight;//dialog高度
        openAnimation( );
    }

    private void initEvent() {
        mCancelTv.setOnClickListener( this );
        mListView.setOnItemClickListener( this );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.activity_select_cancel_tv:
                if ( !isClose ) {
                    isClose = true;
                    closeAnimation();
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // The activity gets only touches that no view consumed, so a press outside the sheet
        // starts closing. Returning true consumes every event.
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                if ( !isClose ) {
                    closeAnimation();
                    isClose = true;
                }
                break;
        }
        return true;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        String selectItem = item[ position ];
        saveData( selectItem );

        Intent intent = new Intent();
        intent.putExtra( "result", selectItem ); //选中的选项
        intent.putExtra( "position", position ); //选中选项的位置
        setResult( 7, intent );
        avtivityFinish();
    }

    private void saveData( String selectItem ) {
        // With no activityName nothing is stored. Names not listed leave the bean's fields
        // unchanged but still pass the bean to mInstance.setUserInfoBean.
        if( TextUtils.isEmpty( activityName ) )
            return;
        switch ( activityName ){
            case "diabetes_type":
                userInfoBean.setDiabetesType( selectItem );
                break;
            case "diagnosis_time":
                userInfoBean.setDiagnoseTime( selectItem );
                break;
            case "diabetes_drug":
                userInfoBean.setDrugUse( selectItem );
                break;
            case "smoke":
                userInfoBean.setIsSmoke( selectItem );
                break;
            case "drinking":
                userInfoBean.setIsDrink( selectItem );
                break;
        }
        mInstance.setUserInfoBean( userInfoBean );
    }

    private void avtivityFinish() {
        closeAnimation( );

    }
}
