/*
 * Shows a map centred on the device's location, with a tab strip of roles and hotel markers for
 * the selected role. The first location fix stores latitude and longitude, centres the map and
 * starts a hotel fetch for the selected tab's role; each tab change starts another fetch with the
 * role for that tab. Fetches run on worker threads and post their parsed lists to the main thread,
 * where a shared counter lets only the newest reply replace the list and redraw the markers.
 * Tapping a marker shows a popup with that hotel's task count and title, and tapping the popup
 * opens the hotel screen. On every resume while logged in, the stored login record is refreshed
 * from the server.
 */
package com.selmevia.littlebee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.HotelPojo;
import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.util.JsonUtil;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocationDemo extends Activity implements
		OnGetGeoCoderResultListener {
	// 底部流程
	private ImageButton bottombtn1, bottombtn2, bottombtn3;
	private ImageButton btnRegister = null;
	private ImageButton gerenzhongxin = null;
	/**
	 * Zero-based index of the selected tab; the server's RoleID is this plus one, and the index is
	 * passed on to the screens this activity opens.
	 */
	private int selectIndex = 0;

	// MapView是地图主控件
	MapView mMapView;
	RadioGroup.OnCheckedChangeListener radioButtonListener;

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in initMap, so it receives a fix every 2000 ms for as long as the
	 * client runs.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	Button requestLocButton;
	/**
	 * Only the first fix centres the map, stores the coordinates and starts a fetch; later fixes
	 * only move the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	BitmapDescriptor mCurrentMarker;

	private String cityName = null;
	private String cityDingwei = null;
	GeoCoder mSearch = null;// 搜索模块
	BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;

	/**
	 * Replaced on the main thread together with the markers, which main-thread map callbacks
	 * read it for.
	 */
	private List<HotelPojo> pojoList = null;
	/** The number of hotel fetches started; only the latest one's reply is shown. */
	private int fetches = 0;
	/**
	 * Raw reply text written by whichever fetch thread finishes last; btnRegister hands it
	 * unparsed to the list screen.
	 */
	private String gsonStr = "";// 列表解析字符串
	/**
	 * Shared by both fetch threads; they only read values with it, which a configured ObjectMapper
	 * supports across threads.
	 */
	public final ObjectMapper mapper = new ObjectMapper();
	/**
	 * Latitude in sX and longitude in sY, taken from the first fix; both stay 0.0 until then.
	 */
	double sX, sY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		// The map and location client are set up first so that mBaiduMap exists before any fetch
		// reply reaches initOverlay.
		initMap();
		initShaixuan();
		initBottomBtns();
		// setCurrentItem in initUi can reach onPageSelected, so a role fetch may already start
		// here, before any fix.
		initUi();
		initwebView();
	}

	private void initwebView() {
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.loadUrl(JsonUtil.BASE + "Wap/?ID=6");
	}

	// 地图
	private void initMap() {
		requestLocButton = (Button) findViewById(R.id.button1);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// ll stays null until the first fix, so until then the button does nothing.
				if (ll != null) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);

		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mMapView.showZoomControls(false);
		// 缩放地图级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(15).build()));

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll fixes share the map's coordinate system, so the latitude and longitude go
		// straight into a LatLng without conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for repeated fixes every 2000 ms; isFirstLoc limits the fetch to the first one.
		option.setScanSpan(2000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed result leaves the map as it is; a successful one recentres it without
		// animation.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));

	}

	private void initBottomBtns() {
		bottombtn1 = (ImageButton) findViewById(R.id.button11);
		bottombtn2 = (ImageButton) findViewById(R.id.button12);
		bottombtn3 = (ImageButton) findViewById(R.id.button13);

		bottombtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		bottombtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the coordinates stored on DemoApplication and the selected tab index to
				// the next screen.
				startActivity(new Intent(LocationDemo.this,
						MainList_yijianjiedan_Activity.class)
						.putExtra("lat", DemoApplication.sX)
						.putExtra("long", DemoApplication.sY)
						.putExtra("selectIndex", selectIndex));
			}
		});
		bottombtn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The history screen opens only for a logged-in user; anyone else is sent to the
				// login screen.
				if (JsonUtil.checkLogin(LocationDemo.this)) {// 判断是否登录过了
					startActivity(new Intent(LocationDemo.this,
							MainList_lishijilu_Activity.class)
							.putExtra("lat", DemoApplication.sX)
							.putExtra("long", DemoApplication.sY)
							.putExtra("selectIndex", selectIndex));
				} else {
					startActivity(new Intent(LocationDemo.this,
							DengluActivity.class));
				}

			}
		});

	}

	public void showPro2(boolean b) {
		RelativeLayout llbg = (RelativeLayout) findViewById(R.id.llloading2);
		if (b) {
			llbg.setVisibility(View.VISIBLE);
		} else {
			llbg.setVisibility(View.GONE);
		}
	}

	public void showPro3(boolean b) {
		RelativeLayout llbg = (RelativeLayout) findViewById(R.id.llloading3);
		if (b) {
			llbg.setVisibility(View.VISIBLE);
		} else {
			llbg.setVisibility(View.GONE);
		}
	}

	/**
	 * The two views swap: true hides lllbg and shows the llloading overlay, false reverses this.
	 */
	public void showPro(boolean b) {
		RelativeLayout lbg = (RelativeLayout) findViewById(R.id.lllbg);
		RelativeLayout llbg = (RelativeLayout) findViewById(R.id.llloading);
		if (b) {
			lbg.setVisibility(View.GONE);
			llbg.setVisibility(View.VISIBLE);
		} else {
			lbg.setVisibility(View.VISIBLE);
			llbg.setVisibility(View.GONE);
		}
	}

	private void initUi() { 
		// The loading overlay stays up until a fetch reply is applied on the main thread.
		showPro(true);
		ViewPager viewPager = new ViewPager(LocationDemo.this);

		// The ViewPager is never added to the layout; the adapter only gives the indicator its tab
		// count and titles.
		PagerAdapter adapter = new PagerAdapter() {
			public int getCount() {
				return JsonUtil.TITLE.length;
			}

			public CharSequence getPageTitle(int position) {
				return JsonUtil.TITLE[position % JsonUtil.TITLE.length];
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return false;
			}
		};

		viewPager.setAdapter(adapter);

		TabPageIndicator tpi = (TabPageIndicator) findViewById(R.id.indicator);
		tpi.setViewPager(viewPager);
		tpi.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based and roles one-based, so tab 0 asks for role 1.
				initHttpDateRoid(position + 1);
				selectIndex = position;
				// With five titles, for example, position 4 shows llloading3, positions 2 and 3
				// show llloading2, and positions 0 and 1 hide both.
				if (position == JsonUtil.TITLE.length - 1) {
					showPro3(true);
				} else {
					showPro3(false);
				}
				if (position == JsonUtil.TITLE.length - 2
						|| position == JsonUtil.TITLE.length - 3) {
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
		// 默认显示用户权限。
		Login pojo1 = JsonUtil.getLoginPojo1(this);
		if (pojo1 != null) {
			// Role ids 1 to 7 preselect tab roleid - 1, so role 3 opens on tab 2; any other id
			// keeps tab 0.
			if (pojo1.getRoleid() < 8 && pojo1.getRoleid() > 0) {
				selectIndex = pojo1.getRoleid() - 1;
				tpi.setCurrentItem(pojo1.getRoleid() - 1);
			}
		}

	}

	/**
	 * The fetch started by the first fix; it takes the role from the tab selected at that moment.
	 */
	private void initHttpDate() {
		// Each fetch takes a new ticket from fetches; its reply is applied only if no later fetch
		// has taken one by the time the posted runnable runs.
		final int fetch = ++fetches;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();
				Map<String, String> map = new HashMap<String, String>();
				// Lng is read from sY and Lat from sX, to match how the location listener stores
				// them.
				map.put("Lng", DemoApplication.sY + "");
				map.put("Lat", DemoApplication.sX + "");
				map.put("Distance", "20");
				// The first fetch asks for the selected tab's role, as tab changes do.
				map.put("RoleID", (selectIndex + 1) + "");
				// Blocking network call; it runs on this worker thread so it doesn't hold up the
				// main thread.
				String str = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(
						LocationDemo.this, JsonUtil.BASEURL + "hotel/lists.ashx",
						map, false);
				// 解析列表
				gsonStr = str;
				List<HotelPojo> list = new ArrayList<HotelPojo>();
				try {
					System.out.println(str);
					JavaType javaType = getCollectionType(ArrayList.class,
							HotelPojo.class);
					// If parsing throws, the list stays empty and the map is cleared. An empty
					// array is read before get(0) throws, with the same result.
					list = mapper.readValue(str, javaType);
					System.out.println(list.size() + "-- -"
							+ list.get(0).getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the posted runnable can capture it.
				final List<HotelPojo> fetched = list;

				// The fetch runs on a worker thread, so the list the markers are read from, the
				// loading view and the markers are updated by posting to the main looper.
				new Handler(LocationDemo.this.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// The reply of a fetch that a later one has overtaken is dropped.
						if (fetch != fetches) {
							return;
						}
						// pojoList is replaced before initOverlay runs, so each marker's zIndex
						// points at its own hotel in the new list.
						pojoList = fetched;
						showPro(false);
						// 给地图添加标记
						initOverlay();
					}
				});
			}
		}).start();
	}

	/**
	 * Same flow as initHttpDate, but the role is passed in by the tab listener and parse errors
	 * are dropped without printing.
	 */
	private void initHttpDateRoid(final int roleid) {
		final int fetch = ++fetches;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();
				Map<String, String> map = new HashMap<String, String>();
				map.put("Lng", DemoApplication.sY + "");
				map.put("Lat", DemoApplication.sX + "");
				map.put("Distance", "20");
				map.put("RoleID", roleid + "");
				String str = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(
						LocationDemo.this, JsonUtil.BASEURL + "hotel/lists.ashx",
						map, false);
				// 解析列表
				gsonStr = str;
				List<HotelPojo> list = new ArrayList<HotelPojo>();
				try {
					System.out.println(str);
					JavaType javaType = getCollectionType(ArrayList.class,
							HotelPojo.class);
					// A throw here, or from get(0) on an empty array, leaves list empty, so the
					// map is cleared without any markers.
					list = mapper.readValue(str, javaType);
					System.out.println(list.size() + "-- -"
							+ list.get(0).getTitle());
				} catch (Exception e) {
				}
				final List<HotelPojo> fetched = list;

				new Handler(LocationDemo.this.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// The reply of a fetch that a later one has overtaken is dropped.
						if (fetch != fetches) {
							return;
						}
						pojoList = fetched;
						showPro(false);
						// 给地图添加标记
						initOverlay();
					}
				});
			}
		}).start();
	}

	/**
	 * 构造集合类型
	 */
	public JavaType getCollectionType(Class<?> collectionClass,
			Class<?>... elementClasses) {

		// For ArrayList and HotelPojo this builds ArrayList<HotelPojo>, so Jackson makes HotelPojo
		// elements instead of plain maps.
		return mapper.getTypeFactory().constructParametricType(collectionClass,
				elementClasses);
	}

	/**
	 * 地图标记
	 */

	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);

	/**
	 * Clears every overlay, then adds one marker per hotel with zIndex equal to its list index;
	 * the third hotel gets zIndex 2, and a click on it reads pojoList.get(2). A null or empty list
	 * leaves the map cleared, and the click listeners are not reset.
	 */
	private void initOverlay() {
		mBaiduMap.clear();
		if (pojoList == null || pojoList.size() < 1)
			return;
		for (int i = 0; i < pojoList.size(); i++) {
			HotelPojo hotel = pojoList.get(i);
			LatLng llB = new LatLng(hotel.getLat(), hotel.getLng());
			MarkerOptions ooB = new MarkerOptions().position(llB).icon(bdA)
					.zIndex(i);
			ooB.animateType(MarkerOptions.MarkerAnimateType.grow);
			mBaiduMap.addOverlay(ooB);
		}
		// 设置点击点事件监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				LinearLayout popup = (LinearLayout) LayoutInflater.from(
						LocationDemo.this).inflate(
						R.layout.popup, null);
				System.out.println("marker.getZIndex()--->" + marker.getZIndex());
				// The index is resolved against pojoList at click time, which a fetch replaces
				// only together with the markers.
				String dushustr = "<font color=\"#e45823\">"
						+ pojoList.get(marker.getZIndex()).getTaskcount() + "</> 个任务";
				TextView dushu = (TextView) popup.findViewById(R.id.dushu);
				dushu.setText(Html.fromHtml(dushustr));
				TextView dianzhanname = (TextView) popup
						.findViewById(R.id.dianzhanname);
				dianzhanname.setText(pojoList.get(marker.getZIndex()).getTitle());

				TextView kongxianshu = (TextView) popup
						.findViewById(R.id.kongxianshu);

				// 點了之後進入。
				InfoWindow.OnInfoWindowClickListener listener = null;
				listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						Gson gson = new Gson();
						// The tapped hotel is sent to the detail screen as Gson JSON, together
						// with this activity's own sX and sY.
						String jsonstr = gson
								.toJson(pojoList.get(marker.getZIndex()));
						startActivity(new Intent(LocationDemo.this,
								MainList_Hotel_Activity.class)
								.putExtra("json", jsonstr).putExtra("lat", sX)
								.putExtra("long", sY)
								.putExtra("selectIndex", selectIndex));
						// The popup is hidden after the detail screen is started, so it is gone
						// when the user comes back.
						mBaiduMap.hideInfoWindow();
					}

				};
				LatLng ll = marker.getPosition();
				mInfoWindow = new InfoWindow(
						BitmapDescriptorFactory.fromView(popup), ll, -75,
						listener);
				mBaiduMap.showInfoWindow(mInfoWindow);

				// Returning true marks the marker click as handled.
				return true;
			}

		});

		// 点击地图
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				// Tapping either a point of interest or empty map closes any open popup.
				mBaiduMap.hideInfoWindow();
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}
		});

	}

	/**
	 * 筛选监听
	 */
	private void initShaixuan() {
		btnRegister = (ImageButton) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LocationDemo.this,
						MapListviewActivity.class).putExtra("gson", gsonStr)
						.putExtra("main", 1));
			}
		});
		btnRegister.setVisibility(View.GONE);
		gerenzhongxin = (ImageButton) findViewById(R.id.gerenzhongxin);
		gerenzhongxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JsonUtil.checkLogin(LocationDemo.this)) {// 判断是否登录过了
					startActivity(new Intent(LocationDemo.this, GerenzhongxinActivity.class));
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				} else {
					startActivity(new Intent(LocationDemo.this, DengluActivity.class));
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so fixes that arrive after that are ignored.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// Kept for the locate button, which recentres on this first fix.
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				System.out.println(mBaiduMap.getLocationData().latitude);
				System.out.println(mBaiduMap.getLocationData().longitude);
				// Latitude goes into sX and longitude into sY, both here and on DemoApplication.
				// The requests send Lat from sX and Lng from sY, so they are stored before the fetch.
				sX = (DemoApplication.sX = mBaiduMap.getLocationData().latitude);
				sY = (DemoApplication.sY = mBaiduMap.getLocationData().longitude);
				initHttpDate();

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// On each resume a logged-in user's stored details are fetched again; the check keeps
		// updatechuanxinxi from running without a login.
		mMapView.onResume();
		if (JsonUtil.checkLogin(LocationDemo.this)) {
			System.out.println("没错的回调能进来？？ 这里更新工作状态 ");
			updatechuanxinxi();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();

		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * Point of the first fix; the locate button animates back to it.
	 */
	LatLng ll = null;

	/**
	 * Posts the stored AccessToken to User/Detail.ashx on a worker thread, then on the main thread
	 * saves the reply's info field as the new login record when status is "1". Any other status,
	 * or a reply that fails to parse, keeps the old record.
	 */
	private void updatechuanxinxi() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				// Runs only after onResume has confirmed a login, so getLoginPojo1 has a record to
				// read the token from.
				map.put("AccessToken", JsonUtil.getLoginPojo1(LocationDemo.this)
						.getAccesstoken());
				JsonUtil jsonUtil = new JsonUtil();
				final String str = jsonUtil.t15CheckNetAndgetHttpJsonAndSaveSD(
						LocationDemo.this, JsonUtil.BASEURL + "User/Detail.ashx",
						map, false);
				// 解析
				System.out.println(str);
				new Handler(LocationDemo.this.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						try {
							// The reply is parsed on the main thread; a JSON error is swallowed
							// and leaves the saved login unchanged.
							JSONObject jsonObject = new JSONObject(str);
							if (jsonObject.get("status").toString().equals("1")) {

								JsonUtil.saveLogin(LocationDemo.this,
										jsonObject.get("info").toString());
							}
						} catch (Exception e) {
						}

					}
				});

			}
		}).start();

	}
}
