// Stand-in for the Baidu navigation SDK's exception "the Baidu Map app can't navigate" (unchecked,
// as in the SDK): thrown by the BaiduMapNavigation stand-in when no app takes its route intent.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
