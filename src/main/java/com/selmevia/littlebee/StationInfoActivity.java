/*
 * Shows one task's details, fetched from the server by the id in the launching Intent, inside the
 * header of a pull-to-refresh list, and lets the user accept it. onCreate reads the extras, and
 * initUi shows the loading view, inflates the header, starts a background fetch and then wires the
 * list. The fetch result is posted back to the main thread, which hides the loading view and, on
 * success, stores the task in renwu and binds it through initUI. The accept button runs a chain of
 * login and role checks, and then jiedan posts the order and updates the saved login and the
 * task's order id.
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.pojo.RenwuInfo_root;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.AsyncImageView;
import com.selmevia.littlebee.view.MyListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StationInfoActivity extends Activity {

	/**
	 * Task id from the "id" extra, sent as the "ID" parameter of each detail request.
	 */
	private String renwuid = "";
	private MyListView listview = null;
	private Button daohangBtn = null;
	private TextView mingcheng = null;
	private TextView zonggong = null;
	private TextView kongxian = null;
	private TextView dushu = null;
	private TextView dizhi = null;
	private TextView dianhua = null;
	private TextView fangjiantv = null;
	private LinearLayout dianhuanlin = null;
	private LinearLayout fangjianlin = null;
	View headview = null;
	/**
	 * Read from the "lat" and "long" extras, 0 when they are absent.
	 */
	private double dingweilat;
	private double dingweilong;
	private int ISYUYUE = 0;// 是否已经预约，0未预约
	private Dialog dialog;
	private Button upbtn, downbtn, denglubtn;

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Null until the first successful fetch and replaced only on the main thread. Every listener
	 * that reads it is attached in initUI, which runs only after it is set.
	 */
	RenwuInfo_root renwu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_station_info);
		dingweilat = getIntent().getDoubleExtra("lat", 0);
		dingweilong = getIntent().getDoubleExtra("long", 0);
		// Must be read before initUi, because initUi starts the request that sends this id.
		renwuid = getIntent().getStringExtra("id");
		initUi();

	}

	private void initListView() {
		listview = (MyListView) findViewById(R.id.listView);
		listview.fenYeGone();
		listview.setAdapter(new MyListAdapter());
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {

			public void onRefresh() {
				initHttpDate();
			}
		});

		// 设置listview的header

		listview.addHeaderView(headview);
	}

	/**
	 * getCount returns 0, so the list draws only the header view and exists to give the header
	 * pull-to-refresh.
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

			return convertView;

		}

	}

	/**
	 * The back button closes the screen; the other two title buttons are hidden.
	 */
	private void initTitleView() {
		TextView title = (TextView) findViewById(R.id.youhui_title_textView2);
		title.setText("订单详情");
		// 返回按钮
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				StationInfoActivity.this.finish();
			}
		});

		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				StationInfoActivity.this.finish();
			}
		});

		ImageButton gobtn2 = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn2.setVisibility(View.GONE);
		gobtn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				StationInfoActivity.this.finish();
			}
		});

	}

	/**
	 * true hides the content layout and shows the loading layout; false reverses this.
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

		// The loading view stays visible until the fetch callback calls showPro(false), even when
		// parsing fails.
		showPro(true);
		initTitleView();
		String json = getIntent().getStringExtra("json");
		Gson gson = new Gson();

		// Inflated before the fetch starts, because initListView adds it as the list header and
		// initUI looks up every bound view inside it.
		headview = LayoutInflater.from(this).inflate(
				R.layout.act_station_info_head2, null);
		// This starts before initListView, but the result is posted to the main looper and can
		// only run after onCreate returns, so listview is already assigned when the callback uses
		// it.
		initHttpDate();
		initListView();

	}

	public String getImgName(String url, String prefix) {

		int index = url.lastIndexOf("/");// 一定是找最后一个'/'出现的位置
		// Returns prefix followed by the text after the last '/'. For "a/b/c.jpg" and "p_" this gives
		// "p_c.jpg". With no '/', index is -1 and the whole url is kept.
		String newString = url.substring(index + 1);
		return prefix + newString;
	}

	/**
	 * Also runs on each pull-to-refresh, so initUI can run again and replace every click listener
	 * with one bound to the new task.
	 */
	private void initHttpDate() {
		new Thread(new Runnable() {

			public void run() {

				Gson gson = new Gson();
				JsonUtil jsonUtil = new JsonUtil();

				Map<String, String> map = new HashMap<String, String>();
				map.put("ID", renwuid);
				// If no login is stored, the exception is ignored and the request goes out without
				// an AccessToken.
				try {
					map.put("AccessToken", JsonUtil
							.getLoginPojo1(StationInfoActivity.this)
							.getAccesstoken());
				} catch (Exception e) {

				}
				String str = jsonUtil.checkNetAndgetHttpJsonAndSaveSD(
						StationInfoActivity.this, JsonUtil.BASEURL
								+ "Task/Detail.ashx", map, false);

				// Any parse failure leaves the task shown as it was. The callback still hides the
				// loading view and ends the refresh, but skips filling the header.
				RenwuInfo_root fetched;
				try {
					ObjectMapper mapper = new ObjectMapper();
					fetched = mapper
							.readValue(str, RenwuInfo_root.class);
					System.out.println("renwu.getInfo().getLat()"
							+ fetched.getInfo().getLat());
				} catch (Exception e) {
					fetched = null;
				}
				final RenwuInfo_root result = fetched;
				System.out.println(str);
				// Views, and the task their listeners read, may only be touched on the main
				// thread, so the result is handed back through a Handler.
				new Handler(getMainLooper()).post(new Runnable() {

					public void run() {
						showPro(false);
						listview.onRefreshComplete();
						if (result != null) {
							renwu = result;
							initUI();
						}

					}
				});
			}
		}).start();

	}

	/**
	 * Binds the task fields to the header views and attaches the stepper, navigation, dial and
	 * accept listeners. Every read goes through renwu.getInfo().
	 */
	private void initUI() {
		denglubtn = (Button) headview.findViewById(R.id.denglubtn);
		// 图片处理
		AsyncImageView imgimg = (AsyncImageView) headview
				.findViewById(R.id.imgimg);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imgimg.getLayoutParams(); // 取控件imgimg当前的布局参数
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Keeps a 3:1 banner: a 1080-pixel-wide screen gives 1080 by 360.
		linearParams.height = width / 3;// 控件的高设成屏宽的三分之一
		linearParams.width = width;// 控件的宽设成屏宽

		imgimg.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件imgimg
		String path = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.app_name) + "/PrePic/";
		upbtn = (Button) headview.findViewById(R.id.upbtn);
		downbtn = (Button) headview.findViewById(R.id.downbtn);

		mingcheng = (TextView) headview.findViewById(R.id.mingcheng);
		TextView shijian = (TextView) headview.findViewById(R.id.time);
		TextView remarks = (TextView) headview.findViewById(R.id.remarks);
		TextView jihuawanchengshu = (TextView) headview
				.findViewById(R.id.jihuawanchengshu);
		zonggong = (TextView) headview.findViewById(R.id.zonggong);
		fangjiantv = (TextView) headview.findViewById(R.id.fangjiantv);
		kongxian = (TextView) headview.findViewById(R.id.kongxian);
		dushu = (TextView) headview.findViewById(R.id.dushu);
		dizhi = (TextView) headview.findViewById(R.id.dizhi);
		dianhua = (TextView) headview.findViewById(R.id.dianhua);
		dianhuanlin = (LinearLayout) headview.findViewById(R.id.dianhualin);
		fangjianlin = (LinearLayout) headview.findViewById(R.id.fangjianlin);

		mingcheng.setText(renwu.getInfo().getTitle());
		System.out.println(renwu.getInfo());
		shijian.setText("  " + renwu.getInfo().getBegintime() + "  -  "
				+ (renwu.getInfo().getEndtime() == null ? "无" : renwu.getInfo().getEndtime()));
		zonggong.setText(" ");
		dushu.setText("￥" + renwu.getInfo().getTotalprice());
		dizhi.setText("  " + renwu.getInfo().getAddress()
				+ (renwu.getInfo().getWorkplace() == null ? ""
						: "-" + renwu.getInfo().getWorkplace()));
		dianhua.setText("  " + renwu.getInfo().getTel());
		// Remaining count is limit minus used: with limit 20 and used 15 it shows "剩余：5间".
		jihuawanchengshu.setText(" 计划完成数 （剩余："
				+ (renwu.getInfo().getLimitcount() - renwu.getInfo()
						.getUsedcount()) + "间)");
		// The work-meal and work-clothes notes are added only when their flag is exactly 1; any
		// other value adds a single space.
		remarks.setText("  " + renwu.getInfo().getRemarks()
				+ (renwu.getInfo().getHasworkinglunch() == 1 ? " 提供工作餐 "
						: " ")
				+ (renwu.getInfo().getWorkingclothing() == 1 ? " 提供工装 " : " "));
		// Starts the room quantity at the remaining count capped at 8. Limit 20 and used 15 gives
		// "5"; used 2 gives "8". Remaining 0 gives "0", and then neither button can change it.
		fangjiantv.setText(renwu.getInfo().getLimitcount() - renwu.getInfo().getUsedcount() >= 8 ? "8"
				: (renwu.getInfo().getLimitcount() - renwu.getInfo().getUsedcount()) + "");
		upbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Parses the shown text each time, so the stepper relies on fangjiantv holding
				// only digits. It can rise only while below the remaining count.
				if (Integer.parseInt(fangjiantv.getText().toString().trim()) < (renwu
						.getInfo().getLimitcount() - renwu.getInfo()
						.getUsedcount())) {
					fangjiantv.setText(Integer.parseInt(fangjiantv.getText()
							.toString().trim()) + 1 + "");
				}

			}
		});
		downbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Never lowers the quantity below 1.
				if (Integer.parseInt(fangjiantv.getText().toString().trim()) > 1) {
					fangjiantv.setText(Integer.parseInt(fangjiantv.getText()
							.toString().trim()) - 1 + "");
				}
			}
		});

		daohangBtn = (Button) headview.findViewById(R.id.daohang);
		daohangBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				startNavi();

			}
		});

		dianhuanlin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri
						.parse("tel:" + renwu.getInfo().getTel());
				intent.setData(data);
				startActivity(intent);

			}
		});
		// The quantity row is shown only for role 1, the only role for which jiedan sends
		// Quantity.
		fangjianlin.setVisibility(renwu.getInfo().getRoleid() == 1 ? View.VISIBLE
				: View.GONE);

		// An existing order switches the accept button into a link to the order status and hides
		// the stepper.
		if (renwu.getInfo().getOrderid() != 0) {
			denglubtn.setText("您已接单，查看订单状态");
			upbtn.setVisibility(View.GONE);
			downbtn.setVisibility(View.GONE);
		}
		denglubtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: login, a role set, real-name status 4, matching
				// role, an existing order, then rest status 3. An existing order therefore opens
				// even while the user is resting.
				if (!JsonUtil.checkLogin(StationInfoActivity.this)) {
					startActivity(new Intent(StationInfoActivity.this,
							DengluActivity.class));
				} else {
					Login login = JsonUtil.getLoginPojo1(StationInfoActivity.this);

					if (login.getRoleid() == 0) {
						startActivity(new Intent(StationInfoActivity.this,
								GerenzhongxinActivity_info.class));
						Toast.makeText(StationInfoActivity.this, "请完善您的个人资料",
								Toast.LENGTH_LONG).show();
					} else if (login.getAuthenticated() != 4) {
						startActivity(new Intent(StationInfoActivity.this,
								GerenzhongxinActivity_info.class));
						Toast.makeText(StationInfoActivity.this, "您还没有完善实名认证",
								Toast.LENGTH_LONG).show();
					} else if (login.getRoleid() != renwu.getInfo().getRoleid()) {
						Toast.makeText(StationInfoActivity.this, "您的工种不符合该订单性质",
								Toast.LENGTH_LONG).show();
					} else if (renwu.getInfo().getOrderid() != 0) {
						startActivity(new Intent(StationInfoActivity.this,
								StationInfo_dingdan_Activity.class).putExtra(
								"orderid", renwu.getInfo().getOrderid()));
					} else if (login.getWorkstatus() == 3) {
						Toast.makeText(StationInfoActivity.this, "您处于休息中，不能接单",
								Toast.LENGTH_LONG).show();
					} else {
						jiedan();
					}
				}

			}
		});

	}

	/**
	 * Submits an acceptance for the current task behind a loading dialog and handles the reply on
	 * the main thread.
	 */
	private void jiedan() {
		dialog = DemoApplication.createLoadingDialog(
				StationInfoActivity.this, "正在提交..");
		dialog.setTitle(null);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {

			}
		});
		dialog.show();
		new Thread(new Runnable() {

			public void run() {

				Map<String, String> map = new HashMap<String, String>();

				Calendar calendar = Calendar.getInstance();
				System.out.println(calendar.get(Calendar.YEAR));
				map.put("TaskID",
						renwu.getInfo().getId() + "");
				map.put("AccessToken", JsonUtil.getLoginPojo1(
						StationInfoActivity.this).getAccesstoken());

				if (renwu.getInfo().getRoleid() == 1) {
					// For role 1 it sends the quantity chosen with the stepper.
					map.put("Quantity", fangjiantv.getText().toString());
				}
				JsonUtil jsonUtil = new JsonUtil();
				final String res = jsonUtil.t15CheckNetAndgetHttpJsonAndSaveSD(
						StationInfoActivity.this, JsonUtil.BASEURL
								+ "Order/Handler.ashx", map, false);
				System.out.println("接单回调-->" + res);
				new Handler(StationInfoActivity.this.getMainLooper())
						.post(new Runnable() {

							public void run() {
								// A null or non-JSON reply lands in the catch, which shows "提交失败"
								// and dismisses the dialog.
								try {
									JSONObject jsonObject = new JSONObject(res);
									// The status is compared as text, so a numeric 1 and the
									// string "1" both count as success.
									if (jsonObject.get("status").toString()
											.equals("1")) {
										System.out.println("-111111-->" + 11);
										Toast.makeText(StationInfoActivity.this,
												"成功", Toast.LENGTH_SHORT).show();
										dialog.dismiss();
										Login login = JsonUtil.getLoginPojo1(StationInfoActivity.this);
										// Marks the saved login with work status 2 and writes it
										// back as JSON, so later reads of the stored login see the
										// new status.
										login.setWorkstatus(2);
										ObjectMapper mapper = new ObjectMapper();
										String json = mapper
												.writeValueAsString(login);
										JsonUtil.saveLogin(
												StationInfoActivity.this, json);
										// Stores the new order id from "info" in the task, so the
										// next press of the accept button takes the order-status
										// branch.
										renwu.getInfo().setOrderid(jsonObject.getInt("info"));
										denglubtn.setText("您已接单，查看订单状态");
									} else {
										// On any other status the server's "info" text is shown as
										// the message.
										Toast.makeText(
												StationInfoActivity.this,
												jsonObject.get("info")
														.toString(),
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}

								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(StationInfoActivity.this,
											"提交失败", Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							}
						});
			}
		}).start();

	}

	/**
	 * 启动百度地图导航
	 */
	public void startNavi() {
		// Starts from the position held in DemoApplication.sX and sY and ends at the task's
		// coordinates. It needs renwu to be loaded.
		LatLng pt1 = new LatLng(DemoApplication.sX,
				DemoApplication.sY);
		LatLng pt2 = new LatLng(renwu.getInfo().getLat(), renwu
						.getInfo().getLng());
		System.out.println("renwu.getInfo().getLat()" + renwu
				.getInfo().getLat());
		System.out.println("renwu.getInfo().getLng()" + renwu
				.getInfo().getLng());

		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2);
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动百度地图Web导航
	 */
	public void startWebNavi() {
		LatLng pt1 = new LatLng(DemoApplication.sX, DemoApplication.sY);
		LatLng pt2 = new LatLng(renwu.getInfo().getLat(), renwu.getInfo().getLng());
		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2);

		// Opens web navigation with the same start and end points as startNavi.
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}

}
