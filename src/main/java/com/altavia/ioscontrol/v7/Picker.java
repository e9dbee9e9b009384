/*
 * Draws an adapter's strings as a vertical, scrollable wheel on top of a Button. The selected
 * string sits centered between two horizontal lines and is drawn enlarged, while text fades toward
 * the top and bottom edges. A single offset, mScrollY (the top y of the first item), drives
 * everything: dragging moves it directly, a fast release flings it through a Scroller, and
 * computeScroll then snaps it so the nearest item sits centered. onMeasure fixes the line
 * positions and clip rects that onDraw relies on and recomputes mScrollY from mSelection, so
 * drawing assumes a measure pass has run. Selection changes reach an OnItemSelectChangedListener,
 * and a DataSetObserver repaints when the adapter's data changes.
 */
package com.altavia.ioscontrol.v7;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.Scroller;

import com.altavia.ioscontrol.R;

/**
 * Extends Button so padding, gravity, text size, text colors, drawable states and click handling
 * come from the framework; onDraw never calls super.onDraw, so the button's own text is not drawn.
 */
public class Picker extends Button {


    /**
     * Working paint, copied from the button's paint at each measure and each draw; drawLine
     * changes its color, stroke and shader, and the next copy resets them.
     */
    private TextPaint mPaint = new TextPaint();
    /**
     * Clip regions set in onMeasure: the band above mLineTop, the band below mLineBottom, and the
     * band between the lines inset by mFrameSize so enlarged text does not paint over the lines.
     */
    private Rect mRectAbove = new Rect();
    private Rect mRectBelow = new Rect();
    private Rect mRectInside = new Rect();
    /**
     * Reused for every item in drawItems to enlarge text inside the center band.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Scale factor for text between the lines; 1.2 draws it 20% larger.
     */
    private float mScaleValue = 1.2f;

    /**
     * Fallback for mTextDistance, 6dp, used only when attributes are given but textDistance is
     * absent.
     */
    private int mDefaultBigDistance;  // text distance
    /**
     * Multiplies half of mTextDistance to give mScaleHeight, the gap between the center text and
     * each line.
     */
    private float mDistanceScale = 1.2f;     // distance and text height scales

    /**
     * Pointer id and y at the start of a drag, plus mScrollY at that moment; each move sets
     * mScrollY to the saved value plus the pointer's travel since then.
     */
    private int mLastPointerId = -1;
    private float mLastPointerY = 0;
    private float mLastSelectionY = 0;
    /**
     * Index that is committed or being animated toward; startSelectAnimation sets it before its
     * scroll begins.
     */
    private int mSelection;        // current selected item index
    /**
     * Compared with the tracked velocity in pixels per second; slower releases snap instead of
     * flinging.
     */
    private int mMinSpeed = 300;        // minimum speed to start a fling
    // value change listener
    private OnItemSelectChangedListener mSelectListener;
    /**
     * press in the button
     */
    private boolean mIsPressed = false;
    /**
     * finger is moved
     */
    private boolean mIsMoved = false;
    /**
     * adapter
     */
    private PickerAdapter mAdapter;

    /**
     * observer of adapter
     */
    private DataSetObserver mObserver;

    /**
     * animate type
     */
    private EAnimType mAnimType = EAnimType.Scroll;

    /**
     * Drives both flings and snap scrolls; computeScroll copies its current y into mScrollY.
     */
    private Scroller mScroller;
    /**
     * Item i starts at mScrollY + i * getItemHeight(); when an item is aligned, its top equals
     * getUnMovedY().
     */
    private int mScrollY;  // y of the first item
    private VelocityTracker mVelTracker;


    // layout values
    private int mMaxHeight;
    /**
     * Limits kept here because onMeasure applies them itself when a dimension is not EXACTLY; zero
     * or less means no limit.
     */
    private int mMaxWidth;
    private int mMinHeight;
    private int mMinWidth;

    // line stroke width
    private int mFrameSize;
    private int mFrameColor;   // color of line and frame

    /**
     * The y positions of the two horizontal lines, set in onMeasure around the vertically centered
     * text.
     */
    private int mLineTop;
    private int mLineBottom;
    /**
     * Added to the font height to give each item's height; half of it sits below each item's text.
     */
    private int mTextDistance;   // text height and distance of between frame

    /**
     * Computed as (mTextDistance / 2) * mDistanceScale and truncated.
     */
    private int mScaleHeight;   // inside rect lines height

    // style parameters
    private int mBeginAlpha = 0x10;

