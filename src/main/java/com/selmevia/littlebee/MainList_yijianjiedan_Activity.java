/*
 * Shows a tabbed list of tasks near a given position, fetched per tab from the server, with a web
 * page loaded on the same screen. The tab index, latitude and longitude arrive as intent extras.
 * Each tab change, pull-to-refresh or last-item tap calls initHttpDate with the tab index plus one
 * as the role id. The fetch runs on a worker thread, parses a JSON array into RenwuInfo items with
 * Jackson and posts back to the main thread, where pojoList is replaced and the list is built or
 * refreshed. MyListAdapter draws rows straight from pojoList, and a row click opens
 * StationInfoActivity with the item id and the same coordinates.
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.RenwuInfo;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.MyListView;
import com.viewpagerindicator.TabPageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainList_yijianjiedan_Activity extends FragmentActivity {
	/**
	 * Request kinds passed to initHttpDate: INIT builds the list view on the first reply, REFRESH
	 * ends a pull-to-refresh and ADDDATE ends a load-more. All three replace pojoList with the
	 * fetched list rather than appending to it.
	 */
	public static final int INIT = 0;
	public static final int REFRESH = 1;
	public static final int ADDDATE = 2;

	/**
	 * Coordinates from the intent, sent as Lat and Lng in every request and passed on to
	 * StationInfoActivity; they stay 0 when the extra is absent.
	 */
	private double lat = 0;
	private double lon = 0;
	/**
	 * Zero-based index of the selected tab; requests use selectIndex + 1, and replies are matched
	 * against that value.
	 */
	private int selectIndex = 0;

	 int nametype = 0;
	private MyListView listview = null;
	private MyListAdapter adapter = null;
	 /**
	  * Rows shown by MyListAdapter; null until the first accepted reply, and only assigned on the
	  * main thread.
	  */
	 private List<RenwuInfo> pojoList = null;
	private List<RenwuInfo> getNewsList = null;
	/**
	 * Shared by the worker threads for parsing and by getCollectionType for building the list
	 * type.
	 */
	public final ObjectMapper mapper = new ObjectMapper(); // jackson

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_maplist);
		initUi();
		initwebView();
	}

	private void initwebView() {
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(JsonUtil.BASE+"Wap/?ID=6");
	}

	/**
	 * Shows llloading2 when isShow is true and hides it otherwise; onPageSelected turns it on for
	 * the second- and third-to-last tabs.
	 */
	public void showPro2(boolean isShow) {
		RelativeLayout llbg = (RelativeLayout) findViewById(R.id.llloading2);
		if (isShow == true) {
			llbg.setVisibility(View.VISIBLE);
		} else {
			llbg.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like showPro2 for llloading3, which onPageSelected shows only on the last tab.
	 */
	public void showPro3(boolean isShow) {
		RelativeLayout llbg = (RelativeLayout) findViewById(R.id.llloading3);
		if (isShow == true) {
			llbg.setVisibility(View.VISIBLE);
		} else {
			llbg.setVisibility(View.GONE);
		}
	}

	/**
	 * Swaps lllbg and llloading: true hides lllbg and shows the loading view, and false does the
	 * reverse.
	 */
	public void showPro(boolean isShow) {
		RelativeLayout lbg = (RelativeLayout) findViewById(R.id.lllbg);
		RelativeLayout llbg = (RelativeLayout) findViewById(R.id.llloading);
		if (isShow == true) {
			lbg.setVisibility(View.GONE);
			llbg.setVisibility(View.VISIBLE);
		} else {
			lbg.setVisibility(View.VISIBLE);
			llbg.setVisibility(View.GONE);
		}
	}

	private void initUi() {
			selectIndex = getIntent().getIntExtra("selectIndex", 0);
		lat = getIntent().getDoubleExtra("lat", 0);
		// The longitude extra is read under the key "long", the same key used when
		// StationInfoActivity is started.
		lon = getIntent().getDoubleExtra("long", 0);
		Gson gson = new Gson();
		
		initTitleView();
		showPro(true);
		// The first fetch starts before the tabs exist; with selectIndex 2 from the intent it asks
		// for role id 3.
		initHttpDate(INIT, selectIndex + 1);
		ViewPager pager = new ViewPager(this);
		PagerAdapter adapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return false;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Titles wrap by modulo, so a position past the end repeats from the first title.
				return JsonUtil.TITLE[position % JsonUtil.TITLE.length];
			}

			@Override
			public int getCount() {
				return JsonUtil.TITLE.length;
			}
		};

		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		// Selects the tab given by the intent, so the highlighted tab matches the role id already
		// requested.
		indicator.setCurrentItem(selectIndex);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				showPro(true);
				// The request is sent before selectIndex is updated, but its reply is only checked
				// on the main thread after this method returns, so it still matches the new tab.
				initHttpDate(REFRESH, arg0 + 1);

				selectIndex = arg0;
				// Loading overlays depend on the tab. With five titles, tab 4 shows llloading3,
				// tabs 2 and 3 show llloading2, and the other tabs hide both.
				if (arg0 == JsonUtil.TITLE.length - 1) {
					showPro3(true);
				} else {
					showPro3(false);
				}
				if (arg0 == JsonUtil.TITLE.length - 2 || arg0 == JsonUtil.TITLE.length  - 3) {
					showPro2(true);
				} else {
					showPro2(false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initTitleView() {
		String title = "一键接单";
		{
			TextView titleTv = (TextView) findViewById(R.id.youhui_title_textView2);
			titleTv.setText(title);
		}
		{
			ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
			bacBtn.setVisibility(View.VISIBLE);
			bacBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}

		{
			ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
			gobtn.setVisibility(View.GONE);
			gobtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

		}

		{
			ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister1);
			gobtn.setVisibility(View.GONE);
			gobtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

		}
	}

	private void initListView() {
		listview = (MyListView) findViewById(R.id.listView);
		listview.fenYeGone();
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		View emptyView = findViewById(R.id.empty);
		listview.setEmptyView(emptyView);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Gson gson = new Gson();
				
				// pojoList is read at position - 1, so the clicked position is taken as one above
				// the row's index; the id is sent as a string.
				startActivity(new Intent(MainList_yijianjiedan_Activity.this, StationInfoActivity.class).putExtra("id",
						pojoList.get(position - 1).getId() + "").putExtra("lat", lat).putExtra("long", lon));
			}
		});
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initHttpDate(REFRESH, selectIndex + 1);
			}
		});

		listview.setLastItemOnclickLinsner(new MyListView.RefreshListViewLastItemOnclickLinsner() {

			@Override
			public void onRefresh() {
				initHttpDate(ADDDATE, selectIndex + 1);
			}
		});
	}

	/**
	 * Fetches tasks for role id id within distance 20 around lat and lon on a new thread, then
	 * hands the result to the main thread according to type. Overlapping calls each run their own
	 * thread, and the selected-tab check on the main thread drops replies for other tabs.
	 */
	private void initHttpDate(final int type, final int id) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();
				Map<String, String> map = new HashMap<String, String>();
				map.put("Lat", lat+"");
				map.put("Lng", lon+"");
				map.put("RoleID", id+"");
				map.put("Distance","20");
				String str = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(MainList_yijianjiedan_Activity.this, JsonUtil.BASEURL + "Task/Lists.ashx",
						map ,false);
				List<RenwuInfo> list;
				try {
					JavaType javaType = getCollectionType(ArrayList.class, RenwuInfo.class);
					// Any parse failure, including a reply that is not a JSON array, leaves an
					// empty list, so the screen shows the empty view instead of stopping.
					list = mapper.readValue(str, javaType);
				} catch (Exception e) {
					e.printStackTrace();
					list = new ArrayList<RenwuInfo>();
				}
				// A final copy is needed because the posted Runnable reads it.
				final List<RenwuInfo> fetched = list;

				// Views, and the list the adapter reads, may only be touched on the main thread,
				// so the UI update is posted to the main looper.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A reply for a tab that is no longer selected is dropped.
						if (id != selectIndex + 1) {
							return;
						}
						pojoList = fetched;
						// REFRESH can come from a tab change before the first INIT response, whose
						// reply is then dropped, so whichever comes first builds the list.
						if (type == INIT || listview == null) {
							initListView();
							showPro(false);
							listview.fenYeGone();
						}
						if (type == REFRESH) {
							if (listview != null) {
								listview.fenYeGone();
								listview.onRefreshComplete();
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							showPro(false);
						}
						if (type == ADDDATE) {
							// If no list existed yet, the branch above has just built it, so
							// adapter and listview are set here.
							adapter.notifyDataSetChanged();
							listview.onFenyeComplete();
							listview.fenYeGone();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 获得泛型的type值
	 * 
	 * @param collectionClass
	 *            泛型的Collection
	 * @param elementClasses
	 *            元素类
	 * @return JavaType Java类型
	 */
	public JavaType getCollectionType(Class<?> collectionClass, Class<?>... elementClasses) {
		// For example, ArrayList with RenwuInfo gives ArrayList<RenwuInfo>, the type used to parse
		// the task list.
		return mapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);
	}

	// listviewAdapter----------------------------------------------------
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {// 数量
			// Reads pojoList directly; initListView is only called from the reply handler after
			// pojoList is assigned, so the list is set by the time this runs.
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
			// Inflates a fresh row on each call without reusing convertView, so the sold-out badge
			// set below never carries over to another row.
			View view = LayoutInflater.from(MainList_yijianjiedan_Activity.this).inflate(R.layout.renwuitem,
					null);
			TextView jindu = (TextView) view.findViewById(R.id.jindu);

			TextView title = (TextView) view.findViewById(R.id.title);// 名字

			TextView info1 = (TextView) view.findViewById(R.id.info1);
			TextView info2 = (TextView) view.findViewById(R.id.info2);

			TextView jiage = (TextView) view.findViewById(R.id.jiage);

			title.setText(pojoList.get(position).getTitle());

			info1.setText("  " + (pojoList.get(position).getBegintime() == null ? "无" : pojoList.get(position).getBegintime()) + "  -  "
					+ (pojoList.get(position).getEndtime() == null ? "无" : pojoList.get(position).getEndtime()));

			// The pattern #.## keeps at most two decimals and drops trailing zeros, so 3.14159
			// becomes 3.14 and 2.0 becomes 2.
			DecimalFormat df = new DecimalFormat("#.##");// 格式化小数，最多保留两位

			double d = pojoList.get(position).getDistance();
			System.out.println();
			info2.setText("  " + pojoList.get(position).getAddress() + "   " +df.format(d)+" km");
			jiage.setText("￥ " + pojoList.get(position).getTotalprice());
			// When the used count has reached the limit, for example limit 10 and used 10, the
			// badge shows 已抢光 on an orange background.
			if (pojoList.get(position).getLimitcount() <= pojoList.get(position).getUsedcount()) {
				jindu.setVisibility(View.VISIBLE);
				jindu.setText("已抢光");
				jindu.setBackgroundColor(Color.parseColor("#FF8000"));
			}
			return view;
		}

	}
}
