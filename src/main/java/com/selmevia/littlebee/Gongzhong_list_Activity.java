/*
 * Shows a fixed list of labels copied from JsonUtil.TITLE and, once the user confirms a choice in
 * a MessageDialog, sends the chosen row position to User/Update.ashx as RoleID. The request runs
 * on a worker thread, and its JSON reply is handled on the main looper. A status of "1" stores the
 * reply's info through JsonUtil.saveLogin, sets RESULT_OK and closes the screen. Any other status
 * shows the server's info text, and an unreadable reply shows a generic failure toast; in both
 * cases the list stays open for another try.
 */
package com.selmevia.littlebee;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.MyListView;
import com.altavia.ioscontrol.v7.MessageDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择工种
 * 
 */
public class Gongzhong_list_Activity extends FragmentActivity {
	public static final int INIT = 0;
	public static final int REFRESH = 1;
	public static final int ADDDATE = 2;

	private MyListView listview = null;
	private Dialog dialog;
	private MyListAdapter adapter = null;
	/**
	 * Filled once in initUi and never changed after that, so the adapter's count and rows stay
	 * fixed for the life of the activity.
	 */
	private List<String> dateList = null;
	private MessageDialog dlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_maponlylist);
		initUi();
	}

	/**
	 * true hides lllbg and shows llloading, and false does the reverse; both ids are looked up on
	 * every call.
	 */
	public void showPro(boolean isShow) {
		RelativeLayout lbg = (RelativeLayout) this.findViewById(R.id.lllbg);
		RelativeLayout llbg = (RelativeLayout) this.findViewById(R.id.llloading);
		if (isShow) {
			lbg.setVisibility(View.GONE);
			llbg.setVisibility(View.VISIBLE);
		} else {
			lbg.setVisibility(View.VISIBLE);
			llbg.setVisibility(View.GONE);
		}
	}

	private void initUi() {
		// Copies the TITLE entries in order, so the adapter shows TITLE[i] at index i of dateList.
		dateList = new ArrayList<String>();
		for (int i = 0; i < JsonUtil.TITLE.length; i++) {
			dateList.add(JsonUtil.TITLE[i]);
		}
		initTitleView();
		initListView();
		// No fetch is needed before the list can be shown, so the loading layer is hidden at once.
		showPro(false);
	}

	private void initTitleView() {
		TextView title = (TextView) findViewById(R.id.youhui_title_textView2);
		title.setText("选择工种");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);// 返回按钮
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Gongzhong_list_Activity.this.finish();
			}
		});

		// Both extra title buttons are hidden; their listeners only finish the activity.
		ImageButton gobtn = (ImageButton) findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Gongzhong_list_Activity.this.finish();
			}
		});
		ImageButton gobtn1 = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn1.setVisibility(View.GONE);
		gobtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Gongzhong_list_Activity.this.finish();
			}
		});
	}

	private void initListView() {
		listview = (MyListView) this.findViewById(R.id.listView);
		listview.fenYeGone();
		adapter = new MyListAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is passed on unchanged, so whatever position the list reports
				// becomes the RoleID sent to the server.
				updatechuanxinxi(position);
			}
		});

	}

	/**
	 * A confirmation is shown first because the choice is presented as final. Only the positive
	 * button calls shangchuan, and the negative button is given a null listener.
	 */
	private void updatechuanxinxi(final int index) {
		dlg = new MessageDialog(this);
		dlg.setMessage("工种一旦确定不可修改，确定选择吗");
		dlg.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shangchuan(index);
			}
		});
		dlg.setNagitiveButtonText("取消", null);
		dlg.show();
	}

	private void shangchuan(final int index) {
		// The cancel listener does nothing, so cancelling the loading dialog does not stop the
		// worker thread, and its reply is still handled.
		dialog = DemoApplication.createLoadingDialog(this, "正在提交..");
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
				final String res;
				Map<String, String> map = new HashMap<String, String>();
				// The current year is only printed and is not part of the request.
				Calendar cale = Calendar.getInstance();
				System.out.println(cale.get(Calendar.YEAR));
				// RoleID is the index as a decimal string, for example position 0 becomes "0".
				map.put("RoleID", index + "");
				map.put("Type", "role");
				map.put("AccessToken", JsonUtil.getLoginPojo1(Gongzhong_list_Activity.this).getAccesstoken());

				JsonUtil jsonUtil = new JsonUtil();
				res = jsonUtil.t15CheckNetAndgetHttpJsonAndSaveSD(Gongzhong_list_Activity.this, JsonUtil.BASEURL
						+ "User/Update.ashx", map, false);
				System.out.println(res);

				// Toasts, dialog dismissal and finish must run on the UI thread, so handling of
				// the reply is posted to the main looper.
				new Handler(Gongzhong_list_Activity.this.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							// If res is not valid JSON, or lacks status or info, an exception is
							// thrown and the catch shows the failure toast.
							JSONObject upObject = new JSONObject(res);
							if (upObject.get("status").toString().equals("1")) {
								Toast.makeText(Gongzhong_list_Activity.this, "成功", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
								// The info value of a successful reply is saved as login data
								// before RESULT_OK is set and the screen closes.
								JsonUtil.saveLogin(Gongzhong_list_Activity.this, upObject.get("info").toString());
								setResult(RESULT_OK, null);
								finish();
							} else {
								Toast.makeText(Gongzhong_list_Activity.this, upObject.get("info").toString(), Toast.LENGTH_SHORT)
										.show();
								dialog.dismiss();
							}
						} catch (Exception e) {
							Toast.makeText(Gongzhong_list_Activity.this, "提交失败", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Reads the outer dateList directly. The item id is simply the position.
	 */
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dateList.size();
		}

		@Override
		public Object getItem(int position) {
			return dateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(Gongzhong_list_Activity.this).inflate(R.layout.item_search_hot_item, null);
			TextView title = (TextView) view.findViewById(R.id.item_search_hot_tv);
			title.setText(dateList.get(position));
			return view;
		}
	}
}
