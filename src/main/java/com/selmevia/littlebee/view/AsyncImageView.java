package com.selmevia.littlebee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

/**
 * ImageView that loads its picture off the UI thread: the file at localFilePath if it exists,
 * otherwise downloaded from url into that file's folder by Http.download.
 */
public class AsyncImageView extends ImageView {

	private String loadingUrl;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void asyncLoadBitmapFromUrl(final String url, final String localFilePath) {
		// A recycled row may ask for another picture before this one arrives; only the latest
		// request is shown.
		loadingUrl = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(localFilePath);
				String path = file.exists() ? localFilePath : Http.download(url,
						file.getParent() + "/");
				final Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(loadingUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}
}
