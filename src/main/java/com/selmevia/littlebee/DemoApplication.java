package com.selmevia.littlebee;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class DemoApplication extends Application {
	/** 当前纬度 (latitude), 0 until the first location fix */
	public static double sX;
	/** 当前经度 (longitude), 0 until the first location fix */
	public static double sY;
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * A new cancelable modal dialog showing a spinner and msg.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.loading_tip);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
}
