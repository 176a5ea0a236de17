/*
 * Runs two Robolectric checks against a test backend that is started before each test and stopped
 * after it. The first checks that an uncaught exception starts ExceptionActivity showing the crash
 * message. The second checks that the WeChat refresh broadcast leads to the app id being
 * registered.
 */
package com.gardevio.bgms_p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gardevio.bgms_p.main.login.activity.LoginActivity;
import com.gardevio.bgms_p.server.BackendServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class CrashAndRegisterTest {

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
    public void uncaughtExceptionOpensTheCrashScreen() throws Exception {
        // The handler keeps the first activity it was given; earlier tests' activities belong to a torn-down app.
        java.lang.reflect.Field kept = MyExceptionHanlder.class.getDeclaredField("myExceptionHanlder");
        // The field is static, so the null target passed to set is ignored. Resetting the field to
        // null must happen before LoginActivity is built.
        kept.setAccessible(true);
        kept.set(null, null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Calls the installed default handler directly instead of throwing, so the test thread
        // survives and can inspect the intent the handler starts.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // Reads the next started intent recorded on this activity. If the handler started nothing,
        // next is null and the assertion fails at getComponent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), next.getComponent().getClassName());
        // Builds the crash screen from that same intent, so any extras the handler put into it
        // reach ExceptionActivity.
        ExceptionActivity crash = Robolectric.buildActivity(ExceptionActivity.class, next).setup().get();
        assertTrue(TestSupport.visibleTexts(crash.getWindow().getDecorView()).contains("很抱歉，程序出现异常"));
    }

    @Test
    public void weChatBroadcastRegistersTheApp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Waits for the receiver to set registeredAppId, because the broadcast is handled after
        // sendBroadcast returns, not during the call.
        TestSupport.idleUntil(() -> WXAPIFactory.registeredAppId != null);
        // The registered id must equal this configured string exactly.
        assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
    }
}
