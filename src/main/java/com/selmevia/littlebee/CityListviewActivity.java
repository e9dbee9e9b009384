/*
 * Fetches a city list from the server, shows it in a pull-to-refresh list and returns the tapped
 * city to the caller as JSON. onCreate shows a loading layout and starts an INIT fetch; each fetch
 * runs on a worker thread, parses the reply with Gson and posts the list to the main looper, which
 * replaces the shared dateList before the list reacts. The list view and adapter are only built in
 * the INIT callback, so dateList is already set when the adapter first counts rows.
 * Pull-to-refresh and the last-item click start new fetches in REFRESH or ADDDATE mode.
 */
package com.selmevia.littlebee;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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

public class CityListviewActivity extends FragmentActivity{
	private MyListView listview = null;
	private MyListAdapter adapter = null;

	/**
	 * Fetch modes passed to initHttpDate; each picks which list-view callbacks run once the data
	 * arrives.
	 */
	public static final int INIT = 0;
	public static final int REFRESH = 1;
	public static final int ADDDATE = 2;

	/**
	 * Assigned only on the main thread inside the posted runnable, and read by the adapter and the
	 * item click handler.
	 */
	private List<DianZhanPojo> dateList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_maplist);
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
		showPro(true);
		initHttpDate(INIT);
	}

	/* ---------------------------------------------- title界面 ---------------------------- */
	private void initTitleView() {
		TextView titleTextView = (TextView) findViewById(R.id.youhui_title_textView2);
		titleTextView.setText("选择城市");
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

	private void initListView() {
		listview = (MyListView) findViewById(R.id.listView);
		listview.fenYeGone();
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Gson gson = new Gson();
				// position - 1 skips the list header
				setResult(101, new Intent().putExtra("cityjson",gson.toJson(dateList.get(position-1))));
				finish();
			}
		});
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
				// The only parameter is method=CityTaxis, so the same request is sent for the
				// initial load, a refresh and a load-more.
				map.put("method", "CityTaxis");
				final String str = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(
						CityListviewActivity.this, JsonUtil.BASEURL
								+ "webinterface.ashx", map, false);
				
				List<DianZhanPojo> list;
				// Any parse failure, including Gson yielding null for an empty or null reply,
				// falls back to an empty list so the adapter still has a list to count.
				try {
					list = gson.fromJson(str, DianZhanList.class).getResult();
				} catch (Exception e) {
					list = new ArrayList<DianZhanPojo>();
				}
				// Copied to a final local so the main-thread runnable can capture it.
				final List<DianZhanPojo> fetched = list;
			
				System.out.println(str);
				Handler mHandler = new Handler(getMainLooper());
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Every mode replaces the whole list rather than appending, so a load-more
						// shows the same full set the server returned.
						dateList = fetched;
						// 更新UI
						if (type == INIT) {
							// In INIT mode the list view and adapter are created here, after
							// dateList is set, and then the loading layout is swapped for the
							// content.
							initListView();
							showPro(false);
							listview.fenYeGone();
						}
						if (type == REFRESH) {
							// Ends the pull-to-refresh state before redrawing with the new list.
							listview.onRefreshComplete();
							adapter.notifyDataSetChanged();
							listview.fenYeGone();

						}
						if (type == ADDDATE) {
							adapter.notifyDataSetChanged();
							listview.onFenyeComplete();
							listview.fenYeGone();
						}
					}
				});
			}
		}).start();
	}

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
			// A new row is inflated on every call, ignoring convertView, and it shows only the
			// city name of the entry at that position.
			View view = LayoutInflater.from(CityListviewActivity.this).inflate(
					R.layout.item_search_hot_item, null);
			TextView title = (TextView) view.findViewById(R.id.item_search_hot_tv);
			title.setText(dateList.get(position).getCity());
			return view;
		}

	}
}
