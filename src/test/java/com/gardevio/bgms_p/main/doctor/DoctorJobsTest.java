/*
 * Runs the doctor-tab flows through the app's screens against a local server replacement: joining
 * a team by invitation code, team details and leaving, package lists and detail, and a payment
 * that stays unpaid. Each test starts the server and logs the demo patient in. It also sets the
 * login account on NurseApplication as IMService would, so screens that read it work without the
 * IM service. Server state is set up through call or server.seed and read back through call after
 * the screens act, so the assertions cover both the UI and what the backend stored.
 */
package com.gardevio.bgms_p.main.doctor;

import static com.gardevio.bgms_p.TestSupport.call;
import static com.gardevio.bgms_p.TestSupport.dialog;
import static com.gardevio.bgms_p.TestSupport.next;
import static com.gardevio.bgms_p.TestSupport.start;
import static com.gardevio.bgms_p.TestSupport.text;
import static com.gardevio.bgms_p.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardevio.bgms_p.AppTestRunner;
import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.TestSupport;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.main.doctor.activity.DoctorTeamDetailsActivity;
import com.gardevio.bgms_p.main.doctor.activity.InvitationCodeActivity;
import com.gardevio.bgms_p.main.doctor.activity.OnlinePaymentMethodActivity;
import com.gardevio.bgms_p.main.doctor.activity.PackageDetailActivity;
import com.gardevio.bgms_p.main.doctor.activity.PaymentActivity;
import com.gardevio.bgms_p.main.doctor.activity.PaymentActivity_new;
import com.gardevio.bgms_p.main.doctor.fragment.DoctorFragment;
import com.gardevio.bgms_p.main.doctor.fragment.OnlinePaymentFragment;
import com.gardevio.bgms_p.main.patient.bean.DoctorTeam;
import com.gardevio.bgms_p.server.BackendServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The doctor-tab jobs, run through the app's screens against the server replacement. */
@RunWith(AppTestRunner.class)
public class DoctorJobsTest {

