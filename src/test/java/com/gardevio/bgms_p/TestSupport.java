package com.gardevio.bgms_p;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.server.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test plumbing: the server replacement, the app's server setting, logging in, waiting on the main looper, and the screens. */
public final class TestSupport {

    /**
     * Static helpers only; never instantiated.
     */
    private TestSupport() {
    }

    /** Starts the server replacement and points the app's server setting (and the IM relay) at it. */
    public static BackendServer startServer() {
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The app reads its server from this file and these keys. commit, not apply, so the values
        // are on disk before any screen reads them.
        app.getSharedPreferences("sysconfig_preferences", Context.MODE_PRIVATE).edit()
                .putString("server_host", "127.0.0.1")
                .putString("server_port", String.valueOf(server.port()))
                .commit();
        System.setProperty("nim.server", "127.0.0.1:" + server.port());
        return server;
    }

    /** One request to the server replacement, with the token and the JSON body if given; answers the {code,data,msg} envelope. */
    public static JsonObject call(BackendServer server, String method, String path, String token, String body) {
        try {
            // Every path sits under /bgms/, so callers pass only "patient" or "user/login".
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/bgms/" + path).openConnection();
            c.setRequestMethod(method);
            // A null token sends no Token header, as for the login itself.
            if (token != null) {
                c.setRequestProperty("Token", token);
            }
            // Output is enabled only when there is a body, because HttpURLConnection turns a GET
            // with output enabled into a POST.
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // An HTTP error status makes getInputStream throw, which surfaces as
            // UncheckedIOException. The envelope's own code is left for the caller to check.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Logs the patient in at the server and keeps the login as the app does (token file, user name, login flag); answers the token. */
    public static String logIn(BackendServer server, String phone) {
        // The password and type are fixed; only the phone varies between accounts.
        JsonObject answer = call(server, "POST", "user/login", null,
                "{\"login_name\":\"" + phone + "\",\"pass_word\":\"123456\",\"type\":\"1\"}");
        // A nonzero envelope code fails here, with the whole answer as the message.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        JsonObject login = answer.getAsJsonObject("data");
        // The whole data object goes into the token file, not just the token string. ChatJobsTest
        // writes one holding token and roleId.
        FileUtil.saveToken(RuntimeEnvironment.getApplication(), login.toString());
        PreferenceUtil.setSingleConfigInfo("preference_user", "userName", phone);
        PreferenceUtil.setSingleConfigInfo("preference_user", "login_flag", true);
        return login.get("token").getAsString();
    }

    /** Runs the paused main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // Wall-clock deadline, since the paused looper's clock does not move with real time.
        long deadline = System.currentTimeMillis() + 10000;
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // idle runs only what is due now. The sleep gives background threads, such as HTTP
            // calls, time to post their results before the next pass.
            looper.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs whatever the last pass posted, so callers
        // see a settled screen.
        looper.idle();
    }

    /** The texts (and empty fields' hints) of the visible views under root. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText contributes its hint instead, which is how the login fields' hints
            // appear in the list.
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = ((EditText) view).getHint();
            }
            // Empty texts are left out.
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The activity the intent is for, started and settled. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early when the intent targets a different screen than the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // A condition that is already true makes idleUntil idle the looper once, running what
        // setup posted.
        idleUntil(() -> true);
        return activity;
    }

    /** The next activity the activity starts, once it has. */
    public static Intent next(Activity activity) {
        // peek leaves the intent queued and get then takes it, so each call consumes exactly one
        // started activity.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (the app's custom toast), or null. */
    public static String toast() {
        // Reads the text view of the app's custom toast layout. A toast without that view throws
        // NullPointerException here.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_content_tv)).getText().toString();
    }

    /** The text of the latest dialog (the app's select dialog), or null. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the text view of the app's select dialog layout. Any other latest dialog throws
        // here.
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.select_dialog_content_tv)).getText().toString();
    }
}
