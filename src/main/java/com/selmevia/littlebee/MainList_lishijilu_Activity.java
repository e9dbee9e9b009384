/*
 * Shows the user's order list under the title "我的工作". Each load runs on a new worker thread: it
 * posts the login access token to order/Lists.ashx, parses the JSON into DingdanInfo objects with
 * the shared Jackson mapper, and posts the result to the main looper. The main-looper step
 * replaces pojoList and then either builds the list view (INIT) or refreshes the existing adapter
 * (REFRESH or ADDDATE). The INIT result has to arrive first, because listview and adapter are only
 * created at that point. Tapping a row opens the order detail screen, and returning from it
 * triggers another load.
 */
package com.selmevia.littlebee;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selmevia.littlebee.pojo.DingdanInfo;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.MyListView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainList_lishijilu_Activity extends FragmentActivity {
	/**
	 * Read from the intent extras "lat" and "long", defaulting to 0, and forwarded unchanged to
	 * the detail screen.
	 */
	private double lat = 0, lon = 0;
	/** 当前选择的 **/
	private int selectIndex = 0;
	int nametype = 0;

	/**
	 * listview and adapter stay null until the first INIT result is posted. Each fetch replaces
	 * pojoList as a whole.
	 */
	private MyListView listview = null;
	private MyListAdapter adapter = null;
	private List<DingdanInfo> pojoList = null;
	private List<DingdanInfo> getNewsList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_maplist);
        initUi();
    }

	/**
	 * 是否显示loading
	 * 
	 * @param v
	 */
	public void showPro(boolean v) {
		// true hides the content container lllbg and shows the loading overlay llloading; false
		// does the reverse.
		RelativeLayout lllbg = (RelativeLayout) findViewById(R.id.lllbg);
		RelativeLayout llloading = (RelativeLayout) findViewById(R.id.llloading);
		if (v) {
			lllbg.setVisibility(View.GONE);
			llloading.setVisibility(View.VISIBLE);
		} else {
			lllbg.setVisibility(View.VISIBLE);
			llloading.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initUi() {
		// selectIndex is zero-based, while loads pass selectIndex + 1, so tab 0 requests with id
		// 1.
		selectIndex = getIntent().getIntExtra("selectIndex", 0);
		lat = getIntent().getDoubleExtra("lat", 0);
		lon = getIntent().getDoubleExtra("long", 0);
		initTitleView();
		showPro(true);
		initHttpDate(INIT, selectIndex + 1);

		// This adapter only supplies a page count and titles and builds no pages. Titles wrap by
		// modulo, so position 5 with three titles gives TITLE[2].
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return false;
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return JsonUtil.TITLE[position % JsonUtil.TITLE.length];
			}
			@Override
			public int getCount() {
				return JsonUtil.TITLE.length;
			}
		};

		// The pager is never added to the layout; it exists only so the indicator has something to
		// bind to.
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(selectIndex);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				showPro(true);
				initHttpDate(REFRESH, arg0 + 1);
				selectIndex = arg0;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	    // With the indicator hidden, the tab-change path above cannot be reached through it.
	    indicator.setVisibility(View.GONE);
	}

	/** 初始化标题 **/
	private void initTitleView() {
		String title = "我的工作";
		TextView titleTv = (TextView) findViewById(R.id.youhui_title_textView2);
		titleTv.setText(title);

		// 返回按钮
		final ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainList_lishijilu_Activity.this.finish();
			}
		});
		// Both register buttons are hidden, so their finish listeners do not fire while the
		// buttons stay GONE.
		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainList_lishijilu_Activity.this.finish();
			}
		});
	    gobtn = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainList_lishijilu_Activity.this.finish();
			}
		});
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		listview = (MyListView) findViewById(R.id.listView);
		listview.fenYeGone();
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		View emptyView = findViewById(R.id.empty);
		listview.setEmptyView(emptyView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position is shifted down by one before indexing pojoList, so the row
				// at position 1 opens pojoList.get(0). onActivityResult reloads for any request
				// code, including this 100.
				startActivityForResult(new Intent(MainList_lishijilu_Activity.this, StationInfo_dingdan_Activity.class)
				.putExtra("orderid", pojoList.get(arg2-1).getId())
				.putExtra("lat", lat)
				.putExtra("long", lon)
				, 100);
			}
			
		});
		// Pull-to-refresh and the last-item "load more" both fetch the same whole list again and
		// replace pojoList; they do not append to it.
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initHttpDate(REFRESH, selectIndex + 1);
			}
		});
		listview.setLastItemOnclickLinsner(new MyListView.RefreshListViewLastItemOnclickLinsner() {
			@Override
			public void onRefresh() {
				initHttpDate(ADDDATE ,selectIndex + 1);
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every return to this screen reloads as ADDDATE. That path updates the adapter and ends
		// the paging footer but leaves the loading overlay as it is.
		initHttpDate(ADDDATE, selectIndex + 1);
	}

	/**
	 * type picks which main-thread update runs once the fetch is done.
	 */
	private void initHttpDate(final int type, final int id) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JsonUtil json = new JsonUtil();
				Map<String, String> map = new HashMap<String, String>();
			    map.put("Type", "user");
			    // The request sends only the fixed Type "user" and the access token taken from the
			    // stored login.
			    map.put("AccessToken", JsonUtil.getLoginPojo1(MainList_lishijilu_Activity.this).getAccesstoken());
				String data = json.checkNetAndgetHttpJsonAndSaveSD(MainList_lishijilu_Activity.this, JsonUtil.BASEURL + "order/Lists.ashx", map, false);

				try {
					// Waits half a second after the response before parsing it.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<DingdanInfo> list;
				// Any parse exception, for example from an error body or malformed JSON, leaves an
				// empty list, so the adapter shows the empty view.
				try {
					JavaType javaType = getCollectionType(ArrayList.class, DingdanInfo.class);
					list = mapper.readValue(data, javaType);
				} catch (Exception e) {
					e.printStackTrace();
					list = new ArrayList<DingdanInfo>();
				}
				final List<DingdanInfo> fetched = list;
				// The worker thread cannot touch views or the list the adapter reads, so list and
				// loading updates are posted to the main looper.
				Handler handler = new Handler(getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						pojoList = fetched;
						// The INIT branch is the only place that creates the list view and
						// adapter, wiring them to pojoList, which was just assigned.
						if (type == INIT) {
							initListView();
							showPro(false);
							listview.fenYeGone();
						}
						if (type == REFRESH) {
							// REFRESH closes the pull-to-refresh header and also hides the loading
							// overlay shown by a tab change.
							listview.onRefreshComplete();
							adapter.notifyDataSetChanged();
							listview.fenYeGone();
							showPro(false);
						}
						if (type == ADDDATE) {
							adapter.notifyDataSetChanged();
							listview.onFenyeComplete();
							listview.fenYeGone();
						}
					}
				});
			}
		});
		thread.start();
	}

	
	/**
	 * Each call reads the pojoList field directly, so assigning a new list and calling
	 * notifyDataSetChanged is enough to show it.
	 */
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pojoList.size();
		}

		@Override
		public Object getItem(int position) {
			return pojoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(MainList_lishijilu_Activity.this).inflate(
					R.layout.renwuitem, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView info1 = (TextView) view.findViewById(R.id.info1);
			TextView info2 = (TextView) view.findViewById(R.id.info2);
			TextView jiage = (TextView) view.findViewById(R.id.jiage);
			TextView jindu = (TextView) view.findViewById(R.id.jindu);
			jindu.setVisibility(View.VISIBLE);
			
			// Status 8, 7 and 6 get an orange label for "not on site", "cancelled" and "finished";
			// any other value shows a green "in progress".
			if (pojoList.get(position).getProgressstatus() == 8) {
				jindu.setText("未到岗");
				jindu.setBackgroundColor(Color.parseColor("#FF8000"));
			}else if (pojoList.get(position).getProgressstatus() == 7) {
				jindu.setText("已取消");
				jindu.setBackgroundColor(Color.parseColor("#FF8000"));
			}else if (pojoList.get(position).getProgressstatus() == 6) {
				jindu.setText("已完成");
				jindu.setBackgroundColor(Color.parseColor("#FF8000"));
			}else {
				jindu.setBackgroundColor(Color.parseColor("#02C874"));
				jindu.setText("进行中");
			}

			title.setText(pojoList.get(position).getTitle());
			// A null begin or end time shows "无", for example "  无  -  18:00".
			info1.setText("  "
					+ (pojoList.get(position).getBegintime() == null ? "无" : pojoList.get(position).getBegintime())
					+ "  -  "
					+  (pojoList.get(position).getEndtime() == null ? "无" : pojoList.get(position).getEndtime()));
			info2.setText("  " + pojoList.get(position).getAddress());
			jiage.setText("￥ " + pojoList.get(position).getTotalprice());
			return view;
		}
	}
	/** 上拉加载. */
	public static final int ADDDATE = 2;
	/** 下拉刷新. */
	public static final int REFRESH = 1;
	/** 则是第一次运行. */
	public static final int INIT = 0;
	/**
	 * Builds a Jackson collection type, for example ArrayList<DingdanInfo> from ArrayList.class
	 * and DingdanInfo.class, which readValue needs for generic lists.
	 */
	public JavaType getCollectionType(Class<?> collectionClass,
			Class<?>... elementClasses) {
		return mapper.getTypeFactory().constructParametricType(collectionClass,
				elementClasses);
	}
	/**
	 * One mapper instance is shared by every fetch, and it is used on the worker threads.
	 */
	public final ObjectMapper mapper = new ObjectMapper();

}
