package com.selmevia.littlebee;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.littlebee.util.CommonUtils;
import com.selmevia.littlebee.util.DigestPass;
import com.selmevia.littlebee.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码: the register screen (its layout, its SMS code from User/CheckCode.ashx and the
 * countdown) without invite code and agreement; the new password goes to
 * User/ResetPassword.ashx.
 */
public class ZhuceZhaohuimimaActivity extends ZhuceActivity {
	private EditText shoujihao, mima, querenmima, yanzhengma;
	private Dialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// no code matches before one has been requested
		yanzhengmastr = null;
		((TextView) findViewById(R.id.youhui_title_textView2)).setText("找回密码");
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		mima = (EditText) findViewById(R.id.mima);
		querenmima = (EditText) findViewById(R.id.querenmima);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		Button querenBtn = (Button) findViewById(R.id.zhuce);
		querenBtn.setText("确定");
		// 邀请码 and the 用户协议 row (tick box and link) have no place in a password reset
		findViewById(R.id.shoujihao2).setVisibility(View.GONE);
		((View) findViewById(R.id.checkimg).getParent()).setVisibility(View.GONE);

		querenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shoujihao.getText().toString().equals("")) {
					Toast.makeText(ZhuceZhaohuimimaActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else if (!CommonUtils
						.isMobileNO(shoujihao.getText().toString())) {
					Toast.makeText(ZhuceZhaohuimimaActivity.this, "手机号格式不正确",
							Toast.LENGTH_SHORT).show();
				} else if (yanzhengma.getText().toString().equals("")) {
					Toast.makeText(ZhuceZhaohuimimaActivity.this, "请填写验证码",
							Toast.LENGTH_SHORT).show();
				} else if (!yanzhengma.getText().toString()
						.equals(yanzhengmastr)) {
					Toast.makeText(ZhuceZhaohuimimaActivity.this, "请填写正确的验证码",
							Toast.LENGTH_SHORT).show();
				} else if (mima.getText().toString().equals("")) {
					Toast.makeText(ZhuceZhaohuimimaActivity.this, "请填写密码",
							Toast.LENGTH_SHORT).show();
				} else if (mima.getText().toString().length() < 6) {
					Toast.makeText(ZhuceZhaohuimimaActivity.this, "请输入6位以上密码",
							Toast.LENGTH_SHORT).show();
				} else if (!querenmima.getText().toString()
						.equals(mima.getText().toString())) {
					Toast.makeText(ZhuceZhaohuimimaActivity.this, "两次输入密码不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					dialog = DemoApplication.createLoadingDialog(
							ZhuceZhaohuimimaActivity.this, "正在提交..");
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
							DigestPass dp = new DigestPass();
							map.put("password", dp.getDigestPassWord(mima
									.getText().toString()));
							JsonUtil ju = new JsonUtil();
							res = ju.t15CheckNetAndgetHttpJsonAndSaveSD(
									ZhuceZhaohuimimaActivity.this,
									JsonUtil.BASEURL + "User/ResetPassword.ashx",
									map, false);
							Handler han = new Handler(getMainLooper());
							han.post(new Runnable() {

								@Override
								public void run() {

									try {
										JSONObject json = new JSONObject(res);
										if (json.get("status").toString()
												.equals("1")) {

											Toast.makeText(ZhuceZhaohuimimaActivity.this,
													"密码修改成功", Toast.LENGTH_SHORT)
													.show();
											dialog.dismiss();
											ZhuceZhaohuimimaActivity.this.finish();
										} else {

											Toast.makeText(ZhuceZhaohuimimaActivity.this,
													json.get("info").toString(),
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}
									} catch (Exception e) {
										Toast.makeText(ZhuceZhaohuimimaActivity.this,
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
	}
}
