/*
 * Demonstrates each control by creating it in a bare Robolectric Activity, feeding it values and
 * printing what its views show. It runs in order: the message dialog, the input dialog and the
 * progress dialog, each shown and then closed. Then the pickers, the time pickers and the switch
 * go into one vertical layout. Listeners are attached before values are set, so each change is
 * printed too.
 */
package com.altavia.ioscontrol.example;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavia.ioscontrol.R;
import com.altavia.ioscontrol.v7.InputDialog;
import com.altavia.ioscontrol.v7.MessageDialog;
import com.altavia.ioscontrol.v7.NumberPickerAdapter;
import com.altavia.ioscontrol.v7.Picker;
import com.altavia.ioscontrol.v7.ProgressDialog;
import com.altavia.ioscontrol.v7.StringPickerAdapter;
import com.altavia.ioscontrol.v7.SwitchButton;
import com.altavia.ioscontrol.v7.TimePicker;
import com.altavia.ioscontrol.v7.YMDTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/** Shows each control of com.altavia.ioscontrol in a plain Activity and prints what it shows: mvn -q test -Dtest=ControlsExample */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlsExample {

    @Test
    public void showEachControl() {
        // Every control below takes this activity as its context, and the later widgets become its
        // content view.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MessageDialog message = new MessageDialog(activity);
        message.setTitle("提示");
        message.setMessage("确定退出登录?");
        // The left button gets no listener. Clicking it is only expected to close the dialog.
        message.setNagitiveButtonText("取消", null);
        message.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("MessageDialog: 确定 clicked (which=" + which + ")");
            }
        });
        message.show();
        // The message text is read as the first child of contentLayout. btnOk shows the negative
        // text and btnCancel shows the positive text, as MessageDialogTest asserts.
        System.out.println("MessageDialog: title=" + text(message.findViewById(R.id.title))
                + " message=" + text(((ViewGroup) message.findViewById(R.id.contentLayout)).getChildAt(0))
                + " buttons=[" + text(message.findViewById(R.id.btnOk)) + "][" + text(message.findViewById(R.id.btnCancel)) + "]");
        // Idling the main looper lets work posted by the click run before the next dialog is
        // built.
        message.findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();

        final InputDialog input = new InputDialog(activity);
        input.setTitle("修改昵称");
        input.setMessage("请输入新的昵称");
        input.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the field when the button is clicked, so it prints the text typed in
                // afterwards, not the text present at show().
                System.out.println("InputDialog: the caller gets \"" + input.editText.getText() + "\"");
            }
        });
        input.show();
        input.editText.setText("小蜜蜂");
        System.out.println("InputDialog: title=" + text(input.findViewById(R.id.title)) + " one button=["
                + text(input.findViewById(R.id.btnCancel)) + "] typed=" + input.editText.getText());
        // With only a positive button set, btnCancel is the one visible button. MessageDialogTest
        // asserts that btnOk is GONE.
        input.findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();

        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage("上传中");
        progress.setMax(200);
        progress.setProgress(50);
        progress.show();
        // The bar is read back so the print shows what the bar itself holds, not the values passed
        // to the dialog.
        android.widget.ProgressBar bar = (android.widget.ProgressBar) progress.findViewById(R.id.progress);
        System.out.println("ProgressDialog: " + text(progress.findViewById(R.id.text)) + " " + bar.getProgress() + "/" + bar.getMax());
        progress.dismiss();

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Picker cities = new Picker(activity);
        cities.setAdapter(new StringPickerAdapter(activity, R.array.testPickerEntry));
        Picker numbers = new Picker(activity);
        // With the "00" format, values 1 to 12 show as 01 to 12. PickerTest shows that index 8
        // displays "09".
        numbers.setAdapter(new NumberPickerAdapter(1, 12, new DecimalFormat("00")));
        TimePicker time = new TimePicker(activity);
        time.showSecond(true);
        YMDTimePicker date = new YMDTimePicker(activity);
        date.showSecond(true);
        SwitchButton switchButton = new SwitchButton(activity);
        switchButton.setSwitchOnText("开");
        switchButton.setSwitchOffText("关");
        // -1 is MATCH_PARENT for the width and 200 is a fixed pixel height. The switch uses -2,
        // WRAP_CONTENT, on both sides.
        layout.addView(cities, -1, 200);
        layout.addView(numbers, -1, 200);
        layout.addView(time, -1, 200);
        layout.addView(date, -1, 200);
        layout.addView(switchButton, -2, -2);
        activity.setContentView(layout);
        // Runs the pending layout, so the widgets have sizes before they are selected or touched.
        ShadowLooper.idleMainLooper();

        // One listener serves both pickers and tells them apart by its picker argument.
        Picker.OnItemSelectChangedListener pickerListener = new Picker.OnItemSelectChangedListener() {
            @Override
            public void onItemSelected(Picker picker, int itemSelection) {
                System.out.println("Picker: item " + itemSelection + " selected, shows " + picker.getSelectedText());
            }
        };
        cities.setOnItemSelectChangedListener(pickerListener);
        numbers.setOnItemSelectChangedListener(pickerListener);
        System.out.println("Picker (string array): shows " + cities.getSelectedText() + " of " + cities.getAdapter().getCount() + " items");
        // Each of these selections goes through the shared listener above and prints a line.
        cities.setSelection(2, false);
        numbers.setSelection(8, false);

        time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker picker, int hour, int minute, int second) {
                System.out.println(String.format("TimePicker: %02d:%02d:%02d", hour, minute, second));
            }
        });
        // The %02d format prints this as 08:30:15.
        time.setTime(8, 30, 15);
        date.setOnTimeChangedListener(new YMDTimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(YMDTimePicker picker, int year, int month, int day) {
                // Month and day are printed plus one, so the listener's values are treated as
                // counting from zero.
                System.out.println(String.format("YMDTimePicker: %d-%02d-%02d", year, month + 1, day + 1));
            }
        });
        // The year is given relative to 1900. With month and day counted from zero, 1 and 28 mean
        // February 29.
        date.setTime(2024 - 1900, 1, 28);
        // The third child is cast to Picker, and its item count is printed as the number of days
        // in the month.
        System.out.println("YMDTimePicker: February 2024 has " + ((Picker) date.getChildAt(2)).getAdapter().getCount() + " days");

        long t = SystemClock.uptimeMillis();
        // Touches the centre of the switch. Its size comes from the layout pass above.
        float x = switchButton.getWidth() / 2f, y = switchButton.getHeight() / 2f;
        switchButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share downTime t, and the up comes 50 ms after the down, so together they
        // make one short tap.
        switchButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the looper by 400 ms runs work the tap posted within that time before the
        // state is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        System.out.println("SwitchButton: a tap turns it " + (switchButton.isChecked() ? switchButton.getSwitchOnText() : switchButton.getSwitchOffText()));
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
