/*
 * A horizontal time selector made of three Picker columns: hours 0–23, minutes 0–59 and seconds
 * 0–59, each labelled with two digits. init reads styled attributes, builds the columns, applies
 * visibility, gravity and padding, then selects the current calendar time. Each column reports its
 * selection to onItemSelected, which reads all three columns and hands them to changeTime.
 * changeTime stores the time and notifies the listener only when a value differs. mAllowChange is
 * cleared while setTime moves the columns, and the styling and time are saved in and restored from
 * a TimePickerParcelable.
 */
package com.altavia.ioscontrol.v7;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altavia.ioscontrol.R;

import java.text.DecimalFormat;
import java.util.Calendar;

import toolkit.GeneralToolkit;

@SuppressLint({ "NewApi", "Recycle" })
public class TimePicker extends LinearLayout implements
		Picker.OnItemSelectChangedListener {
	// 20dp converted to pixels in init; used when the itemDistance attribute is absent.
	private int mDefaultDistance = 0;

	// Called from changeTime only when at least one of hour, minute or second differs from the
	// stored values.
	public static interface OnTimeChangedListener {
		void onTimeChanged(TimePicker picker, int hour, int minute, int second);
	}

	private Picker mPickerHours;

	private Picker mPickerMinute;

	private Picker mPickerSeconds;

	private OnTimeChangedListener mTimeListener;

	private int mDistance; // 选择器之间间隔

	// 6dp in pixels; used when the textDistance attribute is absent.
	private int mDefaultTextDistance;

	private float mTextSize;

	private int mTextColor;

	private int mTextDistance;

	// Starting text alpha handed to every column through setTextAlphaBegin; 16 unless the
	// textAlpha attribute sets it.
	private int mTextAplha;

	private int mFrameColor;

	private int mFrameSize;

	private float mDefaultTextSize;

	// mHour, mMinute and mSecond hold the last time accepted by changeTime and are what the
	// getters return.
	private int mHour;

	private int mMinute;

	private int mSecond;

	// False while setTime moves the columns, so selection callbacks fired during that move are
	// ignored; setTime sets it back to true.
	private boolean mAllowChange = false;

	private boolean mShowSecond = false;

	// Chooses between centering every column and aligning the outer columns toward the middle.
	private boolean mShowItemInCenter = false;

	public TimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TimePicker(Context context) {
		super(context);
		init(context, null);
	}

	// Defaults are converted to pixels before the attributes are read, so each lookup can fall
	// back to them. For example, at density 2, 1.5dp of frame becomes 3px and 20dp of item
	// distance becomes 40px.
	private void init(Context context, AttributeSet attrs) {
		final Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		mDefaultTextSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm);
		mFrameSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, dm);
		mDefaultDistance = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, dm);
		mDefaultTextDistance = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, dm);
		mTextAplha = 16;
		mFrameColor = Color.WHITE;
		mDistance = mDefaultDistance;
		mTextSize = mDefaultTextSize;
		mTextColor = Color.WHITE;
		mTextDistance = mDefaultTextDistance;

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.icontrol);
			mFrameColor = a.getColor(R.styleable.icontrol_frameColor,
					mFrameColor);
			mFrameSize = a.getDimensionPixelSize(R.styleable.icontrol_frameSize,
					mFrameSize);
			mTextColor = a.getColor(R.styleable.icontrol_textColor, mTextColor);
			// The size is read as whole pixels, so the float default is cast to int for the
			// fallback.
			mTextSize = a.getDimensionPixelSize(R.styleable.icontrol_textSize,
                    (int)mDefaultTextSize);
			a.recycle();

			a = context
					.obtainStyledAttributes(attrs, R.styleable.ipicker);
			mTextDistance = a.getDimensionPixelSize(
					R.styleable.ipicker_textDistance, mDefaultTextDistance);
			mTextAplha = a.getInt(R.styleable.ipicker_textAlpha, mTextAplha);
			a.recycle();
			
			a = context.obtainStyledAttributes(attrs, R.styleable.iTimePicker);
			mDistance = a.getDimensionPixelSize(R.styleable.iTimePicker_itemDistance, mDefaultDistance);
			mShowItemInCenter = a.getBoolean(R.styleable.iTimePicker_inCenter, mShowItemInCenter);
			mShowSecond = a.getBoolean(R.styleable.iTimePicker_showSeconds, mShowSecond);
			a.recycle();
		}

		// The columns are built only after the attributes are read, because addPicker copies the
		// current text and frame fields into each one. They are added left to right.
		mPickerHours = addPicker(context, 0, 0, 23, 0);
		mPickerMinute = addPicker(context, mDistance, 0, 59, 1);
		mPickerSeconds = addPicker(context, mDistance, 0, 59, 2);
		setGravity(Gravity.CENTER);
		mPickerHours.setOnItemSelectChangedListener(this);
		mPickerMinute.setOnItemSelectChangedListener(this);
		mPickerSeconds.setOnItemSelectChangedListener(this);
		// showSecond also recomputes gravity and padding through setCenterDrawItem and
		// judgePadding.
		showSecond(mShowSecond);
		Calendar cal = Calendar.getInstance();
		// setTime ends with mAllowChange set to true, so later user selections reach changeTime.
		setTime(cal);
	}

	// Creates one column sized MATCH_PARENT, with labels such as "07" from the "00" format and the
	// current text and frame settings, and appends it to this layout.
	private Picker addPicker(Context context, int marginLeft, int minValue,
			int maxValue, int itemIndex) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		Picker picker = new Picker(context);
		picker.setBackgroundDrawable(null);
		picker.setAdapter(new NumberPickerAdapter(minValue, maxValue,
				new DecimalFormat("00")));
		picker.setTextAlphaBegin(mTextAplha);
		picker.setTextColor(mTextColor);
		picker.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		picker.setFrameSize(mFrameSize);
		picker.setFrameColor(mFrameColor);
		picker.setTextDistance(mTextDistance);
		addView(picker, lp);
		return picker;
	}

	// GONE takes the seconds column out of the layout. Gravity and padding are then redone because
	// both depend on how many columns are visible.
	public void showSecond(boolean isShow) {
		mShowSecond = isShow;
		if (mShowSecond) {
			mPickerSeconds.setVisibility(View.VISIBLE);
		} else {
			mPickerSeconds.setVisibility(View.GONE);
		}
		setCenterDrawItem(mShowItemInCenter);
	}
	
	// In the off-center mode the hours column is right-aligned, the last visible column is
	// left-aligned and a middle column is centered, so the digits group toward the middle of the
	// control.
	public void setCenterDrawItem(boolean inCenter) {
		mShowItemInCenter = inCenter;
		if (mShowItemInCenter) {
			mPickerHours.setGravity(Gravity.CENTER);
			mPickerMinute.setGravity(Gravity.CENTER);
			mPickerSeconds.setGravity(Gravity.CENTER);
		} else {
			mPickerHours.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
			if (mShowSecond) {
				mPickerMinute.setGravity(Gravity.CENTER);
				mPickerSeconds.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
			} else {
				mPickerMinute.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
			}
		}
		judgePadding();
	}
	
	// Outer edges get the full distance and inner edges get half, so neighbouring columns are
	// separated by half plus half. With mDistance 40, hours get 40 left and 20 right, and seconds
	// get 20 and 40. Minutes get 20 and 20 when seconds show, or 20 and 40 when they are hidden.
	// An odd 41 gives halves of 20.
	private void judgePadding() {
		int padding = mDistance>>1;
		mPickerHours.setPadding(mDistance, 0, padding, 0);
		mPickerSeconds.setPadding(padding, 0, mDistance, 0);
		if (mShowSecond) {
			mPickerMinute.setPadding(padding, 0, padding, 0);
		} else {
			mPickerMinute.setPadding(padding, 0, mDistance, 0);
		}
	}

	// The children are resized before super is called, copying this view's width and height values
	// onto each column.
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		setChildernLayout(params);
		super.setLayoutParams(params);
	}

	// With null params every column gets MATCH_PARENT in both directions.
	private void setChildernLayout(ViewGroup.LayoutParams parentParam) {
		int width = LayoutParams.MATCH_PARENT, height = LayoutParams.MATCH_PARENT;
		if (parentParam != null) {
			width = parentParam.width;
			height = parentParam.height;
		}
		setChildernLayoutParam(mPickerHours, width, height);
		setChildernLayoutParam(mPickerMinute, width, height);
		setChildernLayoutParam(mPickerSeconds, width, height);
	}

	// A WRAP_CONTENT width gives weight 0, so each column keeps its own width. Any other width
	// value gives weight 1. The cast holds because addPicker added each column with LinearLayout
	// params.
	private void setChildernLayoutParam(View view, int width, int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		if (width == LayoutParams.WRAP_CONTENT) {
			lp.weight = 0;
		} else {
			lp.weight = 1;
		}
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}

	// The index is not used. All three columns are read so that one change yields a full time, and
	// a hidden seconds column still contributes its selection.
	@Override
	public void onItemSelected(Picker view, int itemIndex) {
		if (mAllowChange) {
			int hour = mPickerHours.getSelection();
			int minute = mPickerMinute.getSelection();
			int second = mPickerSeconds.getSelection();
			changeTime(hour, minute, second);
		}
	}

	// The columns are moved with callbacks suppressed. changeTime then receives the arguments
	// themselves, so the listener gets one call with the requested time.
	public void setTime(int hour, int minute, int seconds) {
		mAllowChange = false;
		mPickerHours.setSelection(hour, true);
		mPickerMinute.setSelection(minute, true);
		mPickerSeconds.setSelection(seconds, true);
		mAllowChange = true;
		changeTime(hour, minute, seconds);
	}

	// HOUR_OF_DAY is 0–23, matching the hours column; 3:15:09 PM gives 15, 15 and 9.
	public void setTime(Calendar calendar) {
		setTime(calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
	}

	// A repeated time produces no callback: calling setTime(8, 30, 0) twice notifies only once.
	private void changeTime(int hour, int minute, int second) {
		if (hour != mHour || minute != mMinute || second != mSecond) {
			mHour = hour;
			mMinute = minute;
			mSecond = second;
			if (mTimeListener != null) {
				mTimeListener.onTimeChanged(this, hour, minute, second);
			}
		}
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		mTimeListener = listener;
	}

	public void setFrameSize(int size) {
		mFrameSize = size;
		mPickerHours.setFrameSize(size);
		mPickerMinute.setFrameSize(size);
		mPickerSeconds.setFrameSize(size);
	}

	public void setFrameColor(int color) {
		mFrameColor = color;
		mPickerHours.setFrameColor(color);
		mPickerMinute.setFrameColor(color);
		mPickerSeconds.setFrameColor(color);
	}

	public void setTextSize(int unit, int size) {
		mTextSize = size;
		mPickerHours.setTextSize(unit, size);
		mPickerMinute.setTextSize(unit, size);
		mPickerSeconds.setTextSize(unit, size);
	}

	public void setTextColor(int color) {
		mTextColor = color;
		mPickerHours.setTextColor(color);
		mPickerMinute.setTextColor(color);
		mPickerSeconds.setTextColor(color);
	}

	public void setTextVerticalDistance(int distancePix) {
		mTextDistance = distancePix;
		mPickerHours.setTextDistance(distancePix);
		mPickerMinute.setTextDistance(distancePix);
		mPickerSeconds.setTextDistance(distancePix);
	}

	public void setTextAlpha(int alpha) {
		mPickerHours.setTextAlphaBegin(alpha);
		mPickerMinute.setTextAlphaBegin(alpha);
		mPickerSeconds.setTextAlphaBegin(alpha);
		mTextAplha = alpha;
	}

	// Only the padding is recomputed; gravity and the other settings stay as they are.
	public void setChildDistance(int distancePix) {
		mDistance = distancePix;
		judgePadding();
	}

	public int getHour() {
		return mHour;
	}

	public int getMinute() {
		return mMinute;
	}

	public int getSecond() {
		return mSecond;
	}

	// Any state of another type goes straight to super. After the fields are copied, showSecond
	// reapplies visibility, gravity and padding, and setTime reselects the columns and sets
	// mAllowChange to true. Because the stored time already equals the restored values, changeTime
	// sends no listener call here.
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof TimePickerParcelable)) {
			super.onRestoreInstanceState(state);
			return;
		}
		TimePickerParcelable data = (TimePickerParcelable) state;
		mAllowChange = data.mAllowChange;
		mDefaultDistance = data.mDefaultDistance;
		mDefaultTextDistance = data.mDefaultTextDistance;
		mDistance = data.mDistance;
		mTextSize = data.mTextSize;
		mTextColor = data.mTextColor;
		mTextDistance = data.mTextDistance;
		mTextAplha = data.mTextAplha;
		mFrameColor = data.mFrameColor;
		mFrameSize = data.mFrameSize;
		mDefaultTextSize = data.mDefaultTextSize;
		mHour = data.mHour;
		mMinute = data.mMinute;
		mSecond = data.mSecond;
		mAllowChange = data.mAllowChange;
		mShowSecond = data.mShowSecond;
		mShowItemInCenter = data.mShowItemInCenter;
		showSecond(mShowSecond);
		setTime(mHour, mMinute, mSecond);
		super.onRestoreInstanceState(data.getSuperState());
	}

	// Wraps the base view state and copies every field so that onRestoreInstanceState can rebuild
	// the same layout and time.
	@Override
	protected Parcelable onSaveInstanceState() {
		TimePickerParcelable data = new TimePickerParcelable(
				super.onSaveInstanceState());
		data.mAllowChange = mAllowChange;
		data.mDefaultDistance = mDefaultDistance;
		data.mDefaultTextDistance = mDefaultTextDistance;
		data.mDistance = mDistance;
		data.mTextSize = mTextSize;
		data.mTextColor = mTextColor;
		data.mTextDistance = mTextDistance;
		data.mTextAplha = mTextAplha;
		data.mFrameColor = mFrameColor;
		data.mFrameSize = mFrameSize;
		data.mDefaultTextSize = mDefaultTextSize;
		data.mHour = mHour;
		data.mMinute = mMinute;
		data.mSecond = mSecond;
		data.mAllowChange = mAllowChange;
		data.mShowSecond = mShowSecond;
		data.mShowItemInCenter = mShowItemInCenter;
		return data;
	}

	// The Parcel constructor must read fields in exactly the order writeToParcel writes them,
	// including the two floats and the three booleans sent as ints. A new field has to go in the
	// same position in both places.
	public static class TimePickerParcelable extends BaseSavedState {
		public static final Parcelable.Creator<TimePickerParcelable> CREATOR = new Parcelable.Creator<TimePickerParcelable>() {

			@Override
			public TimePickerParcelable createFromParcel(Parcel in) {
				return new TimePickerParcelable(in);
			}

			@Override
			public TimePickerParcelable[] newArray(int size) {
				return new TimePickerParcelable[size];
			}
		};
		int mDistance;
		int mDefaultDistance;
		int mDefaultTextDistance;
		float mTextSize;
		int mTextColor;
		int mTextDistance;
		int mTextAplha;
		int mFrameColor;
		int mFrameSize;
		float mDefaultTextSize;
		int mHour;
		int mMinute;
		int mSecond;
		boolean mAllowChange = false;
		boolean mShowSecond = false;
		boolean mShowItemInCenter = false;

		/**
		 * super reads the base state first, matching the super.writeToParcel call that starts the
		 * written data.
		 */
		public TimePickerParcelable(Parcel in) {
			super(in);
			mDistance = in.readInt();
			mDefaultDistance = in.readInt();
			mDefaultTextDistance = in.readInt();
			mTextSize = in.readFloat();
			mTextColor = in.readInt();
			mTextDistance = in.readInt();
			mTextAplha = in.readInt();
			mFrameColor = in.readInt();
			mFrameSize = in.readInt();
			mDefaultTextSize = in.readFloat();
			mHour = in.readInt();
			mMinute = in.readInt();
			mSecond = in.readInt();
			mAllowChange = GeneralToolkit.intToBoolean(in.readInt());
			mShowSecond = GeneralToolkit.intToBoolean(in.readInt());
			mShowItemInCenter = GeneralToolkit.intToBoolean(in.readInt());
		}

		/**
		 * Fields keep their Java defaults until onSaveInstanceState assigns them.
		 */
		public TimePickerParcelable(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(mDistance);
			out.writeInt(mDefaultDistance);
			out.writeInt(mDefaultTextDistance);
			out.writeFloat(mTextSize);
			out.writeInt(mTextColor);
			out.writeInt(mTextDistance);
			out.writeInt(mTextAplha);
			out.writeInt(mFrameColor);
			out.writeInt(mFrameSize);
			out.writeFloat(mDefaultTextSize);
			out.writeInt(mHour);
			out.writeInt(mMinute);
			out.writeInt(mSecond);
			// The booleans go out through booleanToInt and are read back with intToBoolean, in the
			// same three-field order.
			out.writeInt(GeneralToolkit.booleanToInt(mAllowChange));
			out.writeInt(GeneralToolkit.booleanToInt(mShowSecond));
			out.writeInt(GeneralToolkit.booleanToInt(mShowItemInCenter));
		}

		@Override
		public int describeContents() {
			return 0;
		}
	}
}
