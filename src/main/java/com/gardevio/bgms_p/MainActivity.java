/*
 * Hosts the three main tabs and keeps their fragments in a map held by the application, rebuilding
 * that map on each onCreate for the user being viewed. Every tab change goes through selectTab: it
 * hides the current fragment, shows or adds the chosen one, recolours the tab labels and records
 * the choice in mCurrentTab. The starting tab comes from an Intent extra. A tab requested later
 * through the application's details-chats value is applied once in onResume and then reset. The
 * other entries start the IM service, the add-record screen and the profile screen.
 */
package com.gardevio.bgms_p;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardevio.bgms_p.common.util.ConstantUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.common.util.StringUtil;
import com.gardevio.bgms_p.im.IMService;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.AddSugarRecordsActivity;
import com.gardevio.bgms_p.main.addSugarRecords.bean.GlucoseBean;
import com.gardevio.bgms_p.main.addSugarRecords.bean.GlucoseValueBean;
import com.gardevio.bgms_p.main.doctor.fragment.DoctorFragment;
import com.gardevio.bgms_p.main.patient.activity.MyFilesActivity;
import com.gardevio.bgms_p.main.records.fragment.RecordingItemFragment;
import com.gardevio.bgms_p.main.reports.fragment.ReportFragment;

import java.util.Map;

/**
 * 主界面：报告、记录、医生三个标签页，记血糖入口，以及进入我的档案的"我的"入口
 */
public class MainActivity extends SuperActivity implements View.OnClickListener, ReportFragment.OnBackToRecord {

	public static final int TAB_REPORT = 0;
	public static final int TAB_RECORD = 1;
	public static final int TAB_DOCTOR = 2;

	private TextView[] mTabs;
	private int mCurrentTab = -1;
	// 查看的用户：本人，或从家庭号码进入时的家人
	private String userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		userName = getIntent().getStringExtra("userName");
		// When the Intent has no name, the logged-in user's own name saved in preferences is used.
		if (StringUtil.isNull(userName)) {
			userName = PreferenceUtil.getConfigString("preference_user", "userName");
		}
		mTabs = new TextView[]{(TextView) findViewById(R.id.main_tab_report),
				(TextView) findViewById(R.id.main_tab_record), (TextView) findViewById(R.id.main_tab_doctor)};
		for (TextView tab : mTabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.main_add_sugar).setOnClickListener(this);
		findViewById(R.id.main_tab_me).setOnClickListener(this);

		Map<Integer, SuperFragment> fragments = mInstance.getMainFragmentList();
		// Fragments left from an earlier MainActivity are dropped, so the map only holds fragments
		// tied to this activity and this userName.
		fragments.clear();
		fragments.put(TAB_REPORT, new ReportFragment(this, userName));
		fragments.put(TAB_RECORD, new RecordingItemFragment(userName));
		fragments.put(TAB_DOCTOR, new DoctorFragment());

		// A missing extra gives the report tab; selectTab ignores an out-of-range value, which
		// leaves no tab shown.
		selectTab(getIntent().getIntExtra(ConstantUtil.DETAILS_CHATS_INTENT, TAB_REPORT));
		startService(new Intent(this, IMService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		int tab = mInstance.getmDetailsChatsIntent();
		if (tab >= TAB_REPORT && tab <= TAB_DOCTOR) {
			// Reset to -1 before switching, so the request is used once and later resumes do not
			// switch tabs again.
			mInstance.setmDetailsChatsIntent(-1);
			selectTab(tab);
		}
	}

	/**
	 * 切换标签页，首次显示时添加fragment
	 */
	private void selectTab(int index) {
		// Rejects out-of-range indices and the tab already shown, so repeated taps start no
		// transaction.
		if (index < TAB_REPORT || index > TAB_DOCTOR || index == mCurrentTab) {
			return;
		}
		Map<Integer, SuperFragment> fragments = mInstance.getMainFragmentList();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// -1 means nothing is shown yet, so the first call has nothing to hide.
		if (mCurrentTab != -1) {
			transaction.hide(fragments.get(mCurrentTab));
		}
		Fragment fragment = fragments.get(index);
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_content, fragment);
		}
		// commitAllowingStateLoss does not throw if the activity state was already saved; the
		// change may then be lost on restore.
		transaction.commitAllowingStateLoss();
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
			mTabs[i].setTextColor(getResources().getColor(i == index ? R.color.tab_indicator_selected : R.color.tab_indicator_normal));
		}
		// Set last, so the next call hides this fragment.
		mCurrentTab = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_report:
			selectTab(TAB_REPORT);
			break;
		case R.id.main_tab_record:
			selectTab(TAB_RECORD);
			break;
		case R.id.main_tab_doctor:
			selectTab(TAB_DOCTOR);
			break;
		case R.id.main_add_sugar:
			// 新增血糖记录：事件先存在临时主键"temp"下，上传成功后改为服务器主键
			mInstance.setGlucoseBean(new GlucoseBean(new GlucoseValueBean()));
			mInstance.setAddSugar(true);
			mInstance.setTempGlucoseId("temp");
			startActivity(AddSugarRecordsActivity.class);
			break;
		case R.id.main_tab_me:
			startActivity(MyFilesActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackToRecord(String url) {
		// Only switches to the record tab.
		selectTab(TAB_RECORD);
	}
}
