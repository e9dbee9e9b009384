/*
 * Shows the first reservation the server lists for the user and lets them cancel it. initHttpDate
 * sends an OrderQuery request on a background thread, parses the reply with Gson into dateList,
 * and posts to the main thread. There, an INIT load hides the loader and calls initLabel.
 * initLabel fills the labels from the first entry, or shows the empty-state image when there is
 * none. The cancel button sends CancelOrderCh on another thread behind a loading dialog and closes
 * the activity on success.
 */
package com.selmevia.littlebee;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.DianZhanList;
import com.selmevia.littlebee.pojo.DianZhanPojo;
import com.selmevia.littlebee.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WodeyuyeActivity extends FragmentActivity {

	public static final int INIT = 0;
	public static final int REFRESH = 1;
	public static final int ADDDATE = 2;
	public static final int SEARCH = 3;
	/**
	 * Loading dialog for a cancel request; the reply handler dismisses whichever dialog the field
	 * holds when it runs.
	 */
	private Dialog dialog;

	private TextView title;
	private TextView dizhi;
	private TextView shjian;
	private TextView shjian2;
	private LinearLayout alllin;
	private ImageView noyuyue;
	private Button quxiaoyuyue;

	/**
	 * Written by the worker thread before it posts to the main thread, then read there by
	 * initLabel; null means the query failed to parse.
	 */
	private List<DianZhanPojo> dateList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yuyue);
		initUi();
	}

	public void showPro(boolean isShow) {
		RelativeLayout lbg = (RelativeLayout) findViewById(R.id.lllbg);
		RelativeLayout llbg = (RelativeLayout) findViewById(R.id.llloading);
		if (isShow) {
			lbg.setVisibility(View.GONE);
			llbg.setVisibility(View.VISIBLE);
		} else {
			lbg.setVisibility(View.VISIBLE);
			llbg.setVisibility(View.GONE);
		}
	}

	private void initUi() {
		initTitleView();
		showPro(true);
		initHttpDate(INIT);
	}

	private void initTitleView() {
		TextView textView2 = (TextView) findViewById(R.id.youhui_title_textView2);
		textView2.setText("我的预约");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton gobtn2 = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn2.setVisibility(View.GONE);
		gobtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initHttpDate(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "OrderQuery");
				// Reservations are looked up by the stored user name, not by an access token.
				map.put("lname", JsonUtil.getUSERNAME(WodeyuyeActivity.this));
				String str = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(
						WodeyuyeActivity.this, JsonUtil.BASEURL
								+ "webinterface.ashx", map, false);
				// Any exception while parsing or reading the result leaves dateList null, which
				// initLabel treats like an empty list.
				try {
					dateList = gson.fromJson(str, DianZhanList.class)
							.getResult();
				} catch (Exception e) {
					dateList = null;
				}
				System.out.println(str);
				// 为了可以更新UI显示，Handler的消息会放在主线程执行
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Only an INIT load changes the screen; for other kinds the reply is
						// parsed into dateList but nothing redraws it.
						if (type == INIT) {
							showPro(false);
							initLabel();
						}
					}

				});
			}
		}).start();

	}

	private void initLabel() {
		title = (TextView) findViewById(R.id.title);
		dizhi = (TextView) findViewById(R.id.dizhi);
		shjian = (TextView) findViewById(R.id.shijian);
		shjian2 = (TextView) findViewById(R.id.shijian2);
		alllin = (LinearLayout) findViewById(R.id.alllin);
		noyuyue = (ImageView) findViewById(R.id.noyuyue);
		quxiaoyuyue = (Button) findViewById(R.id.quxiaoyuyue);
		// Only the first reservation is shown; with two entries the second is not displayed.
		if (dateList != null && !dateList.isEmpty()) {
			final DianZhanPojo pogo = dateList.get(0);
			title.setText(pogo.getStationName());
			dizhi.setText(pogo.getStationAddr());
			shjian.setText("   开始时间 : " + pogo.getPreStartTime());
			shjian2.setText("   结束时间 : " + pogo.getPreEndTime());
			quxiaoyuyue.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog = DemoApplication.createLoadingDialog(
							WodeyuyeActivity.this, "正在提交..");
					dialog.setTitle(null);
					// With an empty cancel listener, backing out of the dialog leaves the request
					// running, and its reply still shows a toast and dismisses the dialog.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					dialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("method", "CancelOrderCh");
							// The cancel request names the reservation by its spot address
							// together with the user name.
							map.put("spotaddr", pogo.getSpotAddr());
							map.put("lname", JsonUtil.getUSERNAME(WodeyuyeActivity.this));
							JsonUtil jsonUtil = new JsonUtil();
							final String res = jsonUtil
									.t15CheckNetAndgetHttpJsonAndSaveSD(
											WodeyuyeActivity.this,
											JsonUtil.BASEURL
													+ "webinterface.ashx", map,
											false);
							System.out.println(res);
							// 为了可以更新UI显示，Handler的消息会放在主线程执行
							new Handler(getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jsonObject = new JSONObject(
												res);
										// Success means the string "true" under success; otherwise
										// the server's result text is shown and the screen stays
										// open.
										if (jsonObject.get("success")
												.toString().equals("true")) {
											Toast.makeText(
													WodeyuyeActivity.this,
													"取消成功",
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
											finish();
										} else {
											Toast.makeText(
													WodeyuyeActivity.this,
													jsonObject.get("result")
															.toString(),
													Toast.LENGTH_SHORT).show();
											dialog.dismiss();
										}

									} catch (Exception e) {
										// A reply that is not JSON or lacks the expected keys ends
										// here with a generic failure message.
										Toast.makeText(WodeyuyeActivity.this,
												"取消失败", Toast.LENGTH_SHORT)
												.show();
										dialog.dismiss();
									}
								}
							});
						}
					}).start();
				}
			});
		} else {
			// Empty or failed query: the details block is hidden, the no-reservation image is
			// shown, and the cancel button gets no listener.
			alllin.setVisibility(View.GONE);
			noyuyue.setVisibility(View.VISIBLE);
		}
	}
}
