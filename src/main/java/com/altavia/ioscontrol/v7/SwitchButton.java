/*
 * Draws and drives an iOS-style on/off switch on top of a CheckBox: a rounded track filled with
 * the on or off colour, optional image and text labels beside the bar, and a round or image bar
 * that slides between two x positions. onMeasure computes the size, the track radius and the two
 * bar end positions, and snaps mBarX to the checked state; onDraw paints everything from those
 * fields. Touches either drag mBarX directly or count as a tap, and on release startAnimation
 * flips the CheckBox state and runs an Animator that moves mBarX to the matching end. mIsChecked
 * holds the state shown on screen while a slide is in progress, and mPointerId is -1 when no
 * finger holds the bar.
 */
package com.altavia.ioscontrol.v7;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;

import com.altavia.ioscontrol.R;

import toolkit.GraphicsToolkit;

/**
 * Extends CheckBox, so the checked state, click handling, text paint, text colours and drawable
 * state come from the superclass; this class adds the geometry, drawing and sliding on top.
 */
@SuppressLint("Recycle")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SwitchButton extends CheckBox {
	/** 开关动画 */
	private Animator mAnimator;
	/**画笔*/
	private Paint mPaint;
	/**画笔区域*/
	private RectF mRectF;
	/**图像显示尺寸*/
	private int[] mImageSize = new int[2];
	/**开关背景轮廓路径*/
	private Path mFramePath;
	/**记录滑块当前的X位置*/
	private float mBarX;
	/**滑块偏移的起始坐标*/
	private float mStartX = 0;
	/**滑块当前点更新的起始位置*/
	private float mStartBarX = 0;
	/**起始多点触摸*/
	private int mPointerId;
	/**滑块OFF位置的X坐标*/
	private int mBarXOff;
	/**滑块ON位置的X坐标*/
	private int mBarXOn;
	/**标记是否下手势发生移*/
	private boolean mIsMoved = false;
	/**存储Check状态*/
	private boolean mIsChecked;

	//------- 颜色属性 -------
	/**背景ON颜色*/
	private int mColorBgOn;
	/**背景OFF颜色*/
	private int mColorBgOff;
	/**滑块颜色*/
	private int mBarColor = 0;
	/**外框颜色*/
	private int mFrameColor;
	/**外框粗细值*/
	private int mFrameSize;

	//------- 距离属性 -------
	/**外框圆角值*/
	private int mFrameRadius;
	/**左右间隔*/
	private int mBarMarginHori;
	/**上下间隔*/
	private int mBarMarginVert;
	/**ON/OFF图像和文字的间隔*/
	private int mImageDistance;

	//------- 图像＆文字属性 -------
	/**滑块图像*/
	private Drawable mBarImage;
	/**ON状态的图像*/
	private Drawable mImageOn;
	/**OFF状态的图像*/
	private Drawable mImageOff;
	/**ON状态的文字显示*/
	private String mTextOn;
	/**OFF状态的文字显示*/
	private String mTextOff;

	//---------- 大小属性 ----------
	/**滑块宽度*/
	private int mBarWidth;
	/**滑块高度*/
	private int mBarHeight;
	/**ON/OFF图像的宽度*/
	private int mImageWidth;
	/**ON/OFF图像的高度*/
	private int mImageHeight;
	/**滑块尺寸默认宽*/
	private int mBarDefaultWidth;
	/**滑块尺寸默认高*/
	private int mBarDefaultHeight;
	/**ON/OFF图像和文字显示的区域*/
	private int mTextAreaHeight;
	/**ON/OFF图像和文字显示的区域*/
	private int mTextAreaWidth;
	/**允许配置的最小宽度*/
	private int mMinWidth;
	/**允许配置的最小高度*/
	private int mMinHeight;


	/**
	 * ONコントロールの構造
	 * @param context コンテキスト
	 */
	public SwitchButton(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 *
	 * @param context コンテキスト
	 * @param attrs 属性
	 */
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs after the super constructor, so isChecked() already reflects any checked value
		// taken from the XML attributes.
		init(context, attrs);
	}

	/**
	 *
	 * @param context コンテキスト
	 * @param attrs 属性
	 * @param defStyle デフォルトスタイル
	 */
	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 初期化パラメータ
	 * @param attr
	 */
	private void init(Context context, AttributeSet attr) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mPaint = new Paint();
		mRectF = new RectF();
		mFramePath = new Path();
		// Defaults are given in dp and converted to whole pixels with the display density; the int
		// cast truncates, so 1.5dp at density 1.5 gives 2.25, stored as 2 pixels.
		mFrameSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, dm);
		mFrameColor = 0xffaecde0;
		mBarMarginHori = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, dm);
		mBarMarginVert = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, dm);
		mColorBgOn = 0xff51d768;
		mColorBgOff = 0xff83a7c5;
		mImageDistance =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, dm);
		mBarDefaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, dm);
		mBarDefaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, dm);
		// -1 marks the bar size as unset; getDrawBarWidth and getDrawBarHeight fall back to the
		// 25dp defaults for any value of 0 or below.
		mBarWidth = -1;
		mBarHeight = -1;
		mImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, dm);
		mImageHeight = mImageWidth;

		if(attr != null) {
			TypedArray array = context.obtainStyledAttributes(attr, R.styleable.SwitchButton_v7);
			// 属性数据の取得
			mBarImage = array.getDrawable(R.styleable.SwitchButton_v7_barImage);
			// Frame colour and size come from a second styleable shared under the icontrol name;
			// both arrays are recycled once all values are read.
			TypedArray frameArray = context.obtainStyledAttributes(attr, R.styleable.icontrol);
			mFrameColor = frameArray.getColor(R.styleable.icontrol_frameColor, mFrameColor);
			mFrameSize = frameArray.getDimensionPixelSize(R.styleable.icontrol_frameSize, mFrameSize);
			mBarMarginHori = array.getDimensionPixelSize(R.styleable.SwitchButton_v7_barMarginHorizontal, mBarMarginHori);
			mBarMarginVert = array.getDimensionPixelSize(R.styleable.SwitchButton_v7_barMarginVertical, mBarMarginVert);
			mBarImage = array.getDrawable(R.styleable.SwitchButton_v7_barImage);
			// 滑块サイズ
			mBarWidth = array.getDimensionPixelSize(R.styleable.SwitchButton_v7_barWidth, mBarDefaultWidth);
			mBarHeight = array.getDimensionPixelSize(R.styleable.SwitchButton_v7_barHeight, mBarDefaultHeight);
			// A colour given as barImage is drawn as a filled circle in mBarColor rather than
			// through the drawable, so the colour itself is read from the same attribute, white if
			// it cannot be read as a colour.
			if(mBarImage != null && mBarImage instanceof ColorDrawable) {
				mBarColor = array.getColor(R.styleable.SwitchButton_v7_barImage, Color.WHITE);
			}
			mColorBgOn = array.getColor(R.styleable.SwitchButton_v7_backgroundOn, mColorBgOn);
			mColorBgOff = array.getColor(R.styleable.SwitchButton_v7_backgroundOff, mColorBgOff);
			mImageOn = array.getDrawable(R.styleable.SwitchButton_v7_imageSwitchOn);
			mImageOff = array.getDrawable(R.styleable.SwitchButton_v7_imageSwitchOff);
			mImageDistance = array.getDimensionPixelSize(R.styleable.SwitchButton_v7_imageDistance, mImageDistance);
			mTextOn = array.getString(R.styleable.SwitchButton_v7_textSwitchOn);
			mTextOff = array.getString(R.styleable.SwitchButton_v7_textSwitchOff);
			mImageWidth = array.getDimensionPixelSize(R.styleable.SwitchButton_v7_imageWidth, mImageWidth);
			mImageHeight = array.getDimensionPixelSize(R.styleable.SwitchButton_v7_imageHeight, mImageHeight);
			array.recycle();
			frameArray.recycle();
		}

		// Without a bar image, the bar is a white circle.
		if(mBarImage == null) {
			mBarImage = new ColorDrawable(Color.WHITE);
			mBarColor = Color.WHITE;
		}
		// Caches the checked state for drawing; mPointerId starts at 0 and the first onMeasure
		// sets it to -1, the value meaning no drag is in progress.
		mIsChecked = isChecked();
		mPointerId = 0;
	}


	@Override
	public void setMinHeight(int minHeight) {
		// Kept locally because onMeasure applies the minimum itself whenever the height spec is
		// not EXACTLY.
		mMinHeight = minHeight;
		super.setMinHeight(minHeight);
	}

	@Override
	public void setMinWidth(int minpixels) {
		mMinWidth = minpixels;
		super.setMinWidth(minpixels);
	}

	@Override
	public void setChecked(boolean checked) {
		// A plain setChecked jumps without animation: stopAnimation(true) drops any running
		// Animator and snaps mBarX to the end matching the new state.
		super.setChecked(checked);
		stopAnimation(true);
	}

	/**
	 * 值check状態で文字列をアニメーション処理する
	 * @param checked
	 */
	public void setCheckedWithAnimation(boolean checked) {
		// If the requested state equals the current one, the switch is only resynced.
		if(checked == isChecked()) {
			stopAnimation(true);
		} else {
			// 以前のアニメーションは停止のと
			stopAnimation(false);
			// stopAnimation(false) left mBarX in place, so the new slide starts from the bar's
			// current position; a bar caught halfway slides on from halfway.
			startAnimation(checked);
		}
	}

	/**
	 * 外枠色（ボールの周りに設定の場合）
	 * @param color
	 */
	public void setFrameColor(int color) {
		mFrameColor = color;
		// Colour changes only need a redraw; setters that change sizes call requestLayout instead,
		// so onMeasure recomputes the radius and both bar end positions.
		postInvalidate();
	}

	/**
	 * 外枠の取得
	 * @return
	 */
	public int getFrameColor() {
		return mFrameColor;
	}

	/**
	 * 設定は枠の大きさ
	 * @param sizePix
	 */
	public void setFrameSize(int sizePix) {
		mFrameSize = sizePix;
		// Frame thickness enters the width, height, radius and both bar ends computed in
		// onMeasure.
		requestLayout();
	}

	/**
	 * 外枠の大きさを取得する
	 * @return
	 */
	public int getFrameSize() {
		return mFrameSize;
	}

	/**
	 * 画像ボールとOFF画像・ONの画像間の設定距離
	 * @param horizintal 横
	 * @param vertical 縦
	 */
	public void setBarMargin(int horizintal, int vertical) {
		mBarMarginHori = horizintal;
		mBarMarginVert = vertical;
		requestLayout();
	}

	/**
	 * 水平ボールの左右を取得する
	 * @return 横方向
	 */
	public int getBarMarginHorizontal() {
		return mBarMarginHori;
	}

	/**
	 * 垂直直方向ボール取得上下
	 * @return 縦方向
	 */
	public int getBarMarginVertical() {
		return mBarMarginVert;
	}

	/**
	 * 設定ボール画像
	 * @param img 画像
	 */
	public void setBarImage(Drawable img) {
		// Null is accepted: onDraw then draws no bar and onTouchEvent hands a DOWN straight to
		// CheckBox.
		mBarImage = img;
		// A ColorDrawable bar is drawn as a circle in mBarColor, so its colour is recovered by
		// rendering the drawable into a 1x1 ARGB bitmap and reading that single pixel; the
		// temporary bitmap is recycled afterwards. Any other drawable leaves mBarColor unchanged.
		if(img != null && img instanceof ColorDrawable) {
			int[] colors = new int[1];
			Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			img.setBounds(0, 0 ,1, 1);
			img.draw(canvas);
			bmp.getPixels(colors, 0, 1, 0, 0, 1, 1);
			mBarColor = colors[0];
			bmp.recycle();
		}
		requestLayout();
	}

	/**
	 * 設定ボール画像
	 * @param resId ディラゥブルリソース
	 */
	public void setBarImage(int resId) {
		setBarImage(getContext().getResources().getDrawable(resId));
	}

	/**
	 * ボールの画像を取得する
	 * @return
	 */
	public Drawable getBarImage() {
		return mBarImage;
	}

	/**
	 * 球の大きさを設定する
	 * @param width
	 * @param height
	 */
	public void setBarSize(int width, int height) {
		mBarWidth = width;
		mBarHeight = height;
		requestLayout();
	}

	/**
	 * ボール幅
	 * @return 幅
	 */
	public int getBarWidth() {
		return mBarWidth;
	}

	/**
	 * ボール大きさを取得する
	 * @return 高さ
	 */
	public int getBarHeight() {
		return mBarHeight;
	}

	/**
	 * 設定ONバックグランド
	 * @param color
	 */
	public void setSwitchOnBackground(int color) {
		mColorBgOn	= color;
		postInvalidate();
	}

	/**
	 * ONバックグランドを取得する
	 * @return ON颜色
	 */
	public int getSwitchOnBackground() {
		return mColorBgOn ;
	}

	/**
	 * 設定OFFバックグランド
	 * @param color 色値
	 */
	public void setSwitchOffBackground(int color) {
		mColorBgOff = color;
		postInvalidate();
	}

	/**
	 * OFFバックグランドを取得する
	 * @return OFF颜色
	 */
	public int getSwitchOffBackground() {
		return mColorBgOff;
	}

	/**
	 * ON状態画像を設定する
	 * @param drawable 画像
	 */
	public void setSwitchOnImage(Drawable drawable) {
		mImageOn = drawable;
		postInvalidate();
	}

	/**
	 * ON画像を設定する
	 * @param resId
	 */
	public void setSwitchOnImageRes(int resId) {
		mImageOn = getContext().getResources().getDrawable(resId);
		postInvalidate();
	}

	/**
	 * 取得ON状態画像
	 * @return ON画像
	 */
	public Drawable getSwitchOnImage() {
		return mImageOn;
	}

	/**
	 * OFFの状態を設定する画像
	 * @param drawable 画像
	 */
	public void setSwitchOffImage(Drawable drawable) {
		mImageOff = drawable;
		postInvalidate();
	}

	/**
	 * OFF画像を設定する
	 * @param resId
	 */
	public void setSwitchOffImageRes(int resId) {
		mImageOff = getContext().getResources().getDrawable(resId);
		postInvalidate();
	}

	/**
	 *
	 * @return 取得OFF状態画像
	 */
	public Drawable getSwitchOffImage() {
		return mImageOff;
	}


	/**
	 * ON/OFFカラーブのイメージの大きさを設定する
	 * @param width 幅
	 * @param height 高さ
	 */
	public void setImageSize(int width, int height) {
		// Sets the box that ON/OFF bitmaps are fitted into in drawImageAndText, and the image
		// share of the label area in onMeasure.
		mImageWidth = width;
		mImageHeight = height;
		requestLayout();
	}

	/**
	 * 取得OFF/ONイメージの幅
	 * @return OFF/ON画像幅
	 */
	public int getImageWidth() {
		return mImageWidth;
	}

	/**
	 * ON/OFF画像の高さを取得する
	 * @return
	 */
	public int getImageHeight() {
		return mImageHeight;
	}

	/**
	 * ON/OFFの間の間距離を設定する
	 * @param distance 距離
	 */
	public void setImageDistance(int distance) {
		mImageDistance = distance;
		requestLayout();
	}

	/**
	 * 得ON/OFF間の距離を取得する
	 * @return 距離
	 */
	public int getImageDistance() {
		return mImageDistance;
	}

	/**
	 * ON状態の文言を設定する
	 * @param text 文字列
	 */
	public void setSwitchOnText(String text) {
		mTextOn = text;
		// The text width feeds mTextAreaWidth in onMeasure, so a new layout pass is requested.
		requestLayout();
	}

	/**
	 * ONのテキストを設定する
	 * @param resId 文字列ID
	 */
	public void setSwitchOnTextRes(int resId) {
		mTextOn = getContext().getResources().getString(resId);
		requestLayout();
	}

	/**
	 * 取得ON状態の文言
	 * @return 文字列
	 */
	public String getSwitchOnText() {
		return mTextOn;
	}

	/**
	 * OFF状態の文言を設定する
	 * @param text 文字列
	 */
	public void setSwitchOffText(String text) {
		mTextOff = text;
		requestLayout();
	}

	/**
	 * OFF状態のテキストを設定する
	 * @param resId 文字列ID
	 */
	public void setSwitchOffTextRes(int resId) {
		mTextOff = getContext().getResources().getString(resId);
		requestLayout();
	}

	/**
	 * 取得OFF状態文言
	 * @return 文字列
	 */
	public String getSwitchOffText() {
		return mTextOff;
	}

	/* (非 Javadoc)
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mFramePath.reset();
		// 外枠を路径を描画
		int frameDirect = mFrameRadius << 1;
		mRectF.set(width - frameDirect - mFrameSize, mFrameSize, 
				width - mFrameSize, height - mFrameSize);
		// Right half circle, inset by the frame size, swept 180 degrees clockwise from the top
		// (-90) down to the bottom.
		mFramePath.arcTo(mRectF, -90, 180, false);
		mRectF.set(mFrameSize, mFrameSize, 
				mFrameSize + frameDirect, height - mFrameSize);
		// Left half circle from the bottom (90) round to the top; with forceMoveTo false, arcTo
		// first draws a straight line from the end of the right arc, giving the bottom edge, and
		// close() adds the top edge.
		mFramePath.arcTo(mRectF, 90, 180, false);
		mFramePath.close();
		// While animating, mIsChecked still holds the state from before the toggle, because
		// startAnimation records it before calling super.setChecked, so the track keeps its old
		// colour until the Animator reaches its target.
		if(isAnimatting()) {
			if(mIsChecked) {
				mPaint.setColor(mColorBgOn);
			} else {
				mPaint.setColor(mColorBgOff);
			}
		} else {
			if(isChecked()) {
				mPaint.setColor(mColorBgOn);
			} else {
				mPaint.setColor(mColorBgOff);
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(mFramePath, mPaint);
		// 外枠の線を描画
		if(mFrameSize > 0) {
			mPaint.setColor(mFrameColor);
			mPaint.setStyle(Paint.Style.STROKE);
			// The stroke width equals the inset of the path, and the stroke is centred on the
			// path, so the whole stroke stays inside the view bounds.
			mPaint.setStrokeWidth(mFrameSize);
			canvas.drawPath(mFramePath, mPaint);
		}
		// 描画ONの画像に文字を加ON
		if(mIsChecked == isChecked() && mPointerId == -1) {
			drawImageAndText(canvas, width, height, mIsChecked);
		} else {
			drawImageAndText(canvas, width, height, true);
			drawImageAndText(canvas, width, height, false);
		}

		// 滑块の描画
		Drawable barImg = getExactlyBarImage();
		if(barImg != null) {
			int[] barSize = getExactlyBarSize();
			// The bar is centred on mBarX; the minus binds tighter than the shift, so top is
			// (height - barHeight) / 2, e.g. height 60 and bar height 50 give top 5.
			int left = (int) mBarX - (barSize[0] >> 1);
			int top = height - barSize[1] >> 1;
			if(barImg instanceof ColorDrawable) {// 颜色
				mPaint.setAntiAlias(true);
				mPaint.setStyle(Paint.Style.FILL);
				mRectF.set(left, top, left + barSize[0], top + barSize[1]);
				mPaint.setColor(mBarColor);
				// A colour bar is painted as a full filled circle in mBarColor instead of drawing
				// the ColorDrawable itself.
				canvas.drawArc(mRectF, 0, 360, true, mPaint);
			} else {// 画像
				barImg.setBounds(left, top, left + barSize[0], top + barSize[1]);
				barImg.draw(canvas);
			}
		}
	}


	/**
	 * 描画ONとOFF画像
	 * @param canvas キャンバス
	 * @param width 幅
	 * @param height 高度
	 * @param isDrawSwitchOn 是否描画是ONの画像
	 */
	private void drawImageAndText(Canvas canvas, int width, int height, boolean isDrawSwitchOn) {
		String text = null;
		Drawable img = null;
		int left, right, top, bottom, halfBarWidth;
		int pt;
		int pb;
		int pl;
		int areaHeight;
		pt = getPaddingTop();
		pb = getPaddingBottom();
		pl = getPaddingLeft();
		halfBarWidth = getDrawBarWidth() >> 1;
		// The ON label sits left of the bar, in the space it leaves free at the right end, and the
		// OFF label sits on the right; each area spans mTextAreaWidth plus one horizontal margin,
		// measured in from the frame and padding.
		if(isDrawSwitchOn) {
			text = mTextOn;
			img = mImageOn;
			left = mFrameSize + mBarMarginHori + pl;
			right = left + mTextAreaWidth + mBarMarginHori;
		} else {
			text = mTextOff;
			img = mImageOff;
			right = width - mFrameSize - mBarMarginHori - getPaddingRight();
			left = right - mTextAreaWidth - mBarMarginHori;
		}

		top = mFrameSize + mBarMarginVert + pt;
		bottom = height - mBarMarginVert - pb;
		areaHeight = bottom - top;

		// 取得stateDrawable現在のイメージ
		if(img != null && img instanceof StateListDrawable) {
			StateListDrawable stateDrawable = (StateListDrawable) img;
			stateDrawable.setState(getDrawableState());
			img = stateDrawable.getCurrent();
		}

		// Nothing is drawn without non-empty text or a BitmapDrawable; other drawable types are
		// not drawn as label images.
		if((text != null && text.length() != 0)
				|| (img != null && img instanceof BitmapDrawable)) {
			canvas.save();
			// The clip hides the label under the bar: ON is cut a quarter bar width left of mBarX,
			// OFF starts a quarter bar width right of it. With a 50px bar at mBarX 100,
			// halfBarWidth is 25, so ON ends at 88 and OFF starts at 112.
			if(isDrawSwitchOn) {
				canvas.clipRect(left, 0, mBarX - (halfBarWidth >> 1), height);
			} else {
				canvas.clipRect(mBarX + (halfBarWidth >> 1), 0, right, height);
			}
			TextPaint textPaint;
			int imgWidth = 0;
			int imgHeight = 0;
			int textWidth = 0;
			int totalWidth;

			// The bitmap's natural size is fitted into the mImageWidth by mImageHeight box by
			// GraphicsToolkit, which writes the size to draw into mImageSize.
			if(img instanceof BitmapDrawable && mImageWidth > 0  && mImageHeight > 0) {
				BitmapDrawable bmp = (BitmapDrawable) img;
				imgWidth = bmp.getIntrinsicWidth();
				imgHeight = bmp.getIntrinsicHeight();
				GraphicsToolkit.computeEqualScaleSize(mImageWidth,
						mImageHeight, imgWidth, imgHeight, mImageSize);
				// ディラゥブルを実際のサイズを計算します。
				imgWidth = mImageSize[0];
				imgHeight = mImageSize[1];
			}
			textPaint = getPaint();
			if(text != null && text.length() != 0) {
				textWidth = (int) textPaint.measureText(text);
			}
			// Combined content width, e.g. image 32, gap 4 and text 60 give 96; with no text the
			// gap is left out.
			if(imgWidth != 0) {
				if(textWidth > 0) {
					totalWidth = imgWidth + mImageDistance + textWidth;
				} else {
					totalWidth = imgWidth;
				}
			} else {
				totalWidth = textWidth;
			}
			// Centres the content in the label area: a 120 wide area with 96 of content moves left
			// by 12.
			left += ( (right - left) - totalWidth) >> 1;
			if(imgWidth != 0) {
				int tempTop = top + ((areaHeight - imgHeight) >> 1);
				img.setBounds(left, tempTop, left + imgWidth,  tempTop + mImageSize[1]);
				img.draw(canvas);
				left += imgWidth;
				if(textWidth > 0) {
					left += mImageDistance;
				}
			}
			if(textWidth > 0) {
				ColorStateList colorStateList = getTextColors();
				// White is used when the colour list has no entry for the state.
				int fontColor = colorStateList.getColorForState(getDrawableState(), Color.WHITE);
				Paint.FontMetrics fm;
				textPaint.setColor(fontColor);
				textPaint.setTextSize(getTextSize());
				fm = textPaint.getFontMetrics();
				int fontHeight = (int) (fm.bottom - fm.top);
				// Baseline: the font box (metrics top to bottom) is centred in the area counting
				// up from bottom, fm.bottom is subtracted to move from the box bottom to the
				// baseline, and 2px more lifts the text slightly.
				top = bottom - ((areaHeight - fontHeight) >> 1) - (int) fm.bottom - 2;
				canvas.drawText(text, left, top, textPaint);
			}
			// Restoring removes the clip so the other label and the bar are drawn unclipped.
			canvas.restore();
		}
	}

	/* (非 Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so getMeasuredWidth and getMeasuredHeight hold CheckBox's result, which
		// is kept below for EXACTLY specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The bar end positions are about to be recomputed, so any running slide is dropped here.
		stopAnimation(true);
		int textOnWidth = 0;
		int textOffWidth = 0;
		Paint.FontMetrics fm;
		int pt;
		int pb;
		int pl;
		int pr;
		TextPaint textPaint = getPaint();
		// The text size is set on the paint before the metrics and widths are read from it.
		textPaint.setTextSize(getTextSize());
		pt = getPaddingTop();
		pb = getPaddingBottom();
		pl = getPaddingLeft();
		pr = getPaddingRight();
		fm = textPaint.getFontMetrics();
		if(mTextOn != null) {
			textOnWidth = (int) Layout.getDesiredWidth(mTextOn, textPaint);
		}
		if(mTextOff != null) {
			textOffWidth = (int) Layout.getDesiredWidth(mTextOff, textPaint);
		}
		// 实际文字の高度
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// The label area is as wide as the wider text, plus mImageDistance and mImageWidth when
		// either image is set; texts 40 and 56 with a 16px image and a 2px gap give 74.
		if(textOnWidth > textOffWidth) {
			mTextAreaWidth = textOnWidth;
		} else {
			mTextAreaWidth = textOffWidth;
		}
		if(mImageOn != null || mImageOff != null) {
			if(mTextAreaWidth > 0) {
				mTextAreaWidth	+= mImageDistance;
			}
			mTextAreaWidth += mImageWidth;
		}
		mTextAreaHeight = 0;
		// The label area height is the image height when any image is set, raised to the text
		// height when any text is present.
		if(mImageOn != null || mImageOff != null) {
			if(mImageHeight > 0) {
				mTextAreaHeight	= mImageHeight;
			}
		}
		if(textOnWidth > 0 || textOffWidth > 0) {
			if(textHeight > mTextAreaHeight) {
				mTextAreaHeight = textHeight;
			}
		}
		// 最終サイズを確定する
		int barWidth = getDrawBarWidth();
		int barHeight = getDrawBarHeight();
		// Natural width: frame and margin on both sides, the bar, padding and one label area; one
		// area suffices because the ON and OFF labels use the space beside the bar at opposite
		// ends.
		int width = (mFrameSize << 1)
				+ (mBarMarginHori << 1)
				+ barWidth	+ pl + pr;

		if(mTextAreaWidth > 0) {
			width += mTextAreaWidth;
		}
		int height = (mFrameSize << 1)
				+ (mBarMarginVert << 1)
				+ barHeight + pt + pb ;

		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);

		// An EXACTLY spec keeps the size CheckBox measured; any other mode uses the computed size,
		// raised to the value given through setMinWidth or setMinHeight, which is 0 if never set.
		if(wMode == MeasureSpec.EXACTLY) {
			width = getMeasuredWidth();
		} else {
			if(width < mMinWidth) {
				width = mMinWidth;
			}
		}
		if(hMode == MeasureSpec.EXACTLY) {
			height = getMeasuredHeight();
		} else {
			if(height < mMinHeight) {
				height = mMinHeight;
			}
		}
		// The radius is half the height inside the frame, e.g. height 60 and frame 3 give 27.
		mFrameRadius = (height - (mFrameSize << 1)) >> 1;
		// Bar centre at each end: with width 120, frame 3, margin 4 and bar width 25, off is
		// 3+4+12=19 and on is 120-3-4-12=101.
		mBarXOff = mFrameSize + mBarMarginHori  + (barWidth >> 1);
		mBarXOn	= width - mFrameSize - mBarMarginHori - (barWidth >> 1);
		/// 設定を確定するボール位置座標。
		if(isChecked()) {
			mBarX = mBarXOn;
		} else {
			mBarX = mBarXOff;
		}
		mIsChecked = isChecked();
		// -1 means no finger holds the bar, so onDraw shows just the label for the current state.
		mPointerId = -1;
		setMeasuredDimension(width, height);
	}

	/**
	 * アニメーションを停止する
	 * @param resetToStatus true:check状態を取得します。
	 */
	public void stopAnimation(boolean resetToStatus) {
		if(mAnimator != null) {
			// cancel() clears the Animator's running flag, so applyTransformation stops moving the
			// bar even if the View still calls it.
			mAnimator.cancel();
		}
		mAnimator = null;
		// With false the bar stays where it is, which a drag or a following slide then starts
		// from.
		if(resetToStatus) {
			mIsChecked = isChecked();
			if(mIsChecked) {
				mBarX = mBarXOn;
			} else {
				mBarX = mBarXOff;
			}
			postInvalidate();
		}
	}
	/**
	 * アニメーションを開始する
	 * @param toCheckOn 是否訳ONになる
	 */
	private void startAnimation(boolean toCheckOn) {
		// 画像ボタンのアニメーションを停止する
		stopAnimation(false);
		// mIsChecked records the state shown before the flip; super.setChecked then changes the
		// CheckBox state at once, bypassing this class's override and its snap, so listeners hear
		// of the new state before the slide ends.
		mIsChecked = isChecked();
		super.setChecked(toCheckOn);
		if(toCheckOn) {
			// The slide runs from the current mBarX, not from an end, so an interrupted slide or a
			// drag release continues smoothly.
			mAnimator = new Animator(mBarX, mBarXOn);
		} else {
			mAnimator = new Animator(mBarX, mBarXOff);
		}
		// View.startAnimation attaches the Animation; the View then calls its getTransformation on
		// each frame.
		startAnimation(mAnimator);
	}

	/**
	 * 取得アニメーション中
	 * @return
	 */
	public boolean isAnimatting() {
		return mAnimator != null && mAnimator.mIsRunning;
	}

	/**
	 * ボールサイズを取得する
	 * @return
	 */
	public int getDrawBarWidth() {
		return mBarWidth <= 0 ? mBarDefaultWidth : mBarWidth;
	}

	/**
	 * ボールの高さを取得する
	 * @return
	 */
	public int getDrawBarHeight() {
		return mBarHeight <= 0 ? mBarDefaultHeight : mBarHeight;
	}

	/**
	 * 获取正确処理的尺寸
	 * @return size 尺寸
	 */
	public int[] getExactlyBarSize() {
		int[] size = new int[2];
		int width = getWidth();
		int height = getHeight();
		int barWidth = getDrawBarWidth();
		int barHeight = getDrawBarHeight();
		// The bar is limited to the space inside frame and margins. A colour bar is made square
		// from the smaller side so it draws as a circle; an image bar keeps the clamped width and
		// height. In a 30 high view with frame 3 and margin 4, maxHeight is 16, so a 25x25 colour
		// bar becomes 16x16.
		int maxWidth = width - (mFrameSize << 1) - (mBarMarginHori << 1);
		int maxHeight = height - (mFrameSize << 1) - (mBarMarginVert << 1);
		if(barWidth > maxWidth) {
			barWidth = maxWidth;
		}
		if(barHeight > maxHeight) {
			barHeight = maxHeight;
		}
		Drawable img = getExactlyBarImage();
		if(img != null && !(img instanceof ColorDrawable)) {
			size[0] = barWidth;
			size[1] = barHeight;
		} else {
			if(barWidth > barHeight) {
				size[0] = barHeight;
				size[1] = barHeight;
			} else {
				size[0] = barWidth;
				size[1] = barWidth;
			}
		}
		return size;
	}


	/**
	 * ボール画像から正確な処理取得
	 * @return
	 */
	public Drawable getExactlyBarImage() {
		Drawable current = null;
		// A state list is resolved against the current drawable state, so size checks and drawing
		// use the drawable for that state.
		if(mBarImage instanceof StateListDrawable) {
			StateListDrawable sbmp = (StateListDrawable) mBarImage;
			sbmp.setState(getDrawableState());
			current = sbmp.getCurrent();
		} else {
			current = mBarImage;
		}
		return current; 
	}

	/* (非 Javadoc)
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		// Masking drops the pointer index bits that multi-touch events carry in the action.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// A non-clickable switch gets plain CheckBox touch handling.
		if(!isClickable()) {
			ret = super.onTouchEvent(event);
		} else {
			if(action == MotionEvent.ACTION_DOWN) {
				int pointerId = event.getPointerId(0);
				mIsMoved = false;
				// 新タイミングでのコントロールを開始する
				if(mPointerId != pointerId) {
					float x = event.getX(0);
					int y = (int) event.getY(0);
					// タッチされた場所は滑块の位置
					if(getExactlyBarImage() == null) {
						return super.onTouchEvent(event);
					}
					int barSize[] = getExactlyBarSize();
					int halfHeight = getHeight() >> 1;
					// Hit test against the bar's box, centred on mBarX and the view's vertical
					// middle. A hit claims the gesture, stops any slide with the bar in place and
					// records the finger and bar start positions; a miss falls through to CheckBox
					// handling.
					if(x >= mBarX - (barSize[0] >> 1)
							&& x <= mBarX + (barSize[0] >> 1)
							&& y >= halfHeight - (barSize[1] >> 1)
							&& y <= halfHeight + (barSize[1] >> 1)) {
						stopAnimation(false);
						mPointerId = pointerId;
						mStartX = x;
						mStartBarX = mBarX;
						return true;
					}
				}
			} else if(action == MotionEvent.ACTION_MOVE) {
				// Any MOVE marks the gesture as a drag, so the release is not treated as a tap.
				mIsMoved = true;
				if(mPointerId != -1) {
					float x = event.getX(0);
					// The bar follows the finger's offset from where the drag began; at an end it
					// is clamped and both start points are reset, so moving back reverses at once.
					// Start bar 19, start x 50 and finger at 10 give 19-40=-21, clamped to 19 with
					// start x 10.
					mBarX = mStartBarX + (x - mStartX);
					if(mBarX < mBarXOff) {
						mBarX = mBarXOff;
						mStartBarX = mBarX;
						mStartX = x;
					} else if(mBarX > mBarXOn) {
						mBarX = mBarXOn;
						mStartBarX = mBarX;
						mStartX = x;
					}
					invalidate();
					return true;
				}
			} else if(action == MotionEvent.ACTION_POINTER_UP) {
				int pointerId = event.getPointerId(0);
				// When another pointer's event arrives during a drag, the drag origin is rebased
				// to pointer index 0's current x, so later MOVE offsets are measured from there.
				if(mPointerId != pointerId && mPointerId != -1) {
					mStartX = event.getX(0);
				}
			} else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// On release a tap without movement toggles from the shown state; a drag or cancel
				// settles on the half that holds the bar centre, e.g. in a 120 wide view mid is
				// 60, so mBarX 70 goes ON.
				int mid = getWidth() >> 1;
				if(!mIsMoved && action == MotionEvent.ACTION_UP) {
					mIsMoved = false;
					startAnimation(!mIsChecked);
				} else if(mPointerId != -1) {
					if(mBarX < mid) {
						startAnimation(false);
					} else {
						startAnimation(true);
					}
				} else if(mBarX < mid) {
					startAnimation(false);
				} else {
					startAnimation(true);
				}
				mPointerId = -1;
				// Returning here skips CheckBox's own UP handling, whose click would toggle the
				// state a second time.
				return false;
			}
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	/* (非 Javadoc)
	 * {@inheritDoc}
	 */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The state must be a SwitchParcelable. Only the style values are copied back; drawables
		// are not, and the checked state comes from the superclass state, with the bar placed at
		// the next onMeasure.
		SwitchParcelable data = (SwitchParcelable) state;
		super.onRestoreInstanceState(data.getSuperState());
		mFrameColor = data.mFrameColor;
		mFrameSize = data.mFrameSize;
		mBarMarginHori = data.mBarMarginHori;
		mBarMarginVert = data.mBarMarginVert;
		mBarWidth = data.mBarWidth;
		mBarHeight = data.mBarHeight;
		mColorBgOn = data.mColorBgOn;
		mColorBgOff = data.mColorBgOff;
		mTextOn = data.mTextOn;
		mTextOff = data.mTextOff;
		mImageDistance = data.mImageDistance;
		mImageWidth = data.mImageWidth;
		mImageHeight = data.mImageHeight;
		mMinWidth = data.mMinWidth;
		mMinHeight = data.mMinHeight;
		mIsChecked = isChecked();
	}

	/* (非 Javadoc)
	 * {@inheritDoc}
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		// Only ints and strings are copied; the drawable and checked fields of the saved state are
		// left unset here.
		SwitchParcelable data = new SwitchParcelable(super.onSaveInstanceState());
		data.mFrameColor = mFrameColor;
		data.mFrameSize = mFrameSize;
		data.mBarMarginHori = mBarMarginHori;
		data.mBarMarginVert = mBarMarginVert;
		data.mBarWidth = mBarWidth;
		data.mBarHeight = mBarHeight;
		data.mColorBgOn = mColorBgOn;
		data.mColorBgOff = mColorBgOff;
		data.mTextOn = mTextOn;
		data.mTextOff = mTextOff;
		data.mImageDistance = mImageDistance;
		data.mImageWidth = mImageWidth;
		data.mImageHeight = mImageHeight;
		data.mMinWidth = mMinWidth;
		data.mMinHeight = mMinHeight;
		return data;
	}


	/**
	 * Saved state for the switch's style values; Parcel reads are positional, so the writes in
	 * writeToParcel and the reads in the Parcel constructor must stay in the same order.
	 */
	public static class SwitchParcelable extends BaseSavedState {
		boolean mIsChecked;
		int mBarMarginHori;
		int mBarMarginVert;
		Drawable mBarImage ;
		int mMinWidth;
		int mMinHeight;
		int mFrameColor;
		int mFrameSize;
		int mBarWidth;
		int mBarHeight;
		int mColorBgOn;
		int mColorBgOff;
		Drawable mImageOn ;
		Drawable mImageOff ;
		String mTextOn;
		String mTextOff;
		int mImageDistance;
		int mImageWidth;
		int mImageHeight;

		/* (非 Javadoc)
		 * {@inheritDoc}
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/* (非 Javadoc)
		 * {@inheritDoc}
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The superclass state goes first, matching super(in) in the Parcel constructor; each
			// following write has a matching read at the same position.
			super.writeToParcel(out, flags);
			out.writeInt(mBarMarginHori);
			out.writeInt(mBarMarginVert);
			out.writeValue(mBarImage);
			out.writeInt(mMinWidth);
			out.writeInt(mMinHeight);
			out.writeInt(mFrameColor);
			out.writeInt(mFrameSize);
			out.writeInt(mBarWidth);
			out.writeInt(mBarHeight);
			out.writeInt(mColorBgOn);
			out.writeInt(mColorBgOff);
			out.writeValue(mImageOn);
			out.writeValue(mImageOff);
			out.writeString(mTextOn);
			out.writeString(mTextOff);
			out.writeInt(mImageDistance);
			out.writeInt(mImageWidth);
			out.writeInt(mImageHeight);
			out.writeInt(mMinWidth);
			out.writeInt(mMinHeight);
		}

		/**
		 * Parcelable requires this CREATOR to rebuild the saved state from a Parcel.
		 */
		public static final Creator<SwitchParcelable> CREATOR = new Creator<SwitchParcelable>()
		{
			@Override
			public SwitchParcelable createFromParcel(Parcel in) {
				return new SwitchParcelable(in);
			}

			@Override
			public SwitchParcelable[] newArray(int size) {
				return new SwitchParcelable[size];
			}
		};

		/**
		 * @param in
		 */
		public SwitchParcelable(Parcel in) {
			super(in);
			mBarMarginHori = in.readInt();
			mBarMarginVert = in.readInt();
			mBarImage 	= (Drawable) in.readValue(Drawable.class.getClassLoader());
			mMinWidth	= in.readInt();
			mMinHeight = in.readInt();
			mFrameColor = in.readInt();
			mFrameSize = in.readInt();
			mBarWidth = in.readInt();
			mBarHeight = in.readInt();
			mColorBgOn = in.readInt();
			mColorBgOff = in.readInt();
			mImageOn 	= (Drawable) in.readValue(Drawable.class.getClassLoader());
			mImageOff 	= (Drawable) in.readValue(Drawable.class.getClassLoader());
			mTextOn = in.readString();
			mTextOff = in.readString();
			mImageDistance = in.readInt();
			mImageWidth	= in.readInt();
			mImageHeight	= in.readInt();
			mMinWidth	= in.readInt();
			mMinHeight	= in.readInt();
		}

		public SwitchParcelable(Parcelable state) {
			// Used when saving: wraps the superclass state, and the caller fills the fields
			// afterwards.
			super(state);
		}
	}


	/**
	 * 开关动画
	 *
	 */
	class Animator extends Animation {
		boolean mIsRunning;
		float mBeginX;
		int mAimX;
		float mDistance;

		public Animator(float beginX, int aimX) {
			mIsRunning = true;
			// 减速補間開始
			setInterpolator(getContext(),
					android.R.anim.decelerate_interpolator);
			setDuration(350);
			mBeginX = beginX;
			mAimX = aimX;
			// The sign of the distance gives the direction, which applyTransformation uses to
			// detect reaching the aim.
			mDistance = mAimX - mBeginX;
		}

		@Override
		public void cancel() {
			mIsRunning = false;
			super.cancel();
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			if (mIsRunning) {
				// Begin 19, aim 101 and distance 82 give x 60 at interpolated time 0.5. Once x
				// reaches or passes the aim it is pinned there, the run flag drops and mIsChecked
				// takes the new checked state, so onDraw switches the track colour.
				int x = (int) (mBeginX + mDistance * interpolatedTime);
				if (mDistance > 0) {
					if (x >= mAimX) {
						x = mAimX;
						mIsRunning = false;
						mIsChecked = isChecked();
					}
				} else {
					if (x <= mAimX) {
						x = mAimX;
						mIsRunning = false;
						mIsChecked = isChecked();
					}
				}
				mBarX = x;
				invalidate();
				super.applyTransformation(interpolatedTime, t);
			}
		}

		@Override
		public boolean getTransformation(long currentTime,
				Transformation outTransformation) {
			// Once no longer running, it reports itself finished and clears mAnimator only if it
			// is still the current one, leaving any newer Animator in place.
			if (!mIsRunning) {
				if (mAnimator == this) {
					mAnimator = null;
				}
				return false;
			}
			return super.getTransformation(currentTime, outTransformation);
		}
	}
}
