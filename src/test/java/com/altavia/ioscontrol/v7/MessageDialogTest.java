/*
 * Checks both dialogs in a Robolectric Activity. It confirms which text lands on which button,
 * that clicks reach the caller's listener with the right which value, and that the dialog closes
 * afterwards. For the input dialog it also checks that a lone positive button hides the other
 * button and the divider and fills the button row.
 */
package com.altavia.ioscontrol.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.Button;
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
public class MessageDialogTest {

    @Test
    public void showsMessageAndButtonsAndTheRightButtonRunsItsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record the which value, since it cannot
        // assign to a local variable.
        final int[] clicked = {0};
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage("确定退出登录?");
        dialog.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicked[0] = which;
            }
        });
        dialog.setNagitiveButtonText("取消", null);
        dialog.show();

        TextView message = (TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.contentLayout)).getChildAt(0);
        Button left = (Button) dialog.findViewById(R.id.btnOk);
        Button right = (Button) dialog.findViewById(R.id.btnCancel);
        assertEquals("确定退出登录?", message.getText().toString());
        // The left button, btnOk, carries the negative text and the right button, btnCancel,
        // carries the positive text.
        assertEquals("取消", left.getText().toString());
        assertEquals("确定", right.getText().toString());

        right.performClick();
        // Idles so work posted by the click runs before the listener result and isShowing are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
        // When both texts are set, the left button stays visible.
        assertTrue(left.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void inputDialogHandsItsTextToTheCallerAndASingleButtonTakesTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] typed = {null};
        final InputDialog dialog = new InputDialog(activity);
        dialog.setTitle("修改昵称");
        dialog.setMessage("请输入新的昵称");
        dialog.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                typed[0] = dialog.editText.getText().toString();
            }
        });
        dialog.show();
        // Idles so layout runs. Without it the widths compared below would still be 0.
        ShadowLooper.idleMainLooper();

        TextView title = (TextView) dialog.findViewById(R.id.title);
        Button right = (Button) dialog.findViewById(R.id.btnCancel);
        assertEquals("修改昵称", title.getText().toString());
        // No negative text was set, so the left button and the sprite divider are GONE.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.btnOk).getVisibility());
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.sprite).getVisibility());
        assertTrue(right.getWidth() > 0);
        // The lone button fills the whole width of buttonLayout.
        assertEquals(dialog.findViewById(R.id.buttonLayout).getWidth(), right.getWidth());

        // The text is set after show and read inside the listener, so typed[0] holds the text as
        // it was at the click.
        dialog.editText.setText("小蜜蜂");
        right.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("小蜜蜂", typed[0]);
        assertFalse(dialog.isShowing());
    }
}
