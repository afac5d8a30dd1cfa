/*
 * Downloads one image in the background and reports it to an ImageLoadListener on the main thread.
 * onLoadStart fires in onPreExecute, loadBitmap fetches and decodes the first URL argument, and
 * deliverBitmap chooses onLoaded or onError by whether a bitmap came back. Any exception,
 * including a timeout, and any stream BitmapFactory can't decode both give null and so onError.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	private Context context;
	private ImageLoadListener listener = null;

	public ImageLoadTask(Context context, ImageLoadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.listener.onLoadStart();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return this.loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		this.deliverBitmap(bitmap);
	}

	protected Bitmap loadBitmap(String... urls) {
		Bitmap result = null;

		try {
			// Only urls[0] is read; extra arguments are ignored, and running with none throws
			// inside this try, which ends in onError.
			URL url = new URL(urls[0]);
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();

			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			try {
				result = BitmapFactory.decodeStream(bis);
			} finally {
				bis.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	protected void deliverBitmap(Bitmap bitmap) {
		if(bitmap == null)
			this.listener.onError();
		else
			this.listener.onLoaded(bitmap);
	}
}
