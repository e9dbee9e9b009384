/*
 * Checks in a Robolectric activity that ProgressDialog shows the message, maximum and progress it
 * was given, that clearing the message hides the text view and drops the bar's right margin, and
 * that showProgress(false) hides the bar.
 */
package com.altavia.ioscontrol.v7;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavia.ioscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressDialogTest {

    @Test
    public void showsMessageMaxAndProgressAndTheBarCanBeHidden() {
        // setup() creates, starts and resumes the activity, so the dialog gets a live context to
        // show its window in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("上传中");
        dialog.setMax(200);
        dialog.setProgress(50);
        dialog.show();
        // Runs the posted main-looper work so the views found below hold the values set before
        // show().
        ShadowLooper.idleMainLooper();

        TextView text = (TextView) dialog.findViewById(R.id.text);
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.progress);
        assertEquals("上传中", text.getText().toString());
        assertEquals(200, bar.getMax());
        assertEquals(50, bar.getProgress());
        // While a message is present the bar keeps a 10-pixel right margin beside the text; once
        // the message is cleared the margin falls to 0.
        assertEquals(10, ((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).rightMargin);

        dialog.setMessage(null);
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) bar.getLayoutParams()).rightMargin);
        dialog.showProgress(false);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
