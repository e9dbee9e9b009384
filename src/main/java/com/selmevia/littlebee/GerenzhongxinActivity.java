/*
 * Shows the personal-center menu for the stored login: the phone number and a placeholder avatar
 * based on sex are filled in at creation, and each row opens another screen or a web page. Each
 * time the screen resumes, it reads the stored login again and loads its head image through
 * BitmapUtils. If that fails, including when no login is stored, the activity finishes. Logout
 * clears the stored login after a confirmation dialog, and any returning activity result with no
 * stored login also closes the screen.
 */
package com.selmevia.littlebee;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.util.JsonUtil;
import com.altavia.ioscontrol.v7.MessageDialog;

public class GerenzhongxinActivity extends FragmentActivity {
	private LinearLayout qianbao, wodeziliao, lishijilu, kefuzhongxin, shezhi,
			dengjishuoming, falvshengming, yinsicelue;
	/**
	 * Image loader created in onCreate and used by onResume to load the avatar from a URL into
	 * touxiangimg.
	 */
	private BitmapUtils bit;
	private LinearLayout tuichudenglulin;
	private ImageView touxiangimg;
	private TextView shoujihao;
	/**
	 * Holds the logout confirmation; a new dialog is built on every tap of the logout row.
	 */
	private MessageDialog dlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bit = new BitmapUtils(this);
		// A window feature has to be requested before setContentView, so these two calls cannot
		// swap places.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_gerenzhongxin);
		// Both init methods look their views up in the layout just set, so they must run after
		// setContentView.
		initTitleView();
		initUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The login is read from storage again on every resume, so a logout or profile change
			// made on another screen is seen on return.
			Login login = JsonUtil.getLoginPojo1(GerenzhongxinActivity.this);
			bit.display(touxiangimg, login.getHeadimgfullpath());
		} catch (Exception e) {
			// Any failure here closes the menu, for example a null login throwing when its head
			// image path is read.
			finish();
		}

	}

	private void initUi() {
		touxiangimg = (ImageView) findViewById(R.id.touxiangimg);
		qianbao = (LinearLayout) findViewById(R.id.qianbaolin);
		wodeziliao = (LinearLayout) findViewById(R.id.wodeziliaolin);
		lishijilu = (LinearLayout) findViewById(R.id.lishijilulin);
		kefuzhongxin = (LinearLayout) findViewById(R.id.kefuzhongxinlin);
		shezhi = (LinearLayout) findViewById(R.id.shezhilin);
		dengjishuoming = (LinearLayout) findViewById(R.id.dengjishuominglin);
		falvshengming = (LinearLayout) findViewById(R.id.falvshengminglin);
		yinsicelue = (LinearLayout) findViewById(R.id.yinsizhengcelin);
		tuichudenglulin = (LinearLayout) findViewById(R.id.tuichudenglulin);
		touxiangimg = (ImageView) findViewById(R.id.touxiangimg);
		shoujihao = (TextView) findViewById(R.id.shoujihao);
		Login login = JsonUtil.getLoginPojo1(GerenzhongxinActivity.this);
		// Without a stored login there is no phone number to show; onResume then closes the screen.
		shoujihao.setText(login == null ? "" : login.getUsername());
		// Starts at 1 so the man placeholder is used when no login is stored; getSex on a null
		// login throws, and the empty catch keeps the default.
		int sex = 1;
		try {
			sex = login.getSex();
		} catch (Exception e) {
		}
		// Only sex 1 gives man_pic; 2 or any other value gives woman_pic. onResume later asks
		// BitmapUtils to load the stored head image into this same view.
		touxiangimg
				.setImageResource(sex == 1 ? R.drawable.man_pic
						: R.drawable.woman_pic);
		tuichudenglulin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg = new MessageDialog(GerenzhongxinActivity.this);
				dlg.setMessage("确定退出吗?");
				// Only the positive button logs out, clearing the stored login before finishing;
				// the negative button is given no listener.
				dlg.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						JsonUtil.cleanLogin(GerenzhongxinActivity.this);
						finish();

					}
				});
				dlg.setNagitiveButtonText("取消", null);
				dlg.show();

			}
		});
		// This row and the settings row further down both open the same detail screen.
		wodeziliao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenzhongxinActivity.this,
						GerenzhongxinActivity_info.class));

			}
		});

		lishijilu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenzhongxinActivity.this,
						MainList_lishijilu_Activity.class));
			}
		});
		qianbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenzhongxinActivity.this,
						WodeqianbaoActivity.class));
			}
		});
		kefuzhongxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenzhongxinActivity.this,
						KefuzhongxinActivity.class));

			}
		});
		dengjishuoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three web rows share SingleWebViewActivity and differ only in title and the
				// ID query appended to JsonUtil.BASE: 3 here, 4 for the legal notice and 5 for
				// privacy.
				startActivity(new Intent(GerenzhongxinActivity.this,
						SingleWebViewActivity.class)
						.putExtra("title", "规则说明").putExtra(
								"url",
								JsonUtil.BASE + "Wap/?ID=3"));
			}
		});

		falvshengming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenzhongxinActivity.this,
						SingleWebViewActivity.class)
						.putExtra("title", "法律声明").putExtra(
								"url",
								JsonUtil.BASE + "Wap/?ID=4"));
			}
		});

		yinsicelue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenzhongxinActivity.this,
						SingleWebViewActivity.class)
						.putExtra("title", "隐私策略").putExtra(
								"url",
								JsonUtil.BASE + "Wap/?ID=5"));
			}
		});
		shezhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GerenzhongxinActivity.this,
						GerenzhongxinActivity_info.class));
			}
		});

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
				// Called right after finish so that leaving this screen plays the left-side
				// animations.
				overridePendingTransition(R.anim.leftin, R.anim.leftout);

			}
		});
		// Both extra title buttons are set to GONE, so their finish listeners cannot be clicked
		// while hidden.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result re-checks the stored login and closes the menu if none is stored; the request
		// and result codes are not looked at.
		Login login = JsonUtil.getLoginPojo1(GerenzhongxinActivity.this);
		if (login == null) {
			finish();
		}

	}
}
