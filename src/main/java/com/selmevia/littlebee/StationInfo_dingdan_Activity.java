/*
 * Shows one order's details, fetched from the server by its id, in a header view above a
 * pull-to-refresh list, and lets the worker move the order through its progress statuses. onCreate
 * reads the order id from the intent, and initUi starts initHttpDate, which downloads and parses
 * the order on a background thread and posts the result to the main looper. There initUI fills the
 * header from the order held in dingdan and wires the buttons. The status button calls
 * kaishigongzuo, which submits a new status and, when the server answers with status "1", updates
 * both dingdan and the button label. Listeners read dingdan when clicked, so they act on the
 * latest known status.
 */
package com.selmevia.littlebee;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.Dingdan_root;
import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.AsyncImageView;
import com.selmevia.littlebee.view.MyListView;
import com.altavia.ioscontrol.v7.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("all")
public class StationInfo_dingdan_Activity extends Activity {
	/**
	 * denglubtn carries the progress label and advances the order; denglubtn2 opens the cancel
	 * confirmation.
	 */
	private Button denglubtn;
	private Button denglubtn2;
	/**
	 * Loading dialog for a status submit; it is replaced on each submit and dismissed by the
	 * posted result handler.
	 */
	private Dialog dialog;
	@Override
	protected void onResume() {
		
		super.onResume();
	}