    private static final String DEMO = "13800000000";
    private static final String TEAM = "内分泌科糖尿病管理团队";
    private BackendServer server;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        token = TestSupport.logIn(server, DEMO);
        NurseApplication.getInstance().setLoginAccount(DEMO); // as IMService does when MainActivity starts it
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Jobs 1-2: a patient in no team goes from the doctor tab's add button to the code, joins, and sees the team. */
    @Test
    public void joinTeamByInvitationCode() throws Exception {
        // The controller is kept so the main screen can later be paused and resumed to refresh the
        // tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_doctor).performClick();
        // The fragment comes from the list NurseApplication keeps, indexed by the tab constant, so
        // its onResponseFailure field can be watched.
        DoctorFragment doctors = (DoctorFragment) NurseApplication.getInstance().getMainFragmentList().get(MainActivity.TAB_DOCTOR);
        // the team list is refused for a patient in no team; the add button then opens the code screen
        TestSupport.idleUntil(() -> doctors.onResponseFailure);
        // The add button sits in the fragment's own title bar, found through getView().
        doctors.getView().findViewById(R.id.common_title_btn).performClick();
        InvitationCodeActivity invite = start(InvitationCodeActivity.class, next(main));
        ((EditText) invite.findViewById(R.id.invitation_code_et)).setText("100001");
        invite.findViewById(R.id.invitation_code_sure_btn).performClick();
        // Success is shown in the app's select dialog, not a toast, and its sure button closes the
        // code screen.
        TestSupport.idleUntil(() -> "申请加入医疗组成功".equals(dialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_sure_tv).performClick();
        assertTrue(invite.isFinishing());

        // Pausing and resuming makes the doctor tab ask again, and it now lists the joined team.
        controller.pause().resume();
        View teams = doctors.getView().findViewById(R.id.fragment_doctor_lv);
        TestSupport.idleUntil(() -> TestSupport.visibleTexts(teams).contains(TEAM));
    }

    /** A wrong or empty code is refused and joins nothing. */
    @Test
    public void wrongOrEmptyCodeRefused() throws Exception {
        InvitationCodeActivity invite = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        // With the box empty, the check happens on the device: the toast is there at once, with no
        // idling.
        invite.findViewById(R.id.invitation_code_sure_btn).performClick();
        assertEquals("请输入邀请码", toast());
        ((EditText) invite.findViewById(R.id.invitation_code_et)).setText("999999");
        invite.findViewById(R.id.invitation_code_sure_btn).performClick();
        TestSupport.idleUntil(() -> "邀请码错误".equals(toast()));
        // Nothing was started, and the server still reports the patient in no team.
        assertNull(shadowOf(invite).getNextStartedActivity());
        assertEquals("您还没有加入医疗组", call(server, "GET", "commedicalteam/patId", token, null).get("msg").getAsString());
    }

    /** Job 3: team details show the team and its doctors, the purchase records and the team's packages; leaving the team. */
    @Test
    public void teamDetails() throws Exception {
        // Joins team 1 at the server; the DoctorTeam set on NurseApplication tells the details
        // screen which team to show.
        call(server, "POST", "inTeam?team_id=1&invite_code=100001", token, null);
        DoctorTeam team = new DoctorTeam();
        team.setTeamId("1");
        team.setValid(true);
        NurseApplication.getInstance().setDoctorTeam(team);
        DoctorTeamDetailsActivity details = Robolectric.buildActivity(DoctorTeamDetailsActivity.class).setup().get();
        ListView doctors = (ListView) details.findViewById(R.id.doctor_info_lv);
        // The list fills from a server answer, so the adapter count of two doctors is awaited.
        TestSupport.idleUntil(() -> doctors.getAdapter().getCount() == 2);
        assertEquals(TEAM, text(details, R.id.team_info_team_name));
        assertTrue(TestSupport.visibleTexts(doctors).containsAll(Arrays.asList("王明", "主任医师")));
        assertTrue(TestSupport.visibleTexts(details.findViewById(R.id.fragment_purchase_history_elv)).contains("购买记录"));

        ((ViewPager) details.findViewById(R.id.doctor_team_details_vp)).setCurrentItem(2);
        // The package list lives on page 2 of the pager and can be missing until that page is
        // built, hence the null check.
        TestSupport.idleUntil(() -> details.findViewById(R.id.payment_package) != null
                && TestSupport.visibleTexts(details.findViewById(R.id.payment_package)).contains("强化血糖管理服务包"));
        ListView packages = (ListView) details.findViewById(R.id.payment_package);
        // A row's visible texts in order: name, price, unit and detail link.
        assertEquals(Arrays.asList("基础血糖管理服务包", "300.0", "元", "详情 >"), TestSupport.visibleTexts(packages.getChildAt(0)));
        // Clicking the first row starts PackageDetailActivity with that package's id, "1".
        packages.performItemClick(packages.getChildAt(0), 0, 0);
        Intent detail = shadowOf(details).getNextStartedActivity();
        assertEquals(PackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("intent_action_package_id"));

        // leaving the team asks first, then the service is no longer valid
        details.findViewById(R.id.fragment_purchase_exit_tv).performClick();
        // Leaving asks for confirmation first; confirming calls the server, and a second dialog
        // reports success.
        assertEquals("是否退出医疗组", dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_sure_tv).performClick();
        TestSupport.idleUntil(() -> "退组成功".equals(dialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_sure_tv).performClick();
        assertTrue(details.isFinishing());
        // After leaving, the server reports teamServerValid as false for the patient's team.
        assertFalse(call(server, "GET", "commedicalteam/patId", token, null).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("teamServerValid").getAsBoolean());
    }

    /** A package the server sends without a price option is passed over; the other packages still list. */
    @Test
    public void packageWithoutParticularsListed() throws Exception {
        // Removes the first packageParticulars entry of the second seeded package before the
        // screen asks for the list.
        server.seed("packages").get(1).getAsJsonObject().getAsJsonArray("packageParticulars").remove(0);
        DoctorTeam team = new DoctorTeam();
        team.setTeamId("1");
        NurseApplication.getInstance().setDoctorTeam(team);
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        ListView packages = (ListView) payment.findViewById(R.id.payment_package);
        // getChildCount counts laid-out row views, not adapter items, so this waits for two rows
        // to be drawn.
        TestSupport.idleUntil(() -> packages.getChildCount() == 2);
        assertEquals(Arrays.asList("基础血糖管理服务包", "300.0", "元", "详情 >"), TestSupport.visibleTexts(packages.getChildAt(0)));
        // the payment signature's MD5 keeps its leading zero
        assertEquals("098F6BCD4621D373CADE4E832627B4F6", OnlinePaymentFragment.encrypt("test"));
    }

    /** Leaving the other payment screen: a buy-more caller gets OK; a joined user goes to the chat tab on a close, not on a rotation. */
    @Test
    public void leavingPaymentScreenNew() throws Exception {
        DoctorTeam team = new DoctorTeam();
        team.setTeamId("1");
        NurseApplication.getInstance().setDoctorTeam(team);
        // The buyMore extra marks a caller that is buying more, and pressing back then returns
        // RESULT_OK to it.
        Intent buyMore = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity_new.class).putExtra("buyMore", "buyMore");
        PaymentActivity_new more = Robolectric.buildActivity(PaymentActivity_new.class, buyMore).setup().get();
        more.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());

        // With the joined flag set in preferences, closing the screen leads to the main screen.
        PreferenceUtil.setSingleConfigInfo("USER_GROUP", "isAlreadyJoinMedicalTeam", true);
        ActivityController<PaymentActivity_new> joined = Robolectric.buildActivity(PaymentActivity_new.class).setup();
        // recreate destroys and rebuilds the activity without finishing it, so no start follows.
        joined.recreate();
        assertNull(shadowOf(joined.get()).getNextStartedActivity());
        // Calling finish() before destroy makes this a real close, which starts MainActivity.
        joined.get().finish();
        joined.destroy();
        // The started intent is read from the destroyed instance's shadow, since that instance
        // started it.
        assertEquals(MainActivity.class.getName(), shadowOf(joined.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 4: a package's detail shows its name and services. */
    @Test
    public void packageDetail() throws Exception {
        // Package id 1 is the basic package listed first elsewhere in this class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class)
                .putExtra("intent_action_package_id", "1");
        PackageDetailActivity detail = start(PackageDetailActivity.class, intent);
        // The name is filled in from a server answer, so it is awaited.
        TestSupport.idleUntil(() -> "基础血糖管理服务包".equals(text(detail, R.id.package_name)));
        assertTrue(TestSupport.visibleTexts(detail.findViewById(R.id.package_content_list)).contains("每月一次用药调整评估"));
    }

    /** Job 5: a package code leads to payment; the order is sent, the billing stand-in answers unpaid, the team stays unpaid. */
    @Test
    public void payForPackageUnpaid() throws Exception {
        InvitationCodeActivity invite = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) invite.findViewById(R.id.invitation_code_et)).setText("200001");
        // Code 200001 leads to the payment screen rather than the join dialog, as next(invite)
        // shows.
        invite.findViewById(R.id.invitation_code_sure_btn).performClick();
        PaymentActivity payment = start(PaymentActivity.class, next(invite));
        assertTrue(TestSupport.visibleTexts(payment.findViewById(R.id.payment_package)).contains("基础血糖管理服务包"));
        payment.findViewById(R.id.pay_right_now).performClick();

        OnlinePaymentMethodActivity method = start(OnlinePaymentMethodActivity.class, next(payment));
        ListView ways = (ListView) method.findViewById(R.id.payment_method);
        ways.performItemClick(ways.getChildAt(0), 0, 0); // Alipay
        method.findViewById(R.id.pay_right_now).performClick();
        // The payment ends in a cancel dialog, after which the server shows neither a valid team
        // nor a payment record.
        TestSupport.idleUntil(() -> "支付取消".equals(dialog()));
        JsonObject mine = call(server, "GET", "commedicalteam/patId", token, null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertFalse(mine.get("teamServerValid").getAsBoolean());
        // No payment was recorded, so paymentHistoryList is empty.
        assertEquals(0, call(server, "GET", "patientPackage/paymentRecord", token, null).getAsJsonObject("data")
                .getAsJsonArray("paymentHistoryList").size());
    }
}
