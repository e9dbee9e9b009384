package com.selmevia.littlebee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.littlebee.util.JsonUtil;

/**
 * 客服中心: shows the service number and opens the dialer with it on a tap.
 */
public class KefuzhongxinActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_kefu);
		TextView tv = (TextView) findViewById(R.id.youhui_title_textView2);
		tv.setText("客服中心");
		ImageButton backBtn = (ImageButton) findViewById(R.id.btnReturn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KefuzhongxinActivity.this.finish();
			}
		});
		TextView dianhua = (TextView) findViewById(R.id.kefu_dianhua);
		dianhua.setText(JsonUtil.TEL);
		LinearLayout dianhualin = (LinearLayout) findViewById(R.id.kefu_dianhualin);
		dianhualin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + JsonUtil.TEL));
				startActivity(intent);
			}
		});
	}
}