    public Picker(Context context) {
        super(context);
        init(context, null);
    }

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Picker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Order matters: the observer must exist before an entry array from attributes builds an
     * adapter and registers it. Without attributes, mTextDistance stays 0, so items are exactly
     * one font height apart.
     */
    private void init(Context context, AttributeSet attrs) {
        mSelection = 0;
        mScrollY = 0;
        mScroller = new Scroller(getContext(), new DecelerateInterpolator());
        createObserver();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mFrameColor = 0x66ffffff;
        // 1.5dp and 6dp converted to pixels for this display; the frame value is replaced by the
        // frameSize attribute when present.
        mFrameSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, dm);
        mDefaultBigDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);

        // init values by attributes
        if (attrs != null) {
            TypedArray values = context.obtainStyledAttributes(attrs,
                    R.styleable.icontrol);
            mFrameColor = values.getColor(R.styleable.icontrol_frameColor, mFrameColor);
            mFrameSize = values.getDimensionPixelSize(R.styleable.icontrol_frameSize, mFrameSize);

            // An entry array in XML builds a string adapter directly, bypassing setAdapter, so
            // mSelection keeps its initial 0.
            CharSequence[] texts = values.getTextArray(R.styleable.icontrol_entry);
            if (texts != null) {
                mAdapter = new StringPickerAdapter(texts);
                mAdapter.registerDataSetObserver(mObserver);
            }

            // Each TypedArray is recycled before the next attribute set is read.
            values.recycle();

            values = context.obtainStyledAttributes(attrs,
                    R.styleable.ipicker);
            mTextDistance = values.getDimensionPixelSize(R.styleable.ipicker_textDistance, mDefaultBigDistance);
            mBeginAlpha = values.getInt(R.styleable.ipicker_textAlpha, mBeginAlpha);
            values.recycle();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnItemSelectChangedListener(OnItemSelectChangedListener selectListener) {
        mSelectListener = selectListener;
    }

    /**
     * Create observer to listen data changed.
     */
    private void createObserver() {
        // Both callbacks only repaint; no layout is requested, so the measured size follows a data
        // change only on the next layout pass.
        mObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                postInvalidate();
            }

            @Override
            public void onInvalidated() {
                postInvalidate();
            }
        };
    }

    /**
     * Set text color begin and center distance alpha channel.
     */
    public void setTextAlphaBegin(int alpha) {
        // The value becomes the alpha at the top and bottom edges of the text gradient in onDraw;
        // the center keeps the text color's own alpha.
        if (alpha < 0 || alpha > 0xff) {
            throw new IllegalArgumentException("can not set text top and " +
                    "bottom alpha channel, alpha must between 0 and 255 !");
        }

        mBeginAlpha = alpha;

        postInvalidate();
    }

    /**
     * Set adapter. the ui view will repaint after adapter changed.
     */
    public void setAdapter(PickerAdapter adapter) {
        // Setting the same adapter again does nothing.
        if (mAdapter != adapter) {

            if (mAdapter != null) {
                // The observer moves to the new adapter, so the old one no longer triggers
                // repaints.
                mAdapter.unregisterDataSetObserver(mObserver);
            }

            // -1 differs from any valid index, so the setSelection(0, true) below always reports
            // item 0 to the listener, even if 0 was selected before.
            mSelection = -1;
            mAdapter = adapter;

            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(mObserver);
            }
            if (mAdapter != null && !mAdapter.isEmpty()) {
                setSelection(0, true);
            } else {
                // A null or empty adapter gets index 0 without a listener call.
                mSelection = 0;
            }

            requestLayout();
        }
    }

    /**
     * Get current adapter.
     */
    public PickerAdapter getAdapter() {
        return mAdapter;
    }

    public Object getSelectedItem() {
        // mSelection is not range-checked here; with an empty adapter it is 0.
        return mAdapter == null ? null : mAdapter.itemAt(mSelection);
    }

    /**
     * Get selection item's text.
     */
    public String getSelectedText() {
        return mAdapter == null ? null : mAdapter.getStringAt(mSelection);
    }

    public int getSelection() {
        return mSelection;
    }

    /**
     * set picker selection,
     * if useAnim is true, then animate the change action.
     */
    public void setSelection(int selection, boolean useAnim) {
        if (mAdapter == null) {
            throw new IllegalStateException("can not set selection item " +
                    "of Ticker, ticker's adapter is null! ");
        }

        int count = mAdapter.getCount();
        // count is the exclusive upper bound; for example, 5 items accept 0 to 4.
        if (selection < 0 || selection >= count) {
            throw new IllegalArgumentException("can not set selection item of ticker, " +
                    "selection must between 0 and " + count + " , error selection: " + selection);
        }

        // Any running fling or scroll is stopped first so the scroller is free for the new change.
        stopAnimation(false);

        mAnimType = EAnimType.Scroll;
        if (useAnim) {
            int height = getHeight();
            if (height == 0) {
                height = getMeasuredHeight();
            }

            if (height <= 0) {
                /// we do not know top y , so set the selection without animation
                this.setSelection(selection);
            } else {
                startSelectAnimation(selection);
            }
        } else {
            // The jump path notifies the listener only when the index actually changes; the
            // animated path does so when the scroll starts.
            this.setSelection(selection);
        }
    }

    /**
     * set picker selection,
     * if useAnim is true, then animate the change action.
     */
    public void setYesrSelection(int selection, boolean useAnim) {
        // Performs the same checks and steps as setSelection(int, boolean), line for line.
        if (mAdapter == null) {
            throw new IllegalStateException("can not set selection item " +
                    "of Ticker, ticker's adapter is null! ");
        }

        int count = mAdapter.getCount();
        if (selection < 0 || selection >= count) {
            throw new IllegalArgumentException("can not set selection item of ticker, " +
                    "selection must between 0 and " + count + " , error selection: " + selection);
        }

        stopAnimation(false);

        mAnimType = EAnimType.Scroll;
        if (useAnim) {
            int height = getHeight();
            if (height == 0) {
                height = getMeasuredHeight();
            }

            if (height <= 0) {
                /// we do not know top y , so set the selection without animation
                this.setSelection(selection);
            } else {
                startSelectAnimation(selection);
            }
        } else {
            this.setSelection(selection);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();


        // draw background at first
        Drawable backgrgound = getBackground();
        if (backgrgound != null) {
            backgrgound.setState(getDrawableState());
            backgrgound.setBounds(0, 0, width, height);
            backgrgound.draw(canvas);
        }

        // check adapter
        if (mAdapter == null || mAdapter.isEmpty()) {
            drawLine(canvas, width, height);
            return;
        }

        // Visible range: the first item overlapping the view, its top y, and the last item
        // starting above the view's bottom.
        int firstIndex = getFirstVisiableIndex();
        float top = getFirstVisiableY();
        int lastIndex = getLastVisiableIndex(firstIndex, top, height);

        float itemHeight = getItemHeight();
        mPaint.set(getPaint());
        int maxTextWidth = (int) getLongestItemTextWidth();
        // The gradient runs from the top edge (alpha mBeginAlpha) to mid-height (the full text
        // color), and MIRROR repeats it reversed below, so text fades symmetrically toward both
        // edges; alpha 0x10 leaves edge text about 6% opaque.
        int textColor = getTextColors().getColorForState(getDrawableState(), Color.BLACK);
        LinearGradient lg = new LinearGradient(0, 0,
                0, height >> 1,
                (textColor & 0xffffff) | (mBeginAlpha << 24),
                textColor, Shader.TileMode.MIRROR);
        mPaint.setShader(lg);

        int endIndex, index;
        float itemBegin;

        // When the first item starts above the upper line, there are three passes: above the line,
        // below the lower line, and the enlarged center band last. Items crossing a line are drawn
        // in two passes, each clipped to its own rect, so their parts inside the band appear
        // enlarged.
        if (top < mLineTop) {
            // draw scale above
            endIndex = getLastVisiableIndex(firstIndex, top, mLineTop);
            float aboveY = top + (endIndex - firstIndex) * itemHeight;
            index = getLastVisiableIndex(endIndex, aboveY, mLineBottom);
            itemBegin = aboveY + (index - endIndex) * itemHeight;

            drawItems(canvas, mPaint, top, width, mLineTop, firstIndex, endIndex, null, mRectAbove, maxTextWidth);
            drawItems(canvas, mPaint, itemBegin, width, height, index, lastIndex, null, mRectBelow, maxTextWidth);
            drawItems(canvas, mPaint, aboveY, width, mLineBottom, endIndex, index, mMatrix, mRectInside, maxTextWidth);

        } else if (top < mLineBottom) {
            // When the first item starts inside the band, no upper pass is needed.
            int lastInsideIndex = getLastVisiableIndex(firstIndex, top, mLineBottom);
            itemBegin = top + (lastInsideIndex - firstIndex) * itemHeight;
            drawItems(canvas, mPaint, top, width, mLineBottom, firstIndex, lastInsideIndex, mMatrix, mRectInside, maxTextWidth);
            drawItems(canvas, mPaint, itemBegin, width, height, lastInsideIndex, lastIndex, null, mRectBelow, maxTextWidth);
        } else if (top < height) {
            // draw below
            drawItems(canvas, mPaint, top, width, height, firstIndex, lastIndex, null, mRectBelow, maxTextWidth);
        }


        // Drawn last so the lines sit over any text.
        drawLine(canvas, width, height);
    }

    /**
     * Draws items beginIndex to endIndex one itemHeight apart from itemTop, stopping early at y
     * bottom or at the adapter's end, all clipped to clipRect; a non-null matrix enlarges each
     * item around its own horizontal center and the view's vertical center.
     */
    private void drawItems(Canvas canvas, Paint paint, float itemTop,
                           int width, int bottom, int beginIndex, int endIndex,
                           Matrix matrix, Rect clipRect, int maxItemWidth) {
        // A -1 from the visible-index helpers means nothing to draw; returning before save keeps
        // save and restore paired.
        if (beginIndex < 0) {
            return;
        }
        canvas.save();

        float top = itemTop;

        // text bottom
        float itemHeight = getItemHeight();
        // The text bottom leaves half of mTextDistance below the glyphs; itemTop 100, itemHeight
        // 50 and distance 12 give 144.
        float textButtom = top + itemHeight - (mTextDistance >> 1);


        int centerX = width >> 1;
        int gravity = getGravity();
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int textWidth;
        float translate = 0;

        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }

        int index = beginIndex;
        String text;
        int itemCount = mAdapter.getCount();
        int halfHeight = getHeight() >> 1;
        while (index <= endIndex && ((int) top) < bottom &&
                index < itemCount) {
            text = mAdapter.getStringAt(index);
            textWidth = (int) mPaint.measureText(text);

            int x = getDrawTextX(mPaint, textWidth, width, centerX, gravity,
                    pl, pr, maxItemWidth);
            if (matrix != null) {
                matrix.reset();
                // The pivot is at the view's mid-height, so an item's displacement grows with its
                // distance from the center.
                matrix.setScale(mScaleValue, mScaleValue,
                        (textWidth >> 1) + x,
                        halfHeight
                );
                // The gravity shift is post-applied, so it is measured in unscaled screen pixels.
                translate = getTextMoveX(textWidth, mScaleValue, gravity);

                matrix.postTranslate(translate, 0);
                // A nested save gives only this item the matrix while the outer clip stays in
                // force.
                canvas.save();
                canvas.concat(matrix);
            }
            // draw text
            drawTextWithTextButtom(canvas, mPaint, text, textButtom, x);

            if (matrix != null) {
                // restore matrix
                canvas.restore();
            }

            // The loop test compares this text's bottom with bottom; the next text bottom is one
            // itemHeight lower.
            top = textButtom;
            textButtom = textButtom + itemHeight;
            index++;
        }

        canvas.restore();
    }

    /*
        horizontal offset of a scaled text, depending on gravity
     */
    private float getTextMoveX(int textWidth, float scale, int gravity) {
        if (scale == 1) {
            return 0;
        }

        if (textWidth == 0) {
            return 0f;
        }

        float scaleWidth = textWidth * scale;
        float move = scaleWidth - textWidth;
        move = move * 0.6f;

        int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // LEFT keeps the positive shift.
        if (hGravity == Gravity.LEFT) {
        } else if (hGravity == Gravity.RIGHT) {
            move = -move;
        } else {
            move = 0;
        }

        return move;
    }

    /**
     * Without items, the offset is the resting center position rather than mScrollY.
     */
    private int getContentTop() {
        if (mAdapter == null || mAdapter.isEmpty()) {
            return getUnMovedY();
        }

        return mScrollY;
    }

    /**
     * The top y that centers one item vertically: height 300 and item height 50 give 150 - 25 =
     * 125. Falls back to the measured height before layout.
     */
    private int getUnMovedY() {
        int height = getHeight();
        if (height == 0) {
            height = getMeasuredHeight();
        }
        // default y, when it is not animating.
        return (height >> 1) - ((int) getItemHeight() >> 1);
    }

    /**
     * Font line height plus mTextDistance; ascent -30, descent 8 and distance 12 give 50. The
     * result is forced to 1 when it would truncate to 0 or less, so the index helpers always
     * divide by a positive value.
     */
    public float getItemHeight() {
        float itemHeight = getTextHeight(getPaint()) + mTextDistance;
        if ((int) itemHeight <= 0) {
            itemHeight = 1;
        }

        return itemHeight;
    }

    /**
     * Be used for compute the center item height
     */
    public float getCenterItemHeight() {
        // big distance
        float height = (mTextDistance >> 1) * mDistanceScale;
        // text big height
        float fontHeight = getTextHeight(getPaint());
        // Truncated to an int though returned as a float: distance 12 and font height 38 give 7.2
        // + 38 = 45.2, returned as 45.
        return (int) (height + fontHeight);
    }

    /**
     * The baseline is the bottom minus the descent, so descenders end exactly at bottomY; the
     * metrics come from mPaint whichever paint is passed.
     */
    private void drawTextWithTextButtom(Canvas canvas, Paint paint, String text, float bottomY, float x) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        canvas.drawText(text, x, bottomY - fm.descent, paint);
    }

    /**
     * Get start draw x coordinate of given text.
     */
    private int getDrawTextX(Paint paint, int textWidth, int width, int centerX, int gravity,
                             int paddingLeft, int paddingRight, int maxTextWidth) {
        // Texts are centered inside a column as wide as the longest text, and the column is placed
        // against the left or right padding. With a longest width of 120 and a text width of 80,
        // the indent is 20, so LEFT gravity with padding 10 puts x at 30. Centered gravity ignores
        // the column; any other gravity draws at x 0.
        int x;
        int gravityHorizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int indent = 0;

        if (maxTextWidth > 0) {
            indent = (maxTextWidth - textWidth) >> 1;
        }

        if (gravityHorizontal == Gravity.LEFT) {
            x = paddingLeft + indent;

        } else if (gravityHorizontal == Gravity.RIGHT) {
            if (textWidth != 0) {
                x = width - paddingRight - textWidth - indent;
            } else {
                x = width - paddingRight - indent;
            }

        } else if (gravityHorizontal == Gravity.CENTER_HORIZONTAL) {
            if (textWidth != 0) {
                x = centerX - (textWidth >> 1);
            } else {
                x = centerX;
            }
        } else {
            // default is left
            x = 0;
        }

        return x;
    }

    /**
     * Get given paint's text height.
     */
    private float getTextHeight(Paint paint) {
        // ascent is negative, so this is the full glyph span without line spacing; -30 and 8 give
        // 38.
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;

    }

    /*
     * draw line at top and bottom
	 */
    private void drawLine(Canvas canvas, int width, int height) {
        // Clears the shader the text gradient left on mPaint, then paints the lines in the frame
        // color.
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFrameColor);
        mPaint.setStrokeWidth(mFrameSize);
        mPaint.setTextSize(getPaint().getTextSize());
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int fontHeight = (int) (fm.descent - fm.ascent);
        fontHeight += mTextDistance << 1;
        // The lines are skipped when the view is shorter than one text height plus mTextDistance
        // above and below; font 38 with distance 12 needs at least 62 pixels.
        if (fontHeight <= height) {
            canvas.drawLine(0, mLineTop, width, mLineTop, mPaint);
            canvas.drawLine(0, mLineBottom, width, mLineBottom, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // super.onMeasure runs first so EXACTLY dimensions can be read back with getMeasuredWidth
        // and getMeasuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int pl = getPaddingLeft();
        int pr = getPaddingRight();

        float srcSize = getTextSize();
        TextPaint textPaint = getPaint();
        // mPaint copies the button paint so later measuring and drawing use the current text size.
        textPaint.setTextSize(srcSize);
        mPaint.set(textPaint);

        int width, height;

        int itemCount = 0;

        if (mAdapter != null) {
            itemCount = mAdapter.getCount();
        }

        // Wrap width is the widest string plus horizontal padding, raised to mMinWidth and then
        // cut to mMaxWidth, so the maximum wins when both apply.
        if (modeWidth == MeasureSpec.EXACTLY) {
            width = getMeasuredWidth();
        } else {
            int layoutWidth = pl + pr;
            int contentWidth = 0;
            int textWidth = 0;
            if (itemCount > 0) {
                for (int i = 0; i < itemCount; i++) {
                    textWidth = (int) Layout.getDesiredWidth(mAdapter.getStringAt(i), textPaint);
                    contentWidth = contentWidth < textWidth ? textWidth : contentWidth;
                }
            }

            // total width
            layoutWidth += contentWidth;
            if (mMinWidth > 0 && layoutWidth < mMinWidth) {
                layoutWidth = mMinWidth;
            }

            if (mMaxWidth > 0 && layoutWidth > mMaxWidth) {
                layoutWidth = mMaxWidth;
            }
            width = layoutWidth;
        }


        // measure height
        int layoutHeight = 0;
        float fontHeight = getTextHeight(textPaint);
        // big distance in selection rect top and button
        mScaleHeight = (int) ((mTextDistance >> 1) * mDistanceScale);
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = getMeasuredHeight();
        } else {
            // One item: its font height plus the gap to each line. Several: every item's font
            // height plus distance, plus one more distance, so 5 items at 38 + 12 give 50 * 5 + 12
            // = 262. No items: two distances.
            if (itemCount > 0) {
                layoutHeight = (int) fontHeight + (mScaleHeight << 1);
                if (itemCount > 1) {
                    // font height plus distance hight between the fonts
                    layoutHeight = (int) (mTextDistance + fontHeight) * itemCount + mTextDistance;
                }
            } else {
                layoutHeight = mTextDistance << 1;
            }

            // Height is cut to mMaxHeight first and then raised to mMinHeight, so the minimum
            // wins, the opposite of width.
            if (mMaxHeight > 0 && layoutHeight > mMaxHeight) {
                layoutHeight = mMaxHeight;
            }

            if (mMinHeight > 0 && layoutHeight < mMinHeight) {
                layoutHeight = mMinHeight;
            }

            height = layoutHeight;
        }

        // compute the line location
        int textTop = (int) (height - fontHeight) >> 1;
        int textBottom = textTop + (int) fontHeight;
        mLineTop = textTop - mScaleHeight;
        mLineBottom = textBottom + mScaleHeight;

        // The three rects split the full height; the inner one is inset by mFrameSize at both
        // ends.
        mRectInside.set(0, mLineTop + mFrameSize, width, mLineBottom - mFrameSize);
        mRectAbove.set(0, 0, width, mLineTop);
        mRectBelow.set(0, mLineBottom, width, height);

        // Repositions mScrollY from mSelection so a size change keeps the selected item centered.
        recomputeYPosition(height);

        setMeasuredDimension(width, height);

        // The scroller is then reset: either a select scroll toward mSelection restarts from the
        // current offset, or the offset jumps straight to mSelection.
        boolean isAnimate = isAnimatting();
        if (isAnimate) {
            stopAnimation(false);
            startSelectAnimation(mSelection);
        } else {
            stopAnimation(true);
        }
    }

    // stop the animates on the view
    private void stopAnimation(boolean resetStatus) {
        // forceFinished only stops the scroller; mScrollY stays where the last frame left it.
        mScroller.forceFinished(true);
        // With resetStatus, the selection is clamped below the item count and applied at once,
        // which also realigns mScrollY.
        if (resetStatus) {
            int nextIndex = mSelection;
            if (nextIndex >= 0 && mAdapter != null) {
                int count = mAdapter.getCount();
                if (nextIndex >= count) {
                    nextIndex = count - 1;
                }
                setSelection(nextIndex);
            }
        }
    }

    /**
     * Jump without animation: mScrollY is set directly, and the listener hears only a real change.
     */
    private void setSelection(int index) {
        int lastAimIndex = mSelection;
        mSelection = index;
        mScrollY = (int) getSelectionInitY(getHeight(), index);

        // notify the selection changed
        if (mSelectListener != null && lastAimIndex != index) {
            mSelectListener.onItemSelected(
                    this,

                    index);
        }

        // A null mAnimType makes computeScroll skip its finishing branch, so this commit is not
        // repeated on every later frame.
        mAnimType = null;
        invalidate();
    }

    // scroller operation

    private boolean isAnimatting() {
        return mScroller != null;
    }

    /*
     * reset y position of picker view for resize operation
     * */
    private void recomputeYPosition(int height) {
        // Empty or unmeasured: fall back to the resting center position.
        if (height <= 0 || mAdapter == null || mAdapter.isEmpty()) {
            mScrollY = getUnMovedY();
            return;
        }

        mScrollY = (int) getSelectionInitY(height, mSelection);
    }

    /**
     * Top of item 0 when the given selection is centered: the resting center minus selection item
     * heights, so 125 - 3 * 50 = -25 puts item 3's top at 125.
     */
    private float getSelectionInitY(int height, int selection) {
        float mid = getUnMovedY();
        float itemHeight = getItemHeight();
        return mid - selection * itemHeight;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_MASK strips the pointer index bits, so secondary pointer down and up events match
        // none of the branches below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float y = event.getY();
        int id = event.getPointerId(0);

        if (action == MotionEvent.ACTION_DOWN) {
            mIsPressed = true;
            mIsMoved = false;
            stopAnimation(false);

            mLastPointerId = id;
            mLastPointerY = y;
            mLastSelectionY = mScrollY;

            // One tracker serves each gesture; it is obtained on down and recycled on up or
            // cancel.
            if (mVelTracker == null) {
                mVelTracker = VelocityTracker.obtain();
            } else {
                mVelTracker.clear();
            }
            mVelTracker.addMovement(event);

        } else if (action == MotionEvent.ACTION_MOVE) {
            mIsMoved = true;
            // If another finger has become pointer index 0, the drag re-anchors on it so the list
            // does not jump.
            if (id != mLastPointerId) {
                mLastPointerId = id;
                mLastPointerY = y;
                mLastSelectionY = mScrollY;
            }

            // scroll the items
            if (mAdapter != null && !mAdapter.isEmpty()) {
                float distance = y - mLastPointerY;
                mScrollY = (int) (mLastSelectionY + distance);
                invalidate();
            }

            mVelTracker.addMovement(event);
            // Units of 1000 give pixels per second, the unit mMinSpeed is compared in.
            mVelTracker.computeCurrentVelocity(1000);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsPressed = false;

            // The tracker is read and released before the empty check so it does not carry over to
            // the next gesture.
            mVelTracker.addMovement(event);
            float speed = mVelTracker.getYVelocity(0);
            mVelTracker.recycle();
            mVelTracker = null;

            if (mAdapter == null || mAdapter.isEmpty()) {
                mIsMoved = false;
                return super.onTouchEvent(event);
            }

            // A drag ends in a fling when fast enough, otherwise in a snap to the item nearest the
            // center.
            if (mIsMoved) {
                if (!startSpeedAnimation(speed)) {
                    // find the item need to rendered
                    int nextAnimation = getMostClosedIndex();
                    startSelectAnimation(nextAnimation);

                }
            } else if (action == MotionEvent.ACTION_UP) {
                // not move, just click
                int index = getItemIndexAtPointerY(y);
                // A tap animates to the tapped item; a -1 from the lookup leaves the selection
                // alone.
                if (index != -1) {
                    startSelectAnimation(index);
                }
            }
        }

        // Always forwarded so Button press and click handling still run.
        return super.onTouchEvent(event);
    }

    /**
     * Flings at half the release speed, bounded so the offset runs from the last item centered to
     * the first item centered: height 300 and 10 items of 50 give bounds -325 to 125.
     */
    private boolean startSpeedAnimation(float speed) {
        if (Math.abs(speed) >= mMinSpeed) {
            int height = getHeight();
            int unmovedY = height >> 1;

            int count = 0;
            if (mAdapter != null) {
                count = mAdapter.getCount();
            }

            float itemHeight = getItemHeight();
            int minY = (int) (unmovedY - count * itemHeight + ((int) itemHeight >> 1));
            // The Fling type makes computeScroll snap to the nearest item when the fling stops.
            mAnimType = EAnimType.Fling;
            mScroller.fling(
                    0,
                    mScrollY,
                    0,
                    (int) speed / 2,
                    0,
                    0,
                    minY,
                    (int) getSelectionInitY(height, 0));
            this.postInvalidate();

            return true;
        }

        return false;
    }

    /**
     * Clamps the target, commits mSelection and notifies the listener before scrolling, then
     * scrolls from the current offset to the target's resting offset with the Scroller's default
     * duration.
     */
    private void startSelectAnimation(int aimSelection) {
        stopAnimation(false);

        mAnimType = EAnimType.Scroll;
        int selection = aimSelection;
        // A negative target or no items goes to 0; a target past the end goes to the last item.
        if (selection < 0 || mAdapter == null || mAdapter.isEmpty()) {
            selection = 0;
        } else {
            int count = mAdapter.getCount();
            if (selection >= count) {
                selection = count - 1;
            }
        }

        int lastSelection = mSelection;
        mSelection = selection;

        int height = getHeight();
        if (height == 0) {
            height = getMeasuredHeight();
        }

        float endY = getSelectionInitY(height, selection);
        float delta = endY - mScrollY;
        if (mSelectListener != null && selection != lastSelection) {
            mSelectListener.onItemSelected(this, selection);
        }
        mScroller.startScroll(0, mScrollY, 0, (int) delta);
        this.postInvalidate();
    }

    /**
     * Called by the framework while drawing; while the scroller runs, its y becomes mScrollY and
     * another frame is requested.
     */
    @Override
    public void computeScroll() {
        if (mScroller == null) {
            super.computeScroll();
            return;
        }
        boolean running = mScroller.computeScrollOffset();

        int scroll = mScroller.getCurrY();

        if (running) {
            mScrollY = scroll;
            invalidate();
        } else {
            // While a finger is down nothing is snapped, because the drag owns mScrollY.
            if (!mIsPressed) {
                // find the nearst selection item when scroll finished

                int currentY = mScrollY;
                // After a fling, animate to the nearest item if it differs; if it is the same item
                // but not exactly aligned, animate into place; otherwise commit.
                if (mAnimType == EAnimType.Fling) {
                    int selection = getMostClosedIndex();
                    if (selection != mSelection) {
                        startSelectAnimation(selection);
                    } else {
                        mAnimType = EAnimType.Scroll;
                        if ((int) getSelectionInitY(getHeight(), selection) != currentY) {
                            startSelectAnimation(selection);
                        } else {
                            setSelection(mSelection);
                        }
                    }
                } else if (mAnimType == EAnimType.Scroll) {
                    // A finished select scroll is committed through setSelection, which sets
                    // mScrollY to the exact resting offset.
                    setSelection(mSelection);
                }


            }
        }
    }

    /*
     get the most closed item index, -1 if no items could be found.
    * */
    private int getMostClosedIndex() {
        // Index of the item covering the view's vertical center, clamped to the item range: height
        // 300, top -75 and item height 50 give (150 + 75) / 50 = 4.5, so 4, which spans 125 to
        // 175. Returns mSelection before any height is known, and -1 with no items.
        if (mAdapter != null && !mAdapter.isEmpty()) {
            float top = getContentTop();
            int height = getHeight();
            if (height == 0) {
                height = getMeasuredHeight();
            }

            if (height == 0) {
                return mSelection;
            }

            int count = mAdapter.getCount();
            int halfHeight = height >> 1;
            float itemHeight = getItemHeight();
            int index = (int) ((halfHeight - top) / itemHeight);
            if (index >= count) {
                index = count - 1;
            }

            if (index < 0) {
                index = 0;
            }
            return index;
        }
        return -1;
    }


    private int getItemIndexAtPointerY(float pointerY) {
        float itemHeight = getItemHeight();
        // Finds the item under a pointer y from mScrollY and the item height: mScrollY -75, y 60
        // and item height 50 give 135 / 50 = 2.
        int index = (int) ((pointerY - mScrollY) / itemHeight);
        if (index < 0) {
            return -1;
        }

        if (mAdapter == null) {
            index = 0;
        }

        int count = mAdapter.getCount();

        if (count == 0) {
            index = 0;
        } else if (index >= count) {
            return -1;
        }

        return index;
    }

    /**
     * Returns 0 when item 0's top is inside the view and -1 when the list starts below it.
     * Otherwise returns the count of whole items scrolled above the top, so top -75 with item
     * height 50 gives 1, or -1 if that passes the last item.
     */
    private int getFirstVisiableIndex() {
        if (mAdapter == null || mAdapter.isEmpty()) {
            return 0;
        }

        int height = getHeight();
        int top = getContentTop();

        if (top >= 0 && top <= height) {
            return 0;
        }

        if (top >= height) {
            return -1;
        }

        int count = mAdapter.getCount();
        float itemHeight = getItemHeight();
        int offset = (int) (-top / itemHeight);

        if (offset >= count) {
            return -1;
        }

        return offset;
    }

    /**
     * Top y of that first visible item: top -75 and item height 50 give -75 + 50 = -25. When item
     * 0 starts at or below the view's top, its own top is returned.
     */
    private float getFirstVisiableY() {
        int top = getContentTop();
        int height = getHeight();

        if (top >= 0 && top <= height) {
            return top;
        }

        if (top >= height) {
            return top;
        }

        float itemHeight = getItemHeight();
        int offsetIndex = (int) (-top / itemHeight);
        int firstY = (int) (top + offsetIndex * itemHeight);

        return firstY;
    }

    /**
     * Last item whose top lies above endY, counting whole item heights from firstY and clamped to
     * the last item; first index 1 at -25, endY 300 and item height 50 give 1 + 6 = 7. A negative
     * first index, or endY at or below 0, returns the first index unchanged.
     */
    private int getLastVisiableIndex(int firstVisiableIndex, float firstY, float endY) {
        if (firstVisiableIndex < 0 ||
                endY <= 0 ||
                mAdapter == null ||
                mAdapter.isEmpty()) {
            return firstVisiableIndex;
        }

        int count = mAdapter.getCount();
        float itemHeight = getItemHeight();
        int lastIndex = firstVisiableIndex +
                (int) ((endY - firstY) / itemHeight);

        if (lastIndex >= count) {
            lastIndex = count - 1;
        }

        return lastIndex;
    }

    /**
     * @param frameColor the frameColor to set
     */
    public void setFrameColor(int frameColor) {
        this.mFrameColor = frameColor;
        postInvalidate();
    }

    /**
     * @return the frameColor
     */
    public int getFrameColor() {
        return mFrameColor;
    }

    /**
     * @param frameSize the frameSize to set
     */
    public void setFrameSize(int frameSize) {
        // requestLayout is needed because onMeasure insets the center clip rect by the frame size.
        this.mFrameSize = frameSize;
        requestLayout();
    }

    /**
     * @return the frameSize
     */
    public int getFrameSize() {
        return mFrameSize;
    }

    /**
     * Item height, line positions and clip rects all depend on this value, so a new layout is
     * requested.
     */
    public void setTextDistance(int textDistance) {
        this.mTextDistance = textDistance;
        this.requestLayout();
    }

    public int getTextDistance() {
        return mTextDistance;
    }

    /**
     * Kept here as well because onMeasure clamps its wrap sizes with these copies.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        this.mMaxHeight = maxHeight;
        super.setMaxHeight(maxHeight);
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        this.mMaxWidth = maxpixels;
        super.setMaxWidth(maxpixels);
    }

    @Override
    public void setMinHeight(int minHeight) {
        this.mMinHeight = minHeight;
        super.setMinHeight(minHeight);
    }

    @Override
    public void setMinWidth(int minpixels) {
        this.mMinWidth = minpixels;
        super.setMinWidth(minpixels);
    }

    /**
     * Selection, limits, frame, spacing, alpha and scroll offset come back from a
     * PickerParcelable; any other state goes to the superclass unchanged. The adapter and listener
     * are not part of the saved state.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof PickerParcelable)) {
            super.onRestoreInstanceState(state);
            return;
        }

        PickerParcelable data = (PickerParcelable) state;
        super.onRestoreInstanceState(data.getSuperState());
        this.mSelection = data.mSelection;
        this.mMinWidth = data.mMinWidth;
        this.mMaxWidth = data.mMaxWidth;
        this.mMinHeight = data.mMinHeight;
        this.mMaxHeight = data.mMaxHeight;
        this.mFrameColor = data.mFrameColor;
        this.mFrameSize = data.mFrameSize;
        this.mScrollY = data.mScrollY;
        this.mTextDistance = data.mTextDistance;
        this.mBeginAlpha = data.mBeginAlpha;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is wrapped first so onRestoreInstanceState can pass it back.
        PickerParcelable data = new PickerParcelable(super.onSaveInstanceState());
        data.mSelection = this.mSelection;
        data.mMinWidth = this.mMinWidth;
        data.mMaxWidth = this.mMaxWidth;
        data.mMinHeight = this.mMinHeight;
        data.mMaxHeight = this.mMaxHeight;
        data.mFrameColor = this.mFrameColor;
        data.mFrameSize = this.mFrameSize;
        data.mScrollY = this.mScrollY;
        data.mTextDistance = this.mTextDistance;
        data.mBeginAlpha = this.mBeginAlpha;
        return data;
    }

    /*
    * get longest text width
    * */
    private float getLongestItemTextWidth() {
        // Picks the string with the most characters, the earliest one on ties, and measures only
        // that string, so the result is the pixel width of the longest string by length. Returns 0
        // with no adapter or when no string has any characters.
        if (mAdapter == null) {
            return 0;
        }

        int size = 0;
        int index = -1;
        int count = mAdapter.getCount();
        String text;
        for (int i = 0; i < count; i++) {
            text = mAdapter.getStringAt(i);
            int nextLen = text.length();
            if (nextLen > size) {
                index = i;
                size = nextLen;
            }
        }

        if (size == 0) {
            return 0;
        }

        text = mAdapter.getStringAt(index);
        TextPaint textPaint = getPaint();
        return (int) Layout.getDesiredWidth(text, textPaint);
    }


    /// listener  ///
    public interface OnItemSelectChangedListener {
        /**
         * Called from setSelection(int) and startSelectAnimation, only when the index changes; for
         * animated changes, the call comes before the scroll runs.
         */
        void onItemSelected(Picker picker, int itemSelection);
    }


    /**
     * Fling means a finished scroll must be snapped; Scroll means a finished scroll is committed;
     * null means idle, so computeScroll does nothing.
     */
    private enum EAnimType {
        Fling,
        Scroll
    }

    /**
     * Picker's parcelable information
     */
    public static class PickerParcelable extends View.BaseSavedState {
        int mSelection;
        int mMinWidth;
        int mMaxWidth;
        int mMinHeight;
        int mMaxHeight;
        int mFrameColor;
        int mFrameSize;
        int mScrollY;
        int mTextDistance;

        // style parameters
        int mBeginAlpha = 0x10;
        float mScaleValue = 1.2f;

        /**
         * CREATOR lets the framework rebuild the saved state from a Parcel.
         */
        public static final Parcelable.Creator<PickerParcelable> CREATOR = new Parcelable.Creator<PickerParcelable>() {

            @Override
            public PickerParcelable createFromParcel(Parcel in) {
                return new PickerParcelable(in);
            }

            @Override
            public PickerParcelable[] newArray(int size) {
                return new PickerParcelable[size];
            }
        };

        /**
         * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift
         * every following value.
         */
        public PickerParcelable(Parcel in) {
            super(in);
            mSelection = in.readInt();
            mMinWidth = in.readInt();
            mMaxWidth = in.readInt();
            mMinHeight = in.readInt();
            mMaxHeight = in.readInt();
            mFrameColor = in.readInt();
            mFrameSize = in.readInt();
            mScrollY = in.readInt();
            mTextDistance = in.readInt();
            mBeginAlpha = in.readInt();
        }

        /**
         * Used when saving; the view fills the fields afterwards.
         */
        public PickerParcelable(Parcelable pl) {
            super(pl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mSelection);
            out.writeInt(mMinWidth);
            out.writeInt(mMaxWidth);
            out.writeInt(mMinHeight);
            out.writeInt(mMaxHeight);
            out.writeInt(mFrameColor);
            out.writeInt(mFrameSize);
            out.writeInt(mScrollY);
            out.writeInt(mTextDistance);
            out.writeInt(mBeginAlpha);
        }
    }

}
