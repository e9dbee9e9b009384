/*
 * Registration screen: the user enters a phone number, requests an SMS code, then submits the
 * phone number, the code, the password, an invite code and agreement consent. Requesting a code
 * validates the phone number, starts a 60-second countdown on the button, and posts to CheckCode
 * on a background thread. On success, the value in the reply's "info" field becomes the code that
 * the form must match. Registering runs a chain of local checks, then posts to Register on a
 * background thread and closes the screen on success. Both requests show a loading dialog and
 * handle the JSON reply on the main thread.
 */
package com.selmevia.littlebee;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.littlebee.util.CommonUtils;
import com.selmevia.littlebee.util.DigestPass;
import com.selmevia.littlebee.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZhuceActivity extends FragmentActivity {
	private EditText shoujihao, mima, querenmima, yanzhengma,shoujihao2;
	ImageView check;
	private Dialog dialog;
	private Button zhuceBtn, yanzhengmaget;
	private TextView yonghuxieyi;
	/**
	 * Code the register check compares against; a successful code request replaces it with the
	 * server's "info" value.
	 */
	String yanzhengmastr = "111111";
	/**
	 * Agreement consent flag, toggled between 0 and 1 by tapping the check image; registration
	 * requires 1.
	 */
	int checktag = 0;
	/**
	 * Created in initTitleView, which runs in onCreate, so it exists before the code button can
	 * start it and before onDestroy cancels it.
	 */
	private TimeCount time;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_zhuce);

		initView();
	}

	private void initView() {

		initTitleView();
		initUi();
	}

	private void initTitleView() {
		// Counts down 60000 ms in 1000 ms steps, which gives about 60 ticks.
		time = new TimeCount(60000, 1000);
		TextView tv = (TextView) this.findViewById(R.id.youhui_title_textView2);
		tv.setText("注册");
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.btnReturn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhuceActivity.this.finish();
			}
		});

		ImageButton gobtn = (ImageButton) this.findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhuceActivity.this.finish();
			}
		});
		ImageButton gobtn1 = (ImageButton) this
				.findViewById(R.id.btnRegister1);
		gobtn1.setVisibility(View.GONE);
		gobtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhuceActivity.this.finish();
			}
		});
	}

	private void initUi() {

		shoujihao = (EditText) findViewById(R.id.shoujihao);
		shoujihao2 = (EditText) findViewById(R.id.shoujihao2);
		mima = (EditText) findViewById(R.id.mima);
		querenmima = (EditText) findViewById(R.id.querenmima);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		yanzhengmaget = (Button) findViewById(R.id.yanzhengmaget);
		check = (ImageView) findViewById(R.id.checkimg);
		yonghuxieyi = (TextView) findViewById(R.id.yonghuxieyi);

		yonghuxieyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZhuceActivity.this,
						SingleWebViewActivity.class).putExtra("title", "协议条款")
						.putExtra("url", JsonUtil.BASE + "Wap/?ID=" + 1));
			}
		});
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image chosen depends on the old value, so the first tap (checktag 0) shows
				// check_hover and sets the flag to 1.
				check.setImageResource(checktag == 0 ? R.drawable.check_hover
						: R.drawable.check);
				checktag = checktag == 0 ? 1 : 0;
			}
		});
		yanzhengmaget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty number and a badly formatted number get separate messages; only a
				// number that passes both checks starts the countdown and the request.
				if (shoujihao.getText().toString().equals("")) {
					Toast.makeText(ZhuceActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else if (!CommonUtils
						.isMobileNO(shoujihao.getText().toString())) {
					Toast.makeText(ZhuceActivity.this, "手机号格式不正确",
							Toast.LENGTH_SHORT).show();
				} else {
					// The countdown starts before the request is sent, so the button stays locked
					// for the full minute even if the request fails.
					time.start();

					dialog = DemoApplication.createLoadingDialog(
							ZhuceActivity.this, "正在提交..");
					dialog.setTitle(null);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

						}
					});
					dialog.show();
					new Thread(new Runnable() {
						// Kept as a field of the Runnable so the Runnable posted to the main
						// thread can read the reply that the background thread assigned.
						String res = "";

						@Override
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("Phone", shoujihao.getText().toString());
							JsonUtil ju = new JsonUtil();
							res = ju.t15CheckNetAndgetHttpJsonAndSaveSD(
									ZhuceActivity.this,
									JsonUtil.BASEURL + "User/CheckCode.ashx",
									map, false);
							Handler han = new Handler(getMainLooper());
							han.post(new Runnable() {

								@Override
								public void run() {

									// A reply that is not JSON, or that lacks "status" or "info",
									// throws here and is reported as a failed submission; in every
									// branch the dialog is dismissed.
									try {
										JSONObject json = new JSONObject(res);
										if (json.get("status").toString()
												.equals("1")) {

											Toast.makeText(ZhuceActivity.this,
													"短信已发送成功",
													Toast.LENGTH_SHORT).show();

											yanzhengmastr = json.get("info")
													.toString().trim();

											dialog.dismiss();
										} else {

											Toast.makeText(ZhuceActivity.this,
													json.get("info").toString(),
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}
									} catch (Exception e) {
										Toast.makeText(ZhuceActivity.this,
												"提交失败", Toast.LENGTH_SHORT)
												.show();
										dialog.dismiss();
									}
								}
							});
						}
					}).start();
				}

			}
		});
		zhuceBtn = (Button) findViewById(R.id.zhuce);
		zhuceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failure is reported: phone empty, phone
				// format, code empty, code mismatch, password empty, password length, confirmation
				// mismatch, then consent.
				if (shoujihao.getText().toString().equals("")) {
					Toast.makeText(ZhuceActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else if (!CommonUtils
						.isMobileNO(shoujihao.getText().toString())) {
					Toast.makeText(ZhuceActivity.this, "手机号格式不正确",
							Toast.LENGTH_SHORT).show();
				} else if (yanzhengma.getText().toString().equals("")) {
					Toast.makeText(ZhuceActivity.this, "请填写验证码",
							Toast.LENGTH_SHORT).show();
				} else if (!yanzhengma.getText().toString()
						.equals(yanzhengmastr)) {
					Toast.makeText(ZhuceActivity.this, "请填写正确的验证码",
							Toast.LENGTH_SHORT).show();
				} else if (mima.getText().toString().equals("")) {
					Toast.makeText(ZhuceActivity.this, "请填写密码",
							Toast.LENGTH_SHORT).show();
				} else if (mima.getText().toString().length() < 6) {
					Toast.makeText(ZhuceActivity.this, "请输入6位以上密码",
							Toast.LENGTH_SHORT).show();
				} else if (!querenmima.getText().toString()
						.equals(mima.getText().toString())) {
					Toast.makeText(ZhuceActivity.this, "两次输入密码不一致",
							Toast.LENGTH_SHORT).show();
				} else if (checktag == 0) {
					Toast.makeText(ZhuceActivity.this, "请阅读并同意用户协议",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog = DemoApplication.createLoadingDialog(
							ZhuceActivity.this, "正在注册..");
					dialog.setTitle(null);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

						}
					});
					dialog.show();
					new Thread(new Runnable() {
						String res = "";

						@Override
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("username", shoujihao.getText().toString());
							// The invite code comes from the second phone field and is sent even
							// when it is empty.
							map.put("InviteCode", shoujihao2.getText().toString());
							DigestPass dp = new DigestPass();
							// The password is passed through DigestPass.getDigestPassWord before
							// it is put in the request.
							map.put("password", dp.getDigestPassWord(mima
									.getText().toString()));
							JsonUtil ju = new JsonUtil();
							res = ju.t15CheckNetAndgetHttpJsonAndSaveSD(
									ZhuceActivity.this,
									JsonUtil.BASEURL + "User/Register.ashx",
									map, false);
							System.out.println(res);
							Handler han = new Handler(getMainLooper());
							han.post(new Runnable() {

								@Override
								public void run() {

									try {
										JSONObject json = new JSONObject(res);
										if (json.get("status").toString()
												.equals("1")) {

											Toast.makeText(ZhuceActivity.this,
													"注册成功", Toast.LENGTH_SHORT)
													.show();
											dialog.dismiss();
											// The activity closes only when the status is "1"; any
											// other reply leaves the form filled in so the user
											// can retry.
											ZhuceActivity.this.finish();
										} else {

											Toast.makeText(ZhuceActivity.this,
													json.get("info").toString(),
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}
									} catch (Exception e) {
										Toast.makeText(ZhuceActivity.this,
												"注册失败", Toast.LENGTH_SHORT)
												.show();
										dialog.dismiss();
									}
								}
							});
						}
					}).start();

				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they do not update the button after the activity is destroyed.
		time.cancel();
	}

	/**
	 * Drives the code button: each tick disables it and shows the seconds left, and the finish
	 * re-enables it with a retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			yanzhengmaget.setText("重新获取");
			yanzhengmaget.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			yanzhengmaget.setClickable(false);
			// Integer division drops the remainder, so 59500 ms left shows as "59s".
			yanzhengmaget.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
