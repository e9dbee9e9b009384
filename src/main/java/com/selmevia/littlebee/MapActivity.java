/*
 * Lets the user pick a position on a Baidu map and returns its coordinates and address to the
 * caller. The location client centres the map on the first fix. Each drag ends in a reverse
 * geocode of the map centre, whose result fills the address text, the chosen point ll and the
 * city. Tapping the address opens SearchActivity for that city, and its result moves the map. The
 * save button reads the address text as a status and returns result code 999. onResume and onPause
 * start and stop location updates, and onDestroy releases the map, the location client and the
 * geocoder.
 */
package com.selmevia.littlebee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;

/**
 * 选择位置：拖动地图后对地图中心点进行反向地理编码，获取对应地址。
 */
public class MapActivity extends Activity implements

OnGetGeoCoderResultListener {

	MapView mMapView = null; // 地图View
	
	/**
	 * Address display, also read by the save button as a status: it holds the loading text while a
	 * drag is resolving and is empty after a failed lookup.
	 */
	TextView dingweinrironged;
	// 搜索相关
	GeoCoder mSearch = null; // 搜索模块
	/**
	 * Last known city from a location fix or a reverse geocode; it stays null until one arrives,
	 * and tapping the address does nothing while it is null.
	 */
	private String city = null;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	BaiduMap mBaiduMap;
	/**
	 * Set to false by the first location fix, so only that fix recentres the map.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	private void initTitleView() {
		{
			TextView titleTv = (TextView) findViewById(R.id.youhui_title_textView2);
			titleTv.setText("选择位置");
		}
		{
			ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
			bacBtn.setVisibility(View.VISIBLE);
			bacBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					overridePendingTransition(R.anim.leftin, R.anim.leftout);
				}
			});

		}

		{
			Button gobtn = (Button) findViewById(R.id.btnRegister3);
			gobtn.setVisibility(View.VISIBLE);
			gobtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The checks run in order: text containing 拖放指针 or the loading text set at
					// drag start blocks saving, then a missing point blocks it; only after that is
					// the result returned.
					if(dingweinrironged.getText().toString().contains("拖放指针")){
						Toast.makeText(MapActivity.this, "请选择您想要的位置", Toast.LENGTH_LONG).show();
					}else if(dingweinrironged.getText().toString().contains("正在获取")){
						Toast.makeText(MapActivity.this, "正在获取信息请稍后", Toast.LENGTH_LONG).show();
					}else  if(ll==null){
						Toast.makeText(MapActivity.this, "请定位后保存", Toast.LENGTH_LONG).show();
					}else{
					// Result code 999 carries the latitude as sx, the longitude as sy and the
					// shown address as string.
					setResult(999, new Intent().putExtra("sx", ll.latitude).putExtra("sy", ll.longitude).putExtra("string", dingweinrironged.getText().toString()));
					finish();
					}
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
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initTitleView();

		// 地图初始化

		mMapView = (MapView) findViewById(R.id.bmapView);
		
		dingweinrironged=(TextView) findViewById(R.id.dingweinrironged);
		
		
		mBaiduMap = mMapView.getMap();
		
		mMapView.showZoomControls(false);
		 // The map starts at zoom level 15 before any position is known.
		 mBaiduMap
		 .setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));	

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		 LocationClientOption option = new LocationClientOption();

		 option.setOpenGps(true); // 打开gps

		 option.setCoorType("bd09ll"); // 设置坐标类型

		 // Asks for a fix every 2000 ms in bd09ll coordinates with address details, so city can be
		 // filled from the location.
		 option.setScanSpan(2000);

		 option.setIsNeedAddress(true);

		 mLocClient.setLocOption(option);
		 
		 mLocClient.start();

		// 初始化搜索模块，注册搜索事件监听

		mSearch = GeoCoder.newInstance();

		mSearch.setOnGetGeoCodeResultListener(this);
		
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				dingweinrironged.setText("正在获取信息..");
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Reverse geocodes the map centre once a drag ends; the reply arrives in
				// onGetReverseGeoCodeResult.
				LatLng ptCenter = mBaiduMap.getMapStatus().target;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				
			}
		});
		dingweinrironged.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(city!=null){
					// Request code 998 pairs with result code 9998 in onActivityResult.
					startActivityForResult(new Intent(MapActivity.this, SearchActivity.class).putExtra("city", city), 998);}
			}
		});
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==998&&resultCode==9998){
			dingweinrironged.setText(data.getStringExtra("key"));
			
			// The chosen text and coordinates come from the search result; a missing coordinate
			// extra falls back to the current ll.
			ll=new LatLng(data.getDoubleExtra("sx", ll.latitude), data.getDoubleExtra("sy", ll.longitude));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/**
	 * Prints the suggestion count and each district plus key, and returns early when the result or
	 * its list is null.
	 */
	OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {

		@Override
		public void onGetSuggestionResult(SuggestionResult res) {

			if (res == null || res.getAllSuggestions() == null) {

				return;
			}
			System.out.println("res.getAllSuggestions().size()-->"
					+ res.getAllSuggestions().size());

			for (int i = 0; i < res.getAllSuggestions().size(); i++) {

				System.out.println(res.getAllSuggestions().get(i).district
						+ res.getAllSuggestions().get(i).key);

			}
		}
	};
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
		mSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Location updates run only while the screen is visible: they are started here and stopped
		// in onPause.
		mLocClient.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		mLocClient.stop();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result
				.getLocation());

		// A forward geocode result sets the address text and the chosen point directly.
		dingweinrironged.setText(result.getAddress());

		ll = new LatLng(result.getLocation().latitude,
				result.getLocation().longitude);

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			// On failure the address is cleared and a hint asks for manual input. Empty text
			// passes both text checks of the save button, so saving then depends only on ll.
			Toast.makeText(MapActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)

			.show();
			dingweinrironged.setText("");
			dingweinrironged.setHint("获取失败，填写地址内容");
			
			// Keeps the location of a failed reply when it has one, so the chosen point still
			// follows the map.
			if (result != null && result.getLocation() != null) {
				ll = new LatLng(result.getLocation().latitude,
						result.getLocation().longitude);
			}
			return;
		}
		
		// Clears overlays and recentres the map on the resolved location.
		mBaiduMap.clear();
		 mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

		// The address is city, district, street and street number joined without separators.
		dingweinrironged.setText(result.getAddressDetail().city
				+ result.getAddressDetail().district
				+ result.getAddressDetail().street
				+ result.getAddressDetail().streetNumber);
		

		ll = new LatLng(result.getLocation().latitude,
				result.getLocation().longitude);
		// city keeps its previous value when the reply has none.
		if(result.getAddressDetail().city!=null){
			city=result.getAddressDetail().city;
			
		}

	}

	/**
	 * The chosen point, set by the first fix, by geocode replies and by search results; the save
	 * button refuses to save while it is null.
	 */
	LatLng ll = null;

	/**
	 * 定位SDK监听函数
	 */

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			// 方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Later fixes only update the location data and city, leaving the map where the user
			// dragged it.
			if (isFirstLoc) {
				isFirstLoc = false;
				
			 ll = new LatLng(location.getLatitude(),

			 location.getLongitude());
			 
			 MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);

			mBaiduMap.animateMapStatus(u);
			
			}
			if(location.getCity()!=null){
				city=location.getCity();
			}
			
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

}
