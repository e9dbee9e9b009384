/*
 * Maps picker positions to a contiguous range of integers from mMinValue to mMaxValue inclusive,
 * optionally formatted for display. The range setter and the formatter setter call notifyUpdate
 * afterwards.
 */
package com.altavia.ioscontrol.v7;

import java.text.Format;

public class NumberPickerAdapter extends PickerAdapter {
	
	private int mMinValue;
	private int mMaxValue;
	private Format mFormat;
	
	/**
	 * Default range 0 to 100 gives 101 positions.
	 */
	public NumberPickerAdapter() {
		mMinValue=0;
		mMaxValue=100;
	}
	
	public NumberPickerAdapter(Format format){
		this();
		mFormat=format;
	}
	
	/**
	 * Leaves mFormat null, so labels use plain Integer.toString.
	 */
	public NumberPickerAdapter(int minVal, int maxVal) {
		mMinValue=minVal;
		mMaxValue=maxVal;
	}
	
	public NumberPickerAdapter(int minVal, int maxVal, Format format){
		this(minVal,maxVal);
		mFormat=format;
	}

	public void setFormater(Format format){
		mFormat=format;
		notifyUpdate();
	}
	
	public Format getFormat(){
		return mFormat;
	}
	
	public void setMinAndMax(int minVal, int maxVal){
		mMinValue=minVal;
		mMaxValue=maxVal;
		notifyUpdate();
	}
	
	public int getMinVal(){
		return mMinValue;
	}
	
	public int getMaxVal(){
		return mMaxValue;
	}
	
	@Override
	public int getCount(){
		return mMaxValue-mMinValue+1;
	}

	@Override
	public String getStringAt(int position) {
		if (mFormat!=null) {
			return mFormat.format(Integer.valueOf(mMinValue+position));
		}else {
			return Integer.toString(mMinValue+position);
		}
	}

	@Override
	public Object itemAt(int position) {
		return Integer.valueOf(mMinValue+position);
	}

}
