package com.selmevia.littlebee.tupianshangchuan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevia.littlebee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择图片: the pictures of the device's pictures folder in a grid. A tap puts that picture alone
 * into Bimp.selectBitmap and returns result code 2.
 */
public class ImageGridActivity extends Activity {
	public static final int TAKE_PHOTO = 2;
	private List<ImageItem> dataList = new ArrayList<ImageItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_imagegrid);
		TextView tv = (TextView) findViewById(R.id.youhui_title_textView2);
		tv.setText("选择图片");
		ImageButton backBtn = (ImageButton) findViewById(R.id.btnReturn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageGridActivity.this.finish();
			}
		});

		File[] files = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
						|| name.endsWith(".png"))) {
					dataList.add(new ImageItem(f.getAbsolutePath()));
				}
			}
		}

		GridView gridView = (GridView) findViewById(R.id.imagegrid);
		gridView.setEmptyView(findViewById(R.id.imagegrid_empty));
		gridView.setAdapter(new ImageGridAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bimp.selectBitmap.clear();
				Bimp.selectBitmap.add(dataList.get(position));
				setResult(TAKE_PHOTO);
				finish();
			}
		});
	}

	class ImageGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageGridActivity.this).inflate(
						R.layout.act_imagegrid_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.imagegrid_img);
			image.setImageBitmap(dataList.get(position).getBitmap());
			return convertView;
		}
	}
}
