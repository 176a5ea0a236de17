/*
 * Builds a title bar from an inflated layout: a back text on the left, a title, and a right-hand
 * control that is either a text or an image button. Only the two-argument constructor reads the
 * top_title attributes and inflates the children. The other constructors leave the child fields
 * null, so the setters need an instance inflated from XML. Click listeners are kept in fields and
 * read when a click happens, so they can be set after inflation and in any order.
 */
package com.gardevio.bgms_p.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;

public class CustomTopTitle extends RelativeLayout {

	/**
	 * Right image-button flag. It comes from the attribute and is updated by setIconShow.
	 */
	private boolean isIconShow;
	private boolean isBackShow;
	/**
	 * Chooses the right control once, in addViews. True shows the text and wires its click; false
	 * shows or hides the image button according to isIconShow.
	 */
	private boolean isTextOrIcons;
	private boolean isBackIconsShow;
	private TextView mTitleTag;
	private ImageButton mMessageBtn;
	private TextView mMessageTv;
	private TextView mBackBtn;
	/**
	 * Right text size. getDimension reads it in pixels, and it is later given to
	 * setTextSize(float), which takes sp units.
	 */
	private float titleSize;
	/**
	 * Each listener fires only if it is non-null when the click happens. This one serves the image
	 * button, the next one the right text, and the last one the back text.
	 */
	private OnClickedClickListener onClickedClickListener;
	private OnClickedClickListener onClickedTvClickListener;
	private OnClickedClickListener onBackIconsListener;
	
	public CustomTopTitle(Context context) {
		super(context, null);
	}
	
	public CustomTopTitle(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Attributes must be read before addViews, because addViews branches on the flags they
		// set.
		getAttrs(context, attrs);
		addViews(context);
	}
	
	public CustomTopTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isTextOrIcons() {
		return isTextOrIcons;
	}
	
	public boolean isIconShow() {
		return isIconShow;
	}

	public void setIconShow(boolean iconShow) {
		this.isIconShow = iconShow;
		if (iconShow) {
			mMessageBtn.setVisibility(View.VISIBLE);
		} else {
			mMessageBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the right text view, or null when the children were never inflated.
	 */
	public TextView getmMessageTv() {
		if (mMessageTv != null) {
			return mMessageTv;
		} else {
			return null;
		}
		
	}
	
	public void setmDeptNameTvText(String mDeptNameTvText) {
		this.mBackBtn.setText(mDeptNameTvText);
	}

	public void setmUserNameTvText(String mUserNameTvText) {
		this.mTitleTag.setText(mUserNameTvText);
	}
	
	public void setmMessageTv(String messageTv) {
		this.mMessageTv.setText(messageTv);
	}
	public void setmMessageTvColor (String color) {
		// Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
		// string it cannot parse.
		this.mMessageTv.setTextColor(Color.parseColor(color));
	}
	public void setBackTvOnClickListener(OnClickedClickListener listener) {
		this.onBackIconsListener = listener;
	}
	
	public void setRightTvOnClickListener(OnClickedClickListener listener) {
		this.onClickedTvClickListener = listener;
	}
	
	public void setRightIconsOnClickListener(OnClickedClickListener listener) {
		this.onClickedClickListener = listener;
	}
	//设置右侧按钮背景图片
	/**
	 * 根据所传Id值得不同 来确定右侧按钮是显示还是隐藏
	 * @param resouceId
	 */
	public void setMessageBtnBackGround (int resouceId) {
		// A nonzero id also shows the button, overriding the iconShow attribute. The isIconShow
		// field itself is left unchanged.
		if (resouceId == 0) {
			mMessageBtn.setVisibility(View.GONE);
		} else {
			mMessageBtn.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(resouceId);
			mMessageBtn.setBackground(drawable);
		}
	}
	
	/**
	 * Reads the top_title styleable attributes. Defaults: icon, back and text hidden, back arrow
	 * shown, size 20.
	 */
	private void getAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.top_title);
		isIconShow = ta.getBoolean(R.styleable.top_title_tt_l_iconShow, false);
		isBackShow = ta.getBoolean(R.styleable.top_title_tt_m_backShow, false);
		isTextOrIcons = ta.getBoolean(R.styleable.top_title_tt_n_textOrIcons, false);
		isBackIconsShow = ta.getBoolean(R.styleable.top_title_tt_o_backIconsShow, true);
		titleSize = ta.getDimension(R.styleable.top_title_tt_p_titleSize, 20);
		// After recycle the TypedArray must not be read, so every value is copied into fields
		// first.
		ta.recycle();
	}
	
	private void addViews(Context context) {
		// The layout is inflated with no parent, so its root's own layout params are not applied.
		// It is added at the end with full width and wrapped height.
		View parent = View.inflate(context, R.layout.layout_common_title, null);
		mBackBtn = (TextView) parent.findViewById(R.id.common_title_back);
		mTitleTag = (TextView) parent.findViewById(R.id.common_title_title);
		mMessageTv = (TextView) parent.findViewById(R.id.common_title_message);
		mMessageBtn = (ImageButton) parent.findViewById(R.id.common_title_btn);
		
		// When shown, the back arrow sits left of the back text with 10 pixels of padding.
		if (isBackIconsShow) {
			mBackBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_icons_dark_back, 0, 0, 0);
			mBackBtn.setCompoundDrawablePadding(10);
		} else {
			mBackBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		if (isBackShow) {
			mBackBtn.setVisibility(View.VISIBLE);
		} else {
			mBackBtn.setVisibility(View.GONE);
		}
		// The listener field is read at click time, so a later setBackTvOnClickListener still
		// takes effect.
		mBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onBackIconsListener != null) {
					onBackIconsListener.onClickedClick();
				}
				
			}
		});
	
		// Only one right-hand control gets a click listener: the text when isTextOrIcons is true,
		// the image button otherwise.
		if (isTextOrIcons) {
			mMessageTv.setVisibility(View.VISIBLE);
			mMessageTv.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER);
			mMessageTv.setTextSize(changeTextSize(titleSize));
			mMessageTv.setTextColor(getResources().getColor(R.color.tab_indicator_normal));
			mMessageTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onClickedTvClickListener != null) {
						onClickedTvClickListener.onClickedClick();
					}
				}
			});
		} else {
			mMessageTv.setVisibility(View.GONE);
			if (isIconShow)
				mMessageBtn.setVisibility(View.VISIBLE);
			else
				mMessageBtn.setVisibility(View.GONE);
			mMessageBtn.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if (onClickedClickListener != null) {
						onClickedClickListener.onClickedClick();
					}
				}
				
			});
		}
		addView(parent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	/**
	 * Returns the size as given.
	 */
	private float changeTextSize(float size) {
		Resources r = getResources();
		return size;
	}
	/**
	 * A single no-argument callback shared by all three clickable parts.
	 */
	public interface OnClickedClickListener {
		void onClickedClick();
	}
}
