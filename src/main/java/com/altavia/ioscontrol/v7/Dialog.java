/*
 * Builds a titled dialog whose window holds a fixed layout with a title, a content slot and a row
 * of up to two buttons, and lets callers fill each part. The constructors call init, which
 * inflates the layout, caches its views and the buttons' original backgrounds, hides every part,
 * and then calls the onInit hook for subclasses. Each button text setter stores its listener and
 * re-runs changeButtonLayoutVisiable, which picks visibility and backgrounds from how many buttons
 * have text. The setContentView overloads all end in the two-argument form, which swaps the single
 * view held in mContentView inside the content LinearLayout.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavia.ioscontrol.R;

public class Dialog extends android.app.Dialog implements android.view.View.OnClickListener {
	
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
	 * When true, a button click closes the dialog after its listener runs; every constructor sets
	 * it to true before init.
	 */
	private boolean mCancelWhenBtnClicked;

	public Dialog(Context context) {
		super(context);
		mCancelWhenBtnClicked=true;
		init(context);
		
	}

	public Dialog(Context context, int theme) {
		super(context, theme);
		mCancelWhenBtnClicked=true;
		init(context);
	}

	protected Dialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mCancelWhenBtnClicked=true;
		init(context);
	}

	/**
	 * Order matters: views must be looked up before the setters below run, because
	 * changeButtonLayoutVisiable reads both buttons' text and the title and button rows start
	 * hidden this way.
	 */
	private void init(Context context){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mLayout = inflater.inflate(R.layout.dialog_simple_v7, null);
		// Uses the superclass method on purpose, since this class's setContentView overrides put
		// views into the content slot rather than the window.
		super.setContentView(mLayout);
		
		mTitle = (TextView)mLayout.findViewById(R.id.title);
		mLayoutContent= (LinearLayout) mLayout.findViewById(R.id.contentLayout);
		mLayoutButton= (LinearLayout) mLayout.findViewById(R.id.buttonLayout);
		mBtnSure=(Button)mLayout.findViewById(R.id.btnOk);
		mBtnCancel=(Button)mLayout.findViewById(R.id.btnCancel);
		mSpriteBtn=mLayout.findViewById(R.id.sprite);
		// The buttons' layout backgrounds are kept here so the two-button case can restore them
		// after a one-button state swapped in the hole drawable.
		mDrawableBtnLeft=mBtnSure.getBackground();
		mDrawableBtnRight=mBtnCancel.getBackground();
		mDrawableHole=context.getResources().getDrawable(R.drawable.bg_dialog_btn_v7_hole);
		
		setTitle((CharSequence)null);
		setNagitiveButtonText((CharSequence)null, null);
		setPositiveButtonText((CharSequence)null, null);
		mBtnSure.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		// Runs last, so subclasses can rely on every cached view; it runs inside the superclass
		// constructor, before any subclass field initializers.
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
	 * Despite the name, this drives the btnOk button (mBtnSure); a null text becomes empty, which
	 * hides the button.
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
	 * Drives the btnCancel button (mBtnCancel); its click calls cancel() instead of dismiss(), so
	 * an OnCancelListener also fires.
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
	 * A button counts only if its text is non-empty. For example, with only positive text set,
	 * btnCount is 1 and isAdd is false, so mBtnCancel alone gets the hole background and the
	 * divider sprite is hidden.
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
	 * Setting a background can replace a view's padding with the drawable's own, so the four
	 * paddings are read first and put back afterwards.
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
	 * The listener always runs before the dialog closes, and the ids it passes are swapped
	 * relative to the button ids: btnOk reports BUTTON_NEGATIVE and btnCancel reports
	 * BUTTON_POSITIVE.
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
	 * Keeps at most one content view. Passing the current view again applies the new params and
	 * then still removes and re-adds it; passing null removes the current one, and null with
	 * nothing shown returns early.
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
			// Without params, content fills the width and wraps its height.
			if(layoutParam==null)layoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutContent.addView(contentView, layoutParam);
		}
    }
	
	/**
	 * Inflating with a null parent drops the XML root's layout params, so the view gets the
	 * default params of the two-argument form.
	 */
	@Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(layoutResID, null),null);
    }
	
	/**
	 * Params are reused only when they are LinearLayout.LayoutParams; any other kind is discarded
	 * for the default.
	 */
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
