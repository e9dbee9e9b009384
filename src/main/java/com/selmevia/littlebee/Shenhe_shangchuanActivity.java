/*
 * Collects a verification form (height, weight, bank card number and a located address) plus
 * photos of both sides of an identity card, and submits it to the server. Tapping an image, or a
 * side button with no photo yet, opens a camera chooser, and the request code is the side stored
 * in `code`. onActivityResult scales the returned thumbnail into a JPEG file. Tapping that side's
 * button again uploads the file as Base64 and keeps the returned address in sfz_zm_url or
 * sfz_fm_url. Save submits only when every text field is filled and both addresses are set; it
 * posts on a worker thread and handles the reply on the main looper.
 */
package com.selmevia.littlebee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.selmevia.littlebee.tupianshangchuan.Base64;
import com.selmevia.littlebee.util.JsonUtil;
import com.selmevia.littlebee.view.NetAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Shenhe_shangchuanActivity extends FragmentActivity {

	/**
	 * Which card side the next camera shot is for, 0 for front and 1 for back. It doubles as the
	 * request code so onActivityResult can tell the two results apart; it stays -1 until a side is
	 * chosen.
	 */
	private int code = -1;
	private BitmapUtils bit;

	private String imgUrl = "";
	private static final int TAKE_CAMERA = 1;
	public static final int TAKE_PHOTO = 2;
	
	private Button dingweibtn,zhengmianbtn,fanmianbtn;
	private ImageView rz_shzh_zm;
	private ImageView rz_shzh_fm;
	/**
	 * JPEGs written by setBitmap; while one is null, the matching button opens the camera instead
	 * of uploading.
	 */
	private File sf_zmFile = null;
	private File sf_fmFile = null;
	NetAsyncTask  net_upload =null;
	/**
	 * Addresses returned by uploadFile for each side; submission is refused while either is null.
	 */
	String sfz_zm_url=null;
	String sfz_fm_url=null;
	private Dialog dialog;
	private EditText shengao,jiatingdizhi;
	private EditText tizhong;
	private EditText yinhangka;
	private ProgressDialog httpDialog;
	/**
	 * Coordinates returned by MapActivity, or 0 if the extra was missing; they are sent as Lng=sy
	 * and Lat=sx.
	 */
	double sx,sy;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bit = new BitmapUtils(this);
		setContentView(R.layout.shenheshangchuan);
		initUi();
	}

	/**
	 * Request code 998 routes MapActivity's reply to the address branch of onActivityResult.
	 */
	private void initDingwei() {
		dingweibtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(
						Shenhe_shangchuanActivity.this, MapActivity.class),998);
			}
		});
	}

	private void initUi() {
		initTitleView();
		initLabel();
	}

	private void initTitleView() {
		// 标题
		TextView titleTv = (TextView) this
				.findViewById(R.id.youhui_title_textView2);
		titleTv.setText("认证信息");

		ImageButton bacBtn = (ImageButton) this.findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The shared header button is reused here as Save, which validates and submits the form.
		Button gobtn = (Button) this.findViewById(R.id.btnRegister);
		gobtn.setBackgroundColor(Color.TRANSPARENT);
		gobtn.setText("保存");
		gobtn.setTextColor(Color.WHITE);
		gobtn.setVisibility(View.VISIBLE);
		gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatechuanxinxi();
			}
		});

		ImageButton gobtn2 = (ImageButton) this
				.findViewById(R.id.btnRegister1);
		gobtn2.setVisibility(View.GONE);
		gobtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Checks fields in a fixed order and reports only the first empty one, e.g. with height and
	 * weight both empty only the height prompt appears. Text is compared untrimmed, so a field
	 * holding only spaces passes.
	 */
	private void updatechuanxinxi() {
		if (shengao.getText().toString().equals("")) {
			Toast.makeText(this, "请填写身高", Toast.LENGTH_SHORT).show();
		} else if (tizhong.getText().toString().equals("")) {
			Toast.makeText(this, "请填写体重", Toast.LENGTH_SHORT).show();
		} else if (yinhangka.getText().toString().equals("")) {
			Toast.makeText(this, "请填银行卡", Toast.LENGTH_SHORT).show();
		} else if (jiatingdizhi.getText().toString().equals("")){
			Toast.makeText(this, "请定位住址", Toast.LENGTH_SHORT).show();
		}else {
			
			System.out.println("sfz_zm_url"+sfz_zm_url);
		
			System.out.println("sfz_fm_url"+sfz_fm_url);
			if(sfz_zm_url==null||sfz_fm_url==null){
				Toast.makeText(this, "请上传身份证信息", Toast.LENGTH_SHORT).show();
			}else{
				// Kept in a field so the main-thread callback can dismiss it; the cancel listener
				// does nothing, so cancelling the dialog does not stop the request.
				dialog = DemoApplication.createLoadingDialog(this, "正在提交..");
				dialog.setTitle(null);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialogInterface) {

					}
				});
				dialog.show();
				// The HTTP call blocks, so it runs off the main thread; the form values are read
				// here on the worker thread.
				new Thread(new Runnable() {
					
					public void run() {
						
						Map<String, String> pamars=new HashMap<String, String>();
						pamars.put("Type", "auth");
						pamars.put("Height",shengao.getText().toString());
						pamars.put("Weight", tizhong.getText().toString());
						pamars.put("IDCardImg", sfz_zm_url);
						pamars.put("IDCardImg2", sfz_fm_url);
						pamars.put("BankCardNo", yinhangka.getText().toString());
						pamars.put("Address", jiatingdizhi.getText().toString());
						pamars.put("Lng", sy+"");
						pamars.put("Lat", sx+"");
						pamars.put("AccessToken", JsonUtil.getLoginPojo1(Shenhe_shangchuanActivity.this).getAccesstoken());
						JsonUtil ju = new JsonUtil();
						final String res = ju.t15CheckNetAndgetHttpJsonAndSaveSD(Shenhe_shangchuanActivity.this, JsonUtil.BASEURL+"User/Update.ashx",
								pamars,false);
						System.out.println(res);
						// Toasts and finish must run on the UI thread, so the reply is handled
						// through a Handler on the main looper.
						Handler h = new Handler(Shenhe_shangchuanActivity.this.getMainLooper());
						h.post(new Runnable() {
							
							@Override
							public void run() {
								JSONObject result;
								try {
									result = new JSONObject(res);
								
									// Status "1" means success: info is saved as the new login
									// data and RESULT_OK is returned to the caller. Any other
									// status shows info as the message, and a null or non-JSON
									// reply falls into the catch.
									if(result.get("status").toString().equals("1")){
										Toast.makeText(Shenhe_shangchuanActivity.this, "成功", Toast.LENGTH_SHORT).show();
										dialog.dismiss();
										JsonUtil.saveLogin(Shenhe_shangchuanActivity.this, result.get("info").toString());
										Shenhe_shangchuanActivity.this.setResult(RESULT_OK, null);
										Shenhe_shangchuanActivity.this.finish();
									}else{
										Toast.makeText(Shenhe_shangchuanActivity.this, result.get("info").toString(), Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
								} catch (Exception e) {
									Toast.makeText(Shenhe_shangchuanActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
									dialog.dismiss();
								}
								
							}
						});
					
					}
				}).start();
			
			}
			}

	}
	
	/**
	 * Binds the form fields and wires both card sides; the bank card number is read from the view
	 * with id nianling.
	 */
	private void initLabel() {
		shengao=(EditText)findViewById(R.id.shengao);
		tizhong=(EditText)findViewById(R.id.tizhong);
		yinhangka=(EditText)findViewById(R.id.nianling);
		jiatingdizhi=(EditText)findViewById(R.id.jiatingdizhi11);
		dingweibtn=(Button)findViewById(R.id.dingweibtn);
		zhengmianbtn=(Button)findViewById(R.id.zhengmianbtn); 
		fanmianbtn=(Button)findViewById(R.id.fanmianbtn);
		initDingwei();
		JsonUtil.getLoginPojo1(Shenhe_shangchuanActivity.this);
		rz_shzh_zm = (ImageView) findViewById(R.id.rz_shzh_zm);
		rz_shzh_zm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				code = 0;
				showDialog();
			}
		});
		
		// With no photo the button opens the camera; once a photo exists, the same button uploads
		// it as type 1.
		zhengmianbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (sf_zmFile == null) {
					code = 0;
					showDialog();
				} else {
					uploadFile(sf_zmFile, 1);
				}
			}
		});
		
		
		
		rz_shzh_fm = (ImageView) findViewById(R.id.fanmianimg);
		rz_shzh_fm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				code = 1;
				showDialog();
			}
		});
		
		// Same pattern for the back side, uploaded as type 2.
		fanmianbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (sf_fmFile == null) {
					code = 1;
					showDialog();
				} else {
					uploadFile(sf_fmFile, 2);
				}
			}
		});
		

	}
	
	
	
	
	
	/**
	 * A chooser anchored to the bottom of the screen: item 0 starts the camera, and item 1 only
	 * closes the dialog.
	 */
	private void showDialog() {
		final CharSequence[] items = { "相机", "取消" };
		final AlertDialog dlg = new android.app.AlertDialog.Builder(this)
				.setItems(items, new MyDialog()).create();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.BOTTOM);
		dlg.show();
	}

	class MyDialog implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// Passing `code` as the request code makes a result for 0 or 1 map to the front or
				// back side.
				startActivityForResult(intent, code);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 998 is the map picker; only resultCode 999 is used, and it carries sx, sy and the
		// address text under "string".
		if(requestCode==998){
			System.out.println(998);
			if(resultCode==999){
				System.out.println("999");
				jiatingdizhi.setVisibility(View.VISIBLE);
				sy = data.getDoubleExtra("sy", 0);
				sx = data.getDoubleExtra("sx", 0);
				jiatingdizhi.setText(data.getStringExtra("string"));
			}			
		}else{
			Bundle bundle = data != null ? data.getExtras() : null; // 将执行结果返回的data转换为bundle
			if (bundle != null) {
				System.out.println("resultCode-->"+requestCode);
				// With no output location set, the camera returns a small bitmap under "data". It
				// is saved to a file and shown in the matching image view; if saving fails the
				// file stays null, so the next button tap reopens the camera.
				if (requestCode == 0) {
					Bitmap photo = (Bitmap) bundle.get("data"); // 获取bundle中的image图像位图
					sf_zmFile = setBitmap(photo, "sf_zm.jpg");
					rz_shzh_zm.setImageBitmap(photo);

				}
				
				if(requestCode==1){
					
					Bitmap photo = (Bitmap) bundle.get("data"); // 获取bundle中的image图像位图
					sf_fmFile = setBitmap(photo, "sf_fm.jpg");
					rz_shzh_fm.setImageBitmap(photo);
				}
				

			}
		
		}

	}

	/**
	 * Scales to exactly 640x480 whatever the source aspect ratio, then writes a quality-100 JPEG
	 * under the external storage root with the given name, replacing any earlier shot. Returns
	 * null if any step throws.
	 */
	private File setBitmap(Bitmap mbitmap, String picName) {
		File f = null;
		try {
			Bitmap bit = Bitmap.createScaledBitmap(mbitmap, 640, 480, true); // 按宽高设定缩放后的高宽
			f = new File(Environment.getExternalStorageDirectory() + "/"
					+ picName);
			FileOutputStream fo = new FileOutputStream(f);
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fo);
			fo.close();
		} catch (Exception e) {
			e.printStackTrace();
			f = null;
		}

		return f;
	}

	/**
	 * Shows a spinner the user cannot cancel, then posts the Base64 body to Upload.ashx, with
	 * type=canshu (1 front, 2 back) and the access token in the query. On status 1 it stores the
	 * returned info for that side and disables its button; otherwise it closes the spinner and
	 * shows a message. Always returns 0.
	 */
	private int uploadFile(final File file ,final int canshu) {
		System.out.println("str_path--->"+file);
		net_upload =new NetAsyncTask();
		net_upload.setNetListener(new NetAsyncTask.NetListener() {

			@Override
			public void onReceived(String result) {
				System.out.println("回调");
				System.out.println("result--->"+result);
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.getString("status").equals("1")) {
						httpDialog.dismiss();
						if(canshu==1){
							
							sfz_zm_url=jsonObj.getString("info");
							System.out.println("sfz_zm_url"+sfz_zm_url);
						
							System.out.println("sfz_fm_url"+sfz_fm_url);
							
							zhengmianbtn.setText("已上传");
							zhengmianbtn.setEnabled(false);
						}
						
						if(canshu==2){
							
							fanmianbtn.setText("已上传");
							fanmianbtn.setEnabled(false);
							sfz_fm_url=jsonObj.getString("info");
							System.out.println("sfz_zm_url"+sfz_zm_url);
							System.out.println("sfz_fm_url"+sfz_fm_url);
						}
						
					} else {
						try {
							httpDialog.dismiss();
							Toast.makeText(Shenhe_shangchuanActivity.this, jsonObj.getString("info"), 100).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
						e.printStackTrace();

						httpDialog.dismiss();
						Toast.makeText(Shenhe_shangchuanActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}

		});
		httpDialog = new ProgressDialog(this);
		httpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		httpDialog.setCancelable(false);
		httpDialog.setMessage("正在上传...");
		httpDialog.show();
		String url = JsonUtil.BASEURL+"User/Upload.ashx"+ "?ext=" + ".jpg"+"&type="
				+canshu+"&AccessToken="+JsonUtil.getLoginPojo1(this).getAccesstoken();
		System.out.println(url);
		net_upload.execute(url, encodeBase64File(file),"POST");
		return 0;
	}

	/**
	 * Reads the whole file into one buffer sized from its length and Base64-encodes it; returns
	 * null if opening or reading throws.
	 */
	private String encodeBase64File(File file) {
		String str = null;
		try {
			FileInputStream inputFile = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			inputFile.read(buffer);
			inputFile.close();
			str = Base64.encode(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

}
