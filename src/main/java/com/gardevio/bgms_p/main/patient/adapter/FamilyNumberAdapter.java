/*
 * Lists family contact rows, each with an editable phone number and name, and writes edits
 * straight into the FamilyNumberBean objects of the list it was given, so the caller reads results
 * back through getList. getView binds a recycled row by setting the holder's position and bean,
 * and the listeners that addListener attaches once act on whatever the holder holds when they
 * fire. Phone input of 11 or more characters is checked against a mobile pattern, against the
 * earlier entries and against the stored user name before it is saved. Removals, phone checks and
 * name edits are reported to the optional OnClickedListener.
 */
package com.gardevio.bgms_p.main.patient.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.patient.bean.FamilyNumberBean;

import java.util.List;

@SuppressLint("InflateParams")
public class FamilyNumberAdapter extends BaseAdapter {

	private Activity                          mActivity;
	/**
	 * Optional callback; every use checks it for null, so the adapter works without one.
	 */
	private OnClickedListener                 listener;
	private List<FamilyNumberBean> mList;
	private int selelctI;

	public FamilyNumberAdapter(Activity activity, List<FamilyNumberBean> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so getView is then never asked for a row.
		return mList != null && mList.size() != 0 ? mList.size() : 0;
	}

	@Override
	public FamilyNumberBean getItem(int position) {
		return mList != null && mList.size() != 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FamilyNumberBean bean = mList.get(position);
		if (bean != null) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_family_number, null);
				holder.numberEt = ((EditText) convertView.findViewById(R.id.adapter_family_number_et));
				holder.cancelIv = (ImageView) convertView.findViewById(R.id.adapter_family_number_cancel_iv);
				holder.numberLl = (LinearLayout) convertView.findViewById(R.id.adapter_add_family_number_ll);
				holder.nameLl = (LinearLayout) convertView.findViewById(R.id.adapter_add_family_name_ll);
				holder.nameEt = (EditText) convertView.findViewById(R.id.adapter_family_name_et);
				// Listeners are attached only when a row is first inflated; they act on the
				// position and bean the holder carries, which each bind sets before the text.
				addListener(holder);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.position = position;
			holder.bean = bean;
			// setText fires the text watchers at once, so binding writes the stored values back
			// into the same bean, and a stored number of 11 or more characters runs through the
			// phone checks and listener calls again.
			holder.numberEt.setText(bean.getKinsfolkPhone());
			holder.nameEt.setText(bean.getKinsfolkName());
		}
		return convertView;
	}
	
	/**
	 * Wires a row's controls. Every callback acts on the row the holder is bound to now.
	 */
	private void addListener(final Holder holder) {
		holder.cancelIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyBoard(holder.numberEt);
				// Removes by the holder's current position, which the last bind set;
				// notifyDataSetChanged then rebinds the rows so each holder takes its new
				// position.
				mList.remove(holder.position);
				notifyDataSetChanged();
				if (listener != null) {
					listener.onClicked();
					// An empty text is reported after a removal, the same as when the number field
					// is cleared.
					listener.onGetText("");
				}
			}
		});
		
		
		holder.numberEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {				
				// Validation runs only once at least 11 characters are present. Shorter input
				// is stored in the bean as it is, so a shortened or cleared number is kept.
				if (s.toString().length() >= 11) {
					String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3至9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。 
					if (s.toString().matches(telRegex)) {// 输入的内容符合规则
						String userName = PreferenceUtil.getConfigString("preference_user", "userName");
						
						// Compares only with the entries before the last one, and only when the
						// edited row is the last row, so only the last entry is checked for
						// duplicates. With three entries, editing row 2 compares it with rows 0
						// and 1, while editing row 0 skips the check.
						for (int i = 0; i < mList.size() - 1; i++) {
							
							if (s.toString().equals(mList.get(i).getKinsfolkPhone()) && mList.size() - 1 == holder.position) {
								WidgetUtil.showDialog(mActivity, new SelectDialog.OnSureClickListener() {
									
									@Override
									public void onSureClickListener() {
										// Clearing the field fires this watcher again with an
										// empty text, which the short-input branch then stores in
										// the bean.
										holder.numberEt.setText("");		
									}
								}, "已经设置" + s.toString() + "为亲友", false);
								// Returning here skips both listener callbacks and leaves the bean
								// as it was until the dialog clears the field.
								return;
							}
						}
						
						// Compares with the user name kept in preferences. A match is not stored,
						// but onClicked and onGetText still run below.
						if (s.toString().equals(userName)) {
							WidgetUtil.showDialog(mActivity, new SelectDialog.OnSureClickListener() {
								
								@Override
								public void onSureClickListener() {
									holder.numberEt.setText("");
								}
							}, "不能设置自己为亲友", false);
						} else {       
							holder.bean.setKinsfolkPhone(s.toString());
						}
					} else {
						// Text of 11 or more characters that fails the pattern, for example twelve
						// digits, is not stored; confirming the dialog clears the field.
						WidgetUtil.showDialog(mActivity, new SelectDialog.OnSureClickListener() {
							
							@Override
							public void onSureClickListener() {
								holder.numberEt.setText("");		
							}
						}, "请输入正确的手机号码", false);
					}
					// Reached after the user-name check or a failed pattern, but not after a
					// duplicate, which has already returned.
					if (listener != null) {
						listener.onClicked();
					}
				} else {
					holder.bean.setKinsfolkPhone(s.toString());
				}
				
				if (listener != null) {
					listener.onGetText(s.toString());
				}
			}
		});
		
		holder.nameEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every change stores the whole name and calls onClicked; names go through no
				// checks.
				holder.bean.setKinsfolkName(holder.nameEt.getText().toString());
				if (listener != null) {
					listener.onClicked();
				}
			}
		});
		
		holder.nameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Puts the cursor after the existing name when the field gains focus.
					holder.nameEt.setSelection(holder.nameEt.getText().length());
				}
			}
		});
		
		holder.nameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only IME_ACTION_UNSPECIFIED hides the keyboard; returning false lets the
				// editor's default handling run as well.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) { 
					hideKeyBoard(holder.nameEt);
                } 
				return false;
			}
		});
		
		holder.numberEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Same handling as the name field: hide the keyboard on IME_ACTION_UNSPECIFIED and
				// return false.
				if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					hideKeyBoard(holder.numberEt);
                } 
				return false;
			}
		});
		
		holder.numberEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					holder.numberEt.setSelection(holder.numberEt.getText().length());
				}
			}
		});
	}
	
	private void hideKeyBoard(EditText et) {
		// Hides the keyboard through the window token of whichever view in the activity has focus,
		// which need not be et. Nothing happens when the input method is inactive, no view has
		// focus or the token is null.
		InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && mActivity.getCurrentFocus() != null) {
        	if (mActivity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        	}
        }
	}
	
	/**
	 * Returns the adapter's own list, with all edits and removals made in the rows.
	 */
	public List<FamilyNumberBean> getList() {
		return mList;
	}
	
	public OnClickedListener getListener() {
		return listener;
	}
	
	public void setListener(OnClickedListener listener) {
		this.listener = listener;
	}
	
	public interface OnClickedListener {
		public void onClicked();
		public void onGetText(String sequence);
		public void onFocus(EditText editText);
	}
	class Holder {
		EditText numberEt;
		ImageView cancelIv;
		LinearLayout numberLl;
		LinearLayout nameLl;
		EditText nameEt;
		/**
		 * Both fields are set on every bind, so the listeners of a recycled row act on the row it
		 * shows now.
		 */
		int position;
		FamilyNumberBean bean;
	}

	public void notifyData(List<FamilyNumberBean> familyNumber) {
		// Replaces the list; rows then bind to beans of the new list, and getList returns it.
		mList = familyNumber;
		notifyDataSetChanged();
	}

}
