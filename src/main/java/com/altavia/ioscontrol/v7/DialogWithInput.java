/*
 * Provides the same titled dialog with content slot and one or two buttons as the simple dialog,
 * but inflates a layout that also holds an EditText, exposed through the public editText field. It
 * extends android.app.Dialog directly instead of the simple dialog, so the two classes share no
 * code and a change in one does not reach the other. Construction calls init, which inflates and
 * caches views, hides title and buttons, and ends with the onInit hook. Button setters store
 * listeners and recompute button visibility, and every setContentView overload funnels into the
 * two-argument form that swaps the single content view.
 */
package com.altavia.ioscontrol.v7;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavia.ioscontrol.R;

public class DialogWithInput extends android.app.Dialog implements android.view.View.OnClickListener {
	
	private View mLayout = null;
	private TextView mTitle;
	private View mContentView;
	private LinearLayout mLayoutContent;
	private LinearLayout mLayoutButton;
	private Button mBtnSure;
	private Button mBtnCancel;
	private Drawable mDrawableBtnLeft;
	private Drawable mDrawableBtnRight;
	private Drawable mDrawableHole;
	private View mSpriteBtn;
	private OnClickListener mOkLickListener;
	private OnClickListener mCancelListener;
	/**
	 * Defaults to true in every constructor; when false, clicks only run the listeners and the
	 * dialog stays open.
	 */
	private boolean mCancelWhenBtnClicked;
	/**
	 * Looked up by id from the inflated layout during init, so it is non-null only if that layout
	 * contains edittext1; callers read its text directly.
	 */
	public EditText editText;

	public DialogWithInput(Context context) {
		super(context);
		mCancelWhenBtnClicked=true;
		init(context);
		
	}

	public DialogWithInput(Context context, int theme) {
		super(context, theme);
		mCancelWhenBtnClicked=true;
		init(context);
	}

	protected DialogWithInput(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mCancelWhenBtnClicked=true;
		init(context);
	}

	/**
	 * Lookups must precede the title and button setters, which read the buttons' text and hide the
	 * unused title and button rows.
	 */
	private void init(Context context){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mLayout = inflater.inflate(R.layout.dialog_simple_v7_input, null);
		// Calls the superclass directly because the overrides below redirect content into the
		// inner content layout.
		super.setContentView(mLayout);
		
		mTitle = (TextView)mLayout.findViewById(R.id.title);
		mLayoutContent= (LinearLayout)mLayout.findViewById(R.id.contentLayout);
		mLayoutButton= (LinearLayout)mLayout.findViewById(R.id.buttonLayout);
		mBtnSure=(Button)mLayout.findViewById(R.id.btnOk);
		editText = (EditText)mLayout.findViewById(R.id.edittext1);
		mBtnCancel=(Button)mLayout.findViewById(R.id.btnCancel);
		mSpriteBtn=mLayout.findViewById(R.id.sprite);
		// Original backgrounds are captured before any button state change so the two-button
		// layout can restore them.
		mDrawableBtnLeft=mBtnSure.getBackground();
		mDrawableBtnRight=mBtnCancel.getBackground();
		mDrawableHole=context.getResources().getDrawable(R.drawable.bg_dialog_btn_v7_hole);
		
		setTitle((CharSequence)null);
		setNagitiveButtonText((CharSequence)null, null);
		setPositiveButtonText((CharSequence)null, null);
		mBtnSure.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		// Called last, from inside the constructor chain, so subclass field initializers have not
		// run yet when it executes.
		onInit(context);
		
	}
	
