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

import com.selmevia.littlebee.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加IC卡: binds a card number to the user with CardRegister flag "1" (flag "2" unbinds, see
 * ICInfoActivity) and returns RESULT_OK on success.
 */
public class IcTianjiaActivity extends FragmentActivity {
	private EditText kahao;
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ictianjia);
		TextView tv = (TextView) findViewById(R.id.youhui_title_textView2);
		tv.setText("添加IC卡");
		ImageButton backBtn = (ImageButton) findViewById(R.id.btnReturn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IcTianjiaActivity.this.finish();
			}
		});
		kahao = (EditText) findViewById(R.id.ic_kahao);
		Button tianjiabtn = (Button) findViewById(R.id.ic_tianjiabtn);
		tianjiabtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (kahao.getText().toString().trim().equals("")) {
					Toast.makeText(IcTianjiaActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
				} else {
					tianjia(kahao.getText().toString().trim());
				}
			}
		});
	}

	private void tianjia(final String cardID) {
		dialog = DemoApplication.createLoadingDialog(this, "正在提交..");
		dialog.setTitle(null);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		dialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				final String res;
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "CardRegister");
				map.put("lname", JsonUtil.getUSERNAME(IcTianjiaActivity.this));
				map.put("flag", "1");
				map.put("cardID", cardID);
				JsonUtil jsonUtil = new JsonUtil();
				res = jsonUtil.t15CheckNetAndgetHttpJsonAndSaveSD(IcTianjiaActivity.this, JsonUtil.BASEURL + "webinterface.ashx",
						map, false);

				new Handler(IcTianjiaActivity.this.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject upObject = new JSONObject(res);
							if (upObject.get("success").toString().equals("true")) {
								Toast.makeText(IcTianjiaActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
								setResult(RESULT_OK, null);
								finish();
							} else {
								Toast.makeText(IcTianjiaActivity.this, upObject.get("result").toString(), Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						} catch (Exception e) {
							Toast.makeText(IcTianjiaActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}
				});
			}
		}).start();
	}
}
