/*
 * A ten-step onboarding wizard: the index num (0 to 9) picks which step fragment fills the frame
 * layout, a row of ten dots mirrors it, and the answers typed or chosen in each fragment are
 * gathered into a UserInfoBean through callbacks. Fragments are built on the first visit to a step
 * and cached by index, and the Next button is enabled or disabled from the saved answer of the
 * current step. The last press on step 9 checks the email and sends the guide request. Its success
 * writes the guide_file flag, uploads any family numbers and then opens MainActivity through the
 * handler. Uploading the avatar returns a JSON reply, and its pic_url is posted in a second
 * request.
 */
package com.gardevio.bgms_p.main.login.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.util.LogUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.UIUtils;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.login.fragment.BootAvatarFragment;
import com.gardevio.bgms_p.main.login.fragment.FamilyNumberFragment;
import com.gardevio.bgms_p.main.login.fragment.SmokeGuideFragment;
import com.gardevio.bgms_p.main.login.fragment.WeightFragment;
import com.gardevio.bgms_p.main.patient.bean.FamilyNumberBean;
import com.gardevio.bgms_p.main.patient.bean.UserInfoBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGuideActivity extends SuperActivity implements View.OnClickListener {

  private static final String TAG = "NewGuideActivity";
  /**
   * Current step index, changed only by the back arrow and Next in onClick. It drives the fragment
   * choice, the highlighted dot and the keyboard layout handling.
   */
  private int num = 0;
  /**
   * Codes given to BaseHttpCallBack. They come back as responseCode in onResponseSuccess and
   * onResponseFailure. LOGIN_SUCCESSFUL is used instead as the handler message id.
   */
  private static final int GUIDE = 0;
  private static final int UPLOAD_FAMILY_PHONE = 1;
  private static final int GUIDE_HEAD = 2;
  private static final int UPLOAD_HEAD = 3;
  private static final int UPLOAD_BGPICTURE_URL = 4;
  private static final int LOGIN_SUCCESSFUL = 5;
  private View rootView;
  public InputMethodManager imm;
  private ImageView mBackIv;
  private Button nextButton;
  private FrameLayout mFrameLayout;
  private LinearLayout mPointLl;
  private RelativeLayout mBtnRl;
  /**
   * Keyed by step index. Entries are added only in selectFragmet, so the avatar fragment added in
   * initView is not cached, and a new one is built on the first return to step 0.
   */
  private Map<Integer, SuperFragment> map; // 复用Fragment
  private SuperFragment fragment;
  private File mHeadFile; // 头像文件
  private UserInfoBean bean;

  /**
   * Handles LOGIN_SUCCESSFUL, which is sent by startActivity() and by the back-key confirmation.
   * Both show a wait dialog first, and this handler dismisses it after opening MainActivity.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case LOGIN_SUCCESSFUL:
          startActivity(MainActivity.class);
          WidgetUtil.dismissDialog();
          finish();
          break;
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    initData();
    initEvent();
  }

  private void initView() {
    setContentView(R.layout.activity_new_guide);

    mBackIv = (ImageView) findViewById(R.id.new_guide_iv);
    nextButton = (Button) findViewById(R.id.new_guide_next_step);
    mFrameLayout = (FrameLayout) findViewById(R.id.new_guide_fl);
    mPointLl = (LinearLayout) findViewById(R.id.new_guide_point_ll);
    mBtnRl = (RelativeLayout) findViewById(R.id.new_guide_next_step_rl);

    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    rootView = nextButton.getRootView();
    // Runs on every layout pass of the root view, including when the soft keyboard opens or
    // closes, and rechecks the current step each time.
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      
      @Override
      public void onGlobalLayout() {
        // Steps 1, 2, 8 and 9 hold text fields (weight, height, family phone, email), so the
        // inherited controlButtonLayout adjusts the button container for them. Every other step
        // resets its scroll so that an offset from a text step does not carry over.
        if (num == 1 || num == 2 || num == 8 || num == 9) {
          controlButtonLayout(rootView, mBtnRl);
        } else {
          mBtnRl.scrollTo(0, 0);
        }
      }
    });

    setPoint();
    map = new HashMap<Integer, SuperFragment>();

    // 第一个头像信息
    fragment = new BootAvatarFragment();
    // With the UPLOAD_HEAD code, the avatar fragment's upload result arrives in onResponseSuccess,
    // which then posts the returned picture URL.
    BaseHttpCallBack callBack = new BaseHttpCallBack(UPLOAD_HEAD);
    ((BootAvatarFragment) fragment).setHttpCallBack(callBack);
    // add rather than replace, because the frame is still empty here; every later step change goes
    // through replaceFragment.
    getFragmentManager().beginTransaction().add(R.id.new_guide_fl, fragment).commit();

  }

  private void setPoint() { // 设置POINT
    // One dot per step, 0 to 9, matching the range of num. The first is focused because num starts
    // at 0. The size goes through dip2px, but the margins of 8 are raw pixels.
    for (int i = 0; i < 10; i++) {
      View view = new View(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dip2px(9), UIUtils.dip2px(9));
      params.setMargins(8, 0, 8, 0);
      if (i == 0) {
        view.setBackground(getResources().getDrawable(R.drawable.dot_focus));
      } else {
        view.setBackground(getResources().getDrawable(R.drawable.doc_nomal));
      }
      view.setLayoutParams(params);
      mPointLl.addView(view);
    }
  }

  private void setPointBackGroud(int position) {
    // Exactly the dot at position gets the focus drawable. For example, position 3 focuses the
    // fourth child and resets the other nine.
    for (int i = 0; i < mPointLl.getChildCount(); i++) {
      if (i == position) {
        mPointLl.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.dot_focus));
      } else {
        mPointLl.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.doc_nomal));
      }
    }
  }

  public void replaceFragment(SuperFragment fragment) {
    getFragmentManager().beginTransaction().replace(R.id.new_guide_fl, fragment).commit();
  }

  private void initData() {
    bean = new UserInfoBean();
  }

  private void initEvent() {
    mBackIv.setOnClickListener(this);
    nextButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.new_guide_iv: // 返回
        // Moving back always lands below step 9, so the label goes back to 下一步 (Next) even if it
        // read 完成 (Done).
        if (num != 0) {
          num--;
          nextButton.setText("下一步");
          selectFragmet();
          setPointBackGroud(num);
        } else {// 放弃引导
          // At step 0 the arrow asks whether to give up. Confirming stores guide_file as false
          // under the stored roleId value and opens MainActivity.
          WidgetUtil.showDialog(this, new SelectDialog.OnSelectClickListener() {

            @Override
            public void sureClickListener() {
              String phoneNumber = PreferenceUtil.getConfigString("ROLE_ID", "roleId");
              PreferenceUtil.setSingleConfigInfo("guide_file", phoneNumber, false);
              startActivity(MainActivity.class, true);
              finish();
            }

            @Override
            public void cancelClickListener() {
            }
          }, getResources().getString(R.string.bgms_guide_cancel_msg));
        }

        break;
      case R.id.new_guide_next_step:// 下一步
        // The label is chosen before the increment. Pressing on step 8 shows 完成 and moves to step
        // 9, so the next press on step 9 submits instead of advancing.
        if (num < 9) {
          if (num == 8) {
            nextButton.setText("完成");
          } else {
            nextButton.setText("下一步");
          }

          num++;
          selectFragmet();
          setPointBackGroud(num);
        } else { // 提交引导信息
          if (bean.getEmail() == null || bean.getEmail().length() >= 64) {
            HttpUtils.getInstance().guide(20002, bean,
                new BaseHttpCallBack(GUIDE));
          } else {
            boolean isEmail =
                bean.getEmail().matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            if(isEmail ||bean.getEmail().length()==0){
              HttpUtils.getInstance().guide(20002, bean,
                  new BaseHttpCallBack(GUIDE));
            }else{
              WidgetUtil.showToast(R.string.email_error, this);
            }
          }
        }
        break;
    }
  }

  private void selectFragmet() {
    // Steps already visited reuse their fragment, so the values entered in them are shown again.
    SuperFragment saveFragment = map.get(num);
    // A cached step is always re-enabled first and then setButton re-checks steps 1 to 7
    // against the bean; steps 0, 8 and 9 stay enabled on revisit.
    if (saveFragment != null) {// 判断是否已经存在对象在HashMap
      fragment = saveFragment;
      replaceFragment(fragment);
      nextButton.setEnabled(true);
      setButton(num);
      // The background and text colour follow the enabled state: white text when enabled, grey
      // #7e9897 when disabled.
      nextButton
          .setBackgroundResource(nextButton.isEnabled() ? R.drawable.activity_login_btn
              : R.drawable.activity_login_btn_unable);
      nextButton.setTextColor(nextButton.isEnabled() ? Color.parseColor("#ffffff") : Color
          .parseColor("#7e9897"));
    } else {
      switch (num) {
        case 0:
          fragment = new BootAvatarFragment();
          BaseHttpCallBack callBack = new BaseHttpCallBack(UPLOAD_HEAD);
          ((BootAvatarFragment) fragment).setHttpCallBack(callBack);
          replaceFragment(fragment);
          nextButton.setEnabled(true);
          nextButton
              .setBackgroundResource(!nextButton.isEnabled() ? R.drawable.activity_login_btn_unable
                  : R.drawable.activity_login_btn);
          nextButton.setTextColor(nextButton.isEnabled() ? Color.parseColor("#ffffff") : Color
              .parseColor("#7e9897"));
          break;
        case 1:// 体重
          // Each keystroke stores the raw text as the weight and re-gates the button. The
          // setNextButton call after the replace sets the initial state from whatever weight is
          // already saved.
          fragment = new WeightFragment(new WeightFragment.OnCallBackTextWatcher() {
            @Override
            public void onCallBackTextWatcher(CharSequence s, int start, int before, int count,
                String type) {
              bean.setWeight(s.toString());
              setNextButton(s.toString());
            }
          }, "weight");
          replaceFragment(fragment);
          setNextButton(bean.getWeight());
          break;
        case 2:// 身高
          fragment = new WeightFragment(new WeightFragment.OnCallBackTextWatcher() {
            @Override
            public void onCallBackTextWatcher(CharSequence s, int start, int before, int count,
                String type) {
              bean.setHeight(s.toString());
              setNextButton(s.toString());
            }
          }, "height");
          replaceFragment(fragment);
          setNextButton(bean.getHeight());
          break;
        case 3:
          // For the choice steps, the button is gated on the saved answer, and the shared
          // onGetText listener writes the new choice into the bean field picked by the type tag.
          setNextButton(bean.getIsSmoke());
          fragment = new SmokeGuideFragment("smoke", onGetText);
          replaceFragment(fragment);
          break;
        case 4:// 是否饮酒
          setNextButton(bean.getIsDrink());
          fragment = new SmokeGuideFragment("drinking", onGetText);
          replaceFragment(fragment);
          break;
        case 5:// 血糖类型
          setNextButton(bean.getDiabetesType());
          fragment = new SmokeGuideFragment("diabetes_type", onGetText);
          replaceFragment(fragment);
          break;
        case 6:// 诊断时间
          setNextButton(bean.getDiagnoseTime());
          fragment = new SmokeGuideFragment("diagnosis_time", onGetText);
          replaceFragment(fragment);
          break;
        case 7:// 用药
          setNextButton(bean.getDrugUse());
          fragment = new SmokeGuideFragment("diabetes_drug", onGetText);
          replaceFragment(fragment);
          break;
        case 8:// 家人电话
          // The fragment receives nextButton itself; this step does not change the button here, so
          // its state is left as it was when step 7 ended, unless the fragment changes it.
          fragment = new FamilyNumberFragment(nextButton);
          replaceFragment(fragment);
          break;
        case 9: // email
          // The email watcher stores the text but never gates the button, so step 9 can always be
          // submitted; the format is checked only in onClick.
          fragment = new WeightFragment(new WeightFragment.OnCallBackTextWatcher() {

            @Override
            public void onCallBackTextWatcher(CharSequence s, int start, int before, int count,
                String type) {
              bean.setEmail(s.toString());
            }
          }, "email");
          replaceFragment(fragment);
          break;
      }
      // Cached only after the fragment is built, so each step index is built once for the life of
      // the activity.
      map.put(num, fragment);
    }
  }

  private void setNextButton(String str) {
    // The button is enabled exactly when StringUtil.isNull rejects str; the drawable and text
    // colour are then taken from that state.
    if (StringUtil.isNull(str)) {
      nextButton.setEnabled(false);
    } else {
      nextButton.setEnabled(true);
    }
    nextButton.setBackgroundResource(nextButton.isEnabled() ? R.drawable.activity_login_btn
        : R.drawable.activity_login_btn_unable);
    nextButton.setTextColor(nextButton.isEnabled() ? Color.parseColor("#ffffff") : Color
        .parseColor("#7e9897"));
  }

  @Override
  protected void onResponseSuccess(String result, int responseCode) {
    super.onResponseSuccess(result, responseCode);
    switch (responseCode) {
      case UPLOAD_HEAD:
        // The upload reply is expected to be JSON carrying pic_url; an invalid result string is
        // ignored.
        if (StringUtil.isStringValid(result)) {
          upLoadImageUrl(result);
        }
        // 上传头像
        break;
      case GUIDE: // 完成引导
        String phoneNumber = PreferenceUtil.getConfigString("ROLE_ID", "roleId");
        // On success the flag is stored as true under the same roleId-valued key that giving up
        // stores as false.
        PreferenceUtil.setSingleConfigInfo("guide_file", phoneNumber, true);
        List<FamilyNumberBean> familyNumberList = mInstance.getFamilyNumberList();
        if (familyNumberList != null) {
          // Only the last entry is checked: if its phone is empty it is dropped. For example,
          // three entries with an empty third upload as two.
          if (StringUtil.isNull(familyNumberList.get(familyNumberList.size() - 1)
              .getKinsfolkPhone())) {
            familyNumberList.remove(familyNumberList.size() - 1);
          }
          // Navigation waits for the family upload; its success reaches UPLOAD_FAMILY_PHONE below,
          // which opens MainActivity.
          HttpUtils.getInstance().upLoadFamilyPhone(10005,
              familyNumberList, new BaseHttpCallBack(UPLOAD_FAMILY_PHONE));
        } else {
          startActivity();
        }
        break;
      case UPLOAD_FAMILY_PHONE:
        startActivity();
        break;
      case UPLOAD_BGPICTURE_URL:
        LogUtil.i(TAG, "引导 -- 头像上传成功");
        break;
    }
  }

  @Override
  protected void onResponseFailure(String error, int responseCode) {
    super.onResponseFailure(error, responseCode);
    // Only a failed guide request gets a message; the wizard stays on step 9 so the input can be
    // corrected.
    switch (responseCode) {
      case GUIDE: // 完成引导
        WidgetUtil.showDialog(NewGuideActivity.this, "输入信息有误", false);
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      // The back key asks for confirmation and is consumed, so the default back handling does
      // not finish the guide behind the dialog.
      case KeyEvent.KEYCODE_BACK:
        // Unlike the back arrow, the hardware back key never steps back. On any step it asks to
        // leave, and confirming stores guide_file as false and routes through the handler after
        // showing the wait dialog.
        WidgetUtil.showDialog(this, new SelectDialog.OnSelectClickListener() {

          @Override
          public void sureClickListener() {
            String phoneNumber = PreferenceUtil.getConfigString("ROLE_ID", "roleId");
            PreferenceUtil.setSingleConfigInfo("guide_file", phoneNumber, false);
            WidgetUtil.showDialog(NewGuideActivity.this, "欢迎使用,请稍后!", false);
            Message msg = Message.obtain();
            msg.what = LOGIN_SUCCESSFUL;
            mHandler.sendMessage(msg);
          }

          @Override
          public void cancelClickListener() {}
        }, getResources().getString(R.string.bgms_guide_cancel_msg));
        return true;
      default:
        break;
    }
    // Keys other than back keep their default handling.
    return super.onKeyDown(keyCode, event);
  }

  private void startActivity() {
    // The wait dialog shown here stays up until the handler dismisses it and finishes the
    // activity.
    WidgetUtil.showDialog(NewGuideActivity.this, "欢迎使用,请稍后!", false);
    Message msg = Message.obtain();
    msg.what = LOGIN_SUCCESSFUL;
    mHandler.sendMessage(msg);
  }

  /**
   * 上传用户头像地址
   * */
  private void upLoadImageUrl(String info) {
    try {
      // If the reply lacks pic_url, getString throws JSONException, which is caught and printed,
      // so no URL request is sent.
      JSONObject object = new JSONObject(info);
      String pic_url = object.getString("pic_url");
      // The success of this request only logs a line, and its failure has no case in
      // onResponseFailure.
      BaseHttpCallBack callBack = new BaseHttpCallBack(UPLOAD_BGPICTURE_URL);
      HttpUtils.getInstance().upLoadImageURL(30003, null, pic_url,
          "head", callBack);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * One listener is shared by all five choice fragments; each passes its own type tag. An
   * unrecognised tag updates no field but still gates the button on str.
   */
  private SmokeGuideFragment.OnGetText onGetText = new SmokeGuideFragment.OnGetText() {
    @Override
    public void onGetText(String str, String type) {
      switch (type) {
        case "smoke":// smoke
          bean.setIsSmoke(str);
          break;
        case "drinking":// drinking
          bean.setIsDrink(str);
          break;
        case "diabetes_type":
          bean.setDiabetesType(str);
          break;
        case "diagnosis_time":
          bean.setDiagnoseTime(str);
          break;
        case "diabetes_drug":
          bean.setDrugUse(str);
          break;
      }
      setNextButton(str);
    }
  };

  /**
   * Re-applies the button state from the saved answer for weight, height and the choice steps 3
   * to 7; other step numbers leave the button as it is.
   */
  public void setButton(int num) {
    switch (num) {
      case 1:
        setNextButton(bean.getWeight());

        break;
      case 2:
        setNextButton(bean.getHeight());

        break;
      case 3:
        setNextButton(bean.getIsSmoke());

        break;
      case 4:
        setNextButton(bean.getIsDrink());

        break;
      case 5:
        setNextButton(bean.getDiabetesType());

        break;
      case 6:
        setNextButton(bean.getDiagnoseTime());

        break;
      case 7:
        setNextButton(bean.getDrugUse());

        break;
    }
  }
}
