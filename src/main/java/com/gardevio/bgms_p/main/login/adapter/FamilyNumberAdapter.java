/*
 * A list adapter for editing kinsfolk rows, each with a phone number and a name. Every edit is
 * written straight into the FamilyNumberBean list passed in by the caller. On each bind the row
 * gets new listeners bound to its position, and the Holder keeps the two watchers so they can be
 * removed on the next bind. The phone watcher validates input, enables or disables the caller's
 * next button through setNextButton, and pushes the list to NurseApplication once a number passes
 * all checks. The add icon appends an empty row, up to five in total.
 */
package com.gardevio.bgms_p.main.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.widget.SelectDialog;
import com.gardevio.bgms_p.main.patient.bean.FamilyNumberBean;

import java.util.List;

public class FamilyNumberAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<FamilyNumberBean> mList;
    /**
     * Owned by the caller; this adapter only changes its enabled state and its look.
     */
    private Button nextButton;
    /**
     * Accepts 11 digits: a 1, then one of 3 to 9, then nine more digits, e.g. 13812345678.
     */
    private String telRegex = "[1][3-9]\\d{9}";
    /**
     * Holds the position of the row bound most recently, not the row being edited.
     */
    private int mPosition;

    public FamilyNumberAdapter(Activity activity, List<FamilyNumberBean> list, Button nextButton) {
        this.mActivity = activity;
        // The reference is kept as is, so edits made here show up in the caller's list and in
        // getList.
        this.mList = list;
        this.nextButton = nextButton;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public FamilyNumberBean getItem(int position) {
        // Returns null when the list is null or empty; otherwise returns the bean at that index.
        return mList == null || mList.size() == 0 ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mPosition = position;
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // When a view is recycled, the watchers of its former row are removed before setText
            // on the next lines, so they neither fire nor pile up.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapter_family_number, null);
            holder.numberEt = (EditText) convertView.findViewById(R.id.adapter_family_number_et);
            holder.addIv = (ImageView) convertView.findViewById(R.id.adapter_family_number_cancel_iv);
            holder.numberLl = (LinearLayout) convertView.findViewById(R.id.adapter_add_family_number_ll);
            holder.nameLl = (LinearLayout) convertView.findViewById(R.id.adapter_add_family_name_ll);
            holder.nameEt = (EditText) convertView.findViewById(R.id.adapter_family_name_et);
            // The Holder is stored in the view's tag so a recycled view reuses its looked-up
            // children.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.numberEt.removeTextChangedListener(holder.numberWatcher);
        holder.nameEt.removeTextChangedListener(holder.nameWatcher);
        holder.numberEt.setText(mList.get(position).getKinsfolkPhone());
        holder.numberEt.setTextColor(Color.WHITE);
        holder.nameEt.setText(mList.get(position).getKinsfolkName());
        holder.nameEt.setTextColor(Color.WHITE);
        holder.addIv.setImageResource(R.drawable.icons_added);
        // A new listener is set on each bind so it captures the current position.
        holder.addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(holder.numberEt);
                // Adds a row only while the list has 1 to 4 entries, so it stops at five. The
                // phone checked belongs to the tapped row. For example, with 3 rows and row 0
                // holding 13812345678, a fourth row is added. A non-matching number does nothing
                // and shows no message.
                if (mList.size() < 5&&mList.size()>0) {
                    String mobile = mList.get(position).getKinsfolkPhone();
                    if (StringUtil.isNull(mobile)) {
                        WidgetUtil.showToast("手机号码有误，请输入正确手机号码", mActivity);
                    } else {
                        boolean isValid = mobile.matches(telRegex);
                        if (isValid) {
                            FamilyNumberBean bean = new FamilyNumberBean();
                            mList.add(bean);
                            // The rebind draws the new bean's phone and name as the last row.
                            FamilyNumberAdapter.this.notifyDataSetChanged();
                        }
                    }

                }

            }
        });
        // Kept in the holder so the next bind can remove exactly this watcher.
        holder.numberEt.addTextChangedListener(holder.numberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone watcher rules: under 11 chars, the row keeps the text and the next button
                // is disabled unless the field is empty. At 11 or more chars the text must match telRegex, must not
                // repeat an earlier row (this only applies when editing the last row) and must not
                // equal the stored userName.
                if (s.toString().length() >= 11) {
                    boolean isValid = s.toString().matches(telRegex);
                    if (isValid) {
                        // This is the number saved at verification-code login.
                        String userName = PreferenceUtil.getConfigString("preference_user", "userName");
                        //遍历对比输入以及被设为亲友的手机号 是否一致
                        for (int i = 0; i < mList.size() - 1; i++) {
                            if (!s.toString().equals(mList.get(i).getKinsfolkPhone())) {
                                continue;
                            } else {
                                if (mList.size() - 1 == position) {
                                    WidgetUtil.showDialog(mActivity, new SelectDialog.OnSureClickListener() {
                                        @Override
                                        public void onSureClickListener() {
                                            // Clearing the field fires this watcher again with
                                            // empty text, which goes through the under-11 branch.
                                            holder.numberEt.setText("");
                                        }
                                    }, "已经设置" + s.toString() + "为亲友");
                                    // Leaves the stored phone and the button state as they were
                                    // before this change.
                                    return;
                                }
                            }
                        }
                        //遍历结束
                        if (s.toString().equals(userName)) {
                            WidgetUtil.showDialog(mActivity, new SelectDialog.OnSureClickListener() {
                                @Override
                                public void onSureClickListener() {
                                    holder.numberEt.setText("");
                                }
                            }, "不能设置自己为亲友");
                            return;
                        }
                        mList.get(position).setKinsfolkPhone(s.toString());
                        // Of the paths in this watcher, only this one pushes the list to
                        // NurseApplication.
                        NurseApplication.getInstance().setFamilyNumberList(mList);
                        setNextButton(true);
                    } else {
                        WidgetUtil.showToast("请输入正确的手机号码", mActivity);
                        setNextButton(false);
                    }
                } else {
                    mList.get(position).setKinsfolkPhone(s.toString());
                    if (!StringUtil.isNull(s.toString())) {
                        setNextButton(false);
                    } else {
                        setNextButton(true);
                    }
                }
            }
        });
        holder.nameEt.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Names are stored on every change without checks.
                mList.get(position).setKinsfolkName(s.toString());
            }
        });
        holder.nameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id reported for the Enter key. Returning false lets the
                // default handling go on.
                if (actionId == EditorInfo.IME_NULL) {
                    hideKeyBoard(holder.nameEt);
                    mList.get(position).setKinsfolkName(holder.nameEt.getText().toString());
                }
                return false;
            }
        });
        holder.numberEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL) {
                    hideKeyBoard(holder.numberEt);
                }
                return false;
            }
        });
        holder.numberEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        return convertView;
    }

    /**
     * Keeps the row's views plus the two watchers last attached, so a rebind can detach them.
     */
    class Holder {
        EditText numberEt, nameEt;
        ImageView addIv;
        LinearLayout numberLl, nameLl;
        TextWatcher numberWatcher, nameWatcher;
    }

    private void hideKeyBoard(EditText et) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the activity's currently focused view, not necessarily et, and
        // only when that view and its window token exist.
        if (imm.isActive() && mActivity.getCurrentFocus() != null) {
            if (mActivity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public List<FamilyNumberBean> getList() {
        return mList;
    }

    public void notifyData(List<FamilyNumberBean> familyNumber) {
        // Replaces the list reference and then redraws every row.
        this.mList = familyNumber;
        this.notifyDataSetChanged();
    }

    private void setNextButton(boolean enabled) {
        nextButton.setEnabled(enabled);
        // The look follows isEnabled read back right after setting it: the active drawable with
        // white text, or the disabled drawable with grey text.
        nextButton.setBackgroundResource(nextButton.isEnabled() ? R.drawable.activity_login_btn : R.drawable.activity_login_btn_unable);
        nextButton.setTextColor(nextButton.isEnabled() ? Color.parseColor("#ffffff") : Color.parseColor("#7e9897"));
    }
}
