/*
 * Shows a task list for one hotel, which the launching intent passes in as JSON, with one tab for
 * each JsonUtil.TITLE entry. Selecting a tab, pulling to refresh or clicking the last list item
 * each start a background thread. The thread posts the hotel id, the coordinates and the tab's
 * one-based index to Task/Lists.ashx, then parses the reply with Jackson into RenwuInfo objects.
 * The result is posted to the main thread, which replaces pojoList and either builds the list view
 * on first use or notifies its adapter. selectIndex is shared by the tab listener, the list
 * listeners and the reply handler, which uses it to drop replies for tabs that are no longer
 * selected.
 */
package com.selmevia.littlebee;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.HotelPojo;
import com.selmevia.littlebee.pojo.RenwuInfo;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.MyListView;
import com.viewpagerindicator.TabPageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainList_Hotel_Activity extends FragmentActivity {

	/**
	 * Hotel parsed from the intent's JSON in initUi; its title fills the header and its id is sent
	 * as HotelID.
	 */
	HotelPojo pojo;
	private double lat = 0;
	private double lon = 0;
	/**
	 * Zero-based index of the selected tab; requests send selectIndex + 1 as RoleID, and replies
	 * are compared against that value.
	 */
	private int selectIndex = 0;
	int nametype=0;

	private MyListView listview = null;
	private MyListAdapter adapter = null;
	/**
	 * Request types that decide what the reply handler does with the list view once data arrives.
	 */
	public static final int INIT = 0;
	public static final int REFRESH = 1;
	public static final int ADDDATE = 2;

	/**
	 * Null until the first reply is applied; initListView runs only after pojoList is set, so the
	 * adapter never reads it while it is null.
	 */
	private List<RenwuInfo> pojoList = null;
	private List<RenwuInfo> getNewsList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_maplist);
		initUi();
	}

	/**
	 * True hides the content container and shows the loading layout; false does the reverse.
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
		String json = getIntent().getStringExtra("json");
		selectIndex = getIntent().getIntExtra("selectIndex", 0);
		// Missing extras leave the coordinates at 0, which are then sent as "0.0".
		lat = getIntent().getDoubleExtra("lat", 0);
		lon = getIntent().getDoubleExtra("long", 0);
		Gson gson = new Gson();
		pojo = gson.fromJson(json, HotelPojo.class);
		initTitleView();
		// The loading layout stays up until the first reply is handled on the main thread.
		showPro(true);
		initHttpDate(INIT, selectIndex+1);

		// This pager is never added to the layout; it only gives the indicator its page count and
		// titles.
		ViewPager pager = new ViewPager(this);

		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return JsonUtil.TITLE.length;
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				return false;
			}

			@Override
			public CharSequence getPageTitle(int position) {

				// The modulo keeps the index within TITLE's bounds.
				return JsonUtil.TITLE[position % JsonUtil.TITLE.length];
			}
		};
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Starts on the tab the caller chose, matching the tab whose data the INIT request above
		// asks for.
		indicator.setCurrentItem(selectIndex);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				showPro(true);
				// REFRESH only notifies the existing adapter, or builds the list view if the INIT
				// load has not yet. The request uses arg0 + 1 directly, so updating selectIndex
				// after starting it does not change what is sent; its reply is shown only while
				// this tab is still selected.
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

	}

	private void initTitleView() {

		String title = pojo.getTitle();
		TextView titleTv = (TextView) findViewById(R.id.youhui_title_textView2);
		titleTv.setText(title);
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
		// Both extra header buttons are hidden; their listeners would only close the screen.
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		ImageButton gobtn1 = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn1.setVisibility(View.GONE);
		gobtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

	}

	private void initListView() {
		listview = (MyListView) findViewById(R.id.listView);
		listview.fenYeGone();

		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		// Shown whenever pojoList is empty, including when a reply fails to parse.
		View emptyView = findViewById(R.id.empty);
		listview.setEmptyView(emptyView);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				// positions are offset by one for the list header
				startActivity(new Intent(MainList_Hotel_Activity.this,StationInfoActivity.class).putExtra("id", pojoList.get(pos-1).getId()+"").putExtra("lat", lat).putExtra("long", lon));
			}
		});

		listview.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the currently selected tab.
				initHttpDate(REFRESH, selectIndex+1);

			}
		});

		listview.setLastItemOnclickLinsner(new MyListView.RefreshListViewLastItemOnclickLinsner() {
			@Override
			public void onRefresh() {
				 // The last-item click sends the same request as a refresh; its reply replaces
				 // pojoList rather than adding to it.
				 initHttpDate(ADDDATE,selectIndex+1);
			}
		});
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the activity's current pojoList, so notifyDataSetChanged after a reassignment
			// shows the new list.
			return pojoList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return pojoList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			// A new row view is inflated on every call; the recycled view argument is not used.
			View itemView = LayoutInflater.from(MainList_Hotel_Activity.this)
					.inflate(R.layout.renwuitem, null);
			TextView title = (TextView) itemView.findViewById(R.id.title);
			TextView info1 = (TextView) itemView.findViewById(R.id.info1);
			TextView info2 = (TextView) itemView.findViewById(R.id.info2);
			TextView jiage = (TextView) itemView.findViewById(R.id.jiage);
			title.setText(pojoList.get(pos).getTitle());
			// A null time shows as 无, so begintime "A" with no endtime gives "  A  -  无".
			info1.setText("  "
					+ (pojoList.get(pos).getBegintime() == null ? "无"
							: pojoList.get(pos).getBegintime()) + "  -  "
					+ (pojoList.get(pos).getEndtime() == null ? "无" : pojoList
							.get(pos).getEndtime()));
			// Up to two decimals with trailing zeros dropped: 3.14159 gives "3.14" and 2.0 gives
			// "2".
			DecimalFormat df = new DecimalFormat("#.##");
			double d = pojoList.get(pos).getDistance();
			System.out.println();
			info2.setText("  " + pojoList.get(pos).getAddress() + "   "
					+ df.format(d) + "km");
			jiage.setText("￥ " + pojoList.get(pos).getTotalprice());

			return itemView;
		}
	}

	/**
	 * Same request and handling as the two-argument form, but with RoleID fixed at "1" and the
	 * reply applied whichever tab is selected.
	 */
	private void initHttpDate(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();
				Map<String, String> param = new HashMap<String, String>();
				// Doubles become strings by concatenation, so 31.5 is sent as "31.5".
				param.put("Lat", lat+"");
				param.put("Lng", lon+"");
				param.put("HotelID", pojo.getId()+"");
				param.put("RoleID", "1");
				
				String json = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(
						MainList_Hotel_Activity.this, JsonUtil.BASEURL
								+ "Task/Lists.ashx", param, false);
				List<RenwuInfo> list;
				try {
					JavaType javaType  = getCollectionType(ArrayList.class, RenwuInfo.class);   
					// If parsing throws for any reason, the list falls back to empty and the empty
					// view is shown.
					list = mapper.readValue(json, javaType);  
				} catch (Exception e) {
					list = new ArrayList<RenwuInfo>();
				}
				final List<RenwuInfo> fetched = list;
				System.out.println(json);

				
				// The views, and the list the adapter reads, may only be touched on the main
				// thread, so the result handling is posted to the main looper from the worker thread.
				Handler refreshingHandler = new Handler(
						getMainLooper());
				refreshingHandler.post(new Runnable() {
					@Override
					public void run() {
						pojoList = fetched;
						if (type == INIT) {
							initListView();
							showPro(false);
							listview.fenYeGone();
						}
						if (type == REFRESH) {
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
		}).start();
	}
	
	/**
	 * id is the one-based tab index sent as RoleID, so tab 2 requests "3"; it is also used to
	 * check the reply against the selected tab.
	 */
	private void initHttpDate(final int type,final int id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();
				Map<String, String> param = new HashMap<String, String>();
				param.put("Lat", lat+"");
				param.put("Lng", lon+"");
				param.put("HotelID", pojo.getId()+"");
				param.put("RoleID",  id+"");
				
				String json = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(MainList_Hotel_Activity.this, JsonUtil.BASEURL
								+ "Task/Lists.ashx", param, false);
				List<RenwuInfo> list;
				try {
					JavaType javaType  = getCollectionType(ArrayList.class, RenwuInfo.class);   
					// The one-argument form does not print parse failures; this one does before
					// falling back to an empty list.
					list = mapper.readValue(json, javaType);  
				} catch (Exception e) {
					e.printStackTrace();
					list=new ArrayList<RenwuInfo>();
				}
				final List<RenwuInfo> fetched = list;
				System.out.println(json);

				
				Handler refreshingHandler = new Handler(
						getMainLooper());
				refreshingHandler.post(new Runnable() {
					@Override
					public void run() {
						// A reply for a tab that is no longer selected is dropped; the selected
						// tab's reply builds the list if it comes before the first load's.
						if (id != selectIndex + 1) {
							return;
						}
						pojoList = fetched;
						// Builds the list view when no INIT reply has done so yet, so a tab change
						// made before the first load finishes still gets a list view.
						if (type == INIT || listview == null) {
							initListView();
							showPro(false);
							listview.fenYeGone();
						}
						// A REFRESH reply that has just built the list view also runs this branch,
						// which notifies the new adapter and ends the refresh state.
						if (type == REFRESH) {
							listview.onRefreshComplete();
							adapter.notifyDataSetChanged();
							listview.fenYeGone();
							showPro(false);
						}

						if (type == ADDDATE) {

							// Any existing rows are replaced by the fetched list, not extended by
							// it.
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
	 * Shared by all request threads; Jackson's ObjectMapper can be used concurrently once
	 * configured.
	 */
	public final ObjectMapper mapper = new ObjectMapper();
	  
    /**
     * Builds a parameterised type such as ArrayList<RenwuInfo>, so readValue creates RenwuInfo
     * elements instead of generic maps.
     */
    public JavaType getCollectionType(Class<?> collectionClass, Class<?>... elementClasses) {  
        return mapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);  
    } 
    
}
