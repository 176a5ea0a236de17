package com.gardevio.bgms_p;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevio.bgms_p.server.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test plumbing: the server replacement, the app's server setting, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the server replacement and points the app's server setting (and the IM relay) at it. */
    public static BackendServer startServer() {
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sysconfig_preferences", Context.MODE_PRIVATE).edit()
                .putString("server_host", "127.0.0.1")
                .putString("server_port", String.valueOf(server.port()))
                .commit();
        System.setProperty("nim.server", "127.0.0.1:" + server.port());
        return server;
    }

    /** Runs the paused main looper until the condition holds, failing after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            looper.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        looper.idle();
    }

    /** The texts (and empty fields' hints) of the visible views under root. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = ((EditText) view).getHint();
            }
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
}
