/*
 * Shows the signed-in user's stored profile and verification details, lets the user edit them and
 * submits them to the server. initLabel fills the fields from the stored Login, and
 * onActivityResult collects the results of the avatar picker, the map picker and the camera.
 * uploadFile sends each chosen image as Base64 and stores the returned URL, in the stored login
 * for the avatar or in sfz_zm_url/sfz_fm_url for the ID sides. updatechuanxinxi validates the
 * fields and posts them, with those URLs and the sx/sy coordinates, to User/Update.ashx. The code
 * field tells the camera result which ID side it belongs to.
 */
package com.selmevia.littlebee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.selmevia.littlebee.pojo.Login;
import com.selmevia.littlebee.tupianshangchuan.Base64;
import com.selmevia.littlebee.tupianshangchuan.Bimp;
import com.selmevia.littlebee.tupianshangchuan.ImageGridActivity;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.NetAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WodeziliaoActivity extends FragmentActivity {

	/**
	 * Tapping it sets code to 0, so the camera result returns with request code 0 and is uploaded
	 * as type 1.
	 */
	private ImageView rz_shzh_zm;// 身份证正面
	private BitmapUtils bit;
	private ImageView rz_shzh_fm;// 反面
	private static final int TAKE_CAMERA = 1;
	private EditText title;
	private Button nanbtn;
	private Button nvbtn;
	private EditText nianling;
	private EditText beizhu;
	private EditText xingming;
	/**
	 * 1 or 2, set by the two sex buttons and sent as "Sex".
	 */
	int sex = 1;
	private Button dingweibtn;
	private Button zhengmianbtn;
	private Button fanmianbtn;
	/**
	 * sx is sent as "Lat" and sy as "Lng". Both are seeded from the stored login and replaced by
	 * the "sx"/"sy" extras from the map picker.
	 */
	double sx;
	double sy;
	private EditText shengao;
	private EditText tizhong;
	private EditText yinhangka;
	private EditText shenfenzheng;
	private EditText jiatingdizhi;
	/**
	 * Compared against the result code of the image grid, not against a request code.
	 */
	public static final int TAKE_PHOTO = 2;
	private LinearLayout gaitouxianglin;
	private ImageView touxiangimg;
	/**
	 * Local path of the picked avatar. An empty path skips the upload.
	 */
	private String imgUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bit = new BitmapUtils(this);
		setContentView(R.layout.wodeziliao2);
		initUi();

	}

	/**
	 * true shows the loading layout and hides the content; false does the reverse.
	 */
	public void showPro(boolean b) {
		RelativeLayout lbg = (RelativeLayout) findViewById(R.id.lllbg);
		RelativeLayout llbg = (RelativeLayout) findViewById(R.id.llloading);
		if (b) {
			lbg.setVisibility(View.GONE);
			llbg.setVisibility(View.VISIBLE);

		} else {
			lbg.setVisibility(View.VISIBLE);
			llbg.setVisibility(View.GONE);
		}

	}

	private void initUi() {
		initTitleView();
		initLabel();
	}

	private boolean EmailFormat(String b) {
		String str = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern pattern = Pattern.compile(str);
		Matcher mc = pattern.matcher(b);
		return mc.matches();

	}

	/**
	 * 标题栏初始化
	 */
	private void initTitleView() {
		((TextView) findViewById(R.id.youhui_title_textView2)).setText("我的资料");
		ImageButton bacBtn = (ImageButton) findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		Button gobtn = (Button) findViewById(R.id.btnRegister);
		gobtn.setBackgroundColor(Color.TRANSPARENT);
		gobtn.setText("保存");
		gobtn.setTextColor(Color.WHITE);
		gobtn.setVisibility(View.VISIBLE);
		// The save button is hidden for authentication states 2 and 4, the same states in which
		// initLabel disables every field.
		Login login = JsonUtil.getLoginPojo1(this);
		if (login.getAuthenticated() == 2 || login.getAuthenticated() == 4) {
			gobtn.setVisibility(View.GONE);
		}
		gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updatechuanxinxi();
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

	/**
	 * Fields are checked in order, and the first failing one shows its toast and stops the submit.
	 */
	private void updatechuanxinxi() {
		if (xingming.getText().toString().equals("")) {
			Toast.makeText(this, "请写真实姓名", Toast.LENGTH_SHORT).show();
		} else if (!nianling.getText().toString().matches("\\d{1,9}")) { // an int, as parsed below
			Toast.makeText(this, "请写年龄", Toast.LENGTH_SHORT).show();
		} else if (shengao.getText().toString().equals("")) {
			Toast.makeText(this, "请填写身高", Toast.LENGTH_SHORT).show();
		} else if (tizhong.getText().toString().equals("")) {
			Toast.makeText(this, "请填写体重", Toast.LENGTH_SHORT).show();
		} else if (yinhangka.getText().toString().equals("")) {
			Toast.makeText(this, "请填银行卡", Toast.LENGTH_SHORT).show();
		} else if (shenfenzheng.getText().toString().equals("")) {
			Toast.makeText(this, "请填身份证", Toast.LENGTH_SHORT).show();
		} else if (jiatingdizhi.getText().toString().equals("")) {
			Toast.makeText(this, "请定位住址", Toast.LENGTH_SHORT).show();
		} else {
			System.out.println("sfz_zm_url" + sfz_zm_url);
			System.out.println("sfz_fm_url" + sfz_fm_url);
			// If either ID image was not uploaded on this screen, the submit goes on only when the
			// stored login already has both image paths.
			if (sfz_zm_url == null || sfz_fm_url == null) {
				// 判断身份证件是否已经上传
				Login login = JsonUtil.getLoginPojo1(this);
				if (login.getIdcardimgfullpath() == null
						|| login.getIdcardimg2fullpath() == null) {
					Toast.makeText(this, "请上传身份证信息", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Kept in a field so the posted callback below can dismiss it.
			dialog = DemoApplication.createLoadingDialog(WodeziliaoActivity.this,
					"正在提交..");
			dialog.setTitle(null);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			dialog.show();
			// The HTTP call runs on a new thread, and its result is posted to the main looper
			// because toasts, the dialog and finish() must run on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<String, String> map = new HashMap<String, String>();
					Calendar c = Calendar.getInstance();
					System.out.println(c.get(Calendar.YEAR));
					// The age becomes a birth year on January 1st. For a current year Y and an age
					// of 30, Birthday is sent as (Y-30)-01-01. initLabel reverses this.
					int birthYear = c.get(Calendar.YEAR)
							- Integer.parseInt(nianling.getText().toString());
					map.put("RealName", xingming.getText().toString());
					map.put("Birthday", birthYear + "-01-01");
					map.put("Sex", sex + "");
					map.put("Intro", beizhu.getText().toString());
					map.put("Type", "auth");
					map.put("Height", shengao.getText().toString());
					map.put("Weight", tizhong.getText().toString());
					map.put("IDCardImg", sfz_zm_url);
					map.put("IDCardImg2", sfz_fm_url);
					map.put("BankCardNo", yinhangka.getText().toString());
					map.put("IDCardNo", shenfenzheng.getText().toString());
					map.put("Address", jiatingdizhi.getText().toString());
					map.put("Lng", sy + "");
					map.put("Lat", sx + "");
					map.put("AccessToken",
							JsonUtil.getLoginPojo1(WodeziliaoActivity.this)
									.getAccesstoken());

					JsonUtil jsonUtil = new JsonUtil();
					final String res = jsonUtil
							.t15CheckNetAndgetHttpJsonAndSaveSD(
									WodeziliaoActivity.this,
									JsonUtil.BASEURL + "User/Update.ashx", map,
									false);
					System.out.println(res);
					Handler handler = new Handler(getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// A reply with status "1" carries the updated login JSON in
								// "info". That JSON replaces the stored login, and the screen
								// finishes with RESULT_OK. Any other status shows "info" as the
								// message. A reply that is not valid JSON shows the generic
								// failure toast.
								JSONObject jsonObject = new JSONObject(res);
								if (jsonObject.get("status").toString()
										.equals("1")) {

									Toast.makeText(WodeziliaoActivity.this,
											"成功", Toast.LENGTH_SHORT).show();
									dialog.dismiss();
									JsonUtil.saveLogin(
											WodeziliaoActivity.this, jsonObject
													.get("info").toString());
									setResult(RESULT_OK, null);
									finish();
								} else {
									Toast.makeText(WodeziliaoActivity.this,
											jsonObject.get("info").toString(),
											Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
							} catch (Exception e) {
								Toast.makeText(WodeziliaoActivity.this, "提交失败",
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Binds the views and wires their listeners. It then fills them from the stored Login and, for
	 * states 2 and 4, disables editing.
	 */
	private void initLabel() {
		shengao = (EditText) findViewById(R.id.shengao);
		tizhong = (EditText) findViewById(R.id.tizhong);
		yinhangka = (EditText) findViewById(R.id.yinhangka);
		shenfenzheng = (EditText) findViewById(R.id.shenfenzheng);
		jiatingdizhi = (EditText) findViewById(R.id.jiatingdizhi11);
		dingweibtn = (Button) findViewById(R.id.dingweibtn);
		zhengmianbtn = (Button) findViewById(R.id.zhengmianbtn);
		// Both upload-status buttons start hidden. uploadFile still changes their text and enabled
		// state after a successful upload.
		zhengmianbtn.setVisibility(View.GONE);
		fanmianbtn = (Button) findViewById(R.id.fanmianbtn);
		fanmianbtn.setVisibility(View.GONE);
		initDingwei();

		rz_shzh_zm = (ImageView) findViewById(R.id.rz_shzh_zm);
		rz_shzh_zm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// code becomes the request code that MyDialog passes to the camera: 0 for the
				// front side and 1 for the back.
				code = 0;
				showDialog();
			}
		});

		rz_shzh_fm = (ImageView) findViewById(R.id.fanmianimg);
		rz_shzh_fm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				code = 1;
				showDialog();
			}
		});

		title = (EditText) findViewById(R.id.pinpai);
		xingming = (EditText) findViewById(R.id.xingming);
		nianling = (EditText) findViewById(R.id.nianling);
		beizhu = (EditText) findViewById(R.id.beizhu);
		nanbtn = (Button) findViewById(R.id.nan);
		nvbtn = (Button) findViewById(R.id.nv);
		gaitouxianglin = (LinearLayout) findViewById(R.id.gaitouxianglin);
		touxiangimg = (ImageView) findViewById(R.id.touxiangimg);

		gaitouxianglin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared selection is cleared first, so onActivityResult can rely on a size of
				// exactly 1 meaning one new pick.
				Bimp.selectBitmap.clear();
				Intent intent = new Intent(WodeziliaoActivity.this,
						ImageGridActivity.class);
				startActivityForResult(intent, 12);
			}
		});

		// The stored login is read again here and seeds every field below.
		Login login = JsonUtil.getLoginPojo1(this);

		// Any exception while reading the sex falls back to 1.
		try {
			sex = login.getSex();
		} catch (Exception e) {
			sex = 1;
		}

		title.setText(login.getUsername());

		// Only the button matching sex is highlighted. A value other than 1 or 2 highlights
		// neither.
		nanbtn.setBackgroundResource(sex == 1 ? R.drawable.male_hover
				: R.drawable.male);
		nvbtn.setBackgroundResource(sex == 2 ? R.drawable.female_hover
				: R.drawable.female);

		nanbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nanbtn.setBackgroundResource(R.drawable.male_hover);
				nvbtn.setBackgroundResource(R.drawable.female);
				sex = 1;
			}
		});

		nvbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nanbtn.setBackgroundResource(R.drawable.male);
				nvbtn.setBackgroundResource(R.drawable.female_hover);
				sex = 2;
			}
		});

		bit.display(touxiangimg, login.getHeadimgfullpath());

		xingming.setText(login.getRealname());
		// Date.getYear counts from 1900. A birthday in 1990 gives 90, so the age is Y-90-1900 =
		// Y-1990. A birthday that does not match "yyyy-MM-dd HH:mm:ss" fails to parse and leaves
		// the age field empty.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date ds = sdf.parse(login.getBirthday());
			Calendar c = Calendar.getInstance();
			System.out.println(c.get(Calendar.YEAR));
			System.out.println("wocao_?>" + ds.getYear() + "---?>"
					+ (c.get(Calendar.YEAR) - ds.getYear() - 1900));
			nianling.setText(c.get(Calendar.YEAR) - ds.getYear() - 1900 + "");

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		beizhu.setText(login.getIntro());

		// The detail fields are prefilled only when a front ID image path is stored. They also
		// seed both ID URLs so that a save needs no re-upload.
		if (login.getIdcardimgfullpath() != null) {
			shengao.setText(login.getHeight() + "");
			tizhong.setText(login.getWeight() + "");
			jiatingdizhi.setText(login.getAddress());
			jiatingdizhi.setVisibility(View.VISIBLE);
			jiatingdizhi.setEnabled(true);
			yinhangka.setText(login.getBankcardno() + "");
			shenfenzheng.setText(login.getIdcardno() + "");
			bit.display(rz_shzh_zm, login.getIdcardimgfullpath());
			bit.display(rz_shzh_fm, login.getIdcardimg2fullpath());
			sx = login.getLat();
			sy = login.getLng();

			sfz_zm_url = login.getIdcardimgfullpath();
			sfz_fm_url = login.getIdcardimg2fullpath();

		}

		// 认证状态为2或4时不可再编辑
		if (login.getAuthenticated() == 2 || login.getAuthenticated() == 4) {
			nanbtn.setEnabled(false);
			nvbtn.setEnabled(false);
			xingming.setEnabled(false);
			nianling.setEnabled(false);
			shengao.setEnabled(false);
			tizhong.setEnabled(false);
			jiatingdizhi.setEnabled(false);
			dingweibtn.setVisibility(View.GONE);
			yinhangka.setEnabled(false);
			shenfenzheng.setEnabled(false);
			rz_shzh_zm.setEnabled(false);
			rz_shzh_fm.setEnabled(false);
			beizhu.setEnabled(false);
		}

	}

	/**
	 * Opens the map picker with request code 998. onActivityResult accepts only result code 999
	 * from it.
	 */
	private void initDingwei() {
		dingweibtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(WodeziliaoActivity.this,
						MapActivity.class), 998);

			}
		});
	}

	/**
	 * Scaled JPEG copies of the captured ID photos, written to the cache directory by setBitmap.
	 */
	private File sf_zmFile = null, sf_fmFile = null;
	/**
	 * -1 until an ID image is tapped.
	 */
	private int code = -1;
	/**
	 * Replaced on every uploadFile call. The listener dismisses whichever dialog is current.
	 */
	private ProgressDialog httpDialog;

	/**
	 * The avatar check runs first and ignores the request code. Map results follow, and all other
	 * results are treated as camera captures. Only that last branch calls super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("resultCode-->" + resultCode);

		// TAKE_PHOTO (2) is checked as the result code returned by ImageGridActivity.
		if (Bimp.selectBitmap.size() == 1 && resultCode == TAKE_PHOTO) {
			imgUrl = Bimp.selectBitmap.get(0).getImagePath();
			BitmapDrawable bd = new BitmapDrawable(Bimp.selectBitmap.get(0)
					.getBitmap());
			touxiangimg.setImageDrawable(bd);
			if (!imgUrl.equals("")) {
				File file = new File(imgUrl);
				// Type 0 marks the upload as the avatar.
				uploadFile(file, 0);
			}

		} else if (requestCode == 998) {
			System.out.println(998);
			if (resultCode == 999) {
				System.out.println("999");
				jiatingdizhi.setVisibility(View.VISIBLE);
				jiatingdizhi.setEnabled(true);
				// Extras missing from the map result default to 0.
				sy = data.getDoubleExtra("sy", 0);
				sx = data.getDoubleExtra("sx", 0);
				jiatingdizhi.setText(data.getStringExtra("string"));

			}

		} else {
			// A cancelled capture can return a null Intent. Calling getExtras on it throws, which
			// is caught here, leaving bundle null and skipping both branches.
			Bundle bundle = null;
			try {
				bundle = data.getExtras();
			} catch (Exception e) {

			}

			if (bundle != null) {
				System.out.println("resultCode-->" + requestCode);
				if (requestCode == 0) {
					// Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small bitmap in
					// the "data" extra.
					Bitmap bm = (Bitmap) bundle.get("data");
					// The front side is saved as a scaled file and uploaded as type 1.
					sf_zmFile = setBitmap(bm, "sf_zm.jpg");
					rz_shzh_zm.setImageBitmap(bm);
					uploadFile(sf_zmFile, 1);

				}
				if (requestCode == 1) {
					Bitmap bm = (Bitmap) bundle.get("data");
					sf_fmFile = setBitmap(bm, "sf_zm.jpg");
					// The back side is shown and uploaded as type 2.
					rz_shzh_fm.setImageBitmap(bm);
					uploadFile(sf_fmFile, 2);
				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A two-item list anchored at the bottom of the screen. Only item 0 does anything.
	 */
	private void showDialog() {
		CharSequence[] items = { "相机", "取消" };
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setItems(items, new MyDialog()).create();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();

	}

	/**
	 * Item 0 launches the camera with the current code as its request code. Any other item just
	 * closes the list.
	 */
	class MyDialog implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, code);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Scales to exactly 640x480 whatever the source aspect ratio, writes a quality-100 JPEG under
	 * picName in the cache directory (replacing any earlier file of that name), and returns null
	 * on any failure.
	 */
	private File setBitmap(Bitmap bm, String picName) {
		File file = null;
		try {
			Bitmap bmpCompressed = Bitmap.createScaledBitmap(bm, 640, 480, true);

			file = new File(getCacheDir(), picName);
			FileOutputStream fo = new FileOutputStream(file);
			bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, fo);
			fo.close();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}

		return file;
	}

	NetAsyncTask net_upload = null;
	String sfz_zm_url = null;
	String sfz_fm_url = null;
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on that
	 * thread's looper. A what of 0 shows success, and any other value shows failure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Toast.makeText(WodeziliaoActivity.this, "上传成功~~~",
						Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(WodeziliaoActivity.this, "发布失败，请重试",
						Toast.LENGTH_SHORT).show();
			}

		}

	};
	/**
	 * The submit dialog created in updatechuanxinxi.
	 */
	private Dialog dialog;

	// 上传文件至Server的方法
	private int uploadFile(File file, final int type) {

		System.out.println("str_path--->" + file);
		// A new task is made for each upload. The listener expects JSON whose "status" is "1" on
		// success and whose "info" is the uploaded image URL.
		net_upload = new NetAsyncTask();
		net_upload.setNetListener(new NetAsyncTask.NetListener() {
			@Override
			public void onReceived(String result) {
				System.out.println("回调");

				System.out.println("result--->" + result);
				try {

					JSONObject jsonObj = new JSONObject(result);

					if (jsonObj.getString("status").equals("1")) {
						// For the avatar, the URL is written into the stored login, which is then
						// re-serialized with Jackson and saved.
						if (type == 0) {
							String info = jsonObj.getString("info");
							Login login = JsonUtil
									.getLoginPojo1(WodeziliaoActivity.this);
							login.setHeadimgfullpath(info);
							ObjectMapper mapper = new ObjectMapper();
							String json = mapper.writeValueAsString(login);
							JsonUtil.saveLogin(WodeziliaoActivity.this, json);
						}

						if (type == 1) {
							sfz_zm_url = jsonObj.getString("info");
							System.out.println("sfz_zm_url" + sfz_zm_url);
							System.out.println("sfz_fm_url" + sfz_fm_url);
							zhengmianbtn.setText("已上传");
							zhengmianbtn.setEnabled(false);
						}
						if (type == 2) {
							fanmianbtn.setText("已上传");
							fanmianbtn.setEnabled(false);
							sfz_fm_url = jsonObj.getString("info");
							System.out.println("sfz_zm_url" + sfz_zm_url);
							System.out.println("sfz_fm_url" + sfz_fm_url);
						}
						// The progress dialog is dismissed on success, on a failure status and on
						// an exception.
						httpDialog.dismiss();
					} else {
						try {
							Toast.makeText(WodeziliaoActivity.this,
									jsonObj.getString("info"), 100).show();
							httpDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {// 回调异常
					// A reply that cannot be parsed sends message 1, which the handler shows as a
					// failure toast.
					handler.sendEmptyMessage(1);
					httpDialog.dismiss();
				}
			}
		});

		// It cannot be cancelled, so it stays until the listener dismisses it.
		httpDialog = new ProgressDialog(this);
		httpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		httpDialog.setCancelable(false);
		httpDialog.setMessage("正在上传...");
		httpDialog.show();
		String url;
		// The avatar URL has no type parameter. The ID sides add it, so type 2 gives
		// "User/Upload.ashx?ext=.jpg&type=2&AccessToken=...".
		if (type == 0) {
			url = JsonUtil.BASEURL + "User/Upload.ashx?ext=.jpg&AccessToken="
					+ JsonUtil.getLoginPojo1(this).getAccesstoken();
		} else {
			url = JsonUtil.BASEURL + "User/Upload.ashx?ext=.jpg&type=" + type
					+ "&AccessToken="
					+ JsonUtil.getLoginPojo1(this).getAccesstoken();
		}

		// Passes the URL, the Base64 file body and "POST" to the task. The method returns 0
		// whatever the outcome, and results arrive only through the listener.
		net_upload.execute(url, encodeBase64File(file), "POST");
		return 0;
	}

	// 将文件转换成Base64编码
	private String encodeBase64File(String path) {
		// Sizes one buffer to the file length, fills it with a single read and returns its Base64
		// text, or null on any exception.
		try {
			File file = new File(path);
			FileInputStream inputFile = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			return Base64.encode(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 将文件转换成Base64编码
	private String encodeBase64File(File file) {
		// Same as the path version, but for a File that is already open to the caller.
		try {
			FileInputStream inputFile = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			return Base64.encode(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
