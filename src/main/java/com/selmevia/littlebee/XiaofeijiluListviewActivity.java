/*
 * Loads a list of payment or charging records for one card, shows it in a pull-to-refresh list,
 * and returns the tapped record to the caller as JSON. The record kind comes from the "xiaofei"
 * intent extra and decides the title, the request parameters and which fields each row shows. On
 * create, the title bar is set up, a loading panel is shown and an INIT fetch starts. Each fetch
 * runs on a background thread and posts the parsed list back to the main thread. The list view and
 * adapter are only built there on the INIT result, and the REFRESH and ADDDATE fetches are started
 * only by listeners registered at that point.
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

public class XiaofeijiluListviewActivity extends FragmentActivity {

	/**
	 * Fetch modes passed to initHttpDate; each selects what happens on the main thread once the
	 * data arrives.
	 */
	public static final int REFRESH = 1;
	public static final int ADDDATE = 2;
	public static final int INIT = 0;
	/**
	 * Record kind read from the intent: 0 selects the pay-record request and row layout, and 1 or
	 * 2 select the consume query.
	 */
	int nametype=0;
	private MyListView listview = null;
	private MyListAdapter adapter = null;
	/**
	 * Backing list for the adapter; it stays null until the first fetch result is posted, which is
	 * before the adapter exists.
	 */
	private List<DianZhanPojo> dateList = null;
	private List<DianZhanPojo> getNewsList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_maplist);

		initUi();
	}

	/**
	 * Passing true hides the content panel and shows the loading panel; passing false does the
	 * reverse.
	 */
	public void showPro(boolean showing) {
		RelativeLayout lbg = (RelativeLayout) findViewById(R.id.lllbg);
		RelativeLayout llbg = (RelativeLayout) findViewById(R.id.llloading);

		if (showing) {
			lbg.setVisibility(RelativeLayout.GONE);
			llbg.setVisibility(RelativeLayout.VISIBLE);

		} else {
			lbg.setVisibility(RelativeLayout.VISIBLE);
			llbg.setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * The title must be set up first, because it reads nametype, which initHttpDate then uses to
	 * build its request.
	 */
	private void initUi() {
		initTitleView();
		showPro(true);
		initHttpDate(INIT);

	}

	private void initTitleView() {
		// With no extra, the value is 0, so the title stays at its default and the pay-record
		// request is used.
		nametype=getIntent().getIntExtra("xiaofei", 0);
		String str="充值记录";
				if (nametype==1) {
					str="充电记录";
				}
				if (nametype==2) {
					str="充电记录";
				}
		TextView tview = (TextView) this.findViewById(R.id.youhui_title_textView2);
		tview.setText(str);
		ImageButton backBtn = (ImageButton) this.findViewById(R.id.btnReturn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XiaofeijiluListviewActivity.this.finish();
			}
		});

		ImageButton gobtn = (ImageButton) this.findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XiaofeijiluListviewActivity.this.finish();
			}
		});
		ImageButton gobtn1 = (ImageButton) this
				.findViewById(R.id.btnRegister1);
		gobtn1.setVisibility(View.GONE);
		gobtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XiaofeijiluListviewActivity.this.finish();
			}
		});
	}

	/**
	 * Runs only from the INIT result, after dateList has been assigned, so getCount never sees a
	 * null list.
	 */
	private void initListView() {
		listview = (MyListView) this.findViewById(R.id.listView);
		listview.fenYeGone();
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);

		listview.setEmptyView(findViewById(R.id.empty));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Gson gs = new Gson();
				// Subtracts one from the position, so a tap at position 1 returns dateList element
				// 0 with result code 101 under the "cityjson" key.
				setResult(101, new Intent().putExtra("cityjson", gs.toJson(dateList.get(position-1))));
				XiaofeijiluListviewActivity.this.finish();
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

	/**
	 * Reads the activity's dateList directly, so after dateList is replaced, notifyDataSetChanged
	 * is enough to redraw the rows.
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
			// Inflates a fresh row on every call and does not reuse convertView.
			View view = LayoutInflater.from(XiaofeijiluListviewActivity.this)
					.inflate(R.layout.xiaofeiitem, null);

			TextView title = (TextView) view.findViewById(R.id.title);
			TextView info1 = (TextView) view.findViewById(R.id.info1);
			TextView info2 = (TextView) view.findViewById(R.id.info2);
			TextView jiage = (TextView) view.findViewById(R.id.jiage);

// Kind 0 shows trade type, pay time and total pay with the second info line hidden; other kinds
// show pay mode, start and end time and the money amount.
if (nametype==0) {
	title.setText(dateList.get(position).getStationName()+" ("+dateList.get(position).getTradeType()+")");
	info1.setText("  "+dateList.get(position).getPayTime());
	info2.setVisibility(View.GONE);
    jiage.setText("￥ "+dateList.get(position).getTotalPay());
}else{
	title.setText(dateList.get(position).getStationName()+" ("+dateList.get(position).getPayMode()+")");
	info1.setText("  "+dateList.get(position).getStartTime());
	info2.setVisibility(View.VISIBLE);
	info2.setText("  "+dateList.get(position).getEndTime());
    jiage.setText("￥ "+dateList.get(position).getMoneyAmount());
}
			
			return view;
		}

	}

	private void initHttpDate(final int type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Gson gs = new Gson();
				JsonUtil ju = new JsonUtil();
				Map<String, String> map = new HashMap<String, String>();
				// Kinds 0 and 1 send the card number from the "kahao" extra, while kind 2 sends an
				// empty card id; any other kind sends no method or card id.
				if (nametype==0) {
					map.put("method", "StationPayRecord");
					map.put("cardid", getIntent().getStringExtra("kahao"));
				}else if (nametype==1) {
					map.put("cardid", getIntent().getStringExtra("kahao"));
					
					map.put("method", "UserConsumeQuery");
				}else if (nametype==2) {
					map.put("method", "UserConsumeQuery");
					map.put("cardid", "");
				}
				map.put("lname", JsonUtil.getUSERNAME(XiaofeijiluListviewActivity.this));
				String json = ju
						.checkNetAndgetHttpJsonAndSaveSD(
								XiaofeijiluListviewActivity.this,
								JsonUtil.BASEURL + "webinterface.ashx", map,
								false);

				List<DianZhanPojo> list;
				// A response that fails to parse, or a null response (for which Gson returns
				// null), ends in the catch block, so the screen shows an empty list instead of
				// failing.
				try {
					DianZhanList dzl = gs.fromJson(json, DianZhanList.class);

					list = dzl.getResult();
				} catch (Exception e) {
					list = new ArrayList<DianZhanPojo>();
				}
				final List<DianZhanPojo> fetched = list;

				System.out.println(json);
				// The adapter and views may only be touched on the main thread, so the result is
				// handed over through a main-looper Handler.
				Handler han = new Handler(getMainLooper());
				han.post(new Runnable() {

					@Override
					public void run() {
						// Every mode replaces the whole list with the fetched one.
						dateList = fetched;
						// INIT builds the list view first, so that the REFRESH and ADDDATE
						// branches later have a non-null listview and adapter.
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

					}
				});
			}
		}).start();
	}

}
