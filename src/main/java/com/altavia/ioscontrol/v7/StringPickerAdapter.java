package com.altavia.ioscontrol.v7;

import android.content.Context;

import java.util.Collection;
import java.util.Vector;

/**
 * Serves a fixed list of strings to a picker, copying the input into an internal Vector so later
 * changes to the source do not affect it. Each position returns the same string from both
 * getStringAt and itemAt.
 */
public class StringPickerAdapter extends PickerAdapter {
	
	private Vector<String> mItems;

	/**
	 * Copies a string-array resource entry by entry.
	 */
	public StringPickerAdapter(Context cxt, int arrayResId) {
		mItems=new Vector<String>();
		
		String[] arr=cxt.getResources().getStringArray(arrayResId);
		for(String s:arr){
			mItems.add(s);
		}
	}
	
	public StringPickerAdapter(Collection<String> c) {
		mItems=new Vector<String>();
		
		if (c!=null) {
			mItems.addAll(c);
		}
	}
	
	/**
	 * Each element is converted with toString, so a null element throws.
	 */
	public StringPickerAdapter(CharSequence[] arr) {
		mItems=new Vector<String>();
		
		if (arr!=null) {
			for(CharSequence s:arr){
				mItems.add(s.toString());
			}
		}
	}
	
	public StringPickerAdapter(String[] arr) {
		mItems=new Vector<String>();
		
		if (arr!=null) {
			for(String s:arr){
				mItems.add(s);
			}
		}
	}
	
	/**
	 * Clears before adding, so a null collection throws after the list is already empty.
	 */
	public void setTexts(Collection<String> c){
		mItems.clear();
		mItems.addAll(c);
		notifyUpdate();
	}
	

	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for a position outside 0 to
	 * getCount() - 1.
	 */
	@Override
	public String getStringAt(int position) {
		return mItems.elementAt(position);
	}

	@Override
	public Object itemAt(int position) {
		return mItems.elementAt(position);
	}

}
