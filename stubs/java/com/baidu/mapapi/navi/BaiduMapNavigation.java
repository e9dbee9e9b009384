// Stand-in for the Baidu navigation SDK's BaiduMapNavigation, i.e. for handing a route to the Baidu
// Map app: it starts an ACTION_VIEW intent for a driving route from the start point to the end point,
//   app: baidumap://map/direction?origin=LAT,LNG&destination=LAT,LNG&coord_type=bd09ll&mode=driving
//   web: https://api.map.baidu.com/direction?origin=latlng:LAT,LNG|name:起点&destination=latlng:LAT,LNG|name:终点&coord_type=bd09ll&mode=driving&output=html
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	private static String point(LatLng p) {
		return p.latitude + "," + p.longitude;
	}

	public static void openBaiduMapNavi(NaviParaOption para, Context context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
					+ point(para.startPoint) + "&destination=" + point(para.endPoint) + "&coord_type=bd09ll&mode=driving")));
		} catch (ActivityNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("no Baidu Map app: " + e.getMessage());
		}
	}

	public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.map.baidu.com/direction?origin=latlng:"
					+ point(para.startPoint) + "|name:" + Uri.encode("起点") + "&destination=latlng:" + point(para.endPoint)
					+ "|name:" + Uri.encode("终点") + "&coord_type=bd09ll&mode=driving&output=html")));
		} catch (ActivityNotFoundException e) {
			System.err.println("navigation stand-in: no browser: " + e.getMessage());
		}
	}
}
