/*
 * Lets the user withdraw money from the available balance of the stored login. The balance is read
 * once when the screen opens, and the same Login object is used to check each entered amount. Once
 * an amount passes, jiedan shows a loading dialog and posts the access token and typed amount from
 * a worker thread. It then hands the JSON reply to the main thread, where status "1" closes the
 * screen and anything else keeps it open with a message.
 */
package com.selmevia.littlebee;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.util.JsonUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TixianActivity extends FragmentActivity {
	private TextView yuetv;
	private EditText jine;
	private Button denglubtn;
	private Dialog dialog;
	private LinearLayout bangdingyinhangkalin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_tixian);
		initView();
	}

	private void initView() {
		initTitleView();
		initUi();
	}

	private void initUi() {
		yuetv = (TextView) findViewById(R.id.yuetv);
		// Kept final so the click listener below checks against this same snapshot; the balance is
		// not reloaded while the screen stays open.
		final Login login = JsonUtil.getLoginPojo1(this);
		yuetv.setText("￥" + login.getAvailablebalance());
		jine = (EditText) findViewById(R.id.jine);
		denglubtn = (Button) findViewById(R.id.denglubtn);
		denglubtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input stops here with a prompt and sends nothing.
				if (jine.getText().toString().trim().equals("")) {
					Toast.makeText(TixianActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
				} else {
					// Reached only with non-empty trimmed text. Example: "50.5" against a balance
					// of 50 is rejected; an amount equal to the balance passes.
					// Text that is no number, such as a lone ".", asks for the amount again.
					double tixiandouble;
					try {
						tixiandouble = Double.parseDouble(jine.getText().toString().trim());
					} catch (NumberFormatException e) {
						Toast.makeText(TixianActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
						return;
					}
					if (tixiandouble > login.getAvailablebalance()) {
						Toast.makeText(TixianActivity.this, "您的余额不足", Toast.LENGTH_SHORT).show();
					} else {
						jiedan();
					}
				}
			}
		});
	}

	/**
	 * Blocks the screen with a loading dialog, then runs the network call off the main thread
	 * because it waits on the reply. The amount is read from the field again here, so the server
	 * gets the trimmed text as typed, such as "050", not the parsed double.
	 */
	private void jiedan() {
		dialog = DemoApplication.createLoadingDialog(this, "正在提交..");
		dialog.setTitle(null);
		// Cancelling the dialog runs no code here; the worker thread keeps going and its result is
		// still handled below.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				return;
			}
		});
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				Calendar calendar = Calendar.getInstance();
				System.out.println(calendar.get(Calendar.YEAR));
				map.put("AccessToken", JsonUtil.getLoginPojo1(TixianActivity.this).getAccesstoken());
				map.put("Money", jine.getText().toString().trim());
				JsonUtil jsonUtil = new JsonUtil();
				final String res = jsonUtil.t15CheckNetAndgetHttpJsonAndSaveSD(TixianActivity.this,
						JsonUtil.BASEURL + "User/GetMoney.ashx", map, false);

				System.out.println("接单回调-->" + res);
				// UI work must run on the main thread, so the reply is handed over through a
				// handler bound to the main looper.
				Handler mHandler = new Handler(getMainLooper());
				mHandler.post(new Runnable() {// 告诉主线程 显示在屏幕上。
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(res);
							// A reply that is not JSON, or lacks these keys, throws and lands in
							// the catch below, which shows a generic failure and dismisses the
							// dialog.
							if (jsonObject.get("status").toString().equals("1")) {
								System.out.println("-111111-->" + "11");
								Toast.makeText(TixianActivity.this, "成功", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
								// Only a success closes the screen; on any other status the user
								// stays and can try another amount.
								finish();
							} else {
								Toast.makeText(TixianActivity.this, jsonObject.get("info").toString(), Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(TixianActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					};
				});
			};
		}).start();
	}

	private void initTitleView() {
		((TextView) findViewById(R.id.youhui_title_textView2)).setText("提现");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both extra title buttons are hidden with GONE, so their finish listeners do nothing
		// while they stay hidden.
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

}
