/*
 * Tests TimePicker and YMDTimePicker as view groups whose children are Picker columns, read back
 * through each column's selected text and adapter. One test checks that setTime reaches the
 * listener and the columns. The others check that the date variant sizes its day column to the
 * chosen month, leap February included, clamps the day when the month changes, and that both
 * pickers keep their values and the second column's visibility across a save and restore through a
 * Parcel.
 */
package com.altavia.ioscontrol.v7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePickerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Saves the view's state through a parcel into a new view, as a configuration change does. */
    private static <T extends View> T recreated(View view, T again) {
        // Both views get id 3 because hierarchy state is saved and restored by id; the new view is
        // passed in so the caller gets back its own type.
        view.setId(3);
        SparseArray<Parcelable> saved = new SparseArray<>();
        view.saveHierarchyState(saved);
        Parcel parcel = Parcel.obtain();
        parcel.writeSparseArray((SparseArray) saved);
        parcel.setDataPosition(0);
        again.setId(3);
        again.restoreHierarchyState(parcel.readSparseArray(TimePickerTest.class.getClassLoader()));
        return again;
    }

    private static String shown(ViewGroup picker, int column) {
        // Columns 0, 1 and 2 hold hour, minute and second, or year, month and day in the date
        // picker.
        return ((Picker) picker.getChildAt(column)).getSelectedText();
    }

    @Test
    public void setTimeIsToldAndReadBackAndOutlivesAConfigurationChange() {
        TimePicker picker = new TimePicker(activity);
        picker.showSecond(true);
        // The anonymous listener can only write into a final array, so its three slots keep the
        // last values told.
        final int[] told = new int[3];
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker p, int hour, int minute, int second) {
                told[0] = hour; told[1] = minute; told[2] = second;
            }
        });
        picker.setTime(13, 45, 30);
        // setTime itself fires the listener with the values given.
        assertArrayEquals(new int[] {13, 45, 30}, told);
        assertEquals("45", shown(picker, 1));

        TimePicker again = recreated(picker, new TimePicker(activity));
        assertArrayEquals(new int[] {13, 45, 30}, new int[] {again.getHour(), again.getMinute(), again.getSecond()});
        // The visibility set by showSecond(true) is restored along with the time.
        assertEquals(View.VISIBLE, again.getChildAt(2).getVisibility());
        assertEquals("13:45:30", shown(again, 0) + ":" + shown(again, 1) + ":" + shown(again, 2));
    }

    @Test
    public void theDateColumnsHoldTheDaysOfTheChosenMonth() {
        YMDTimePicker picker = new YMDTimePicker(activity);
        PickerAdapter days = ((Picker) picker.getChildAt(2)).getAdapter();
        // Years go in as offsets from 1900 while getHour returns the full year; month and day go
        // in as zero-based indexes, so month 0 with day 30 is January 31st.
        picker.setTime(2023 - 1900, 0, 30);
        assertEquals(31, days.getCount());
        // Month index 3, April, has 30 days.
        picker.setTime(2023 - 1900, 3, 0);
        assertEquals(30, days.getCount());
        // 2023 is not a leap year, so February holds 28 days; 2024 holds 29.
        picker.setTime(2023 - 1900, 1, 0);
        assertEquals(28, days.getCount());
        picker.setTime(2024 - 1900, 1, 28);
        assertEquals(29, days.getCount());
        assertEquals(2024, picker.getHour());
        assertEquals(1, picker.getMinute());
        assertEquals(28, picker.getSecond());

        picker.setTime(2023 - 1900, 0, 30);
        ((Picker) picker.getChildAt(1)).setSelection(3, false);
        // Selecting April while day index 30 is set clamps the day to index 29, April's last,
        // which is shown as "30".
        assertEquals(29, picker.getSecond());
        assertEquals("30", shown(picker, 2));
    }

    @Test
    public void theChosenDateOutlivesAConfigurationChange() {
        YMDTimePicker picker = new YMDTimePicker(activity);
        picker.showSecond(true);
        picker.setTime(2001 - 1900, 1, 27);
        YMDTimePicker again = recreated(picker, new YMDTimePicker(activity));
        assertEquals(2001, again.getHour());
        assertEquals(View.VISIBLE, again.getChildAt(2).getVisibility());
        // Month 1 and day index 27 are shown as 02 and 28, one above the stored indexes.
        assertEquals("2001-02-28", shown(again, 0) + "-" + shown(again, 1) + "-" + shown(again, 2));
        // The restored month also resizes the day column to the 28 days of February 2001.
        assertEquals(28, ((Picker) again.getChildAt(2)).getAdapter().getCount());
    }
}
