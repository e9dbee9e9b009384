/*
 * Puts a text message into the content slot of the input dialog and hides it while the message is
 * empty. The superclass constructor calls onInit, which inflates the message view, installs it as
 * content and clears it, so setMessage works right after construction.
 */
package com.altavia.ioscontrol.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.altavia.ioscontrol.R;

public class InputDialog extends DialogWithInput {
	
	
	private TextView mContent;

	public InputDialog(Context context) {
		super(context);
	}

	public InputDialog(Context context, int theme) {
		super(context, theme);
	}

	protected InputDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/**
	 * Runs from the superclass constructor; mContent is assigned here, before any subclass
	 * initializer could run.
	 */
	@Override
	protected void onInit(Context context) {
		
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContent = (TextView)inflater.inflate(R.layout.layout_dialog_text_v7, null);
		setContentView(mContent);
		setMessage((CharSequence)null);
	}
	
	
	/**
	 * Null or empty text hides the message view, so only the title, input and buttons remain.
	 */
	public void setMessage(CharSequence message) {
		if(message==null||message.length()==0){
			mContent.setText("");
			mContent.setVisibility(View.GONE);
		}else {
			mContent.setText(message);
			mContent.setVisibility(View.VISIBLE);
		}
	}
	
	public void setMessage(int messageResId){
		setMessage(getContext().getString(messageResId));
	}
	
	
}
