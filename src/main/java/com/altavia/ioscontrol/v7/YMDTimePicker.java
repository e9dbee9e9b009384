/*
 * Shows a date as three Picker columns for year 1900–2050, month 1–12 and day 1–31, set up and
 * styled from XML attributes in init. A selection change in any column reaches onItemSelected,
 * which, once setTime has turned mAllowChange on, reads all three selection indices and passes
 * them to changeTime. changeTime turns the year index into a full year, resizes the day adapter to
 * the month's length, pulls an overlong day back and reports the date to the
 * OnTimeChangedListener. setTime moves the columns itself with mAllowChange off, so only its own
 * changeTime call runs. The day column can be hidden, which changes the others' gravity and
 * padding, and style and date pass through TimePickerParcelable when view state is saved and
 * restored.
 */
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

/**
 * The view registers itself as listener on each of its three columns in init, so one
 * onItemSelected serves all of them.
 */
@SuppressLint({"NewApi", "Recycle"})
public class YMDTimePicker extends LinearLayout implements Picker.OnItemSelectChangedListener {
	private Picker mPickerYears;
	private Picker mPickerMonth;
	private Picker mPickerDay;
	// Kept apart so changeTime can change the day range; the year and month adapters keep their
	// initial ranges.
	private NumberPickerAdapter dayAdapter;
	// Gates onItemSelected: false during init and while setTime moves the columns, true once
	// setTime finishes.
	private boolean mAllowChange = false;
	// Pixel defaults computed in init from 16sp, 1.5dp, 20dp and 6dp; for example at density 2,
	// 20dp gives 40 px, and the int casts drop any fraction.
	private float mDefaultTextSize;
	private int mFrameSize;
	private int mDefaultDistance;
	private int mDefaultTextDistance; 

	// Current style; each setter below stores its value here and forwards it to the columns, and
	// onSaveInstanceState writes these fields out.
	private int mTextAplha;
	private int mFrameColor;
	// Spacing in pixels that judgePadding puts at the outer edges and, split into halves, between
	// columns.
	private int mDistance;
	private float mTextSize;
	private int mTextColor;
	private int mTextDistance;

	// Last date seen by changeTime: full year such as 2024, zero-based month 0 to 11 and
	// zero-based day index. mYear starts at 0, so the first changeTime call always takes the year
	// branch.
	private int mYear;
	private int mMonth;
	private int mDay;
	
	// Set from the showSeconds attribute and by showSecond; decides whether the day column is
	// visible and how setCenterDrawItem and judgePadding treat the month.
	private boolean mShowDay = false;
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

	// Builds defaults, lets XML attributes override them, then creates the columns; attributes
	// must be read first because addPicker copies the style fields into each new Picker.
	private void init(Context context, AttributeSet attrs) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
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
			// Attribute sizes come back as whole pixels, which matches the COMPLEX_UNIT_PX unit
			// addPicker uses for the text size.
			mTextSize = values.getDimensionPixelSize(R.styleable.icontrol_textSize, (int) mDefaultTextSize);
			values.recycle();
			
			values = context.obtainStyledAttributes(attrs, R.styleable.ipicker);
			mTextDistance = values.getDimensionPixelSize(R.styleable.ipicker_textDistance, mDefaultTextDistance);
			mTextAplha = values.getInt(R.styleable.ipicker_textAlpha, mTextAplha);
			values.recycle();
			
