/*
 * A login screen that sends the phone number, the digested password and a push registration id to
 * User/Login.ashx, and saves the returned login info on success. Submit checks both fields on the
 * main thread, shows a loading dialog and hands the request to a worker thread. The reply is
 * posted to the main looper, where it is parsed, a toast is shown and the dialog is dismissed. Two
 * text links open the password-recovery and registration screens, and the title bar exposes only a
 * back button that closes the activity.
 */
package com.selmevia.littlebee;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.selmevia.littlebee.util.DigestPass;
import com.selmevia.littlebee.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DengluActivity extends FragmentActivity {
	private Button dengluBtn;
	private EditText shoujihao, mima;
	private TextView xinyonghuzhuce, wangjimima;
	/**
	 * Loading dialog for the current submit, dismissed by the main-thread callback on every
	 * outcome.
	 */
	private Dialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_denglu);
		initView();
	}

	private void initView() {
		initTitleView();
		initUi();
	}

	private void initUi() {
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		mima = (EditText) findViewById(R.id.mima);
		dengluBtn = (Button) findViewById(R.id.denglubtn);
		xinyonghuzhuce = (TextView) findViewById(R.id.xinyonghuzhuce);
		// setFlags replaces all paint flags with the underline flag, so antialiasing is switched
		// back on in the next line.
		xinyonghuzhuce.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		xinyonghuzhuce.getPaint().setAntiAlias(true);//抗锯齿  
		wangjimima = (TextView)  findViewById(R.id.wangjimima);
		wangjimima.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Password recovery opens on top of this screen without closing it, so back
				// returns to the login form.
				startActivity(new Intent(DengluActivity.this,
						ZhuceZhaohuimimaActivity.class));
				
			}
		});
		
		
		dengluBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only exactly empty input is rejected; whitespace-only values go to the server
				// unchanged.
				if (shoujihao.getText().toString().equals("")) {
					Toast.makeText(DengluActivity.this, "请填写手机号",
							Toast.LENGTH_SHORT).show();
				} else if (mima.getText().toString().equals("")) {
					Toast.makeText(DengluActivity.this, "请填写密码",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog = DemoApplication.createLoadingDialog(
							DengluActivity.this, "正在登陆");
					dialog.setTitle(null);
					// The no-op cancel listener leaves the worker thread running, so its callback
					// still toasts and dismisses after a cancel.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface cancelledDialog) {
						}
					});
					dialog.show();
					new Thread(new Runnable() {

						@Override
						public void run() {

							Map<String, String> map = new HashMap<String, String>();
							map.put("username", shoujihao.getText().toString());
							DigestPass md5 = new DigestPass();
							map.put("password",
									md5.getDigestPassWord(mima.getText()
											.toString()));
							// An empty JPush registration id is sent as the literal "123";
							// otherwise getRegistrationID is called a second time to fill the
							// value.
							map.put("RegistrationId", JPushInterface.getRegistrationID(DengluActivity.this).equals("")?"123":JPushInterface.getRegistrationID(DengluActivity.this));
							JsonUtil jsonUtil = new JsonUtil();
							final String res = jsonUtil
									.t15CheckNetAndgetHttpJsonAndSaveSD(
											DengluActivity.this,
											JsonUtil.BASEURL + "User/Login.ashx",
											map, false);
							System.out.println(res);
							// UI work from the worker thread must go through a Handler on the main
							// looper.
							Handler mHandler = new Handler(getMainLooper());
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// 更新UI
									try {
										JSONObject jsonObject = new JSONObject(
												res);
										// Status is compared as a string: "1" means success; e.g.
										// status 0 toasts the server's info text and leaves the
										// form open.
										if (jsonObject.get("status").toString()
												.equals("1")) {
											Toast.makeText(DengluActivity.this,
													"登陆成功",
													Toast.LENGTH_SHORT).show();
											// The login info is stored before finish(), so the
											// screen closes only after saveLogin has run.
											JsonUtil.saveLogin(DengluActivity.this,
													jsonObject.get("info")
															.toString());
											dialog.dismiss();
											finish();
										} else {
											Toast.makeText(DengluActivity.this,
													jsonObject.get("info")
															.toString(),
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}

									} catch (Exception e) {
										// Any parse problem, such as a non-JSON reply or a missing
										// status or info key, lands here with a generic failure
										// toast.
										Toast.makeText(DengluActivity.this,
												"登陆失败", Toast.LENGTH_SHORT)
												.show();
										dialog.dismiss();
										e.printStackTrace();
									}
								}
							});
						}
					}).start();
				}

			}
		});

		xinyonghuzhuce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registration opens ZhuceActivity without closing the login screen, so back
				// returns here.
				startActivity(new Intent(DengluActivity.this,
						ZhuceActivity.class));

			}
		});

	}

	/* ---------------------------------------------- title界面 ---------------------------- */
	private void initTitleView() {
		TextView titleTextView = (TextView) findViewById(R.id.youhui_title_textView2);
		titleTextView.setText("登录");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both extra title buttons are hidden, so their finish() listeners matter only if they
		// become visible.
		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton gobtn1 = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn1.setVisibility(View.GONE);
		gobtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/* ---------------------------------------------- title界面 ------------------end ---------------------------- */
}
