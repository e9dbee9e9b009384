package com.altavia.ioscontrol.v7;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * The data of a Picker: its items, their texts, and the observers told when they change.
 */
public abstract class PickerAdapter {
	
	private final DataSetObservable mObservable=new DataSetObservable();
	
	public abstract int getCount();
	
	public abstract String getStringAt(int position);
	
	public abstract Object itemAt(int position);
	
	/**
	 * A zero or negative count is empty.
	 */
	public boolean isEmpty(){
		return getCount()<=0;
	}
	
	public void registerDataSetObserver(DataSetObserver observer){
		mObservable.registerObserver(observer);
	}
	
	public void unregisterDataSetObserver(DataSetObserver observer){
		mObservable.unregisterObserver(observer);
	}
	
	public void notifyUpdate(){
		mObservable.notifyChanged();
	}
}
