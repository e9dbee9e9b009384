/*
 * Collects a phone number and password, sends them to the Login.ashx endpoint and saves the
 * returned login info, while the title bar shows a bank-card binding heading. A click on the
 * submit button checks both fields on the main thread, shows a loading dialog, then a worker
 * thread builds the request and posts the reply back to the main looper. The posted runnable
 * parses the reply, saves info and closes the screen on success, or toasts the server message, and
 * it dismisses the dialog field on every branch.
 */
package com.selmevia.littlebee;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.littlebee.util.DigestPass;
import com.selmevia.littlebee.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Bangdingyinhangka_Activity extends FragmentActivity {
	private Button dengluBtn;
	private EditText shoujihao, mima;
	/**
	 * Holds the loading dialog from the latest submit; the main-thread callback dismisses it on
	 * success, on a server error and on a parse failure alike.
	 */
	private Dialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_bangdingyinhangka);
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
		dengluBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty string is rejected, so a field holding only spaces passes
				// and is sent as typed.
				if (shoujihao.getText().toString().equals("")) {
					Toast.makeText(Bangdingyinhangka_Activity.this, "请填写手机号",
							Toast.LENGTH_SHORT).show();
				} else if (mima.getText().toString().equals("")) {
					Toast.makeText(Bangdingyinhangka_Activity.this, "请填写密码",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog = DemoApplication.createLoadingDialog(
							Bangdingyinhangka_Activity.this, "正在登陆");
					dialog.setTitle(null);
					// The cancel listener does nothing, so cancelling hides the dialog without
					// stopping the worker thread, whose result still reaches the callback.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface cancelledDialog) {
						}
					});
					dialog.show();
					new Thread(new Runnable() {

						@Override
						public void run() {

							// The phone number goes out as username, and the password is sent only
							// in the form DigestPass produces, never as typed.
							Map<String, String> map = new HashMap<String, String>();
							map.put("username", shoujihao.getText().toString());
							DigestPass md5 = new DigestPass();
							map.put("password",
									md5.getDigestPassWord(mima.getText()
											.toString()));
							JsonUtil jsonUtil = new JsonUtil();
							final String res = jsonUtil
									.t15CheckNetAndgetHttpJsonAndSaveSD(
											Bangdingyinhangka_Activity.this,
											JsonUtil.BASEURL + "Login.ashx",
											map, false);
							System.out.println(res);
							// Toasts, the dialog and finish() must run on the UI thread, so the
							// reply is handed to a Handler bound to the main looper.
							Handler mHandler = new Handler(getMainLooper());
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// 更新UI
									try {
										JSONObject jsonObject = new JSONObject(
												res);
										// Status is compared as text: "1" counts as success, and
										// any other value, e.g. 0, toasts the server's info string
										// and keeps the form open for another try.
										if (jsonObject.get("status").toString()
												.equals("1")) {
											Toast.makeText(
													Bangdingyinhangka_Activity.this,
													"登陆成功",
													Toast.LENGTH_SHORT).show();
											// Stores the info value through JsonUtil.saveLogin
											// before the activity closes.
											JsonUtil.saveLogin(
													Bangdingyinhangka_Activity.this,
													jsonObject.get("info")
															.toString());
											dialog.dismiss();
											finish();
										} else {
											Toast.makeText(
													Bangdingyinhangka_Activity.this,
													jsonObject.get("info")
															.toString(),
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}

									} catch (Exception e) {
										// Reached when the reply cannot be parsed as JSON or lacks
										// the status or info key; a generic failure toast replaces
										// the server message.
										Toast.makeText(
												Bangdingyinhangka_Activity.this,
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

	}

	/* ---------------------------------------------- title界面 ---------------------------- */
	private void initTitleView() {
		TextView titleTextView = (TextView) findViewById(R.id.youhui_title_textView2);
		titleTextView.setText("绑定银行卡");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
		// The two extra title buttons are hidden, so their finish() listeners fire only if
		// something makes them visible.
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