			values = context.obtainStyledAttributes(attrs, R.styleable.iTimePicker);
			mDistance = values.getDimensionPixelSize(R.styleable.iTimePicker_itemDistance, mDefaultDistance);
			mShowItemInCenter = values.getBoolean(R.styleable.iTimePicker_inCenter, mShowItemInCenter);
			mShowDay = values.getBoolean(R.styleable.iTimePicker_showSeconds, mShowDay);
			values.recycle();
		}
		// Added in this order, the columns sit as year, month, day within this layout.
		mPickerYears = addPicker(context, 0, 1900, 2050, 00);
		mPickerMonth = addPicker(context, mDistance, 1, 12, 01);
		mPickerDay = addDayPicker(context, mDistance, 1, 31, 02);
		setGravity(Gravity.CENTER);
		mPickerYears.setOnItemSelectChangedListener(this);
		mPickerMonth.setOnItemSelectChangedListener(this);
		mPickerDay.setOnItemSelectChangedListener(this);
		// With mShowDay false, the default, the day column is GONE; this call also applies
		// gravity and padding.
		showSecond(mShowDay);
		// Starting from the current date, setTime also switches mAllowChange on for later
		// scrolling.
		Calendar cal = Calendar.getInstance();
	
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

	
	// GONE makes the day column take no space; setCenterDrawItem is re-run because gravity and
	// padding depend on whether the day is shown.
	public void showSecond(boolean show) {
		mShowDay = show;
		if (show) {
			mPickerDay.setVisibility(View.VISIBLE);
		} else {
			mPickerDay.setVisibility(View.GONE);
		}
		setCenterDrawItem(mShowItemInCenter);
	}
	
	// Centered mode centers every column; otherwise the year gets right gravity and the last
	// visible column left gravity. Always ends with judgePadding.
	public void setCenterDrawItem(boolean inCenter) {
		mShowItemInCenter = inCenter;
		if (inCenter) {
			mPickerYears.setGravity(Gravity.CENTER);
			mPickerMonth.setGravity(Gravity.CENTER);
			mPickerDay.setGravity(Gravity.CENTER);
		} else {
			mPickerYears.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			if (mShowDay) {
				mPickerMonth.setGravity(Gravity.CENTER);
				mPickerDay.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			} else {
				mPickerMonth.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			}
		}
		judgePadding();
	}


	
	private void judgePadding() {
		// Half the spacing on each side of a gap adds up to one full mDistance between columns;
		// with mDistance 40 px the outer edges get 40 and each gap 20 + 20.
		final int halfPadding = mDistance >> 1;
		mPickerYears.setPadding(mDistance, 0, halfPadding, 0);
		// Set even while the day column is GONE, so the padding is already in place when
		// showSecond shows it.
		mPickerDay.setPadding(halfPadding, 0, mDistance, 0);
		if (mShowDay) {
			mPickerMonth.setPadding(halfPadding, 0, halfPadding, 0);
		} else {
			// Without a day column the month is last and takes the full outer spacing on its
			// right.
			mPickerMonth.setPadding(halfPadding, 0, mDistance, 0);
		}
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		setChildernLayout(params);
		super.setLayoutParams(params);
	}
	
	private void setChildernLayout(ViewGroup.LayoutParams parentParam) {
		int width = LayoutParams.FILL_PARENT;
		int height = LayoutParams.FILL_PARENT;
		// With null params the columns fall back to FILL_PARENT in both directions.
		if (parentParam != null) {
			width = parentParam.width;
			height = parentParam.height;
		}
		setChildernLayoutParam(mPickerYears, width, height);
		setChildernLayoutParam(mPickerMonth, width, height);
		setChildernLayoutParam(mPickerDay, width, height);
	}
	
	private void setChildernLayoutParam(View view, int width, int height) {
		// The cast holds because addPicker and addDayPicker add each column to this LinearLayout
		// with its LayoutParams.
		LayoutParams lp = (LayoutParams) view.getLayoutParams();
		// WRAP_CONTENT columns get weight 0 and size to their content; any other width gives each
		// column weight 1, so they share the width equally.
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

		if (mAllowChange) {
			final int yearIndex = mPickerYears.getSelection();
			final int month = mPickerMonth.getSelection();
			final int day = mPickerDay.getSelection();
			changeTime(yearIndex, month, day);
		}
	}
	
	public void setTime(int yearIndex, int month, int day) {
		// Listener-driven updates are switched off while the three selections move, so
		// onItemSelected does not run changeTime on a half-set date; the single changeTime call
		// applies the final values and fits the day range to the month before the day moves.
		mAllowChange = false;
		mPickerYears.setYesrSelection(yearIndex, true);
		mPickerMonth.setSelection(month, true);
		changeTime(yearIndex, month, day);
		mPickerDay.setSelection(day, true);

		mAllowChange = true;
	}
	
	public void setTime(Calendar calendar) {
		// Maps a Calendar to the indices setTime expects: 15 March 2024 gives (124, 2, 14), since
		// MONTH is already zero-based.
		setTime(calendar.get(Calendar.YEAR)-1900, 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH)-1);
	}

	// Divisible by 4, a century only by 400.
	private static boolean isLeapYear(int year) {
		// && binds tighter than ||: 1900 fails (divisible by 100 but not 400), 2000 passes, 2024
		// passes.
		return year%4==0&&year%100!=0||year%400==0;
	}

	// year, month and day carry the year offset from 1900, the zero-based month and the zero-based day;
	// the day range is adjusted to the length of the selected month
	private void changeTime(int year, int month, int day) {
		// The year index turns back into a full year, e.g. 124 becomes 2024, so mYear, getHour and
		// the listener see the full year, not the index.
		year+=1900;
		System.out.println(year+"-----"+month+"---"+day);
		if (year != mYear) {
			mYear = year;
			// Month index 1 gets 29 days in a leap year and 28 otherwise; other months keep the
			// range they already have.
			if(isLeapYear(mYear)&&mMonth==1){
				dayAdapter.setMinAndMax(1, 29);
			}else if(mMonth==1){
				dayAdapter.setMinAndMax(1, 28);
			}
			dayAdapter.notifyUpdate();
		}
		// A month change refits the range for each month: index 1 by leap year, 0, 2, 4, 6, 7, 9
		// and 11 to 1..31, and 3, 5, 8 and 10 to 1..30.
		if (month != mMonth) {
			mMonth = month;
			mYear = year;
			if(isLeapYear(mYear)&&mMonth==1){
				dayAdapter.setMinAndMax(1, 29);
			}else if(mMonth==1){
				dayAdapter.setMinAndMax(1, 28);
			}
			else if((mMonth==0)||(mMonth==2)||(mMonth==4)||(mMonth==6)||(((mMonth==7))||((mMonth==9))||((mMonth==11)))){
				dayAdapter.setMinAndMax(1, 31);
			}
			else if((mMonth==3)||(mMonth==5)||(mMonth==8)||(mMonth==10)||(((mMonth==9))||((mMonth==11)))){
				dayAdapter.setMinAndMax(1, 30);
			}
			dayAdapter.notifyUpdate();
		}
		// A day past the end of the new month moves to the month's last day.
		if (day >= dayAdapter.getCount()) {
			// With 30 days in range, for example, index 30 becomes 29 and the day column moves
			// there.
			day = dayAdapter.getCount() - 1;
			mPickerDay.setSelection(day, true);
		}
		if (day != mDay) {
			mDay = day;
		}
		// Runs on every changeTime call, even when nothing changed, with the full year, zero-based
		// month and the possibly clamped zero-based day.
		if (mTimeListener != null) {
			mTimeListener.onTimeChanged(this, year, month, day);
		}
	}

	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		// Passing null stops notifications, since changeTime checks for null.
		mTimeListener = listener;
	}

	public void setFrameSize(int size) {
		// Stored for saving and forwarded to all three columns, the hidden day column included.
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
		// Only the number is stored, not its unit, so a saved state keeps the size without the
		// unit.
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
		// Only padding changes, through judgePadding; the columns' other settings stay as they
		// are.
		mDistance = distancePix;
		judgePadding();
	}

	public int getHour() {
		// Returns the full year from the last changeTime, e.g. 2024.
		return mYear;
	}

	public int getMinute() {
		// Returns the zero-based month, 0 to 11.
		return mMonth;
	}

	public int getSecond() {
		// Returns the zero-based day index, e.g. 14 for the 15th.
		return mDay;
	}

	// Receives each date changeTime computes; the year is full, month and day are zero-based.
	public interface OnTimeChangedListener {
		void onTimeChanged(YMDTimePicker view, int year, int month, int day);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State not made by onSaveInstanceState goes straight to the superclass.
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

		// Saved mYear is a full year, so 1900 is taken off to get the index setTime expects.
		setTime(data.mYear - 1900, data.mMonth, data.mDay);
		// setTime leaves mAllowChange true, so the saved flag is written again after it.
		mAllowChange = data.mAllowChange;
		mShowDay = data.mShowDay;
		mShowItemInCenter = data.mShowItemInCenter;
		// Reapplies visibility, gravity and padding from the restored flags.
		showSecond(mShowDay);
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

		data.mYear = mYear;
		data.mMonth = mMonth;
		data.mDay = mDay;
		data.mAllowChange = mAllowChange;
		data.mShowDay = mShowDay;
		data.mShowItemInCenter = mShowItemInCenter;
		return data;
	}



	// Parcel values carry no names, so the Parcel constructor must read fields in exactly the
	// order writeToParcel writes them.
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
		int mYear;
		int mMonth;
		int mDay;
		boolean mShowDay = false;
		boolean mShowItemInCenter = false;
		
		public TimePickerParcelable(Parcelable superState) {
			super(superState);
		}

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
			mYear = in.readInt();
			mMonth = in.readInt();
			mDay = in.readInt();
			// Booleans travel as ints, converted with GeneralToolkit in both directions.
			mAllowChange = GeneralToolkit.intToBoolean(in.readInt());
			mShowDay = GeneralToolkit.intToBoolean(in.readInt());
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
			out.writeInt(mYear);
			out.writeInt(mMonth);
			out.writeInt(mDay);
			out.writeInt(GeneralToolkit.booleanToInt(mAllowChange));
			out.writeInt(GeneralToolkit.booleanToInt(mShowDay));
			out.writeInt(GeneralToolkit.booleanToInt(mShowItemInCenter));
			
		}

		@Override
		public int describeContents() {
			// 0 means the parcel holds no file descriptors.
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
