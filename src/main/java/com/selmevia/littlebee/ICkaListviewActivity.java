/*
 * Lists the user's IC cards, fetched from webinterface.ashx with method CardInfoQuery. It opens
 * ICInfoActivity for a tapped card and IcTianjiaActivity for adding one. initHttpDate runs the
 * request on a worker thread, parses the reply into a DianZhanPojo list and posts it to the main
 * looper. There the type argument decides what follows: INIT builds the list view and hides the
 * loading layer, REFRESH and ADDDATE end the list's pull or paging state, and SEARCH only notifies
 * the adapter. dateList is replaced as a whole on every fetch. Returning from either child
 * activity triggers a SEARCH reload.
 */
package com.selmevia.littlebee;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.DianZhanList;
import com.selmevia.littlebee.pojo.DianZhanPojo;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的IC卡
 */
public class ICkaListviewActivity extends FragmentActivity {
	/**
	 * These codes only choose the branch taken after a fetch. Every code sends the same request
	 * with the same parameters.
	 */
	public static final int INIT = 0;
	public static final int REFRESH = 1;
	public static final int ADDDATE = 2;
	public static final int SEARCH = 3;

	private MyListView listview = null;
	private MyListAdapter adapter = null;
	/**
	 * Stays null until the first fetch posts back. The adapter and list view are created only in
	 * the INIT branch, after this field is assigned.
	 */
	private List<DianZhanPojo> dateList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.act_maplist_wenben);
		initUi();
	}

	public void showPro(boolean isShow) {
		RelativeLayout lbg = (RelativeLayout) this.findViewById(R.id.lllbg);
		RelativeLayout llbg = (RelativeLayout) this.findViewById(R.id.llloading);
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
		// The loading layer stays visible until the INIT fetch posts back and hides it.
		showPro(true);
		initHttpDate(INIT);
	}

	private void initTitleView() {
		TextView title = (TextView) findViewById(R.id.youhui_title_textView2);
		title.setText("我的IC卡");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);// 返回按钮
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ICkaListviewActivity.this.finish();
			}
		});
		Button gobtn = (Button) findViewById(R.id.btnRegister);
		gobtn.setBackgroundColor(Color.TRANSPARENT);
		gobtn.setText("添加");
		gobtn.setTextColor(Color.WHITE);
		gobtn.setVisibility(View.VISIBLE);
		gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both this screen and the card detail screen use request code 101, so
				// onActivityResult cannot tell them apart.
				startActivityForResult(new Intent(ICkaListviewActivity.this, IcTianjiaActivity.class), 101);
			}
		});
		ImageButton gobtn1 = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn1.setVisibility(View.GONE);
		gobtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ICkaListviewActivity.this.finish();
			}
		});
	}

	/**
	 * Runs for every request and result code, including a cancelled return, and always reloads
	 * with SEARCH.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("测试--->");
		new Handler(ICkaListviewActivity.this.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initHttpDate(SEARCH);
			}
		});
	}

	/**
	 * Called only from the INIT branch, after dateList has been assigned, so getCount never sees
	 * null during setup.
	 */
	private void initListView() {
		listview = (MyListView) this.findViewById(R.id.listView);
		listview.fenYeGone();
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		View emptyView = this.findViewById(R.id.empty);
		listview.setEmptyView(emptyView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Gson gson = new Gson();
				// The clicked position is reduced by one before indexing dateList, so position 1
				// opens the card at index 0. The card is sent as Gson JSON, which ICInfoActivity
				// parses back.
				String jsonstr = gson.toJson(dateList.get(position - 1));
				startActivityForResult(new Intent(ICkaListviewActivity.this, ICInfoActivity.class).putExtra("json",
						jsonstr), 101);
			}
		});
		// Both pull-to-refresh and the last-item tap refetch the whole list. ADDDATE does not
		// append to what is already shown.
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

	private void initHttpDate(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();
				Map<String, String> map = new HashMap<String, String>();
				// No paging parameter is sent, so every fetch returns the same full card list for
				// this user.
				map.put("lname", JsonUtil.getUSERNAME(ICkaListviewActivity.this));
				map.put("method", "CardInfoQuery");
				String str = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(ICkaListviewActivity.this, JsonUtil.BASEURL
						+ "webinterface.ashx?", map, false);
				List<DianZhanPojo> list;
				try {
					// dateList is replaced as a whole on the main thread and the adapter reads the
					// field directly, so notifyDataSetChanged picks up the new list. If the reply
					// fails to parse, the list is empty and the empty view appears.
					list = gson.fromJson(str, DianZhanList.class).getResult();
				} catch (Exception e) {
					list = new ArrayList<DianZhanPojo>();
				}
				// The posted Runnable can only capture a final variable, so list, which is
				// assigned in two branches, is copied here.
				final List<DianZhanPojo> fetched = list;
				System.out.println(str);
				new Handler(ICkaListviewActivity.this.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Assigned before any branch runs, so adapter creation or notify in each
						// branch sees the new data.
						dateList = fetched;
						if (type == INIT) {
							initListView();
							showPro(false);
							listview.fenYeGone();
						}
						if (type == REFRESH) {
							listview.onRefreshComplete();
							adapter.notifyDataSetChanged();
							listview.fenYeGone();
						}
						if (type == ADDDATE) {
							adapter.notifyDataSetChanged();
							listview.onFenyeComplete();
							listview.fenYeGone();
						}
						// The SEARCH branch pauses the main thread for 300 ms before notifying. If
						// the sleep or the notify throws, the catch only prints and the list keeps
						// its old rows.
						if (type == SEARCH) {
							System.out.println("主线程报错？？？");
							try {
								Thread.sleep(300);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								System.out.println("主线程报错？？1111？");
							}
						}

					}
				});
			}
		}).start();
	}

	/**
	 * Reads the outer dateList directly, so replacing the field and calling notifyDataSetChanged
	 * is enough to show new data.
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
			View view = LayoutInflater.from(ICkaListviewActivity.this).inflate(R.layout.icka_list_item, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			// Every string field is trimmed without a null check, so each card needs an ID, type,
			// balance and status.
			title.setText(dateList.get(position).getUserCardID().trim());
			TextView jianjie = (TextView) view.findViewById(R.id.kahao);// 类型
			jianjie.setText("类型: " + dateList.get(position).getCardType().trim());
			TextView yuer = (TextView) view.findViewById(R.id.yuer);
			// The balance goes through Double.parseDouble, so "12.50" is shown as 12.5 and "100"
			// as 100.0. A non-numeric balance throws while the row is being built.
			String dushustr = "<font color=\"#e45823\">余额:  ￥ " + Double.parseDouble(dateList.get(position).getRemainsum())
					+ "</>";
			yuer.setText(Html.fromHtml(dushustr));

			ImageView freeimg = (ImageView) view.findViewById(R.id.freeimg);
			// The trimmed status must exactly match one of four values to pick an icon. Otherwise
			// the layout's default image stays.
			String zhuangtai = dateList.get(position).getCardStatus().trim();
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

			return view;
		}
	}
}