	/**
	 * Last successfully parsed order, null until a fetch succeeds; initUI and every click listener
	 * read it, and kaishigongzuo updates its progress status after an accepted submit.
	 */
	Dingdan_root dingdan;
	private double dingweilat;
	private double dingweilong;
	/**
	 * Order id from the "orderid" extra, 0 when absent; sent as "ID" by both the detail fetch and
	 * the status submit.
	 */
	private int renwuid=0;
	private MyListView listview = null;
	private Button daohangBtn = null;
	private TextView mingcheng = null;
	private TextView zonggong = null;
	private TextView kongxian = null;
	private TextView dushu = null;
	private TextView dizhi = null;
	private TextView dianhua = null;
	private TextView fangjiantv=null;
	private LinearLayout dianhuanlin = null;
	private LinearLayout fangjianlin = null;
	/**
	 * Inflated once in onCreate; initUI looks up all detail views inside this header, not in the
	 * activity layout.
	 */
	View headview = null;
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_station_info);
		dingweilat=getIntent().getDoubleExtra("lat",	0.0);
		dingweilong=getIntent().getDoubleExtra("long",	0.0);
		renwuid=getIntent().getIntExtra("orderid", 0);
		headview = LayoutInflater.from(this).inflate(R.layout.act_station_info_head2, null);
		// initUi starts the fetch before initListView assigns listview; the result runs only after
		// onCreate returns because it is posted to the main looper from this same thread, so
		// listview is set by then.
		initUi();
		initListView();
	}
	/**
	 * 初始化ListView
	 */
	private void initListView(){
		listview = (MyListView)findViewById(R.id.listView);
		listview.fenYeGone();
		listview.setAdapter(new MyListAdapter());
		// A pull re-runs the whole fetch; the result handler ends the refresh and rebinds the
		// header.
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {	
			public void onRefresh() {
				initHttpDate();
			}
		});
		listview.addHeaderView(headview);
	}
	
	/**
	 * Only the back button stays visible and finishes the activity; the two option buttons are
	 * hidden, and their listeners would also just finish.
	 */
	private void initTitleView() {
		((TextView) findViewById(R.id.youhui_title_textView2)).setText("订单详情");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);// 返回
																		// 按钮
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				StationInfo_dingdan_Activity.this.finish();
			}
		});
		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);// 选项
																			// 按钮
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				StationInfo_dingdan_Activity.this.finish();
			}
		});
		ImageButton gobtn2 = (ImageButton) findViewById(R.id.btnRegister1);// 选项
		gobtn2.setVisibility(View.GONE);															// 按钮
		gobtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				StationInfo_dingdan_Activity.this.finish();
			}
		});
	}

	/**
	 * Swaps the two layers: true hides the content layer and shows the loading layer, false does
	 * the reverse.
	 */
	public void showPro(boolean isShow) {
		RelativeLayout lbg=(RelativeLayout) findViewById(R.id.lllbg);
		RelativeLayout llbg=(RelativeLayout) findViewById(R.id.llloading);
		if (isShow) {// 打开
			lbg.setVisibility(View.GONE);
			llbg.setVisibility(View.VISIBLE);
		} else {// 关闭
			lbg.setVisibility(View.VISIBLE);
			llbg.setVisibility(View.GONE);
		}
	}

	private void initUi() {
		showPro(true);
		initTitleView();
		String json = getIntent().getStringExtra("json");
		Gson gson = new Gson();
		
		initHttpDate();
	}

	/**
	 * Keeps the text after the last "/" and prefixes it, so "a/b/c.jpg" with prefix "p_" gives
	 * "p_c.jpg"; with no "/" lastIndexOf returns -1 and the whole url is kept.
	 */
	public String getImgName(String url, String prefix) {
		int index = url.lastIndexOf("/");
		String newString = url.substring(index + 1);
		return prefix + newString;
	}

	/**
	 * 在后台线程加载订单详情，完成后在主线程刷新界面
	 */
	private void initHttpDate() {
		new Thread(new Runnable() {
			public void run() {
				final Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();
				Map<String, String> map = new HashMap<String, String>();
				map.put("ID", renwuid+"");
				// The access token comes from the login stored by JsonUtil and is sent with the
				// order id.
				map.put("AccessToken", JsonUtil.getLoginPojo1(StationInfo_dingdan_Activity.this).getAccesstoken());
				String str = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(StationInfo_dingdan_Activity.this, (JsonUtil.BASEURL + "Order/Detail.ashx"), map, false);
				Dingdan_root fetched;
				try {
					ObjectMapper mapper =  new ObjectMapper();
					// Any parse failure, including a null or malformed response, leaves the order
					// shown as it was, so the main-thread step skips filling the header.
					fetched = mapper.readValue(str, Dingdan_root.class);
				} catch (Exception e) {
					fetched=null;
				}
				final Dingdan_root result = fetched;
				System.out.println(str);
				// Views, and the order their listeners read, may only be touched on the main
				// thread, so the result is posted to the main looper rather than applied here.
				new Handler(StationInfo_dingdan_Activity.this.getMainLooper()).post(new Runnable() {
					public void run() {
						// The overlay and the refresh indicator are closed whether or not parsing
						// succeeded.
						showPro(false);
						listview.onRefreshComplete();
						// 加载失败时没有订单数据可显示
						if (result != null) {
							// Must be set before initUI, which reads dingdan directly with no null
							// check.
							dingdan = result;
							initUI();
						} else {
							Toast.makeText(StationInfo_dingdan_Activity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private Button upbtn;
    private Button downbtn;
	/**
	 * Rebinds the header on every successful fetch: views are looked up again, texts set from
	 * dingdan's info, and new listeners replace the earlier ones.
	 */
	private void initUI() {
		denglubtn=(Button) headview.findViewById(R.id.denglubtn);
		denglubtn2=(Button) headview.findViewById(R.id.denglubtn2);
		AsyncImageView imgimg = (AsyncImageView) headview
				.findViewById(R.id.imgimg);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imgimg.getLayoutParams(); // 取控件imgimg当前的布局参数
		WindowManager wm = StationInfo_dingdan_Activity.this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// For a 1080 px wide display this makes the image 360 px tall and 1080 px wide, though it
		// is hidden just below.
		linearParams.height = width / 3;// 高设为屏幕宽度的三分之一

		linearParams.width = width;// 宽设为屏幕宽度
		imgimg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imgimg

		imgimg.setVisibility(View.GONE);

		String path = Environment.getExternalStorageDirectory() + "/"
				+ StationInfo_dingdan_Activity.this.getResources().getString(R.string.app_name) + "/PrePic/";
		upbtn=(Button) headview.findViewById(R.id.upbtn);// 加
		downbtn=(Button) headview.findViewById(R.id.downbtn);// 减
		upbtn.setVisibility(View.GONE);
		downbtn.setVisibility(View.GONE);
		// Raises the quantity text by one up to 10; a value of 10 stays. Integer.parseInt throws
		// NumberFormatException if the text is not a whole number.
		upbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Integer.parseInt(fangjiantv.getText().toString().trim())!=10) {
					fangjiantv.setText(""+(Integer.parseInt(fangjiantv.getText().toString().trim())+1));
				}
			}	
		});
		// Lowers the quantity by one down to 1; a value of 1 stays.
		downbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Integer.parseInt(fangjiantv.getText().toString().trim())!=1) {
					fangjiantv.setText(""+(Integer.parseInt(fangjiantv.getText().toString().trim())-1));
				}
			}
		});
		mingcheng = (TextView) headview.findViewById(R.id.mingcheng);// 名称
		TextView shijian = (TextView) headview.findViewById(R.id.time);// 时间
		TextView remarks = (TextView) headview.findViewById(R.id.remarks);// 备注
		zonggong = (TextView) headview.findViewById(R.id.zonggong);// 总共
		fangjiantv = (TextView) headview.findViewById(R.id.fangjiantv);// 数量
		kongxian = (TextView) headview.findViewById(R.id.kongxian);// 空闲
		dushu = (TextView) headview.findViewById(R.id.dushu);// 总价
		dizhi = (TextView) headview.findViewById(R.id.dizhi);// 地址
		dianhua = (TextView) headview.findViewById(R.id.dianhua);// 电话
		dianhuanlin =  (LinearLayout) headview.findViewById(R.id.dianhualin);// 电话
		fangjianlin =  (LinearLayout) headview.findViewById(R.id.fangjianlin);// 数量
		mingcheng.setText(dingdan.getInfo().getTitle());
		// A null end time is shown as "无" instead of "null".
		shijian.setText("  "+dingdan.getInfo().getBegintime()+"  -  "+(dingdan.getInfo().getEndtime()==null?"无":dingdan.getInfo().getEndtime()));
		zonggong.setText(" ");
		dushu.setText("￥"+dingdan.getInfo().getTotalprice());
		// The workplace is appended after "-" only when it is not null.
		dizhi.setText("  "+dingdan.getInfo().getAddress()+(dingdan.getInfo().getWorkplace()==null?"":("-"+dingdan.getInfo().getWorkplace())));
		dianhua.setText("  "+dingdan.getInfo().getTel());
		// The lunch and clothing notes are appended only when their flags equal 1.
		remarks.setText("  "+dingdan.getInfo().getRemarks()+(dingdan.getInfo().getHasworkinglunch()==1?" 提供工作餐 ":" ")+(dingdan.getInfo().getWorkingclothing()==1?" 提供工装 ":" "));
		daohangBtn = (Button) headview.findViewById(R.id.daohang);// 到这里去
		daohangBtn.setVisibility(View.GONE);
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		dianhuanlin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
				Uri data =  Uri.parse("tel:"+dingdan.getInfo().getTel());  
				phoneIntent.setData(data);
				startActivity(phoneIntent);
			}
		});
		// The quantity row is shown only when roleid is 1.
		fangjianlin.setVisibility(dingdan.getInfo().getRoleid()==1?View.VISIBLE:View.GONE);
		 
		fangjiantv.setText(dingdan.getInfo().getQuantity()+"");
		
		// Statuses 1 to 8 each get a label; any other value keeps the label already on the button.
		if (dingdan.getInfo().getProgressstatus()==1) {
			denglubtn.setText("已接单，待确认到达");
		}
		if (dingdan.getInfo().getProgressstatus()==2) {
			denglubtn.setText("开始工作");
		}
		if (dingdan.getInfo().getProgressstatus()==3) {
			denglubtn.setText("完成工作，等待验收");
		}
		if (dingdan.getInfo().getProgressstatus()==4) {
			denglubtn.setText("工作已完成，等待验收确认");
		}
		if (dingdan.getInfo().getProgressstatus()==5) {
			denglubtn.setText("确认完成，如果对订单有疑问请拨打电话");
		}
		if (dingdan.getInfo().getProgressstatus()==6) {
			denglubtn.setText("订单已完成");
		}
		if (dingdan.getInfo().getProgressstatus()==7) {
			denglubtn.setText("订单已取消");
		}
		if (dingdan.getInfo().getProgressstatus()==8) {
			denglubtn.setText("您没有按时到岗");
		}
		denglubtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Status 2 submits 3, 3 submits 4 and 5 submits 6; 1 and 4 only tell the user to
				// wait, 7 and 8 show a notice, and 6 does nothing. Because the status is read at
				// click time, after an accepted move from 2 to 3 the next click submits 4.
				if (dingdan.getInfo().getProgressstatus()==1) {
					Toast.makeText(StationInfo_dingdan_Activity.this, "待酒店确认到达才可进行下一步", Toast.LENGTH_SHORT).show();
				}else if (dingdan.getInfo().getProgressstatus()==2) {
					kaishigongzuo(3);
				}else if (dingdan.getInfo().getProgressstatus()==3) {
					kaishigongzuo(4);
				}else if (dingdan.getInfo().getProgressstatus()==4) {
					Toast.makeText(StationInfo_dingdan_Activity.this, "待酒店确认验收合格，才可进行下一步", Toast.LENGTH_SHORT).show();
				}else if (dingdan.getInfo().getProgressstatus()==5) {
					kaishigongzuo(6);
				}else if (dingdan.getInfo().getProgressstatus()==7) {
					Toast.makeText(StationInfo_dingdan_Activity.this, "订单已被取消", Toast.LENGTH_SHORT).show();
				}else if (dingdan.getInfo().getProgressstatus()==8) {
					Toast.makeText(StationInfo_dingdan_Activity.this, "您没有按时到岗，订单已被取消", Toast.LENGTH_SHORT).show();
				}
			}
		});
		LinearLayout quxiaolin =  (LinearLayout) headview.findViewById(R.id.quxiaolin);
		SimpleDateFormat    sdf     =   new SimpleDateFormat( "yyyy-MM-dd hh:mm:ss" );
		try {
			 Date    datess  =  sdf.parse(dingdan.getInfo().getAddtime().toString());
				long elapsed=(new java.util.Date().getTime()-datess.getTime());
				// 30 × 60 × 1000 = 1,800,000 ms, the window compared against the time elapsed
				// since the order was added.
				long thirtyMinutes=30*60*1000;
			if (elapsed<=thirtyMinutes&&dingdan.getInfo().getProgressstatus()==1) {
				quxiaolin.setVisibility(View.GONE);
			}else {
				quxiaolin.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			quxiaolin.setVisibility(View.GONE);
		}
        
		daohangBtn = (Button) headview.findViewById(R.id.daohang);// 到这里去
		// Asks for confirmation first; only the positive button submits status 7, and the negative
		// button has no listener, so it just closes the dialog.
		denglubtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dlg = new MessageDialog(StationInfo_dingdan_Activity.this);
				dlg.setMessage("确定取消吗");
				dlg.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						kaishigongzuo(7);
					}
				});
				dlg.setNagitiveButtonText("取消", null);
				dlg.show();
				
			
			}
		});;
	}
	private MessageDialog dlg=null;

    /**
     * 向服务端提交订单的新进度状态，成功后更新按钮文字
     * @param progressstatus 新的进度状态
     */
