/*
 * Drives SwitchButton in a Robolectric activity with native graphics, so colours can be read from
 * a bitmap the view draws itself into. Each test lays the switch out with a minimum width of 100,
 * then finds the thumb by sampling the middle line: white under the thumb, the bar colour where it
 * is uncovered. It covers setChecked, state saved through a Parcel into a new view with the same
 * id, taps and drags sent as raw touch events, a cancelled touch, XML attributes and drawables set
 * in code.
 */
package com.altavia.ioscontrol.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.altavia.ioscontrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchButtonTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Attaches the switch with wrap_content (-2) both ways after giving it a minimum width of 100;
     * idling the looper lets the layout pass run so getWidth and getHeight are no longer zero.
     */
    private SwitchButton laidOut(SwitchButton sb) {
        sb.setMinWidth(100);
        activity.setContentView(sb, new ViewGroup.LayoutParams(-2, -2));
        ShadowLooper.idleMainLooper();
        return sb;
    }

    /** The colour the switch shows at x on its middle line. */
    private int pixel(SwitchButton sb, int x) {
        // The bitmap takes the view's own size, so this needs a finished layout; a zero width or
        // height would make createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(sb.getWidth(), sb.getHeight(), Bitmap.Config.ARGB_8888);
        sb.draw(new Canvas(bmp));
        return bmp.getPixel(x, sb.getHeight() / 2);
    }

    /** Presses at fromX on the middle line, moves to toX and lets go. */
    private void touch(SwitchButton sb, float fromX, float toX) {
        // All events share the down time t; the move and the up are stamped 50 and 100 ms later.
        long t = SystemClock.uptimeMillis();
        float y = sb.getHeight() / 2f;
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // A tap sends no ACTION_MOVE, so the switch sees only a down and an up at the same x.
        if (toX != fromX) {
            sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        }
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
        // Advances the main looper by 400 ms so any animation run on release can finish before the
        // state or pixels are read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void setCheckedMovesTheThumbAndTheStateOutlivesAConfigurationChange() {
        SwitchButton sb = laidOut(new SwitchButton(activity));
        // on mirrors off from the right edge, so a switch exactly 100 pixels wide is sampled at 17
        // and 83.
        int off = 17, on = sb.getWidth() - 17;   // thumb centres: frame 1 + margin 4 + half of 25
        assertEquals(0xffffffff, pixel(sb, off));
        sb.setChecked(true);
        assertEquals(0xffffffff, pixel(sb, on));
        // Once checked, the left point is no longer under the thumb and shows the bar's on colour.
        assertEquals(0xff51d768, pixel(sb, off));

        sb.setId(7);
        sb.setSwitchOnText("开");
        SparseArray<Parcelable> saved = new SparseArray<>();
        // Hierarchy state is stored and looked up by view id, which is why both views get id 7;
        // writing and reading through a Parcel proves the state survives marshalling, not only as
        // an object in memory.
        sb.saveHierarchyState(saved);
        Parcel parcel = Parcel.obtain();
        parcel.writeSparseArray((SparseArray) saved);
        parcel.setDataPosition(0);
        SwitchButton again = new SwitchButton(activity);
        again.setId(7);
        // State is restored before the new view is laid out; the pixel check after laidOut shows
        // the restored checked state also puts the thumb on the right when drawn.
        again.restoreHierarchyState(parcel.readSparseArray(getClass().getClassLoader()));
        assertTrue(again.isChecked());
        assertEquals("开", again.getSwitchOnText());
        assertEquals(0xffffffff, pixel(laidOut(again), on));
    }

    @Test
    public void aTapTogglesAndADragEndsOnTheSideWhereItIsLetGo() {
        SwitchButton sb = laidOut(new SwitchButton(activity));
        // mid lies halfway between the off and on thumb positions.
        int off = 17, mid = sb.getWidth() / 2;
        // Two taps at the middle flip the state on and then back off.
        touch(sb, mid, mid);
        assertTrue(sb.isChecked());
        touch(sb, mid, mid);
        assertFalse(sb.isChecked());

        // Drags from the off thumb: letting go 3 pixels short of the middle leaves it off, 3
        // pixels past it turns it on.
        touch(sb, off, mid - 3);
        assertFalse(sb.isChecked());
        touch(sb, off, mid + 3);
        assertTrue(sb.isChecked());
    }

    @Test
    public void aTouchThatAScrollingParentCancelsChangesNothing() {
        SwitchButton sb = laidOut(new SwitchButton(activity));
        sb.setChecked(true);
        long t = SystemClock.uptimeMillis();
        float x = sb.getWidth() / 2f, y = sb.getHeight() / 2f;
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down is followed by ACTION_CANCEL, as sent when a parent intercepts the gesture, and
        // no up; the checked state must stay as it was.
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, x, y, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(sb.isChecked());
    }

    @Test
    public void xmlAttributesTakeEffect() {
        // Attributes given as raw strings: a bar 20 by 30 pixels, a solid colour for its image and
        // another colour for the off background.
        SwitchButton sb = laidOut(new SwitchButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.barWidth, "20px")
                .addAttribute(R.attr.barHeight, "30px")
                .addAttribute(R.attr.barImage, "#ff0000ff")
                .addAttribute(R.attr.backgroundOff, "#ff00ff00")
                .addAttribute(R.attr.textSwitchOn, "ON")
                .build()));
        assertEquals(30, sb.getBarHeight());
        assertEquals("ON", sb.getSwitchOnText());
        // 1 + 4 + 10 = 15 is frame plus margin plus half the 20-pixel bar, the centre of the bar
        // on the off side, drawn with the bar image colour.
        assertEquals(0xff0000ff, pixel(sb, 1 + 4 + 10));
        // Eight pixels in from the right edge, away from the bar, the off background colour shows.
        assertEquals(0xff00ff00, pixel(sb, sb.getWidth() - 8));
    }

    @Test
    public void anyImageBesideTheTextAndAColourThumbByResourceAreDrawn() {
        // Text, image and bar image are all set before layout, so the first draw uses them.
        SwitchButton sb = new SwitchButton(activity);
        sb.setSwitchOnText("开");
        sb.setSwitchOnImage(new ColorDrawable(0xff0000ff));
        // A colour resource id used as the bar image; its black must fill the thumb at the on
        // position even with on-side text and an image also set.
        sb.setBarImage(android.R.color.black);
        sb.setChecked(true);
        laidOut(sb);
        assertEquals(0xff000000, pixel(sb, sb.getWidth() - 17));
    }
}
