/*
 * Shows one text-input step for height, weight or email. The "type" argument sets the prompt, the
 * input filters, the keyboard type and whether a unit label shows. The fragment is its own
 * TextWatcher, and each edit is passed on with the type to OnCallBackTextWatcher when one was
 * given. Only "height", "weight" and "email" configure the field; any other type leaves the
 * layout's defaults.
 */
package com.gardevio.bgms_p.main.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperFragment;
import com.gardevio.bgms_p.common.util.ConstantUtil;

/**
 * 体重身高输入选择界面
 */
public class WeightFragment extends SuperFragment implements
		TextWatcher {
	private TextView mNameTv;
	private EditText mInputEt;
	private TextView mUnitTv;
	private OnCallBackTextWatcher onCallBackTextWatcher;
	private String type;
	private View view;

	public WeightFragment(){

	}
	/**
	 * The type is kept in the arguments too, so a fragment the system recreates through the
	 * no-argument constructor has it again; the callback is then null and edits are not forwarded.
	 */
	public WeightFragment(OnCallBackTextWatcher onCallBackTextWatcher,String type){
		this.onCallBackTextWatcher=onCallBackTextWatcher;
		this.type=type;
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	protected View initRootView() {
		view = View.inflate(mActivity, R.layout.fragment_add_weight, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mNameTv = (TextView) view.findViewById(R.id.fragment_add_name);
		mInputEt = (EditText) view
				.findViewById(R.id.fragment_add_weight_value);
		mUnitTv = (TextView) view.findViewById(R.id.fragment_add_weight_unit);
		// Focuses the field as soon as the views are found, so input can start at once.
		mInputEt.requestFocus();
	}

	private void initData() {
		type = getArguments().getString("type");
		// The type comes from the arguments, so a recreated fragment is set up the same way.
		switch (type) {
			case "height":
				// Allows at most 4 characters, so "175" fits and "10000" is cut to four.
				// TYPE_CLASS_NUMBER offers a digits keyboard with no decimal point.
				InputFilter[] hightIfs = {new InputFilter.LengthFilter(4)};
				mInputEt.setFilters(hightIfs);
				mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
				mInputEt.setMaxLines(4);
				mNameTv.setText("您的身高是？");
				mUnitTv.setVisibility(View.VISIBLE);
				mUnitTv.setText("厘米");
				break;

			case "weight":
				// Weight uses the same 4-character digit limit as height, for example "65".
				InputFilter[] weightIfs = {new InputFilter.LengthFilter(4)};
				mInputEt.setFilters(weightIfs);
				mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
				mNameTv.setText("您的体重是？");
				mUnitTv.setVisibility(View.VISIBLE);
				mUnitTv.setText("公斤");
				break;

			case "email":
				// Caps input at 64 characters and accepts only the chars in ConstantUtil.EMAIL_CHARS;
				// getInputType is never used because this listener acts only as a filter.
				InputFilter[] emailIfs = {new InputFilter.LengthFilter(64), new NumberKeyListener() {
					@Override
					public int getInputType() {
						return InputType.TYPE_NULL;
					}

					@Override
					protected char[] getAcceptedChars() {
						return ConstantUtil.EMAIL_CHARS;
					}
				},
				};
				// setFilters replaces the field's filters, so the length cap and the character
				// check both apply together.
				mInputEt.setFilters(emailIfs);
				mInputEt.setLines(1);
				// Keeps the address on one line, which stops Enter from adding a line break.
				mInputEt.setSingleLine();
				mNameTv.setText("您的邮箱是？");
				mUnitTv.setVisibility(View.GONE);
				break;
		}
	}

	private void initEvent() {
		mInputEt.addTextChangedListener(this);
		// Puts the cursor after any text already present; for an empty field this is position 0.
		mInputEt.setSelection(mInputEt.getText().toString().length());

	}


	/**
	 * TextWatcher
	 * */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (onCallBackTextWatcher != null) {
			// Passes the raw TextWatcher arguments plus the type, so one callback can tell height,
			// weight and email edits apart.
			onCallBackTextWatcher.onCallBackTextWatcher(s,start,before,count,type);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Implemented by the host so it can collect the value without reading this fragment's
	 * EditText.
	 */
	public interface OnCallBackTextWatcher{
		void onCallBackTextWatcher(CharSequence s, int start, int before, int count,String type);
	}

}
