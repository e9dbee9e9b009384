package com.altavia.ioscontrol.v7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePickerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void setTimeIsToldAndReadBackAndOutlivesAConfigurationChange() {
        TimePicker picker = new TimePicker(activity);
        picker.showSecond(true);
        final int[] told = new int[3];
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker p, int hour, int minute, int second) {
                told[0] = hour; told[1] = minute; told[2] = second;
            }
        });
        picker.setTime(13, 45, 30);
        assertArrayEquals(new int[] {13, 45, 30}, told);
        assertEquals("45", ((Picker) picker.getChildAt(1)).getSelectedText());

        picker.setId(3);
        SparseArray<Parcelable> saved = new SparseArray<>();
        picker.saveHierarchyState(saved);
        Parcel parcel = Parcel.obtain();
        parcel.writeSparseArray((SparseArray) saved);
        parcel.setDataPosition(0);
        TimePicker again = new TimePicker(activity);
        again.setId(3);
        again.restoreHierarchyState(parcel.readSparseArray(getClass().getClassLoader()));
        assertArrayEquals(new int[] {13, 45, 30}, new int[] {again.getHour(), again.getMinute(), again.getSecond()});
    }

    @Test
    public void theDateColumnsHoldTheDaysOfTheChosenMonth() {
        YMDTimePicker picker = new YMDTimePicker(activity);
        PickerAdapter days = ((Picker) picker.getChildAt(2)).getAdapter();
        picker.setTime(2023 - 1900, 0, 30);
        assertEquals(31, days.getCount());
        picker.setTime(2023 - 1900, 3, 0);
        assertEquals(30, days.getCount());
        picker.setTime(2023 - 1900, 1, 0);
        assertEquals(28, days.getCount());
        picker.setTime(2024 - 1900, 1, 28);
        assertEquals(29, days.getCount());
        assertEquals(2024, picker.getHour());
        assertEquals(1, picker.getMinute());
        assertEquals(28, picker.getSecond());
    }
}
