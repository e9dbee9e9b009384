/*
 * Shows a menu screen. Four rows open server pages in SingleWebViewActivity, each with a fixed
 * title, and one row checks for an app update. The update check runs on a worker thread that sends
 * the installed versionCode to webinterface.ashx. It then posts back to the main thread to close
 * the loading dialog and either offer the download link or show a toast.
 */
package com.selmevia.littlebee;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.littlebee.util.JsonUtil;
import com.altavia.ioscontrol.v7.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends Activity{
	private LinearLayout wodeziliao,icka,yuyue,chongdianjindu,changjianwenti;
	private MessageDialog dlg = null;
	private Dialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, since window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_more);
		initTitleView();
		initUi();
	}

	private void initUi() {
		wodeziliao=(LinearLayout) findViewById(R.id.wodeziliao);
		icka=(LinearLayout) findViewById(R.id.wodeicka);
		yuyue=(LinearLayout) findViewById(R.id.wodeyuyue);
		chongdianjindu=(LinearLayout) findViewById(R.id.chongdianjindu);
		changjianwenti=(LinearLayout) findViewById(R.id.changjianwenti);
		// Each listener fixes the page: changjianwenti opens question.aspx, wodeziliao
		// contact.aspx, icka instruction.aspx and yuyue protocol.aspx, all under JsonUtil.BASEURL.
		changjianwenti.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this,SingleWebViewActivity.class).putExtra("title", "常见问题").putExtra("url", JsonUtil.BASEURL+"question.aspx"));
			}
		});
		wodeziliao.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this,SingleWebViewActivity.class).putExtra("title", "关于我们").putExtra("url", JsonUtil.BASEURL+"contact.aspx"));
			}
		});
		icka.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this,SingleWebViewActivity.class).putExtra("title", "使用说明").putExtra("url", JsonUtil.BASEURL+"instruction.aspx"));
			}
		});
		yuyue.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this,SingleWebViewActivity.class).putExtra("title", "协议条款").putExtra("url", JsonUtil.BASEURL+"protocol.aspx"));
			}
		});
		chongdianjindu.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				caoupdate();
			}
		});
	}
	private void caoupdate(){
		// Kept in a field so the posted callback can dismiss it.
		dialog = DemoApplication.createLoadingDialog(this, "正在检测..");
		dialog.setTitle(null);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			
			// Cancelling only closes the dialog; the request keeps running and its result is still
			// shown.
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		dialog.show();
		new Thread(new Runnable() {
			
			
			public void run() {
				try {
					final String res;
					Map<String ,String> map= new HashMap<String ,String>();
					map.put("method", "UpgradeVersion");
			        // The installed versionCode is sent as OldVersion.
			        int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					map.put("OldVersion", currentVersion+"");
					JsonUtil ju = new JsonUtil();
					res =ju.t15CheckNetAndgetHttpJsonAndSaveSD(MoreActivity.this, JsonUtil.BASEURL+"webinterface.ashx", map,false);
					Handler handler= new Handler(MoreActivity.this.getMainLooper());
					handler.post(new Runnable() {
						
						
						public void run() {
							dialog.dismiss();
							try{
								final JSONObject jsonObject = new JSONObject(res); 
								// toString makes both a JSON boolean true and the string "true"
								// count as success; a missing key or unparsable reply lands in the
								// catch and shows "检测失败".
								if(jsonObject.get("success").toString().equals("true")){
									
									dlg=new MessageDialog(MoreActivity.this);
									dlg.setMessage("发现新版本是否下载更新");
									dlg.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int whichButton){
						                	Uri uri = null;
											try {
												// result holds the address that is opened with
												// ACTION_VIEW when the user confirms.
												uri = Uri.parse(jsonObject.get("result").toString());
											} catch (JSONException e) {
												e.printStackTrace();
											}
											Intent it = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(it);
						                }
						            }
									
									);
									dlg.setNagitiveButtonText("取消", null);
									dlg.show();
								}else{
									// Any success value other than true is reported as already up
									// to date.
									Toast.makeText(MoreActivity.this, "当前版本已经是最新版本", 1000).show();
								}
							}catch(Exception e){
								Toast.makeText(MoreActivity.this, "检测失败", 1000).show();
							}
						}
					});
						
				} catch (Exception e) {
				}
			}
		}).start();
	}
	
	/**
	 * Only the back button is shown; both other title buttons are hidden.
	 */
	private void initTitleView() {
		TextView titleTv=(TextView) this.findViewById(R.id.youhui_title_textView2);
        titleTv.setText("更多");
        ImageButton bacBtn = (ImageButton) this.findViewById(R.id.btnReturn);
        bacBtn.setVisibility(View.VISIBLE);
        bacBtn.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				finish();
			}
		});
        ImageButton gobtn = (ImageButton) this.findViewById(R.id.btnRegister);
        gobtn.setVisibility(View.GONE);
        gobtn.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				finish();
			}
		});
        ImageButton gobtn1 = (ImageButton) this.findViewById(R.id.btnRegister1);
        gobtn1.setVisibility(View.GONE);
        gobtn1.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				finish();
			}
		});
	}
}
