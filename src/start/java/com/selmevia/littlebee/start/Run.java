package com.selmevia.littlebee.start;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.selmevia.littlebee.DengluActivity;
import com.selmevia.littlebee.R;
import com.selmevia.littlebee.util.JsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and the tests share: the server replacement, a login through the app's own login
 * screen, waiting for the app's worker threads, and a print of what a window shows.
 */
public class Run {

    /** The server replacement this run started, for the hotel side's hook; null when -Dlittlebee.base is given. */
    public static Backend server;

    /** Points JsonUtil at -Dlittlebee.base, or at a fresh server replacement started here with its seed data. */
    public static void useServer() throws Exception {
        String base = System.getProperty("littlebee.base");
        if (base == null) {
            if (server != null) server.stop();
            server = Backend.start();
            base = server.baseUrl();
        }
        JsonUtil.BASE = base;
        JsonUtil.BASEURL = base + "Api/";
    }

    /** Logs in through DengluActivity as its user does; true when the login is stored. */
    public static boolean login(String phone, String password) {
        DengluActivity denglu = Robolectric.buildActivity(DengluActivity.class).setup().get();
        ((EditText) denglu.findViewById(R.id.shoujihao)).setText(phone);
        ((EditText) denglu.findViewById(R.id.mima)).setText(password);
        denglu.findViewById(R.id.denglubtn).performClick();
        for (int i = 0; i < 100 && !denglu.isFinishing(); i++) {
            idle(50);
        }
        return JsonUtil.checkLogin(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper for about ms milliseconds, while the app's threads talk to the server. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** One line for each shown view that has an id, a text or a description. */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String line = view.getClass().getSimpleName();
        if (view.getId() > 0) {
            try {
                line += "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                line += "#" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view.getContentDescription() != null) line += " [" + view.getContentDescription() + "]";
        if (view instanceof ListView) line += " rows=" + ((ListView) view).getCount();
        if (view instanceof WebView) line += " url=" + shadowOf((WebView) view).getLastLoadedUrl();
        if (!line.equals(view.getClass().getSimpleName())) out.append(indent).append(line).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
