// Stand-in for xUtils' BitmapUtils: display() loads the image at an http(s) URL on a worker thread
// (GET, decoded by BitmapFactory) and sets it on the main thread into the ImageView (or as the
// background of another View). A null or empty URL, or a failed load, leaves the view as it is.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public <T extends View> void display(final T container, final String uri) {
		if (container == null || uri == null || uri.isEmpty())
			return;
		new Thread(new Runnable() {
			public void run() {
				try (InputStream in = new URL(uri).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap == null)
						return;
					handler.post(new Runnable() {
						public void run() {
							if (container instanceof ImageView)
								((ImageView) container).setImageBitmap(bitmap);
							else
								container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
						}
					});
				} catch (Exception e) {
					System.err.println("BitmapUtils stand-in: " + uri + ": " + e);
				}
			}
		}).start();
	}
}
