package com.gardevio.bgms_p.main.login;

import static com.gardevio.bgms_p.TestSupport.call;
import static com.gardevio.bgms_p.TestSupport.dialog;
import static com.gardevio.bgms_p.TestSupport.next;
import static com.gardevio.bgms_p.TestSupport.start;
import static com.gardevio.bgms_p.TestSupport.text;
import static com.gardevio.bgms_p.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardevio.bgms_p.AppTestRunner;
import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.TestSupport;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.PhotoPickerActivity;
import com.gardevio.bgms_p.main.login.activity.ForgetPasswordActivity;
import com.gardevio.bgms_p.main.login.activity.LoginActivity;
import com.gardevio.bgms_p.main.login.activity.NetworkActivity;
import com.gardevio.bgms_p.main.login.activity.NewGuideActivity;
import com.gardevio.bgms_p.main.login.activity.RegisterActivity;
import com.gardevio.bgms_p.main.login.activity.VerificationCodeLoginActivity;
import com.gardevio.bgms_p.main.patient.activity.SoftwareServiceAgreementActivity;
import com.gardevio.bgms_p.main.patient.activity.TermeOfServiceActivity;
import com.gardevio.bgms_p.main.patient.db.manager.GlucoseRangeManager;
import com.gardevio.bgms_p.server.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The account jobs, each from the screen a user taps, against the server replacement. */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {

    /**
     * The account that logs in with "123456" on a fresh server without being registered first;
     * several tests rely on that.
     */
    private static final String DEMO = "13800000000";
    private BackendServer server;

    @Before
    public void setUp() {
        // A new server for every test, so a password changed in one test cannot break a login in
        // another.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 1: password login stores the ranges, goes on by patient/existence, and keeps the last three accounts. */
    @Test
    public void passwordLogin() {
        // DEMO comes last and twice: the saved list must move a repeated account to the top rather
        // than list it again.
        for (String phone : new String[]{"13800000001", "13800000002", "13800000003", DEMO, DEMO}) {
            // Every one of these accounts is still sent to the guide, so none of them has finished
            // it.
            assertEquals(NewGuideActivity.class.getName(), login(phone, "123456").getComponent().getClassName());
            // Without this the next login screen would not show the form; with the flag on it goes
            // straight on, as invalidTokenLeadsBackToLogin shows.
            logOut();
        }
        // The ranges were stored by the logins above, not fetched here.
        assertEquals(8.0f, new GlucoseRangeManager(RuntimeEnvironment.getApplication()).getMaxValue("7"), 0f);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The arrow beside the name field opens the list of saved accounts.
        login.findViewById(R.id.login_open_username_iv).performClick();
        ListView users = login.findViewById(R.id.login_username_lv);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            names.add(users.getAdapter().getItem(i));
        }
        // Newest first, DEMO only once, and 13800000001 dropped because only three are kept.
        assertEquals(Arrays.asList(DEMO, "13800000003", "13800000002"), names);
        // Position 2 is the oldest kept account; tapping it fills the name field.
        users.performItemClick(null, 2, 2);
        assertEquals("13800000002", text(login, R.id.login_name));
    }

    /** Job 2: register with the SMS code; the terms and privacy links open their pages. */
    @Test
    public void registerWithSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_creat_new_user).performClick();
        // next() is the intent the screen started; start() builds that screen from it.
        RegisterActivity register = start(RegisterActivity.class, next(login));
        register.findViewById(R.id.confidentiality_agreement).performClick();
        assertEquals(TermeOfServiceActivity.class.getName(), next(register).getComponent().getClassName());
        register.findViewById(R.id.service_agreement).performClick();
        assertEquals(SoftwareServiceAgreementActivity.class.getName(), next(register).getComponent().getClassName());

        String phone = "19912345678";
        fillRegister(register, phone);
        // The code is read from the server replacement, since no SMS is received.
        setText(register, R.id.login_verification_code, server.lastCode(phone));
        register.findViewById(R.id.excuse_task).performClick();
        // Registering goes straight to the main screen and keeps the phone as the user name.
        assertEquals(MainActivity.class.getName(), next(register).getComponent().getClassName());
        assertEquals(phone, PreferenceUtil.getConfigString("preference_user", "userName"));
        // The password given at registration now logs in; the new account still has the guide to
        // do.
        assertEquals(NewGuideActivity.class.getName(), login(phone, "abc123").getComponent().getClassName());
    }

    /** Job 3: code login, then a new password that logs in; skipping goes to the main screen, the back arrow to code login. */
    @Test
    public void codeLoginAndNewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_verifiCode).performClick();
        VerificationCodeLoginActivity codeLogin = start(VerificationCodeLoginActivity.class, next(login));
        setText(codeLogin, R.id.login_patient_phone, DEMO);
        codeLogin.findViewById(R.id.login_get_verification_code).performClick();
        // The code is requested asynchronously; reading it before the server has it gives null.
        TestSupport.idleUntil(() -> server.lastCode(DEMO) != null);
        setText(codeLogin, R.id.login_verification_code, server.lastCode(DEMO));
        codeLogin.findViewById(R.id.login_next_to_revise).performClick();

        // Kept so three separate password screens can be started from the same extras.
        Intent toPassword = next(codeLogin);
        ForgetPasswordActivity password = start(ForgetPasswordActivity.class, toPassword);
        setText(password, R.id.login_new_password, "newpass1");
        setText(password, R.id.login_confirm_password, "newpass1");
        password.findViewById(R.id.go_to_main_activiry).performClick();
        assertEquals(MainActivity.class.getName(), next(password).getComponent().getClassName());
        assertEquals(NewGuideActivity.class.getName(), login(DEMO, "newpass1").getComponent().getClassName());

        ForgetPasswordActivity skip = start(ForgetPasswordActivity.class, toPassword);
        // A field that held text and was emptied must count as empty.
        setText(skip, R.id.login_new_password, "n");
        setText(skip, R.id.login_new_password, ""); // typed and cleared: skipping still works
        skip.findViewById(R.id.go_to_main_activiry).performClick();
        assertEquals(MainActivity.class.getName(), next(skip).getComponent().getClassName());

        // The back arrow goes to code login rather than just closing the screen.
        ForgetPasswordActivity back = start(ForgetPasswordActivity.class, toPassword);
        back.findViewById(R.id.back).performClick();
        assertEquals(VerificationCodeLoginActivity.class.getName(), next(back).getComponent().getClassName());
    }

    /** Job 4: five taps on the register screen open the server setting, which tests and saves the address; the arrow leaves it. */
    @Test
    public void serverAddressSetting() throws IOException {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Five taps are what opens the setting; next() below expects the started screen.
        for (int i = 0; i < 5; i++) {
            register.findViewById(R.id.other_login_id_more_tv).performClick();
        }
        NetworkActivity network = start(NetworkActivity.class, next(register));
        // The prefilled port shows the app is pointed at the server replacement.
        assertEquals(String.valueOf(server.port()), text(network, R.id.pref_server_port_et));
        network.findViewById(R.id.other_service_config_id_test_bt).performClick();
        // The test request is asynchronous; its result comes as a toast.
        TestSupport.idleUntil(() -> network.getString(R.string.other_server_config_text_test_success).equals(toast()));
        // Port 0 lets the system pick a free port.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // no /bgms/ there: 404
        other.start();
        setText(network, R.id.pref_server_port_et, String.valueOf(other.getAddress().getPort()));
        network.findViewById(R.id.other_service_config_id_test_bt).performClick();
        TestSupport.idleUntil(() -> network.getString(R.string.other_server_config_text_test_failed).equals(toast()));
        // Stopped at once, without waiting for exchanges to finish.
        other.stop(0);

        // Only the host is changed before saving; the saved host is then read back from the
        // preferences.
        setText(network, R.id.pref_server_host_et, "localhost");
        network.findViewById(R.id.other_service_config_id_save_bt).performClick();
        assertEquals("localhost", PreferenceUtil.getConfigString("sysconfig_preferences", "server_host"));
        assertTrue(network.isFinishing());
        // A fresh screen, so the arrow is checked on its own, apart from saving.
        NetworkActivity back = Robolectric.buildActivity(NetworkActivity.class).setup().get();
        back.findViewById(R.id.back).performClick();
        assertTrue(back.isFinishing());
    }

    /** Job 5: a new patient fills in the guide, which is saved; he then goes to the main screen, and so does his next login. */
    @Test
    public void firstRunGuide() {
        // On a fresh server DEMO has not done the guide, so the login leads here.
        NewGuideActivity guide = start(NewGuideActivity.class, login(DEMO, "123456"));
        guide.findViewById(R.id.add_head_view).performClick(); // avatar: picked, cropped, uploaded
        Intent picker = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer is one picked path; the next screen started for a result takes it
        // on.
        shadowOf(guide).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg"))));
        // That next screen returns the cropped picture as a bitmap under "data".
        shadowOf(guide).receiveResult(shadowOf(guide).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Waits until the server holds DEMO's head image, since the upload is asynchronous.
        TestSupport.idleUntil(() -> get("picture/selectImage?primaryKey=" + DEMO + "&imageType=head").contains("imageUrl"));
        // Cleared so that next(guide) at the end returns the main screen, not the picker or the
        // crop.
        shadowOf(guide).clearNextStartedActivities();
        nextStep(guide);
        setText(guide, R.id.fragment_add_weight_value, "65");
        nextStep(guide);
        // The height step shows its input under the same field id as the weight step.
        setText(guide, R.id.fragment_add_weight_value, "170");
        for (int step = 3; step <= 7; step++) { // smoking, drinking, diabetes type, diagnosis time, drugs
            nextStep(guide);
            ((ListView) guide.findViewById(R.id.fragment_select_guide_lv)).performItemClick(null, 0, 0);
        }
        nextStep(guide);
        ListView family = guide.findViewById(R.id.family_number_lv);
        for (int i = 0; i < 3; i++) { // a number and a name on a row, then a new row from it
            setText(family.getChildAt(i), R.id.adapter_family_number_et, "1390000000" + (i + 1));
            setText(family.getChildAt(i), R.id.adapter_family_name_et, "kin" + i);
            family.getChildAt(i).findViewById(R.id.adapter_family_number_cancel_iv).performClick();
            // Lets the list draw the new row before getChildAt(i + 1) looks for it.
            TestSupport.idleUntil(() -> true);
        }
        setText(family.getChildAt(0), R.id.adapter_family_number_et, "13900000004"); // the first row's, changed
        setText(family.getChildAt(2), R.id.adapter_family_number_et, ""); // cleared: not sent
        // The check below then proves each number stays with its own row after the views are
        // reused.
        family.scrollListBy(family.getHeight()); // rows scrolled off lend their views to the rows scrolled in
        nextStep(guide);
        // The mail address step also uses the same field id.
        setText(guide, R.id.fragment_add_weight_value, "a@b.com");
        nextStep(guide);
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());
        // Both answers in one string, so one assertion can look at profile and kin together.
        String saved = get("patient") + get("kinsfolk");
        // Row 0 sends kin0 with its changed number, row 1 kin1 with 13900000002, and row 2's
        // cleared number must be nowhere.
        assertTrue(saved, saved.contains("\"weight\":\"65\"") && saved.contains("\"kin0\",\"kinsfolkPhone\":\"13900000004\"")
                && saved.contains("\"kin1\",\"kinsfolkPhone\":\"13900000002\"") && !saved.contains("13900000003"));
        logOut();
        // Once the guide is saved, the same login goes to the main screen instead.
        assertEquals(MainActivity.class.getName(), login(DEMO, "123456").getComponent().getClassName());
    }

    /** Job 5: the back key asks before leaving the guide; an unanswered step stays unanswered; steps survive recreation. */
    @Test
    public void guideBackKeyAndRecreation() {
        ActivityController<NewGuideActivity> controller = Robolectric.buildActivity(NewGuideActivity.class).setup();
        NewGuideActivity guide = controller.get();
        // Both halves of the key press are sent; the guide must ask, not finish.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(guide.isFinishing());
        // Cancelling the dialog keeps the user on the guide.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_cancel_tv).performClick();
        nextStep(guide);
        setText(guide, R.id.fragment_add_weight_value, "65");
        nextStep(guide);
        setText(guide, R.id.fragment_add_weight_value, "170");
        nextStep(guide); // smoking, not answered: back to the height and on to it again
        guide.findViewById(R.id.new_guide_iv).performClick();
        nextStep(guide);
        // Next stays disabled on a step left unanswered, even after going back and returning to
        // it.
        assertFalse(guide.findViewById(R.id.new_guide_next_step).isEnabled());
        controller.recreate(); // as on a rotation: the smoking step's fragment is made anew by the system
        // controller.get() is the new instance; the old guide reference belongs to the destroyed
        // one.
        nextStep(controller.get());
        controller.recreate(); // and the weight step's, which takes input
        // The recreated weight step must still find its input field.
        setText(controller.get(), R.id.fragment_add_weight_value, "70");
    }

    /** Job 6: a saved login whose token the server no longer knows (11120105) leads from the main screen back to login. */
    @Test
    public void invalidTokenLeadsBackToLogin() {
        // A token the server replacement never issued.
        FileUtil.saveToken(RuntimeEnvironment.getApplication(), "{\"token\":\"expired\",\"roleId\":\"6\"}");
        PreferenceUtil.setSingleConfigInfo("preference_user", "userName", DEMO);
        // With the flag on, the login screen goes straight to the main screen, where the token is
        // used.
        NurseApplication.getInstance().setLogin(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = start(MainActivity.class, next(login));
        // The refusal of the token comes back asynchronously and is shown as a dialog.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_sure_tv).performClick();
        assertFalse(start(LoginActivity.class, next(main)).isFinishing()); // stays for a new login
        // Leaving for login also clears the saved token.
        assertEquals("", FileUtil.readToken(RuntimeEnvironment.getApplication()));
    }

    /** The refusals the jobs rest on: an empty field, a wrong password, a wrong SMS code. */
    @Test
    public void refusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty form is refused at once, with a toast and no request.
        login.findViewById(R.id.login).performClick();
        assertEquals("用户名或密码为空", toast());
        setText(login, R.id.login_name, DEMO);
        setText(login, R.id.login_password, "wrong1");
        login.findViewById(R.id.login).performClick();
        // A wrong password is refused by the server, so the message comes later, in a dialog.
        TestSupport.idleUntil(() -> "用户名或密码错误".equals(dialog()));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillRegister(register, "13912345678");
        String code = server.lastCode("13912345678");
        // Any code other than the one sent: 2222 if the server sent 1111, otherwise 1111.
        setText(register, R.id.login_verification_code, code.equals("1111") ? "2222" : "1111");
        register.findViewById(R.id.excuse_task).performClick();
        TestSupport.idleUntil(() -> "验证码错误".equals(dialog()));
    }

    // --- steps a user takes

    /** Logs in on a new login screen and returns the screen it goes on to. */
    private static Intent login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.login_name, phone);
        setText(login, R.id.login_password, password);
        login.findViewById(R.id.login).performClick();
        // Callers compare the class of the screen this intent starts.
        return next(login);
    }

    /** What logging out does (SuperActivity, MyFilesActivity): the login flag off and the token gone. */
    private static void logOut() {
        PreferenceUtil.setSingleConfigInfo("preference_user", "login_flag", false);
        NurseApplication.getInstance().setLogin(false);
    }

    /** Fills the register form and asks for the SMS code, waiting until the server has sent it. */
    private void fillRegister(RegisterActivity register, String phone) {
        setText(register, R.id.login_patient_id_card, "110101199202023456");
        setText(register, R.id.login_patient_phone, phone);
        setText(register, R.id.register_password, "abc123");
        setText(register, R.id.confirm_register_password, "abc123");
        // The agreement box is ticked before the code is asked for, as a user would.
        register.findViewById(R.id.confirm_register_checked_ll).performClick();
        register.findViewById(R.id.login_get_verification_code).performClick();
        TestSupport.idleUntil(() -> server.lastCode(phone) != null);
    }

    private static void nextStep(NewGuideActivity guide) {
        guide.findViewById(R.id.new_guide_next_step).performClick();
        // Idling lets the next step's fragment attach before its fields are looked up.
        TestSupport.idleUntil(() -> true);
    }

    private static void setText(Activity activity, int id, String text) {
        // Searching the decor view also finds fields inside the guide's fragments.
        setText(activity.getWindow().getDecorView(), id, text);
    }

    private static void setText(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The answer of a GET to the server with the app's saved token. */
    private String get(String path) {
        return call(server, "GET", path, FileUtil.readToken(RuntimeEnvironment.getApplication()), null).toString();
    }
}
