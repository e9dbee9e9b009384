package com.selmevia.littlebee.tupianshangchuan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张图片: its file path and a preview decoded from it.
 */
public class ImageItem {
	/** largest side of the preview, in pixels */
	private static final int PREVIEW_SIZE = 256;
	private String imagePath;
	private Bitmap bitmap;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * The picture scaled down by a power of two to about PREVIEW_SIZE, decoded once; null if the
	 * file cannot be decoded.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= PREVIEW_SIZE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}
}
