package com.selmevia.littlebee.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selmevia.littlebee.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric hosts the app. It starts the server replacement (stubs/) with its seed
 * data unless -Dlittlebee.base names a running one, logs in as a seed user when -Dlogin=phone:password
 * is given, opens the activity -Dactivity=Name (default: the manifest's launcher) with the extras
 * -Dextras=key=value,key:int=1,key:double=2.5, waits -Dwait ms, prints what the window shows and
 * writes a PNG of it to -Dpng (default target/start.png).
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
        Intent intent = launchIntent(System.getProperty("activity", ""));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (!extra.contains("=")) continue;
            String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":double")) intent.putExtra(key.substring(0, key.length() - 7), Double.parseDouble(value));
            else intent.putExtra(key, value);
        }
        System.out.println("opening " + intent.getComponent().getClassName() + " against " + JsonUtil.BASE);
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Run.idle(Long.getLong("wait", 4000));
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

    private static Intent launchIntent(String name) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name.isEmpty()) {
            return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        }
        return new Intent().setClassName(pkg, name.contains(".") ? name : pkg + "." + name);
    }
}