	protected void onInit(Context context){
	}
	
	
	@Override
	public void setTitle(CharSequence title) {
		
		if(title==null||title.length()==0){
			mTitle.setText("");
			mTitle.setVisibility(View.GONE);
		}else {
			mTitle.setText(title);
			mTitle.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setTitle(int titleId){
		setTitle(getContext().getString(titleId));
	}
	
	/**
	 * Sets the btnOk button and its listener; null or empty text leaves the button hidden.
	 */
	public void setNagitiveButtonText(CharSequence text, OnClickListener listener){
		if(text==null){
			mBtnSure.setText("");
		}else {
			mBtnSure.setText(text);
		}
		mOkLickListener=listener;
		changeButtonLayoutVisiable();
	}
	
	public void setNagitiveButtonText(int stringId, OnClickListener listener){
		setNagitiveButtonText(getContext().getString(stringId), listener);
	}
	
	/**
	 * Sets the btnCancel button and its listener; clicking it cancels rather than dismisses the
	 * dialog.
	 */
	public void setPositiveButtonText(CharSequence text, OnClickListener listener){
		if(text==null){
			mBtnCancel.setText("");
		}else {
			mBtnCancel.setText(text);
		}
		mCancelListener=listener;
		changeButtonLayoutVisiable();
	}
	
	public void setPositiveButtonText(int stringId, OnClickListener listener){
		setPositiveButtonText(getContext().getString(stringId), listener);
	}

	/**
	 * Counts buttons with non-empty text: zero hides the whole row, one gives the shown button the
	 * hole background with no divider sprite, two restores the left and right backgrounds and
	 * shows the sprite.
	 */
	private void changeButtonLayoutVisiable(){
		CharSequence cs=mBtnSure.getText();
		CharSequence cs2=mBtnCancel.getText();
		int btnCount=0;
		boolean isAdd=false;
		if(cs!=null&&cs.length()!=0){
			isAdd=true;
			btnCount++;
			mBtnSure.setVisibility(View.VISIBLE);
		}else {
			mBtnSure.setVisibility(View.GONE);
		}
		if(cs2!=null&&cs2.length()!=0){
			btnCount++;
			mBtnCancel.setVisibility(View.VISIBLE);
		}else {
			mBtnCancel.setVisibility(View.GONE);
		}
		
		// The row's own background is cleared on every pass, whatever the count.
		mLayoutButton.setBackgroundDrawable(null);
		switch (btnCount) {
		case 0:
			mLayoutButton.setVisibility(View.GONE);
			break;
		case 1:
			mLayoutButton.setVisibility(View.VISIBLE);
			
			mSpriteBtn.setVisibility(View.GONE);
			setButtonBackground(isAdd?mBtnSure:mBtnCancel, mDrawableHole);
			break;
		case 2:
			mLayoutButton.setVisibility(View.VISIBLE);
			
			mSpriteBtn.setVisibility(View.VISIBLE);
			setButtonBackground(mBtnSure, mDrawableBtnLeft);
			setButtonBackground(mBtnCancel, mDrawableBtnRight);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Paddings are saved and restored because assigning a background drawable can overwrite them.
	 */
	private void setButtonBackground(Button btn, Drawable drawable){
		int left=btn.getPaddingLeft();
		int right=btn.getPaddingRight();
		int top=btn.getPaddingTop();
		int bottom=btn.getPaddingBottom();
		btn.setBackgroundDrawable(drawable);
		btn.setPadding(left, top, right, bottom);
	}
	
	
	
	/**
	 * The listener runs first; btnOk passes BUTTON_NEGATIVE and btnCancel passes BUTTON_POSITIVE,
	 * then the dialog closes only if mCancelWhenBtnClicked is set.
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.btnOk){
			if(mOkLickListener!=null){
				mOkLickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
			if (mCancelWhenBtnClicked) {
				dismiss();
			}
			
		}else if (id==R.id.btnCancel) {
			if(mCancelListener!=null){
				mCancelListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
			if (mCancelWhenBtnClicked) {
				cancel();
			}
		}
	}
	
	/**
	 * Holds one content view at a time. The same non-null view with new params has them applied,
	 * then is removed and re-added; a different view replaces the old one; null just clears it.
	 */
	public void setContentView(View contentView,LinearLayout.LayoutParams layoutParam ){  
		if(contentView==mContentView){
			if(mContentView==null)return;
			//change layout params
			if(layoutParam!=null)mContentView.setLayoutParams(layoutParam);
		}
		if(mContentView!=null){
			mLayoutContent.removeView(mContentView);
			mContentView=null;
		}
		if(contentView!=null){
			mContentView=contentView;
			if(layoutParam==null)layoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutContent.addView(contentView, layoutParam);
		}
    }
	
	@Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The null parent means the layout's root params are lost and the default full-width,
        // wrap-height params apply.
        setContentView(inflater.inflate(layoutResID, null),null);
    }
	
	@Override
    public void setContentView(View view) {
		if(view==null){
			setContentView(null, null);
		}else{
			ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
			
			if(layoutParams!=null&&(layoutParams instanceof LinearLayout.LayoutParams)){
				setContentView(view, (LinearLayout.LayoutParams)layoutParams);
			}else{
				setContentView(view, null);
			}
		}
        
    }
	
	public void setCancelableWhenButtonClicked(boolean cancelable){
		mCancelWhenBtnClicked=cancelable;
	}
	
	public View getContentView(){
		return mContentView;
	}

}
