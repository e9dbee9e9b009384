/*
 * Shows the user's level screen from the stored login: the credit total, how many credits remain
 * to the next threshold, and one badge image per reached level. The text is worked out from the
 * credits, while the badges come from a separate role level field, so the two are read
 * independently from the same login data.
 */
package com.selmevia.littlebee;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.util.JsonUtil;

public class Wodedengji extends Activity {
	private ImageView img11;
	private ImageView img22;
	private ImageView img33;
	private ImageView img44;
	private ImageView img55;
	private TextView zaiwancheng;
	private TextView jifen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_dengji);
		initTitleView();
		initUi();
	}

	private void initUi() {
		img11 = (ImageView) findViewById(R.id.img11);
		img22 = (ImageView) findViewById(R.id.img22);
		img33 = (ImageView) findViewById(R.id.img33);
		img44 = (ImageView) findViewById(R.id.img44);
		img55 = (ImageView) findViewById(R.id.img55);
		zaiwancheng = (TextView) findViewById(R.id.zaiwancheng);
		jifen = (TextView) findViewById(R.id.jifen);
		Login login = JsonUtil.getLoginPojo1(Wodedengji.this);
		jifen.setText("您目前的积分为 " + login.getRolecredits() + " 分");

		// Thresholds are 500, 1500, 3000 and 5000. Since leve is a double, the remainder prints
		// with a decimal: 120 credits shows 380.0 left, and 1600 credits skips to the third branch
		// and shows 1400.0. A total of exactly 500 stays in the first branch and shows 0.0.
		double leve = login.getRolecredits();
		if (leve < 501) {
			zaiwancheng.setText("继续完成 " + (500 - leve) + " 积分即可进入下一等级");
		} else if (leve < 1501) {
			zaiwancheng.setText("继续完成" + (1500 - leve) + "积分即可进入下一等级");
		} else if (leve < 3001) {
			zaiwancheng.setText("继续完成" + (3000 - leve) + "积分即可进入下一等级");
		} else if (leve < 5001) {
			zaiwancheng.setText("继续完成" + (5000 - leve) + "积分即可进入下一等级");
		} else {
			// Above 5000 there is no next threshold, so only the top-level text is shown.
			zaiwancheng.setText("您已经是最高等级");
		}
		// Called after the views above are found, since it changes the visibility of the five
		// image fields.
		wodedengji();
	}

	private void initTitleView() {
		((TextView) findViewById(R.id.youhui_title_textView2)).setText("我的等级");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
				// Called right after finish to replace the default exit animation with the left
				// transitions.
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
		ImageButton gobtn1 = (ImageButton) findViewById(R.id.btnRegister1);
		gobtn1.setVisibility(View.GONE);
		gobtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shows the first N badges for role level N, from 1 to 5, and hides the rest; for example,
	 * level 3 shows img11 to img33. Any other level matches no branch and leaves the layout's own
	 * visibility unchanged.
	 */
	private void wodedengji() {
		Login login = JsonUtil.getLoginPojo1(Wodedengji.this);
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
}
