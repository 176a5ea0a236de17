/*
 * Drives the app from its launch screen against a local server replacement, which is started fresh
 * for each test and stopped after it. The first test builds the login screen with no saved login,
 * checks that its labels show and that it stays open. The second test logs in through TestSupport,
 * stores a profile height at the server and reruns the application's onCreate. It then follows the
 * login screen's redirect into the main screen, its report fragment, the IM service start and the
 * "me" tab's files screen, until the stored height appears.
 */
package com.gardevio.bgms_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.gardevio.bgms_p.im.IMService;
import com.gardevio.bgms_p.main.login.activity.LoginActivity;
import com.gardevio.bgms_p.main.patient.activity.MyFilesActivity;
import com.gardevio.bgms_p.main.reports.fragment.ReportFragment;
import com.gardevio.bgms_p.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class StartTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startOpensTheLoginScreen() {
        // setup() takes the activity through create, start and resume, so its view tree exists
        // before its texts are read.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> texts = TestSupport.visibleTexts(activity.getWindow().getDecorView());
        // The collected list is the failure message, so a missing label shows everything that was
        // actually visible.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("用户名/手机号", "密码", "登录", "验证码登录", "注册")));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void savedLoginGoesOnToTheMainScreenAndItsMeEntry() {
        Application app = RuntimeEnvironment.getApplication();
        String token = TestSupport.logIn(server, "13800000000");
        TestSupport.call(server, "PUT", "patient", token, "{\"height\":\"170\"}"); // the profile exists
        ((NurseApplication) app).onCreate();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // getNextStartedActivity consumes the recorded intent, so it is read once and reused to
        // build MainActivity.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_content) instanceof ReportFragment);
        assertEquals(IMService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        main.findViewById(R.id.main_tab_me).performClick(); // 我的
        MyFilesActivity files = TestSupport.start(MyFilesActivity.class, TestSupport.next(main));
        // The height reaches the files screen only after a server answer, so the main looper is
        // pumped until the text view shows the value PUT earlier; idleUntil fails after ten
        // seconds.
        TestSupport.idleUntil(() -> "170".equals(TestSupport.text(files, R.id.my_files_height_tv)));
    }
}
