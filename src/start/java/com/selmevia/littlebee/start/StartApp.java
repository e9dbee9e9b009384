package com.selmevia.littlebee.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selmevia.littlebee.util.DigestPass;
import com.selmevia.littlebee.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app. It starts the server replacement (stubs/) with its seed
 * data unless -Dlittlebee.base names a running one, logs in as a seed user when -Dlogin=phone:password
 * is given, puts the image files -Dpictures=a.png,b.jpg in the device's pictures folder (the camera
 * hands back -Dcamera=photo.png), opens the manifest's launcher and then the activity -Dactivity=Name, if one is named, with the extras
 * -Dextras=key=value,key:int=1,key:double=2.5, waits -Dwait ms, then runs the user's -Dsteps
 * (id=text types into a field, id=sms:phone the code texted to that phone, @name taps the view of
 * that id, description or text, #N taps row N of the list or grid (in a dialog on top first), hotel:action:id runs the server
 * replacement's hotel side, elsewhere:phone:password logs that user in on another phone), following the screens they open and close, prints what the window shows and writes a PNG
 * of it to -Dpng (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Run.useServer();
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            String[] pw = login.split(":", 2);
            System.out.println("logged in: " + Run.login(pw[0], pw[1]));
        }
        for (String picture : System.getProperty("pictures", "").split(",")) {
            if (picture.isEmpty()) continue;
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            Files.copy(new File(picture).toPath(), new File(pictures, new File(picture).getName()).toPath());
        }
        Intent intent = launchIntent(System.getProperty("activity", ""));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (!extra.contains("=")) continue;
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":double")) intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
            else intent.putExtra(key, value);
        }
        System.out.println("server: " + JsonUtil.BASE);
        Intent launcher = launchIntent("");
        if (!launcher.getComponent().equals(intent.getComponent())) {
            // the app starts at its launcher, which takes the location fix the other screens read
            open(launcher);
            Run.idle(2000);
        }
        ActivityController<? extends Activity> controller = open(intent);
        Activity activity = controller.get();
        Run.idle(Long.getLong("wait", 4000));
        Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<ActivityController<? extends Activity>>();
        Deque<Integer> requestCodes = new ArrayDeque<Integer>();
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) continue;
            ShadowToast.reset();
            if (step.startsWith("hotel:")) {
                // the hotel side, which the app lacks: hotel:arrive:orderId, hotel:accept:orderId, hotel:approve:userId
                String[] hook = step.split(":");
                String refused = Run.server.hotel(hook[1], Integer.parseInt(hook[2]));
                System.out.println(step + (refused == null ? " done" : " refused: " + refused));
                continue;
            } else if (step.startsWith("elsewhere:")) {
                // the same user logs in on another phone, so the token this app holds expires
                String[] user = step.split(":");
                HttpURLConnection post = (HttpURLConnection) new URL(JsonUtil.BASEURL + "User/Login.ashx").openConnection();
                post.setDoOutput(true);
                post.getOutputStream().write(("username=" + user[1] + "&password="
                        + new DigestPass().getDigestPassWord(user[2])).getBytes("UTF-8"));
                System.out.println(step + " answered " + post.getResponseCode());
                continue;
            } else if (step.startsWith("@")) {
                View view = find(activity, step.substring(1));
                System.out.println("tap " + step.substring(1) + (view == null ? ": not shown" : ""));
                if (view != null) view.performClick();
            } else if (step.startsWith("#")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                AbsListView list = dialog != null && dialog.isShowing() ? list(dialog.getWindow().getDecorView()) : null;
                if (list == null) list = list(activity.getWindow().getDecorView());
                int position = Integer.parseInt(step.substring(1));
                System.out.println("tap row " + position);
                list.performItemClick(null, position, list.getItemIdAtPosition(position));
            } else {
                String id = step.substring(0, step.indexOf('=')), text = step.substring(step.indexOf('=') + 1);
                // sms:phone types the code the server replacement last texted to that phone
                ((TextView) find(activity, id)).setText(text.startsWith("sms:") ? Run.server.sms(text.substring(4)) : text);
                Run.idle(300);
                continue;
            }
            Run.idle(Long.getLong("stepwait", 2000));
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                shown.push(controller.pause().stop());
                requestCodes.push(next.requestCode);
                controller = open(next.intent);
                activity = controller.get();
                Run.idle(Long.getLong("stepwait", 2000));
            } else if (activity.isFinishing() && !shown.isEmpty()) {
                Activity closed = activity;
                controller = shown.pop();
                activity = controller.get();
                System.out.println("closed " + closed.getLocalClassName() + ", back to " + activity.getLocalClassName());
                if (requestCodes.pop() >= 0) {
                    shadowOf(activity).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
                }
                controller.restart().resume();
                Run.idle(Long.getLong("stepwait", 2000));
            } else if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())
                    && System.getProperty("camera") != null) {
                // the camera hands back the photo -Dcamera names, as its "data" extra
                System.out.println("camera: " + System.getProperty("camera"));
                shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK,
                        new Intent().putExtra("data", BitmapFactory.decodeFile(System.getProperty("camera"))));
                Run.idle(Long.getLong("stepwait", 2000));
            } else if (next != null) {
                System.out.println("started " + next.intent.getAction() + " " + next.intent.getDataString());
            } else if (activity.isFinishing()) {
                System.out.println("closed " + activity.getLocalClassName());
            }
        }
        // a screen the app opened by itself, as the login screen on an expired token
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null
                && next.intent.getComponent() != null; ) {
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            activity = open(next.intent).get();
            Run.idle(Long.getLong("stepwait", 2000));
        }
        View root = activity.getWindow().getDecorView();
        System.out.print(Run.describe(root));
        File png = new File(System.getProperty("png", "target/start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG of the window: " + png);
    }

    private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        System.out.println("opening " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** The shown view with that id name or description, in a dialog or popup on top first. */
    private static View find(Activity activity, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View view = find(dialog.getWindow().getDecorView(), name);
            if (view != null) return view;
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View view = find(popup.getContentView(), name);
            if (view != null) return view;
        }
        return find(activity.getWindow().getDecorView(), name);
    }

    /** The first shown list or grid. */
    private static AbsListView list(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof AbsListView) return (AbsListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (name.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString().trim())) return view;
        try {
            if (view.getId() > 0 && name.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
        } catch (Exception e) {
            // an id of no resource
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    private static Intent launchIntent(String name) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name.isEmpty()) {
            return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        }
        return new Intent().setClassName(pkg, name.contains(".") ? name : pkg + "." + name);
    }
}
