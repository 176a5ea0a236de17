/*
 * Shows a full-width dialog pinned to the top of the screen, holding a title bar and a row of
 * equal-width icon-and-label items, one per bean, separated by one-pixel grey dividers. The
 * five-argument constructor builds everything in initView. Tapping an item reports its index to
 * the OnClickedListener and closes the dialog, and every dismiss also calls the listener's
 * dismissDialog. The window height is 15% of the screen plus the title bar height, which
 * setTopTitle measures and stores in the application object before the size is set.
 */
package com.gardevio.bgms_p.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.bean.FriendCircleDialogBean;

import java.util.List;

public class FriendCircleDialog extends Dialog {

	private int backgroud;
	private View view;
	private Context context;
	private List<FriendCircleDialogBean> mList;
	private OnClickedListener onClickedListener;
	private LinearLayout mAllLinearLayout;
	private CustomTopTitle mTopTitle;
	private String mToptitleName;
	/**
	 * Application object that carries the measured title height from setTopTitle to the window
	 * sizing.
	 */
	private NurseApplication mInstance;
	
	public FriendCircleDialog(Context context) {
		super(context);
		this.context = context;
	}

	public FriendCircleDialog(Context context,List<FriendCircleDialogBean> mList,int backgroud,OnClickedListener onClickedListener, String name) {
		super(context, R.style.timeDialogTheme);
		this.context = context;
		this.mList = mList;
		this.backgroud = backgroud;
		this.mToptitleName = name;
		this.onClickedListener = onClickedListener;
		// Must be assigned before initView, which reads it in setTopTitle and when sizing the
		// window.
		mInstance = NurseApplication.getInstance();
		initView();
	}

	protected FriendCircleDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public void initView () {
		
		view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.friend_circle_dialog, null);
		
		mAllLinearLayout = (LinearLayout) view.findViewById(R.id.friend_circle_dialog_all_ll);
		mTopTitle = (CustomTopTitle) view.findViewById(R.id.friend_circle_dialog_title);
		// Sets the back text from a string resource, the caller's title, and the open icon on the
		// right. The empty right text is applied only when the title bar is in text mode.
		setTopTitle(context.getResources().getString(R.string.activity_finish),mToptitleName,R.drawable.my_icons_open_press,"");
		// The right icon closes the dialog, which also triggers dismissDialog on the listener.
		mTopTitle.setRightIconsOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			
			@Override
			public void onClickedClick() {
				dismiss();
			}
		});
		for (int i = 0; i < mList.size(); i++) {
			LinearLayout itemLayout = new LinearLayout(context);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setGravity(Gravity.CENTER);
			// Width 0 with weight 1 gives each item an equal share of the row. For example, with
			// three beans each item gets a third of the width left after the two one-pixel
			// dividers.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
			itemLayout.setLayoutParams(params);

			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams	params1= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 0, 20);
			iv.setLayoutParams(params1);
			iv.setImageResource(mList.get(i).getIconsPath());
			itemLayout.addView(iv);

			TextView tv = new TextView(context);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params2);
			tv.setText(mList.get(i).getIconName());
			tv.setTextSize(16);
			tv.setTextColor(context.getResources().getColor(R.color.white));
			itemLayout.addView(tv);
			// Final copy of i, because the click listener cannot capture the changing loop
			// variable.
			final int finalI = i;
			itemLayout.setClickable(true);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener, a tap does nothing, not even dismiss.
					if (onClickedListener != null) {
						onClickedListener.onClickedListener(finalI);
						dismiss();
					}
				}
			});
			mAllLinearLayout.addView(itemLayout);
			// Dividers go only between items, so n items get n-1 dividers.
			if (i != mList.size() - 1) {
				View v = new View(context);
				v.setBackgroundResource(R.color.deep_grey);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
				v.setLayoutParams(params3);
				mAllLinearLayout.addView(v);
			}
		}

		view.setBackgroundResource(backgroud);
		setContentView(view);
		// The context must be an Activity; any other Context type makes this cast throw
		// ClassCastException.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display d =windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		this.getWindow().setGravity(Gravity.TOP);
		// Zero sets no animation style, so the window opens and closes without animation.
		this.getWindow().setWindowAnimations(0);
		lp.width = d.getWidth();
		// Example: a 1920-pixel-high display and a 120-pixel title give (int)(288 + 0.5) = 288,
		// plus 120, for a height of 408 pixels. The added 0.5 rounds the 15% part to the nearest
		// pixel.
		lp.height = (int) (d.getHeight() * 0.15 + 0.5) + mInstance.getmTopTitleHeight();
	 	this.getWindow().setAttributes(lp);
	}
	@Override 
	public void dismiss() {
		// Every dismissal path, including item taps and the title icon, reaches dismissDialog.
		super.dismiss();
		if (onClickedListener != null) {
			onClickedListener.dismissDialog();
		}
	}
	protected void setTopTitle(String backName, String topTilteName,int darwable, String RightText) {

		if (mTopTitle != null) {
			// measure(0, 0) passes unspecified specs, so the bar reports its natural height before
			// any layout pass.
			mTopTitle.measure(0, 0);
			int mTopTitleHeight = mTopTitle.getMeasuredHeight() ;
			mInstance.setmTopTitleHeight(mTopTitleHeight);
			// Zero leaves the right button as the attributes set it.
			if (darwable != 0) {
				mTopTitle.setMessageBtnBackGround(darwable);
			}
			mTopTitle.setmDeptNameTvText(backName);
			mTopTitle.setmUserNameTvText(topTilteName);
			if (mTopTitle.isTextOrIcons()) {
				mTopTitle.setmMessageTv(RightText);
			}
		}
		
	}
	
	public interface OnClickedListener  {
		void onClickedListener(int whichClick);
		void dismissDialog();
	}
}
