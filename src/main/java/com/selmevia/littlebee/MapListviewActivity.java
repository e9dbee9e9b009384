/*
 * Shows charging stations as a scrollable list with name, free spots, total posts, price, address,
 * picture and distance from the user, and opens a station's detail screen on tap. Stations come
 * either as JSON handed in by the launching screen or from a background request to
 * webinterface.ashx. initHttpDate builds the query from FILLTER and the search key, then swaps
 * dateList on the main thread, and MyListAdapter reads that list on every call. A popup opened
 * from the title sets FILLTER to 1, 2 or 3 and refetches, so later pull-to-refresh and load-more
 * calls reuse that filter. The user's position comes from DemoApplication.sX (latitude) and sY
 * (longitude).
 */
package com.selmevia.littlebee;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.DianZhanList;
import com.selmevia.littlebee.pojo.DianZhanPojo;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.AsyncImageView;
import com.selmevia.littlebee.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//地图listview
public class MapListviewActivity extends FragmentActivity{
	/**
	 * Request types for initHttpDate; each one selects which view updates run once the fetched
	 * list is in place.
	 */
	public static final int INIT = 0;
	public static final int REFRESH = 1;
	public static final int ADDDATE = 2;
	public static final int SEARCH = 3;
	private MyListView listview = null;
	private MyListAdapter adapter = null;
	/**
	 * The only list the adapter reads; every fetch replaces it whole rather than appending to it.
	 */
	private List<DianZhanPojo> dateList = null;
	private List<DianZhanPojo> getNewsList = null;
	private PopupWindow popupWindow=null;
	/**
	 * 0 sends the search key with method StationInfo; any other value is sent as the key with
	 * method StationTaxis, and 3 also reverses the returned order.
	 */
	private int FILLTER=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_maplist);
		initUi();
    }
	/**
	 * true hides the content area (lllbg) behind the loading area (llloading); false swaps them
	 * back.
	 */
	public void showPro(boolean isShow){
			RelativeLayout lbg=(RelativeLayout)findViewById(R.id.lllbg);
			RelativeLayout llbg=(RelativeLayout)findViewById(R.id.llloading);
			if(isShow){
				lbg.setVisibility(View.GONE);
				llbg.setVisibility(View.VISIBLE);
			}else{
				lbg.setVisibility(View.VISIBLE);
				llbg.setVisibility(View.GONE);
			}
	}
	/**
	 * There are two launch modes. With a nonzero "main" extra the list is filled at once from the
	 * "gson" extra and then refreshed with filter 1. With a nonzero "search" extra the list view
	 * is built only when the SEARCH fetch returns. With neither extra, no list view or fetch is
	 * set up.
	 */
	private void initUi() {
		initTitleView();
		if(getIntent().getIntExtra("main", 0)!=0){
			Gson es= new Gson();
			dateList= es.fromJson(getIntent().getStringExtra("gson"), DianZhanList.class).getResult();
			initListView();
			showPro(true);
			FILLTER=1;
			initHttpDate(REFRESH, "");
		}else if(getIntent().getIntExtra("search", 0)!=0){
			showPro(true);
			String str =getIntent().getStringExtra("key");
			initHttpDate(SEARCH, str);
		}
	}
	private void initTitleView() {
		TextView titleTv=(TextView) findViewById(R.id.youhui_title_textView2);
		titleTv.setText("筛选 ");
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set to
		// its minimum size first.
		Drawable drawable= getResources().getDrawable(R.drawable.arrow_down);   
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
		titleTv.setCompoundDrawables(null, null, drawable, null);
		titleTv.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				showPopUp(v);
			}
		});
        ImageButton bacBtn = (ImageButton) this.findViewById(R.id.btnReturn);
        bacBtn.setVisibility(View.VISIBLE);
        bacBtn.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				finish();
			}
		});
        // The map button closes this screen rather than opening a new one, returning to whatever
        // launched it.
        ImageButton gobtn = (ImageButton) this.findViewById(R.id.btnRegister);
        gobtn.setVisibility(View.VISIBLE);
        gobtn.setImageResource(R.drawable.btn_map);
        gobtn.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				finish();
			}
		});
        // Hidden filter button; the title text opens the same popup.
        ImageButton gobtn1 = (ImageButton) this.findViewById(R.id.btnRegister1);
        gobtn1.setVisibility(View.GONE);
        gobtn1.setImageResource(R.drawable.btn_filter);
        gobtn1.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				showPopUp(v);
			}
		});
	}
	private void initListView(){
		listview= (MyListView) findViewById(R.id.listView);
		listview.fenYeGone();
		adapter = new MyListAdapter() ;
		listview.setAdapter(adapter);
		// The empty view shows whenever the adapter count is zero, for example after a reply that
		// failed to parse.
		View emptyView = findViewById(R.id.empty);  
		listview.setEmptyView(emptyView);   
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Gson gs = new Gson();
				// position-1 maps list position 1 to dateList index 0; the station is passed on as
				// JSON together with the user's latitude and longitude.
				String  js= gs.toJson(dateList.get(position-1));
				startActivity(new Intent(MapListviewActivity.this,StationInfoActivity.class).putExtra("json", js).putExtra("lat", DemoApplication.sX).putExtra("long", DemoApplication.sY));
			}
		});
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			
			public void onRefresh() {
				// In search mode the original key is sent again; otherwise the key is empty and
				// the current FILLTER decides the query.
				if(getIntent().getIntExtra("search", 0)!=0){
					
					String str =getIntent().getStringExtra("key");
					System.out.println("shuaxin");
					initHttpDate(REFRESH, str);
				}else{
					initHttpDate(REFRESH, "");
				}
			}
		});
		listview.setLastItemOnclickLinsner(new MyListView.RefreshListViewLastItemOnclickLinsner() {
			
			
			public void onRefresh() {
				// Load-more also sends an empty key, and like a refresh it replaces the whole
				// list.
				initHttpDate(ADDDATE, "");
			}
		});
	}
	/**
	 * Fetches on a new thread. Replacing dateList and all view work is posted to the main looper,
	 * because views and the list the adapter reads may only be touched on the UI thread.
	 */
	private void initHttpDate(final int type,final String seachkey){
		new Thread(new Runnable() {
			
			
			public void run() {
				Gson gs= new Gson();
				JsonUtil ju=new JsonUtil();
				Map<String ,String> map= new HashMap<String ,String>();
				if(FILLTER==0){
					map.put("key", seachkey);
					map.put("method", "StationInfo");
				}else{
					map.put("key", FILLTER+"");
					map.put("method", "StationTaxis");
					map.put("num", "200");
					map.put("dis", "0.5");
					map.put("lat", ""+DemoApplication.sX);
					// Filtered queries carry the user's coordinates from DemoApplication, latitude
					// from sX and longitude from sY.
					map.put("lon", ""+DemoApplication.sY);
				}
				String str =ju.checkNetAndgetHttpJsonAndSaveSD(MapListviewActivity.this, JsonUtil.BASEURL+"webinterface.ashx", map,false);	
				List<DianZhanPojo> list;
				try{
					// A reply that fails to parse lands in the catch and is shown as an empty
					// list.
					list= gs.fromJson(str, DianZhanList.class).getResult();
					if(FILLTER==3){
						Collections.reverse(list);
					}
				}catch (Exception e) {
					list=new ArrayList<DianZhanPojo>();
				}
				// Copied into a final local so the posted Runnable can capture it.
				final List<DianZhanPojo> fetched=list;
				System.out.println(str);
				//加载到ui界面上
				Handler handler= new Handler(MapListviewActivity.this.getMainLooper());
				handler.post(new Runnable() {
					
					
					public void run() {
						// Assigned before any view call so the adapter and initListView read the
						// new list.
						dateList=fetched;
						// INIT and SEARCH create the list view here, because the search launch
						// path never built it; REFRESH and ADDDATE need it to exist already and
						// only notify the adapter.
						if(type==INIT){
							initListView();
							showPro(false);
							listview.fenYeGone();
						}
						if(type==REFRESH){
							showPro(false);
							listview.onRefreshComplete();
							adapter.notifyDataSetChanged();
							listview.fenYeGone();
						}
						if(type==ADDDATE){
							adapter.notifyDataSetChanged();
							listview.onFenyeComplete();
							listview.fenYeGone();
						}
						if(type==SEARCH){
							initListView();
							showPro(false);
							listview.fenYeGone();
						}
					}
				});
			}
		}).start();
		//开启获得数据的线程
		
	}
	/**
	 * Returns prefix plus the text after the last "/". For example, "a/b/c.jpg" with prefix "" gives
	 * "c.jpg". With no "/", the whole url is kept.
	 */
	public String getImgName(String url,String prefix){
		int index=url.lastIndexOf("/");    
		String newString =url.substring(index+1);
		return prefix+newString;
	}
	 static double  DEF_PI = 3.14159265359; // PI  
	   static double  DEF_2PI= 6.28318530712; // 2*PI  
	   static double  DEF_PI180= 0.01745329252; // PI/180.0  
	   static double  DEF_R =6370693.5; // radius of earth  
	  /**
	   * Flat approximation of the distance in metres. The longitude gap is scaled by the cosine of
	   * the first latitude and combined with the latitude gap by Pythagoras. For example, two
	   * points 0.01° of latitude apart at the same longitude give dy = 6370693.5 × 0.0001745 ≈
	   * 1111.9 m, which is shown as "1.1 km".
	   */
	  public double GetShortDistance(double lon1, double lat1, double lon2, double lat2)  
	    {  
	        double ew1, ns1, ew2, ns2;  
	        double dx, dy, dew;  
	        double distance;  
	        // 角度转换为弧度  
	        ew1 = lon1 * DEF_PI180;  
	        ns1 = lat1 * DEF_PI180;  
	        ew2 = lon2 * DEF_PI180;  
	        ns2 = lat2 * DEF_PI180;  
	        // 经度差  
	        dew = ew1 - ew2;  
	        // 若跨东经和西经180 度，进行调整  
	        if (dew > DEF_PI)  
	            dew = DEF_2PI - dew;  
	        else if (dew < -DEF_PI)   
	            dew = DEF_2PI + dew;  
	        dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)  
	        dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)  
	        // 勾股定理求斜边长  
	        distance = Math.sqrt(dx * dx + dy * dy);  
	        return distance;  
	    }
	class MyListAdapter extends BaseAdapter{

		
		public int getCount() {
			
			// Reads dateList at call time, so replacing that field and calling
			// notifyDataSetChanged is enough to show new data.
			return dateList.size();
		}

		
		public Object getItem(int position) {
			return dateList.get(position);
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
	    	// Each row is inflated once and its child views are cached in a ViewHolder tag;
	    	// recycled rows reuse them.
	    	if(convertView==null){
	    		convertView = LayoutInflater.from(MapListviewActivity.this).inflate(R.layout.map_list_item2, null);
	    		viewHolder = new ViewHolder();
	    		viewHolder.title= (TextView) convertView.findViewById(R.id.title);
	    		viewHolder.kongxian= (TextView) convertView.findViewById(R.id.freenum);
	    		viewHolder.zongong= (TextView) convertView.findViewById(R.id.zongong);
	    		viewHolder.dushu= (TextView) convertView.findViewById(R.id.jiage);
	    		viewHolder.dizhi= (TextView) convertView.findViewById(R.id.dizhi);
	    		viewHolder.juli= (TextView) convertView.findViewById(R.id.juli);
	    		viewHolder.freeimg= (ImageView) convertView.findViewById(R.id.freeimg);
	    		viewHolder.image= (AsyncImageView) convertView.findViewById(R.id.imgimg);
	    		convertView.setTag(viewHolder);
	    	}else{
	    		viewHolder = (ViewHolder) convertView.getTag();
	    	}
	    	// Images are cached under external storage, in app_name/PrePic/, named by the last
	    	// segment of the image URL; an empty URL skips loading.
	    	String str_path2=Environment.getExternalStorageDirectory()+"/"+MapListviewActivity.this.getResources().getString(R.string.app_name)+"/PrePic/";
	    	if(!dateList.get(position).getImgUrl43().equals("")){
	    		viewHolder.image.asyncLoadBitmapFromUrl(dateList.get(position).getImgUrl43(),str_path2+getImgName(dateList.get(position).getImgUrl43(), ""));
	    	}
	    	viewHolder.title.setText(dateList.get(position).getStationName());
	    	viewHolder.kongxian.setText(dateList.get(position).getFreeNum());
	    	viewHolder.zongong.setText("充电桩共"+dateList.get(position).getStationSpotsum()+"个");
	    	viewHolder.dushu.setText(dateList.get(position).getSpotPrice());
	    	viewHolder.dizhi.setText(dateList.get(position).getStationAddr());
	    	// A FreeNum of exactly "0" shows the busy icon; any other text shows the free icon.
	    	viewHolder.freeimg.setImageResource((dateList.get(position).getFreeNum().equals("0")?R.drawable.busy:R.drawable.free));
	    	
	    	// Argument order is longitude then latitude, so sY is the user's longitude and sX the
	    	// latitude. Dividing by 1000 turns metres into kilometres, and "#.#" keeps at most one
	    	// decimal, so 1.1119 prints "1.1" and 2.0 prints "2".
	    	double distanceKm=GetShortDistance(DemoApplication.sY, DemoApplication.sX, Double.parseDouble(dateList.get(position).getMyLontitude()), Double.parseDouble(dateList.get(position).getMyLatitude()))/1000;
	    	DecimalFormat df = new DecimalFormat("#.#");
	    	viewHolder.juli.setText(df.format(distanceKm)+" km");
			return convertView;
		}
		
	}
	static class ViewHolder {
		TextView title;  //标题
		TextView kongxian;  //空闲数
		TextView zongong;  //充电桩总数
		TextView dushu;  //电价
		TextView dizhi;		//地址
		TextView juli;  //距离
		ImageView freeimg;   //是否空闲
		AsyncImageView image;  //充电桩图片
	}
	private void showPopUp(View v) {

		// The popup and its button handlers are built once and reused on later opens.
		if(popupWindow==null){
			
			LayoutInflater layoutInflater = 
				(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.filter, null);
			popupWindow=new  PopupWindow(view, 500, 200);
			System.out.println("mabi"+view.getWidth());
			// Width stays 500 px from the constructor; height follows the content.
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			Button btn1=(Button) view.findViewById(R.id.btn1);
			btn1.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					// Each button stores its filter before refreshing so that initHttpDate reads
					// the new value.
					FILLTER=1;
					initHttpDate(REFRESH, "");
					popupWindow.dismiss();
				}
			});
			Button btn2=(Button) view.findViewById(R.id.btn2);
			btn2.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					FILLTER=2;
					initHttpDate(REFRESH, "");
					popupWindow.dismiss();
				}
			});
			Button btn3=(Button) view.findViewById(R.id.btn3);
			btn3.setOnClickListener(new View.OnClickListener() {
				
				
				public void onClick(View v) {
					FILLTER=3;
					initHttpDate(REFRESH, "");
					popupWindow.dismiss();
				}
			});
		}
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true); 
		// A background drawable lets outside touches dismiss the focusable popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[]  location = new int[2];
		v.getLocationOnScreen(location);
		// The x offset centres the 500 px popup under the anchor: a 100 px wide anchor gives -250
		// + 50 = -200. The popup sits 10 px below the anchor.
		popupWindow.showAsDropDown(v,-popupWindow.getWidth()/2+v.getWidth()/2, 10);
		
	
	}
}
