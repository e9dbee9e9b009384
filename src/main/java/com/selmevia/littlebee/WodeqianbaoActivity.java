/*
 * Shows the signed-in user's wallet: a header with available and frozen balances above a list of
 * money movements. initHttpDate fetches the user detail and then the trade log on a background
 * thread and posts both replies to the main thread. There, the first success builds the list
 * through initListView and each later one refreshes it in place. Loads start from onCreate,
 * onResume, pull-to-refresh and the list's last-item tap. The adapter and header read shared
 * fields (dateList, title1, title2) that each reply replaces, and the balances come from the login
 * record saved through JsonUtil rather than straight from the reply.
 */
package com.selmevia.littlebee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selmevia.littlebee.pojo.Liushui;
import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WodeqianbaoActivity extends FragmentActivity {

	/**
	 * Request kinds passed to initHttpDate; the reply handler treats every kind the same way.
	 */
	public static final int INIT = 0;
	public static final int REFRESH = 1;
	public static final int ADDDATE = 2;

	int nametype = 0;
	private MyListView listview = null;
	private MyListAdapter adapter = null;
	private List<Liushui> dateList = null;
	public final ObjectMapper mapper = new ObjectMapper();
	private List<Liushui> getNewsList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_maplist_notop);
		initUi();
	}

	/**
	 * With isShow true, hides the lllbg content and shows the llloading panel; false swaps them
	 * back.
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
		showPro(true);
		initHttpDate(INIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initHttpDate(REFRESH);
	}

	private void initTitleView() {
		TextView textView2 = (TextView) findViewById(R.id.youhui_title_textView2);
		textView2.setText("我的钱包");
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

	/**
	 * Called only from the first successful load, once dateList is set, because the adapter reads
	 * dateList.size() as soon as it is attached.
	 */
	private void initListView() {
		listview = (MyListView) findViewById(R.id.listView);
		listview.fenYeGone();
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		// Header row for the balance summary; tapping the row or its button opens TixianActivity.
		View tixian = LayoutInflater.from(this).inflate(R.layout.qianbaoheader,
				null);
		title1 = (TextView) tixian.findViewById(R.id.title1);
		title2 = (TextView) tixian.findViewById(R.id.title2);
		Button tixianbtn = (Button) tixian.findViewById(R.id.tixianbtn);
		// title1 and title2 must be assigned from the inflated header before initHeader writes the
		// balances into them.
		initHeader();
		tixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(WodeqianbaoActivity.this,
						TixianActivity.class));
			}
		});
		tixianbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(WodeqianbaoActivity.this,
						TixianActivity.class));
			}
		});
		listview.addHeaderView(tixian);
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initHttpDate(REFRESH);
			}
		});
		listview.setLastItemOnclickLinsner(new MyListView.RefreshListViewLastItemOnclickLinsner() {
			@Override
			public void onRefresh() {
				initHttpDate(ADDDATE);
			}
		});
	}

	TextView title1;
	TextView title2;

	/**
	 * Reads balances from the stored login record, so it shows what the last successful Detail
	 * reply saved; e.g. an available balance of 12.5 shows as "￥12.5".
	 */
	private void initHeader() {
		Login login = JsonUtil.getLoginPojo1(this);
		title1.setText("￥" + login.getAvailablebalance());
		title2.setText("￥" + login.getFrozenassets());
	}

	/**
	 * Makes both requests on a worker thread, then applies the results on the main thread. The
	 * first reply builds the list and each later one updates the header and rows.
	 */
	private void initHttpDate(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				// Both requests carry the stored access token.
				map.put("AccessToken",
						JsonUtil.getLoginPojo1(WodeqianbaoActivity.this)
								.getAccesstoken());
				JsonUtil jsonUtil = new JsonUtil();
				final String res = jsonUtil
						.t15CheckNetAndgetHttpJsonAndSaveSD(
								WodeqianbaoActivity.this, JsonUtil.BASEURL
										+ "User/Detail.ashx", map, false);
				System.out.println(res);

				// The same map still holds AccessToken, so the trade log request sends the token
				// plus page 1 and a size of 9999 in one call.
				map.put("page", "1");
				map.put("size", "9999");
				final String res2 = jsonUtil
						.t15CheckNetAndgetHttpJsonAndSaveSD(
								WodeqianbaoActivity.this, JsonUtil.BASEURL
										+ "User/TradeLog.ashx", map, false);
				System.out.println(res);
				// 为了可以更新UI显示，Handler的消息会放在主线程执行
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(res);
							// Only a status of "1" counts as success; the trade log is parsed only
							// then, after the user info is saved, so initHeader below reads the
							// new balances.
							if (jsonObject.get("status").toString().equals("1")) {
								// 保存更新过后的用户信息
								JsonUtil.saveLogin(WodeqianbaoActivity.this,
										jsonObject.get("info").toString());
								// Builds the type ArrayList<Liushui> so Jackson maps each array
								// element to a Liushui rather than to a generic map.
								JavaType javaType = getCollectionType(
										ArrayList.class, Liushui.class);
								// Replaces dateList with a new list; the adapter reads the field
								// on every call, so notifyDataSetChanged below picks up the new
								// rows.
								dateList = mapper.readValue(res2, javaType);
								// The first reply to come builds the list, whether it answers
								// onCreate's INIT or onResume's REFRESH.
								if (listview == null) {
									showPro(false);
									initListView();
								} else {
									listview.onRefreshComplete();
									initHeader();
									adapter.notifyDataSetChanged();
								}
							} else {
								listview.onRefreshComplete();
							}

						} catch (Exception e) {
							// No reply, an unreadable one, or a refusal before the list was built:
							// the loading ends and the user is told.
							e.printStackTrace();
							showPro(false);
							if (listview != null) {
								listview.onRefreshComplete();
							}
							Toast.makeText(WodeqianbaoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}

					}
				});
			}
		}).start();
	}

	/**
	 * getCollectionType(ArrayList.class, Liushui.class) gives the parametric type
	 * ArrayList<Liushui>, which a plain Class object cannot express.
	 */
	public JavaType getCollectionType(Class<?> collectionClass,
			Class<?>... elementClasses) {
		return mapper.getTypeFactory().constructParametricType(collectionClass,
				elementClasses);
	}

	/**
	 * Rows come straight from dateList by position, and getItemId is the position itself.
	 */
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dateList.size();
		}

		@Override
		public Object getItem(int position) {
			return dateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView.
			View view = LayoutInflater.from(WodeqianbaoActivity.this).inflate(
					R.layout.xiaofeiitem, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView info1 = (TextView) view.findViewById(R.id.info1);
			TextView info2 = (TextView) view.findViewById(R.id.info2);
			TextView jiage = (TextView) view.findViewById(R.id.jiage);
			title.setText(dateList.get(position).getRemarks());
			info1.setText("  " + dateList.get(position).getAddtime());
			info2.setVisibility(View.GONE);
			// Rows with datatype 3 get a minus sign: a movemoney of 50 shows "￥ - 50", any other
			// datatype "￥ 50".
			jiage.setText("￥ "
					+ (dateList.get(position).getDatatype() == 3 ? "- " : "")
					+ dateList.get(position).getMovemoney());
			return view;
		}
	}
}
