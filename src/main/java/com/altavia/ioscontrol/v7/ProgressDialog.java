/*
 * Shows a progress bar with an optional message inside the simple dialog's content slot. onInit
 * inflates the progress layout into that slot, caches the text and bar, and records the bar's
 * right margin from the layout. setMessage then hides or shows the text and applies that margin
 * only when text is visible, while the remaining methods pass straight through to the ProgressBar.
 */
package com.altavia.ioscontrol.v7;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altavia.ioscontrol.R;

public class ProgressDialog extends Dialog {
	
	private TextView mText;
	private ProgressBar mProgress;
	private int mProgressMargin;

	public ProgressDialog(Context context) {
		super(context);
		
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ProgressDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onInit(Context context) {
		// Goes through the dialog's override, so the inflated root lands in the content slot and
		// getContentView returns it.
		setContentView(R.layout.layout_dialog_progress_v7);
		View contentView=getContentView();
		mProgressMargin=0;
		
		mText = (TextView)contentView.findViewById(R.id.text);
		mProgress = (ProgressBar)contentView.findViewById(R.id.progress);
		
		// If the bar's params are not margin params, the exception is printed and mProgressMargin
		// stays 0.
		try{
			ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams)mProgress.getLayoutParams();
			
			mProgressMargin=mlp.rightMargin;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The gap beside the bar exists only while text shows: with a layout margin of 8, a message
	 * gives margin 8 and an empty message gives 0.
	 */
	public void setMessage(CharSequence message){
		int progressMargin=0;
		if(message==null||message.length()==0){
			mText.setText("");
			mText.setVisibility(View.GONE);
		}else{
			mText.setText(message);
			mText.setVisibility(View.VISIBLE);
			progressMargin=mProgressMargin;
		}
		try{
			ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams)mProgress.getLayoutParams();
			
			mlp.rightMargin=progressMargin;
			mProgress.setLayoutParams(mlp);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setMax(int max){
		mProgress.setMax(max);
	}
	
	public void setProgress(int progress){
		mProgress.setProgress(progress);
	}
	
	public void setProgressDrawable(Drawable drawable){
		mProgress.setProgressDrawable(drawable);
	}
	
	public void showProgress(boolean show){
		if (show) {
			mProgress.setVisibility(View.VISIBLE);
		}else {
			mProgress.setVisibility(View.GONE);
		}
	}

}
