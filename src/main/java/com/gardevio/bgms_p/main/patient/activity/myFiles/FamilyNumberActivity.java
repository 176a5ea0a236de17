/*
 * Edits the patient's family contact phone numbers. It loads the saved rows and lets the adapter
 * edit them; on save it checks every number and uploads the whole list. The adapter is built on
 * this list and hands its current list back through mListener after edits. Both requests tag their
 * callback with SELECT_FAMILY_PHONE or UPLOAD_FAMILY_PHONE, the constants onResponseSuccess
 * switches on. A non-empty load or upload pushes the list to ChatManager, while uploading an empty
 * list deletes the family account.
 */
package com.gardevio.bgms_p.main.patient.activity.myFiles;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.network.JsonToBean;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.util.network.HttpUtils;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;
import com.gardevio.bgms_p.im.ChatManager;
import com.gardevio.bgms_p.main.patient.adapter.FamilyNumberAdapter;
import com.gardevio.bgms_p.main.patient.bean.FamilyNumberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:FamilyNumberActivity <br/>
 * Function: 亲情账号<br/>
 */
public class FamilyNumberActivity extends SuperActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageView mAddIv;
	private ListView mListView;
	private TextView submitTv;
	/**
	 * Last text the adapter reported that is not a single character in the CJK range. The save
	 * path checks it with StringUtil.isNull to tell whether anything was typed.
	 */
	private String FamilyNumberString;
	private int mListSize; // 初始加载List的大小，判断增删改查;
	private static final int SELECT_FAMILY_PHONE = 0x000; // 查询家人手机
	private static final int UPLOAD_FAMILY_PHONE = 0x001; // 增加家人手机

	private FamilyNumberAdapter mAdapter;
	private List<FamilyNumberBean> familyNumberList = new ArrayList<FamilyNumberBean>();
	private ChatManager chatManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		setContentView(R.layout.activity_family_number);
		mTopTitle = (CustomTopTitle) findViewById(R.id.family_number_title);
		mListView = (ListView) findViewById(R.id.family_number_lv);
		mAddIv = (ImageView) findViewById(R.id.family_number_add_iv);
		submitTv = (TextView) findViewById(R.id.family_number_carry_out_tv);

	}

	private void initData() {
		setTopTitle("");
		chatManager = ChatManager.getInstance(this);
		mAdapter = new FamilyNumberAdapter(FamilyNumberActivity.this, familyNumberList);
		mListView.setAdapter(mAdapter);
		getFamilyDatas();
	}

	private void setImageClick() {
		// Example: with 5 rows, or with 2 rows whose second phone is exactly the empty string, the
		// button gets the normal icon and stops responding. With 2 filled rows it gets the pressed
		// icon and is clickable.
		if (familyNumberList.size() >= 5 || (familyNumberList.size() != 0 
				&& "".equals(familyNumberList.get(familyNumberList.size() - 1).getKinsfolkPhone()))) {
			mAddIv.setImageResource(R.drawable.icons_family_normal);
			mAddIv.setEnabled(false);
			mAddIv.setClickable(false);
		} else {
			mAddIv.setImageResource(R.drawable.icons_family_press);
			mAddIv.setEnabled(true);
			mAddIv.setClickable(true);
		}

	}

	private void initEvent() {
		mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
			@Override
			public void onClickedClick() {
				finish();
			}
		});
		mAddIv.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		submitTv.setOnClickListener(this);
		mAdapter.setListener(mListener);

	}

	/**
	 * 回调监听
	 */
	private FamilyNumberAdapter.OnClickedListener mListener = new FamilyNumberAdapter.OnClickedListener() {

		// 点击事件回调
		@Override
		public void onClicked() {
			// The adapter's list replaces this field, so validation and upload see the rows as
			// edited.
			familyNumberList = mAdapter.getList();
			for (FamilyNumberBean i : familyNumberList) {
			}
			setImageClick();
		}

		@Override
		public void onFocus(final EditText et) {
			et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// IME_NULL is the action id reported for the Enter key when the editor has no
					// IME action. Returning false lets the default handling still run after the
					// keyboard is hidden.
					if (actionId == EditorInfo.IME_NULL) {
						InputMethodManager imm = (InputMethodManager) et
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

					return false;
				}
			});

		}

		@Override
		public void onGetText(String text) {
			String patt = "[\u4e00-\u9fa5]";
			// String.matches needs the whole text to match, so only a text of exactly one
			// character in this range is ignored; any other text, including a partly typed number,
			// is stored.
			boolean flags = text.matches(patt);
			// 不是中文
			if (!flags) {
				FamilyNumberString = text;
			}
		}

	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.family_number_add_iv:
			hideKeyBoard();
			// A new row is refused while the last row has no number, so the user fills one row
			// before adding another.
			if (familyNumberList.size() != 0 && StringUtil.isNull(familyNumberList.get(familyNumberList.size() - 1).getKinsfolkPhone())) {
				WidgetUtil.showDialog(this, "请填写亲友手机号码");
				return;
			}
			FamilyNumberBean emptyRow = new FamilyNumberBean();
			familyNumberList.add(emptyRow);
			setImageClick();
			mAdapter.notifyData(familyNumberList);
			break;
		case R.id.family_number_carry_out_tv:
			// An empty list is uploaded as is; its success reply deletes the family account in
			// ChatManager.
			if (familyNumberList.size() == 0) {
				addFamilyDatas();
			}			
			else if(familyNumberList != null &&
					!StringUtil.isNull(familyNumberList.get(familyNumberList.size() - 1).getKinsfolkPhone())){
				// Nothing typed and the same row count as when loaded counts as unchanged, so
				// nothing is sent.
				if(StringUtil.isNull(FamilyNumberString) && mListSize == familyNumberList.size()){
					WidgetUtil.showToast("没有修改，不需要保存", this);
				}else{
				// Every row's number is checked, not only the one typed last.
				for (FamilyNumberBean bean : familyNumberList) {
					String phone = bean.getKinsfolkPhone();
					// Accepts 11 digits starting with 1 followed by 3 to 9, e.g.
					// 13812345678.
					String patt = "[1][3-9]\\d{9}";
					boolean flags = phone != null && phone.matches(patt);
					if (!flags) {
						WidgetUtil.showDialog(this, "亲情号不符合要求，请重新输入" );
						return;
					} else {
						// Each number is compared with the logged-in user name from preferences,
						// so the user cannot list their own phone.
						String localPhone = PreferenceUtil.getConfigString("preference_user", "userName");
						if(phone.equals(localPhone)){
							WidgetUtil.showDialog(this, "不能设置自己为亲友");
							return;
						}
					}
				}
				// Reached only when every row passed both checks; the whole list is sent, not just
				// the changed rows.
				addFamilyDatas();
				}
			}else{
				WidgetUtil.showDialog(this, "请输入正确的手机号再保存");
			}
			break;
		default:
			break;
		}

	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void addFamilyDatas(){
		HttpUtils.getInstance().upLoadFamilyPhone(10005, familyNumberList, new BaseHttpCallBack(UPLOAD_FAMILY_PHONE));
	}
	
	public void getFamilyDatas() {
		HttpUtils.getInstance().getFamilyDatas(10005, new BaseHttpCallBack(SELECT_FAMILY_PHONE));
	}
	
	@Override
	public void onResponseSuccess(String data, int doWhat) {
		
		switch (doWhat) {
		case SELECT_FAMILY_PHONE:
			// An empty reply gives the user one blank row to fill. mListSize stays 0 and the add
			// button state is not recomputed.
			if(StringUtil.isNull(data)){
				FamilyNumberBean bean = new FamilyNumberBean();
				familyNumberList.add(bean);
				mAdapter.notifyData(familyNumberList);
			}else{
			// Each array element is serialized back to JSON and bound to FamilyNumberBean, then
			// appended after any rows already in the list.
			List<Object> objects = JsonToBean.jsonToArray(data);
			for(Object object : objects){
				String json = JsonToBean.toJsonString(object);
				FamilyNumberBean bean = (FamilyNumberBean)JsonToBean.jsonToBean(json, FamilyNumberBean.class);
				familyNumberList.add(bean);
			}
			// Snapshot of the loaded row count, used by the save path's no-change check.
			mListSize = familyNumberList.size();
			setImageClick();
			mAdapter.notifyData(familyNumberList);
			chatManager.resetFamilyNumbers(familyNumberList);
			}	
			break;
		case UPLOAD_FAMILY_PHONE:
			if (familyNumberList.isEmpty()) {
				chatManager.deleteAccount("family");
				finish();
			} else {
				chatManager.resetFamilyNumbers(familyNumberList);
				finish();
			}
			break;
		default:
			break;
		}
	}	
}
