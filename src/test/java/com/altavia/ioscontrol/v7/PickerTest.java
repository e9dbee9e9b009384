/*
 * Drives Picker through touch, drawing and adapter changes in a 200x300 window. Each test builds a
 * picker with the shown helper, which records the last index reported to the listener in told.
 * Drags end by idling the looper for three seconds, so scrolling has settled before the selection
 * is checked. Real draw traversals are switched on before each test and off after it, because the
 * setting is static.
 */
package com.altavia.ioscontrol.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.altavia.ioscontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {

    private Activity activity;

    @Before
    public void drawFramesForReal() {
        // a fling is carried on by the frames the window draws
        ShadowView.setUseRealDrawTraversals(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void drawFramesAsBefore() {
        // The setting is static, so it is reset here to keep it from reaching other test classes.
        ShadowView.setUseRealDrawTraversals(false);
    }
    /**
     * Stays -1 until the listener reports an index. JUnit makes a fresh instance for each test, so
     * it never carries over between tests.
     */
    private final int[] told = {-1};

    private Picker shown(PickerAdapter adapter) {
        Picker picker = new Picker(activity);
        picker.setAdapter(adapter);
        picker.setOnItemSelectChangedListener(new Picker.OnItemSelectChangedListener() {
            @Override
            public void onItemSelected(Picker p, int itemSelection) {
                told[0] = itemSelection;
            }
        });
        // At 300 px tall the centre row sits at y 150, where drag starts its touches.
        activity.setContentView(picker, new ViewGroup.LayoutParams(200, 300));
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /** Moves the finger from y 150 by dy, taking the given time, and lets go. */
    private void drag(Picker picker, float dy, long millis) {
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        // The halfway move keeps a steady speed of dy/millis. For example, 60 px in 20 ms is 3000
        // px/s, while -2.3 rows over 2000 ms is slow.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + millis / 2, MotionEvent.ACTION_MOVE, 100, 150 + dy / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_MOVE, 100, 150 + dy, 0));
        // The up event has the same time and position as the last move, so the finger stops there.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 100, 150 + dy, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void aSlowDragOrAFlingEndsOnAnItemAndTellsTheListener() {
        Picker picker = shown(new StringPickerAdapter(activity, R.array.testPickerEntry));
        assertEquals("Beijing", picker.getSelectedText());
        // Moving up 2.3 rows slowly ends on the nearest row, index 2.
        drag(picker, -2.3f * picker.getItemHeight(), 2000);
        assertEquals(2, told[0]);
        assertEquals("Guangzhou", picker.getSelectedText());

        // A quick 60 px pull down flings back to the top row, index 0.
        drag(picker, 60, 20);
        assertEquals(0, told[0]);
        // For a string adapter getSelectedItem returns the text itself. For a number adapter it
        // returns the number, as the later test shows.
        assertEquals("Beijing", picker.getSelectedItem());

        // a scrolling parent that takes the gesture over cancels it: no row is picked
        long t = SystemClock.uptimeMillis();
        float y = 150 + 2 * picker.getItemHeight();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Cancelling right after the down must leave the selection where it was.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 100, y, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("Beijing", picker.getSelectedItem());
    }

    @Test
    public void rowsInTheCentreBandAreScaledOnce() {
        Picker picker = shown(new NumberPickerAdapter(1, 12));
        // Selects row 5 with a text distance of 20 set, so rows sit in and around the centre band
        // when drawn.
        picker.setTextDistance(20);
        picker.setSelection(5, false);
        ShadowLooper.idleMainLooper();
        final List<Float> scales = new ArrayList<>();
        picker.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Records the scale of the current matrix for each text drawn, without drawing
                // anything.
                scales.add(getMatrix().mapRadius(1));
            }
        });
        // The largest scale is 1.2. A scale applied twice would give 1.44.
        assertEquals(1.2f, Collections.max(scales), 0.001f);
    }

    @Test
    public void anEmptyAdapterIsTakenAndItsOneLaterItemFitsAWrapContentHeight() {
        Picker picker = new Picker(activity);
        // The adapter starts empty, and its one text is added only after it is attached to the
        // picker.
        StringPickerAdapter adapter = new StringPickerAdapter(new ArrayList<String>());
        picker.setAdapter(adapter);
        adapter.setTexts(Arrays.asList("AM"));
        // -2 is WRAP_CONTENT, so the picker must measure tall enough for its centre row.
        activity.setContentView(picker, new ViewGroup.LayoutParams(200, -2));
        ShadowLooper.idleMainLooper();
        assertEquals("AM", picker.getSelectedText());
        assertTrue(picker.getHeight() >= picker.getCenterItemHeight());
    }

    @Test
    public void numbersShowFormattedAndADataChangeRedraws() {
        NumberPickerAdapter adapter = new NumberPickerAdapter(1, 12, new DecimalFormat("00"));
        Picker picker = shown(adapter);
        picker.setSelection(8, false);
        assertEquals(8, told[0]);
        // Index 8 of the range 1..12 is the number 9, formatted as "09".
        assertEquals("09", picker.getSelectedText());
        assertEquals(9, picker.getSelectedItem());

        // Clears the flag, so the check below sees only an invalidation caused by the adapter
        // change.
        shadowOf(picker).clearWasInvalidated();
        adapter.setMinAndMax(21, 40);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(picker).wasInvalidated());
        // The index stays 8, so the range 21..40 now shows 21+8 = 29.
        assertEquals("29", picker.getSelectedText());

        picker.setAdapter(new StringPickerAdapter(Arrays.asList("AM", "PM")));
        // After the swap the picker shows "AM", even though index 8 was selected before and this
        // adapter has only two items.
        assertEquals("AM", picker.getSelectedText());
    }
}
