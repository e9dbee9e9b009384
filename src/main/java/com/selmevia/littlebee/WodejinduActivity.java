/*
 * Shows the progress of the user's current charging session. initHttpDate fetches the session list
 * on a worker thread into dateList. initLabel then runs on the main thread, fills the labels from
 * the first entry, computes jindu as a percentage for the charging mode, and starts the rotating
 * icon plus a step-by-step ring animation. The refresh bar repeats the fetch, but only once the
 * rotation from the previous run has stopped, which happens when the animation reaches jindu. An
 * empty or failed result shows a no-booking image instead of the details.
 */
package com.selmevia.littlebee;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.DianZhanList;
import com.selmevia.littlebee.pojo.DianZhanPojo;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.RotateView;
import com.selmevia.littlebee.view.RoundProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WodejinduActivity extends FragmentActivity {
	private TextView dianjia;
	private TextView kaishishijian;
	private TextView tv_water1;
	private TextView tv_water2;
	private TextView chongdianfangshi;
	private TextView yuchongjine;
	private TextView yuchongshijian;

	LinearLayout relativeLayoutshuaxin; // 刷新
	RotateView rotateView;
	/**
	 * Percentage drawn by the ring, set in initLabel; the animation counts tem up to it.
	 */
	int jindu;
	private ImageView noyuyue;

	/**
	 * Written by the fetch thread before it posts to the main thread, then read by initLabel; null
	 * means the request or parsing failed.
	 */
	private List<DianZhanPojo> dateList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chongdianjindu);
		initUi();
	}

	/**
	 * true shows the loading layout and hides the content layout; false does the reverse.
	 */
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

		showPro(false);
		initHttpDate(INIT);
	}

	RoundProgressBar progress1;
	/**
	 * Current animation step, reset to 0 before each run so the ring starts empty.
	 */
	int tem = 0;

	/**
	 * Advances the ring by one step every 5 ms from tem up to jindu inclusive, then stops the
	 * rotation; for example, jindu 25 sets 0 through 25 in 26 steps, about 130 ms. That stop is
	 * what lets the refresh bar run again.
	 */
	private void PeoPleAnimation1() {
		progress1.setProgress(0);
		Handler mHandler = new Handler(getMainLooper());
		mHandler.postDelayed(new Runnable() {
			public void run() {
				final Handler handler = new Handler();
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if (tem > jindu) {
							rotateView.stopRotate();
						} else {
							progress1.setProgress(tem);
							tem++;
							handler.postDelayed(this, 5);
						}
					}
				};
				handler.post(runnable);
			}
		}, 0);

	}

	private void initTitleView() {
		((TextView) findViewById(R.id.youhui_title_textView2)).setText("充电进度");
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
		ImageButton btnRegister1 = (ImageButton) findViewById(R.id.btnRegister1);
		btnRegister1.setVisibility(View.GONE);
		btnRegister1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initHttpDate(final int type) {
		new Thread(new Runnable() {
			public void run() {
				Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "ChargeStatus");
				map.put("lname", JsonUtil.getUSERNAME(WodejinduActivity.this));
				final String res = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(
						WodejinduActivity.this, JsonUtil.BASEURL + "webinterface.ashx", map, false);
				try {
					// Any exception from parsing or reading the result leaves dateList null, so
					// initLabel shows the empty state.
					DianZhanList dianZhanList = gson.fromJson(res, DianZhanList.class);
					dateList = dianZhanList.getResult();
				} catch (Exception e) {
					dateList = null;
				}
				System.out.println(res);
				Handler mHandler = new Handler(getMainLooper());
				mHandler.post(new Runnable() {// 告诉主线程 显示在屏幕上。
					public void run() {
						// Only INIT is passed in this class, so every fetch ends by rebuilding the
						// labels.
						if (type == INIT) {
							showPro(false);
							initLabel();
						}
					};
				});
			};
		}).start();
	}

	private void initLabel() {
		relativeLayoutshuaxin = (LinearLayout) findViewById(R.id.top);
		noyuyue = (ImageView) findViewById(R.id.noyuyue);
		if (dateList == null || dateList.isEmpty()) {
			relativeLayoutshuaxin.setVisibility(View.GONE);
			noyuyue.setVisibility(View.VISIBLE);
			findViewById(R.id.aabbcc).setVisibility(View.GONE);

		} else {

			chongdianfangshi = (TextView) findViewById(R.id.chongdianfangshi);
			yuchongjine = (TextView) findViewById(R.id.yuchongjine);
			yuchongshijian = (TextView) findViewById(R.id.yuchongshijian);
			dianjia = (TextView) findViewById(R.id.jiage);
			kaishishijian = (TextView) findViewById(R.id.kaishishijian);
			tv_water1 = (TextView) findViewById(R.id.tv_water1);
			tv_water2 = (TextView) findViewById(R.id.tv_water2);
			rotateView = (RotateView) findViewById(R.id.shuaxinImg);
			// Only the first session in the list is displayed.
			chongdianfangshi.setText("充电方式 : " + dateList.get(0).getChargeMode());
			yuchongjine.setText("预充金额 : ￥ " + dateList.get(0).getPreChargeMoney());
			yuchongshijian.setText("预充时间 : " + dateList.get(0).getPreChargeTime() + " min");
			dianjia.setText(dateList.get(0).getChargePrice());
			kaishishijian.setText("开始时间 : " + dateList.get(0).getStartTime());
			tv_water1.setText("￥ " + dateList.get(0).getCurrMoney());
			tv_water2.setText(dateList.get(0).getCurrTime() + " min");
			// Progress is current over preset, times 100, truncated: a time-based session at 30 of
			// 120 min gives 25. A mode matching none of the four strings leaves jindu at its
			// previous value, which is 0 on first load.
			if ("按时间".equals(dateList.get(0).getChargeMode())) {
				Double aa = Double.parseDouble(dateList.get(0).getCurrTime());

				Double bb = Double.parseDouble(dateList.get(0).getPreChargeTime());

				double c = (aa / bb) * 100;
				jindu = (int) c;
			}
			if ("按金额".equals(dateList.get(0).getChargeMode())) {
				Double aa = Double.parseDouble(dateList.get(0).getCurrMoney());

				Double bb = Double.parseDouble(dateList.get(0).getPreChargeMoney());

				double c = (aa / bb) * 100;
				jindu = (int) c;
			}
			if ("按度数".equals(dateList.get(0).getChargeMode())) {

				Double aa = Double.parseDouble(dateList.get(0).getCurrDegree());

				Double bb = Double.parseDouble(dateList.get(0).getPreChargeDegree());

				double c = (aa / bb) * 100;
				jindu = (int) c;
			}
			if ("自动充满".equals(dateList.get(0).getChargeMode())) {
				jindu = 100;
			}
			progress1 = (RoundProgressBar) findViewById(R.id.progress12);

			progress1.setProgress(0);
			// Guarded by isRotating so a tap during a fetch or animation starts nothing; the
			// rotation stops only when the animation finishes.
			relativeLayoutshuaxin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!rotateView.isRotating()) {
						tem = 0;
						rotateView.startRotate();
						initHttpDate(INIT);
					}
				}
			});

			tem = 0;
			rotateView.startRotate();
			PeoPleAnimation1();
		}
	}

	public final static int INIT = 0;
	public final static int REFRESH = 1;
	public final static int ADDDATE = 2;
	public final static int SEARCH = 3;
}
