/*
 * Shows one card's details from a DianZhanPojo that arrives as a JSON string in the "json" extra,
 * and lets the user unbind that card. Tapping either of two rows opens XiaofeijiluListviewActivity
 * with the trimmed card ID; the second row also adds xiaofei=1. Unbinding first asks for
 * confirmation. It then sends a CardRegister request with flag "2" from a worker thread and
 * handles the JSON reply on the main looper. When success is "true" the activity sets RESULT_OK
 * and finishes; any other reply shows the server's result text. The pojo field is set once in
 * initUi and then read by the click listeners and the worker thread.
 */
package com.selmevia.littlebee;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.DianZhanPojo;
import com.selmevia.littlebee.util.JsonUtil;
import com.altavia.ioscontrol.v7.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ICInfoActivity extends FragmentActivity {
	private TextView kahao;
	private TextView yue;
	private TextView leixing;
	private ImageView freeimg;
	private Button jiebangbtn;
	/**
	 * The card ID, balance, type and status are trimmed without a null check, so all four must be
	 * present in the incoming JSON.
	 */
	DianZhanPojo pojo = null;
	Dialog dialog;
	private LinearLayout xiaofeijilu;
	private LinearLayout jiaoyijilu;
	private MessageDialog dlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, otherwise the window
		// feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ic_info);
		initView();
	}

	private void initView() {
		initTitleView();
		initUi();
	}

	private void initUi() {
		// The caller must supply this extra. ICkaListviewActivity builds it by serializing a
		// DianZhanPojo with Gson.
		String json = getIntent().getStringExtra("json");
		Gson gson = new Gson();
		pojo = gson.fromJson(json, DianZhanPojo.class);
		kahao = (TextView) findViewById(R.id.kahao);
		yue = (TextView) findViewById(R.id.yue);
		leixing = (TextView) findViewById(R.id.leixing);
		freeimg = (ImageView) findViewById(R.id.freeimg);
		jiebangbtn = (Button) findViewById(R.id.jiebangbtn);
		xiaofeijilu = (LinearLayout) findViewById(R.id.xiaofeijilu);
		jiaoyijilu = (LinearLayout) findViewById(R.id.jiaoyijilu);
		// Both rows open the same activity. Only the extra xiaofei=1 on the second row tells them
		// apart.
		xiaofeijilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ICInfoActivity.this, XiaofeijiluListviewActivity.class).putExtra("kahao",
						pojo.getUserCardID().trim()));
			}
		});
		jiaoyijilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ICInfoActivity.this, XiaofeijiluListviewActivity.class).putExtra("kahao",
						pojo.getUserCardID().trim()).putExtra("xiaofei", 1));
			}
		});
		kahao.setText(pojo.getUserCardID().trim());
		yue.setText(pojo.getRemainsum().trim());
		leixing.setText(pojo.getCardType().trim());
		// The trimmed status must exactly match one of four values to pick a state icon. Any other
		// value leaves the image as the layout defines it.
		String zhuangtai = pojo.getCardStatus().trim();
		if (zhuangtai.equals("启用")) {
			freeimg.setImageResource(R.drawable.state01);
		}
		if (zhuangtai.equals("挂失")) {
			freeimg.setImageResource(R.drawable.state02);
		}
		if (zhuangtai.equals("注销")) {
			freeimg.setImageResource(R.drawable.state03);
		}
		if (zhuangtai.equals("停用")) {
			freeimg.setImageResource(R.drawable.state04);
		}
		// Unbinding goes through a confirmation dialog, and only its positive button calls
		// jiebang.
		jiebangbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg = new MessageDialog(ICInfoActivity.this);
				dlg.setMessage("确定解除绑定吗?");
				dlg.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jiebang();
					}
				});
				dlg.setNagitiveButtonText("取消", null);
				dlg.show();
			}
		});
	}

	private void jiebang() {
		dialog = DemoApplication.createLoadingDialog(this, "正在提交..");
		dialog.setTitle(null);
		// The cancel listener does nothing, so cancelling the loading dialog does not stop the
		// request, and its reply is still handled.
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
				// The user is identified by JsonUtil.getUSERNAME and the card by its trimmed ID
				// taken from pojo.
				map.put("lname", JsonUtil.getUSERNAME(ICInfoActivity.this));
				map.put("flag", "2");
				map.put("cardID", pojo.getUserCardID().trim());
				JsonUtil jsonUtil = new JsonUtil();
				res = jsonUtil.t15CheckNetAndgetHttpJsonAndSaveSD(ICInfoActivity.this, JsonUtil.BASEURL + "webinterface.ashx",
						map, false);
				System.out.println(res);

				// Toasts, dismissal and finish need the UI thread, so handling of the reply is
				// posted to the main looper.
				new Handler(ICInfoActivity.this.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject upObject = new JSONObject(res);

							// The success value is compared as a string, so both a JSON boolean
							// true and the string "true" count as success.
							if (upObject.get("success").toString().equals("true")) {
								Toast.makeText(ICInfoActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
								// ICkaListviewActivity, which starts this screen for a result,
								// reloads its list in onActivityResult whatever the result code.
								setResult(RESULT_OK, null);
								finish();
							} else {
								// A failed reply must contain result; if it does not, get throws
								// and the catch shows the unbind-failed toast instead.
								Toast.makeText(ICInfoActivity.this, upObject.get("result").toString(), Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						} catch (Exception e) {
							Toast.makeText(ICInfoActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Same title bar as the other screens: only the back button is shown, and it finishes the
	 * activity.
	 */
	private void initTitleView() {
		TextView title = (TextView) findViewById(R.id.youhui_title_textView2);
		title.setText("IC卡详情");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);// 返回按钮
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ICInfoActivity.this.finish();
			}
		});
		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ICInfoActivity.this.finish();
			}
		});
		ImageButton gobtn1 = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn1.setVisibility(View.GONE);
		gobtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ICInfoActivity.this.finish();
			}
		});
	}
}
