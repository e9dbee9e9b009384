// Stand-in for the JPush SDK's JPushInterface: this device is never registered with the push service,
// so its registration id is "".
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static String getRegistrationID(Context context) {
		return "";
	}
}
