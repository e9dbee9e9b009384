package com.altavia.ioscontrol.v7;

import android.annotation.SuppressLint;
import android.content.Context;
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

@SuppressLint({"NewApi", "Recycle"})
public class YMDTimePicker extends LinearLayout implements Picker.OnItemSelectChangedListener {
	private Picker mPickerYears;
	private Picker mPickerMonth;
	private Picker mPickerDay;
	private NumberPickerAdapter dayAdapter;
	private boolean mAllowChange = false;
	private float mDefaultTextSize;
	private int mFrameSize;
	private int mDefaultDistance;
	private int mDefaultTextDistance; 

	private int mTextAplha;
	private int mFrameColor;
	private int mDistance;
	private float mTextSize;
	private int mTextColor;
	private int mTextDistance;

	private int mHour;
	private int mMinute;
	private int mSecond;
	
	private boolean mShowSecond = false;
	private boolean mShowItemInCenter = false;

	private OnTimeChangedListener mTimeListener;
	public YMDTimePicker(Context context) {
		super(context);
		init(context, null);
	}

	public YMDTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public YMDTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Defaults are converted to pixels and truncated, e.g. 1.5 dp at density 1.5 gives 2 px.
		mDefaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm);
		mFrameSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, dm);
		mDefaultDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
		mDefaultTextDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
		
		mTextAplha = 16;
		mFrameColor = Color.WHITE;
		mDistance = mDefaultDistance;
		mTextSize = mDefaultTextSize;
		mTextColor = Color.WHITE;
		mTextDistance = mDefaultTextDistance;
		if (attrs != null) {
			TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.icontrol);
			mFrameColor = values.getColor(R.styleable.icontrol_frameColor, mFrameColor);
			mFrameSize = values.getDimensionPixelSize(R.styleable.icontrol_frameSize, mFrameSize);
			mTextColor = values.getColor(R.styleable.icontrol_textColor, mTextColor);
			// The size is read in pixels, which is why the pickers receive it with
			// COMPLEX_UNIT_PX.
			mTextSize = values.getDimensionPixelSize(R.styleable.icontrol_textSize, (int) mDefaultTextSize);
			values.recycle();
			
			values = context.obtainStyledAttributes(attrs, R.styleable.ipicker);
			mTextDistance = values.getDimensionPixelSize(R.styleable.ipicker_textDistance, mDefaultTextDistance);
			mTextAplha = values.getInt(R.styleable.ipicker_textAlpha, mTextAplha);
			values.recycle();
			
			values = context.obtainStyledAttributes(attrs, R.styleable.iTimePicker);
			mDistance = values.getDimensionPixelSize(R.styleable.iTimePicker_itemDistance, mDefaultDistance);
			mShowItemInCenter = values.getBoolean(R.styleable.iTimePicker_inCenter, mShowItemInCenter);
			mShowSecond = values.getBoolean(R.styleable.iTimePicker_showSeconds, mShowSecond);
			values.recycle();
		}
		// The year column lists 1900 to 2050, so its index is the year minus 1900; setTime and
		// changeTime rely on that offset.
		mPickerYears = addPicker(context, 0, 1900, 2050, 00);
		mPickerMonth = addPicker(context, mDistance, 1, 12, 01);
		// The day column's adapter is kept so changeTime can narrow its range; it starts at 1 to
		// 31.
		mPickerDay = addDayPicker(context, mDistance, 1, 31, 02);
		setGravity(Gravity.CENTER);
		mPickerYears.setOnItemSelectChangedListener(this);
		mPickerMonth.setOnItemSelectChangedListener(this);
		mPickerDay.setOnItemSelectChangedListener(this);
		// With mShowSecond false, the default, the day column is GONE; this call also applies
		// gravity and padding.
		showSecond(mShowSecond);
		Calendar cal = Calendar.getInstance();
	
		// No listener is set yet, so this first selection of today's date reaches nobody.
		setTime(cal);
	}

	@SuppressWarnings("deprecation")
	private Picker addPicker(Context context, int marintLeft, int minValue, int maxValue, int itemIndex) {
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Picker picker = new Picker(context);
		picker.setBackgroundDrawable(null);
		picker.setAdapter(new NumberPickerAdapter(minValue, maxValue, new DecimalFormat("00")));
		picker.setTextAlphaBegin(mTextAplha);
		picker.setTextColor(mTextColor);
		picker.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		picker.setFrameSize(mFrameSize);
		picker.setFrameColor(mFrameColor);
		picker.setTextDistance(mTextDistance);
		addView(picker, lp);
		return picker;
	}
	
	@SuppressWarnings("deprecation")
	private Picker addDayPicker(Context context, int marintLeft, int minValue, int maxValue, int itemIndex) {
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Picker picker = new Picker(context);
		picker.setBackgroundDrawable(null);
		dayAdapter = new NumberPickerAdapter(minValue, maxValue, new DecimalFormat("00"));
        picker.setAdapter(dayAdapter);
		picker.setTextAlphaBegin(mTextAplha);
		picker.setTextColor(mTextColor);
		picker.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		picker.setFrameSize(mFrameSize);
		picker.setFrameColor(mFrameColor);
		picker.setTextDistance(mTextDistance);
		addView(picker, lp);
		return picker;
	}

	
	public void showSecond(boolean show) {
		mShowSecond = show;
		if (show) {
			mPickerDay.setVisibility(View.VISIBLE);
		} else {
			mPickerDay.setVisibility(View.GONE);
		}
		setCenterDrawItem(mShowItemInCenter);
	}
	
	public void setCenterDrawItem(boolean inCenter) {
		mShowItemInCenter = inCenter;
		if (inCenter) {
			mPickerYears.setGravity(Gravity.CENTER);
			mPickerMonth.setGravity(Gravity.CENTER);
			mPickerDay.setGravity(Gravity.CENTER);
		} else {
			// When not centred, the year sits against its right edge and the last visible column
			// against its left edge, so the values stay close together.
			mPickerYears.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			if (mShowSecond) {
				mPickerMonth.setGravity(Gravity.CENTER);
				mPickerDay.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			} else {
				mPickerMonth.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			}
		}
		judgePadding();
	}


	
	private void judgePadding() {
		// Inner edges get half the distance each, so neighbouring columns are mDistance apart and
		// the outer edges get the full mDistance. With 20 px the inner gap is 10 + 10; an odd 21
		// px also gives 10 + 10.
		final int halfPadding = mDistance >> 1;
		mPickerYears.setPadding(mDistance, 0, halfPadding, 0);
		mPickerDay.setPadding(halfPadding, 0, mDistance, 0);
		if (mShowSecond) {
			mPickerMonth.setPadding(halfPadding, 0, halfPadding, 0);
		} else {
			mPickerMonth.setPadding(halfPadding, 0, mDistance, 0);
		}
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Children are resized first so they follow the width and height mode the parent is given.
		setChildernLayout(params);
		super.setLayoutParams(params);
	}
	
	private void setChildernLayout(ViewGroup.LayoutParams parentParam) {
		// Without parameters the columns fill the parent.
		int width = LayoutParams.FILL_PARENT;
		int height = LayoutParams.FILL_PARENT;
		if (parentParam != null) {
			width = parentParam.width;
			height = parentParam.height;
		}
		setChildernLayoutParam(mPickerYears, width, height);
		setChildernLayoutParam(mPickerMonth, width, height);
		setChildernLayoutParam(mPickerDay, width, height);
	}
	
	private void setChildernLayoutParam(View view, int width, int height) {
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
		// A wrap_content width gives weight 0, so each column sizes to its content; any other
		// width gives weight 1, so the columns share the space equally.
		if (width == LayoutParams.WRAP_CONTENT) {
			lp.weight = 0.0f;
		} else {
			lp.weight = 1.0f;
		}
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}

	@Override
	public void onItemSelected( Picker picker, int itemIndex) {

		// Selections made before the first setTime finishes, or while setTime is moving the
		// columns, are ignored.
		if (mAllowChange) {
			// All three columns are read, not just the one that moved, so changeTime always gets a
			// complete date.
			final int hour = mPickerYears.getSelection();
			final int minute = mPickerMonth.getSelection();
			final int second = mPickerDay.getSelection();
			changeTime(hour, minute, second);
		}
	}
	
	public void setTime(int hour, int minute, int seconds) {
		// Listener-driven updates are switched off while the three selections move, so
		// onItemSelected does not run changeTime on a half-set date; the single changeTime call
		// applies the final values and fits the day range to the month before the day moves.
		mAllowChange = false;
		mPickerYears.setYesrSelection(hour, true);
		mPickerMonth.setSelection(minute, true);
		changeTime(hour, minute, seconds);
		mPickerDay.setSelection(seconds, true);

		mAllowChange = true;
	}
	
	public void setTime(Calendar calendar) {
		// Converts a Calendar to picker indices: 2024 becomes year index 124, Calendar.MONTH is
		// already zero-based, and day 15 becomes index 14.
		setTime(calendar.get(Calendar.YEAR)-1900, 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH)-1);
	}

	// hour, minute and second carry the year offset from 1900, the zero-based month and the zero-based day;
	// the day range is adjusted to the length of the selected month
	private void changeTime(int hour, int minute, int second) {
		// The year index turns back into a full year, e.g. 124 becomes 2024, so mHour, getHour and
		// the listener see the full year, not the index.
		hour+=1900;
		System.out.println(hour+"-----"+minute+"---"+second);
		// This branch tests the stored month, so when year and month change in the same call, the
		// month branch below sets the day range again with the new month.
		if (hour != mHour) {
			mHour = hour;
			// Month index 1 gets 29 days in a leap year (divisible by 4, a century only by 400) and
			// 28 otherwise; other months keep the range they already have.
			if((mHour%4==0&&mHour%100!=0||mHour%400==0)&&mMinute==1){
				dayAdapter.setMinAndMax(1, 29);
			}else if(mMinute==1){
				dayAdapter.setMinAndMax(1, 28);
			}
			// The day column is refreshed even when its range did not change.
			dayAdapter.notifyUpdate();
		}
		if (minute != mMinute) {
			mMinute = minute;
			mHour = hour;
			if((mHour%4==0&&mHour%100!=0||mHour%400==0)&&mMinute==1){
				dayAdapter.setMinAndMax(1, 29);
			}else if(mMinute==1){
				dayAdapter.setMinAndMax(1, 28);
			}
			else if((mMinute==0)||(mMinute==2)||(mMinute==4)||(mMinute==6)||(((mMinute==7))||((mMinute==9))||((mMinute==11)))){
				dayAdapter.setMinAndMax(1, 31);
			}
			else if((mMinute==3)||(mMinute==5)||(mMinute==8)||(mMinute==10)||(((mMinute==9))||((mMinute==11)))){
				dayAdapter.setMinAndMax(1, 30);
			}
			dayAdapter.notifyUpdate();
		}
		// A day past the end of the new month moves to the month's last day.
		if (second >= dayAdapter.getCount()) {
			second = dayAdapter.getCount() - 1;
			mPickerDay.setSelection(second, true);
		}
		if (second != mSecond) {
			mSecond = second;
		}
		// The listener fires on every call, even when no value changed.
		if (mTimeListener != null) {
			mTimeListener.onTimeChanged(this, hour, minute, second);
		}
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		mTimeListener = listener;
	}

	public void setFrameSize(int size) {
		mFrameSize = size;
		mPickerYears.setFrameSize(size);
		mPickerMonth.setFrameSize(size);
		mPickerDay.setFrameSize(size);
	}

	public void setFrameColor(int color) {
		mFrameColor = color;
		mPickerYears.setFrameColor(color);
		mPickerMonth.setFrameColor(color);
		mPickerDay.setFrameColor(color);

	}

	public void setTextSize(int unit, int size) {
		mTextSize = size;
		mPickerYears.setTextSize(unit, size);
		mPickerMonth.setTextSize(unit, size);
		mPickerDay.setTextSize(unit, size);
	}

	public void setTextColor(int color) {
		mTextColor = color;
		mPickerYears.setTextColor(color);
		mPickerMonth.setTextColor(color);
		mPickerDay.setTextColor(color);
	}

	public void setTextVerticalDistance(int distancePix){
		mTextDistance = distancePix;
		mPickerYears.setTextDistance(distancePix);
		mPickerMonth.setTextDistance(distancePix);
		mPickerDay.setTextDistance(distancePix);
	}
	
	public void setTextAlpha(int alpha) {
		mPickerYears.setTextAlphaBegin(alpha);
		mPickerMonth.setTextAlphaBegin(alpha);
		mPickerDay.setTextAlphaBegin(alpha);
		mTextAplha = alpha;
	}

	public void setChildDistance(int distancePix) {
		mDistance = distancePix;
		judgePadding();
	}

	// Holds the full year; getMinute holds the zero-based month and getSecond the zero-based day
	// index.
	public int getHour() {
		return mHour;
	}

	public int getMinute() {
		return mMinute;
	}

	public int getSecond() {
		return mSecond;
	}

	public interface OnTimeChangedListener {
		void onTimeChanged(YMDTimePicker view, int hour, int minute, int second);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State saved by another class goes to the superclass unchanged.
		if (!(state instanceof TimePickerParcelable)) {
			super.onRestoreInstanceState(state);
			return;
		}
		final TimePickerParcelable data = (TimePickerParcelable) state;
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

		setTime(data.mHour - 1900, data.mMinute, data.mSecond);
		mAllowChange = data.mAllowChange;
		mShowSecond = data.mShowSecond;
		mShowItemInCenter = data.mShowItemInCenter;
		showSecond(mShowSecond);
		super.onRestoreInstanceState(data.getSuperState());
	}



	@Override
	protected Parcelable onSaveInstanceState() {
		final TimePickerParcelable data = new TimePickerParcelable(super.onSaveInstanceState());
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



	public static class TimePickerParcelable extends BaseSavedState {
		boolean mAllowChange = false;
		int mDefaultDistance;
		int mDefaultTextDistance;

		int mDistance;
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
		boolean mShowSecond = false;
		boolean mShowItemInCenter = false;
		
		public TimePickerParcelable(Parcelable superState) {
			super(superState);
		}

		/**
		 * Fields must be read in exactly the order writeToParcel writes them; booleans travel as
		 * ints.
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
			out.writeInt(GeneralToolkit.booleanToInt(mAllowChange));
			out.writeInt(GeneralToolkit.booleanToInt(mShowSecond));
			out.writeInt(GeneralToolkit.booleanToInt(mShowItemInCenter));
			
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@SuppressWarnings("hiding")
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

	}
}