private void kaishigongzuo(final int progressstatus){
    	
    	// The dialog is shown before the request thread starts, and each path of the posted
    	// handler dismisses it.
    	dialog = DemoApplication.createLoadingDialog(StationInfo_dingdan_Activity.this, "正在提交..");
		dialog.setTitle(null);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				Calendar calendar = Calendar.getInstance();
				System.out.println(calendar.get(Calendar.YEAR));
				map.put("ID", renwuid+"");
				// The new status is sent as text next to the order id and access token.
				map.put("Status",progressstatus+"");
				map.put("AccessToken", JsonUtil.getLoginPojo1(StationInfo_dingdan_Activity.this).getAccesstoken());
				final JsonUtil jsonUtil = new JsonUtil();
				final String	res = jsonUtil.t15CheckNetAndgetHttpJsonAndSaveSD(StationInfo_dingdan_Activity.this, (JsonUtil.BASEURL + "Order/ProgressStatus.ashx"), map, false);
 
				System.out.println("接单回调-->"+res);
				new Handler(StationInfo_dingdan_Activity.this.getMainLooper()).post(new Runnable() {
					public void run() {
						try {
							// A reply that is not a JSON object throws here and falls to the
							// catch, which shows a failure toast.
							JSONObject jsonObject = new JSONObject(res);
							// The value is compared as a string, so a numeric 1 and the string "1"
							// both count as success.
							if (jsonObject.get("status").toString().equals("1")) {
								dialog.dismiss();
								// Only statuses 3, 4, 6 and 7 change local state; any other
								// accepted value just closes the dialog.
								if (progressstatus==3) {
									dingdan.getInfo().setProgressstatus(3);
									denglubtn.setText("完成工作，等待验收");
								}
								if (progressstatus==4) {
									dingdan.getInfo().setProgressstatus(4);
									denglubtn.setText("工作已完成，等待验收确认");
								}
								if (progressstatus==6) {
									dingdan.getInfo().setProgressstatus(6);
									denglubtn.setText("订单已完成");
									
									// Finishing sets the stored login's workstatus to 1 and writes
									// it back as JSON, so later reads of the login see the new
									// value.
									Login login = JsonUtil.getLoginPojo1(StationInfo_dingdan_Activity.this);
									login.setWorkstatus(1);
									ObjectMapper mapper =  new ObjectMapper();
									String json = mapper.writeValueAsString(login);
									JsonUtil.saveLogin(StationInfo_dingdan_Activity.this, json);
								}
								if (progressstatus==7) {
									dingdan.getInfo().setProgressstatus(7);
									denglubtn.setText("订单已取消");
									((LinearLayout) headview.findViewById(R.id.quxiaolin)).setVisibility(View.GONE);
									Login login = JsonUtil.getLoginPojo1(StationInfo_dingdan_Activity.this);
									login.setWorkstatus(1);
									ObjectMapper mapper =  new ObjectMapper();
									String json = mapper.writeValueAsString(login);
									JsonUtil.saveLogin(StationInfo_dingdan_Activity.this, json);
								}
							}else {
								// Shows the server's "info" text; a reply without "info" throws
								// JSONException and ends in the catch instead.
								Toast.makeText(StationInfo_dingdan_Activity.this, jsonObject.get("info").toString(), Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						} catch (Exception e) {
							// Any exception, including one from saving the login after a
							// successful submit, shows this toast.
							Toast.makeText(StationInfo_dingdan_Activity.this, "提交失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}

					}
				});
			}
		}).start();
    }
	/**
	 * Reports zero rows, so the list shows only the header view and serves as the pull-to-refresh
	 * container.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Never reached, because getCount returns 0.
			return convertView;
		}
	}

}
