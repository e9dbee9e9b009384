/*
 * Shows the user's detailed profile as the header of a pull-to-refresh list whose adapter has no
 * rows. onCreate inflates that header, binds it from the stored login through initUi, then starts
 * a background request to the user detail endpoint. A successful reply is saved as the new stored
 * login and initUi runs again; initUi also runs on every resume and after each successful pull.
 * initUi fills the phone number, head image, trade title, verification label and level stars, and
 * rebinds the rows for logout, profile, level, trade choice and verification. Every read of
 * profile data goes to the stored login rather than to a field.
 */
package com.selmevia.littlebee;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.MyListView;
import com.altavia.ioscontrol.v7.MessageDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GerenzhongxinActivity_info extends FragmentActivity {
	private TextView shoujihao, gongzhongtv, shifourenzhengtv;
	private BitmapUtils bit;
	private LinearLayout wodeziliao, tuichudenglulin, shifourenzheng,
			wodedengjilin, wodegongzhong;
	private ImageView touxiangimg, img11, img22, img33, img44, img55;
	/**
	 * Inflated with no parent in onCreate and then attached as the list header. initUi finds every
	 * profile view inside it, so it must exist before initUi first runs.
	 */
	View headview = null;
	private MyListView listview = null;
	private LinearLayout shifourenzhenglin;
	private MessageDialog dlg=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_gerenzhongxininfo);
		initTitleView();
		bit = new BitmapUtils(this);
		headview = LayoutInflater.from(this).inflate(
				R.layout.act_gerenzhongxininfo_listitem, null);
		initUi();
		// The list is set up before the first fetch because the fetch callback calls
		// onRefreshComplete on it.
		initListView();
		updatechuanxinxi();

	}

	private void initListView() {
		listview = (MyListView) findViewById(R.id.listView);
		listview.fenYeGone();
		MyListAdapter adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		// Pulling the list repeats the same server fetch.
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updatechuanxinxi();
			}
		});
		listview.addHeaderView(headview);
	}

	private void updatechuanxinxi() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				// The access token is read from the stored login on the worker thread, so this
				// fetch expects a login to be stored when it starts.
				map.put("AccessToken",
						JsonUtil.getLoginPojo1(
								GerenzhongxinActivity_info.this).getAccesstoken());
				JsonUtil jsonUtil = new JsonUtil();
				// The network call runs off the main thread. Its text reply is posted back through
				// a Handler on the main looper, because the list and header views may only be
				// touched there.
				final String res = jsonUtil.t15CheckNetAndgetHttpJsonAndSaveSD(
						GerenzhongxinActivity_info.this, JsonUtil.BASEURL
								+ "User/Detail.ashx", map, false);
				System.out.println(res);
				Handler mainHandler = new Handler(getMainLooper());
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						try {
							// A null or malformed reply throws here and lands in the catch, which
							// still ends the refresh indicator.
							JSONObject jsonObject = new JSONObject(res);
							// A reply that comes after the user logged out saves nothing.
							if (jsonObject.get("status").toString()
									.equals("1") && JsonUtil.checkLogin(GerenzhongxinActivity_info.this)) {
								// The info object replaces the stored login, so the initUi call
								// right after it reads the fresh values.
								JsonUtil.saveLogin(
										GerenzhongxinActivity_info.this,
										jsonObject.get("info").toString());
								listview.onRefreshComplete();
								initUi();
							} else {
								listview.onRefreshComplete();
							}
						} catch (Exception e) {
							listview.onRefreshComplete();
						}
					}

				});

			}
		});
		th.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initUi();

	}

	private void initUi() {
		// The listeners below capture this local login, so their checks use the values read in the
		// latest initUi call until it runs again.
		Login login = JsonUtil.getLoginPojo1(GerenzhongxinActivity_info.this);
		gongzhongtv = (TextView) headview.findViewById(R.id.gongzhongtv);
		shoujihao = (TextView) headview.findViewById(R.id.shoujihao);
		shifourenzhengtv = (TextView) headview.findViewById(R.id.shifourenzhengtv);
		touxiangimg = (ImageView) headview.findViewById(R.id.touxiangimg);
		img11 = (ImageView) headview.findViewById(R.id.img11);
		img22 = (ImageView) headview.findViewById(R.id.img22);
		img33 = (ImageView) headview.findViewById(R.id.img33);
		img44 = (ImageView) headview.findViewById(R.id.img44);
		img55 = (ImageView) headview.findViewById(R.id.img55);

		wodeziliao = (LinearLayout) headview.findViewById(R.id.wodeziliao);
		shifourenzheng = (LinearLayout) headview
				.findViewById(R.id.shifourenzhenglin);
		tuichudenglulin = (LinearLayout) headview
				.findViewById(R.id.tuichudenglulin);
		wodedengjilin = (LinearLayout) headview.findViewById(R.id.wodedengjilin);
		wodegongzhong = (LinearLayout) headview.findViewById(R.id.wodegongzhong);
		// initUi runs on create, on every resume and after each successful fetch. Each run sets
		// every listener here again, replacing the previous one.
		tuichudenglulin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg = new MessageDialog(GerenzhongxinActivity_info.this);
				dlg.setMessage("确定退出吗?");
				dlg.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JsonUtil.cleanLogin(GerenzhongxinActivity_info.this);
						finish();

					}
				});
				dlg.setNagitiveButtonText("取消", null);
				dlg.show();

			}
		});
		wodeziliao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenzhongxinActivity_info.this,
						WodeziliaoActivity.class));

			}
		});
		wodedengjilin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenzhongxinActivity_info.this,
						Wodedengji.class));

			}
		});
		wodegongzhong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only roleid 0 opens the trade list; any other value shows a toast instead.
				if (login.getRoleid() == 0) {
					startActivity(new Intent(GerenzhongxinActivity_info.this,
							Gongzhong_list_Activity.class));
				} else {
					Toast.makeText(GerenzhongxinActivity_info.this, "工种一旦确定不可修改,如需修改请联系管理员",
							100).show();
				}

			}
		});
		shifourenzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status 2 and status 4 only show a toast; 1, 3 and any other value open the
				// profile screen for submitting verification.
				if (login.getAuthenticated() == 2) {
					Toast.makeText(GerenzhongxinActivity_info.this,
							"正在审核中，不能提交认证信息", 100).show();
				} else if (login.getAuthenticated() == 4) {
					Toast.makeText(GerenzhongxinActivity_info.this, "您已通过认证", 100)
							.show();
				} else {
					startActivity(new Intent(GerenzhongxinActivity_info.this,
							WodeziliaoActivity.class));
				}

			}
		});

		if (login.getRoleid() != 0) {
			// Roleid counts from 1 into TITLE, so roleid 2 shows TITLE[1]. With roleid 0 the label
			// keeps whatever text it already has.
			gongzhongtv.setText(JsonUtil.TITLE[login.getRoleid() - 1]);
		}
		// Statuses 1 to 4 map to unverified, under review, rejected and verified; any other value
		// leaves the previous text.
		if (login.getAuthenticated() == 1) {
			shifourenzhengtv.setText("未认证");
		}
		if (login.getAuthenticated() == 2) {
			shifourenzhengtv.setText("审核中");
		}
		if (login.getAuthenticated() == 3) {
			shifourenzhengtv.setText("未通过");
		}
		if (login.getAuthenticated() == 4) {
			shifourenzhengtv.setText("已认证");
		}

		shoujihao.setText(login.getUsername());
		bit.display(touxiangimg, login.getHeadimgfullpath());
		// wodedengji decides how many stars show and dengjiyanse which icon they use; each reads
		// the stored login again.
		wodedengji();
		dengjiyanse();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Login login = JsonUtil.getLoginPojo1(GerenzhongxinActivity_info.this);
		// Android delivers this before onResume when returning, so the initUi run from onResume
		// then overwrites these labels.
		if (login.getRoleid() != 0) {
			gongzhongtv.setText(JsonUtil.TITLE[login.getRoleid() - 1]);
		}
		// Here only status 0 reads as unverified; any other value, 2 included, shows the verified
		// label until onResume's initUi sets it again.
		shifourenzhengtv.setText(login.getAuthenticated() == 0 ? "未认证" : "已认证");
		bit.display(touxiangimg, login.getHeadimgfullpath());
	}

	private void dengjiyanse() {
		Login login = JsonUtil.getLoginPojo1(GerenzhongxinActivity_info.this);
		// Roleid picks one icon for all five stars: 1 gives logo_icon5, 2 logo_icon1, 3 logo_icon6
		// and 4 logo_icon4. Any other roleid leaves the current backgrounds.
		if (login.getRoleid() == 1) {
			img11.setBackgroundResource(R.drawable.logo_icon5);
			img22.setBackgroundResource(R.drawable.logo_icon5);
			img33.setBackgroundResource(R.drawable.logo_icon5);
			img44.setBackgroundResource(R.drawable.logo_icon5);
			img55.setBackgroundResource(R.drawable.logo_icon5);
		}
		if (login.getRoleid() == 2) {
			img11.setBackgroundResource(R.drawable.logo_icon1);
			img22.setBackgroundResource(R.drawable.logo_icon1);
			img33.setBackgroundResource(R.drawable.logo_icon1);
			img44.setBackgroundResource(R.drawable.logo_icon1);
			img55.setBackgroundResource(R.drawable.logo_icon1);
		}
		if (login.getRoleid() == 3) {
			img11.setBackgroundResource(R.drawable.logo_icon6);
			img22.setBackgroundResource(R.drawable.logo_icon6);
			img33.setBackgroundResource(R.drawable.logo_icon6);
			img44.setBackgroundResource(R.drawable.logo_icon6);
			img55.setBackgroundResource(R.drawable.logo_icon6);
		}
		if (login.getRoleid() == 4) {
			img11.setBackgroundResource(R.drawable.logo_icon4);
			img22.setBackgroundResource(R.drawable.logo_icon4);
			img33.setBackgroundResource(R.drawable.logo_icon4);
			img44.setBackgroundResource(R.drawable.logo_icon4);
			img55.setBackgroundResource(R.drawable.logo_icon4);
		}
	}

	private void wodedengji() {
		Login login = JsonUtil.getLoginPojo1(GerenzhongxinActivity_info.this);
		// Rolelevel n shows the first n of the five stars, so level 3 shows img11 to img33 and
		// hides img44 and img55. A level outside 1 to 5 leaves visibility unchanged.
		if (login.getRolelevel() == 1) {
			img11.setVisibility(View.VISIBLE);
			img22.setVisibility(View.GONE);
			img33.setVisibility(View.GONE);
			img44.setVisibility(View.GONE);
			img55.setVisibility(View.GONE);
		}
		if (login.getRolelevel() == 2) {
			img11.setVisibility(View.VISIBLE);
			img22.setVisibility(View.VISIBLE);
			img33.setVisibility(View.GONE);
			img44.setVisibility(View.GONE);
			img55.setVisibility(View.GONE);
		}
		if (login.getRolelevel() == 3) {
			img11.setVisibility(View.VISIBLE);
			img22.setVisibility(View.VISIBLE);
			img33.setVisibility(View.VISIBLE);
			img44.setVisibility(View.GONE);
			img55.setVisibility(View.GONE);
		}
		if (login.getRolelevel() == 4) {
			img11.setVisibility(View.VISIBLE);
			img22.setVisibility(View.VISIBLE);
			img33.setVisibility(View.VISIBLE);
			img44.setVisibility(View.VISIBLE);
			img55.setVisibility(View.GONE);
		}
		if (login.getRolelevel() == 5) {
			img11.setVisibility(View.VISIBLE);
			img22.setVisibility(View.VISIBLE);
			img33.setVisibility(View.VISIBLE);
			img44.setVisibility(View.VISIBLE);
			img55.setVisibility(View.VISIBLE);
		}
	}

	private void initTitleView() {
		TextView titleTv = (TextView) findViewById(R.id.youhui_title_textView2);
		titleTv.setText("个人中心");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.leftin, R.anim.leftout);

			}
		});
		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton gobtn2 = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn2.setVisibility(View.GONE);
		gobtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Empty adapter: the list only carries the header view and pull-to-refresh.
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

}
