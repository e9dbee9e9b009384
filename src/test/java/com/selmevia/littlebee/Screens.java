package com.selmevia.littlebee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.selmevia.littlebee.start.Run;
import com.selmevia.littlebee.util.JsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the app tests do on the screens as their user does, and read back from them. */
final class Screens {

    /** Builds the activity for the intent, then runs the main looper for wait ms (the network). */
    static <T extends Activity> T open(Class<T> cls, Intent intent, long wait) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Run.idle(wait);
        return activity;
    }

    /** The intent the activity started last, checked to be for cls. */
    static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the activity the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** As next, then runs the main looper for wait ms. */
    static <T extends Activity> T next(Activity from, Class<T> cls, long wait) {
        return open(cls, started(from, cls), wait);
    }

    /** Types text into the field. */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text of the view id in the activity. */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the view id below root. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the toast it gives, waiting up to wait ms for one (the network). */
    static String tap(Activity a, int id, long wait) {
        return tap(a.getWindow().getDecorView(), id, wait);
    }

    /** As tap, for the view id below root (a dialog's, say). */
    static String tap(View root, int id, long wait) {
        ShadowToast.reset();
        root.findViewById(id).performClick();
        return toast(wait);
    }

    /** The latest toast, waiting up to wait ms for one to show. */
    static String toast(long wait) {
        for (long end = System.currentTimeMillis() + wait; ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end; ) {
            Run.idle(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until done holds, for 5 s at most. */
    static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Run.idle(50);
        }
    }

    /** The resource id a drawable was made from. */
    static int drawable(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** The bytes the URL serves. */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The activity's list (R.id.listView). */
    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    /** The row at a list position (position 0 is the pull-to-refresh header). */
    static View row(Activity a, int position) {
        return list(a).getAdapter().getView(position, null, list(a));
    }

    /** Taps the row at a list position. */
    static void tapRow(Activity a, int position) {
        list(a).performItemClick(row(a, position), position, position);
    }

    /** The user's pull-down gesture on the list, as MyListView takes it, then the main looper's run. */
    static void pull(Activity a) {
        pullDown(a);
        Run.idle(500);
    }

    /**
     * The user's pull-down gesture on the list alone, twice: on a list scrolled off its top the
     * first brings it back, at the top the first refreshes and the second finds the refresh running.
     */
    static void pullDown(Activity a) {
        ListView list = list(a);
        for (int k = 0; k < 2; k++) {
            long t = SystemClock.uptimeMillis();
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 300, 0));
        }
    }

    /** The items the list's adapter gives, its header and footer rows included. */
    private static List<Object> items(Activity a) {
        List<Object> items = new ArrayList<Object>();
        for (int k = 0; k < list(a).getAdapter().getCount(); k++) items.add(list(a).getAdapter().getItem(k));
        return items;
    }

    /**
     * Does what the user does, then lets the app's worker have its reply without running the main
     * looper, as while a frame lays the list out: the list's adapter must still give the rows the
     * list was told of. Then runs the main looper for wait ms.
     */
    static void rowsHoldUntilTheLooperRuns(Activity a, Runnable user, long wait) {
        List<Object> told = items(a);
        user.run();
        sleep(1500);
        assertEquals(told, items(a));
        Run.idle(wait);
    }

    /**
     * Runs first, whose calls the server holds back, then then, whose calls a second server
     * replacement answers at once; then lets the held replies come, last.
     */
    static void answeredInReverse(Runnable first, Runnable then) throws Exception {
        String base = JsonUtil.BASEURL;
        Backend quick = Backend.start();
        try {
            synchronized (Run.server) { // it answers each call under this lock
                first.run();
                sleep(500);
                JsonUtil.BASEURL = quick.baseUrl() + "Api/";
                then.run();
                Run.idle(1500);
            }
            Run.idle(1500);
        } finally {
            JsonUtil.BASEURL = base;
            quick.stop();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The tabs of the work-type indicator. */
    static ViewGroup tabs(Activity a) {
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
    }

    /** Taps the work-type tab at position and runs the main looper for wait ms. */
    static void tapTab(Activity a, int position, long wait) {
        tabs(a).getChildAt(position).performClick();
        Run.idle(wait);
    }

    /** Taps the photo view, takes the camera from the dialog and hands back its thumbnail; the camera's intent. */
    static Intent shoot(Activity form, int view, int request) {
        form.findViewById(view).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(request, camera.requestCode);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        return camera.intent;
    }
}
