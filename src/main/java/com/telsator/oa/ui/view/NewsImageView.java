/*
 * Shows a remote image with a mirrored, fading reflection under it, drawn as the view's
 * background. setImageurl either takes a ready drawable from the app-wide ImageCache or shows a
 * reflected placeholder and starts one DownloadTask. The task fetches the image over HTTP, builds
 * the reflected drawable and stores it in the cache, then calls setImageurl again so the cached
 * drawable appears. downloadtimes limits each URL to one download attempt until a different URL is
 * set.
 */
package com.telsator.oa.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telsator.oa.http.ImageCache;
import com.telsator.oa.ui.mianactivity.MobileOAApplication;
import com.telsator.oa.ui.mianactivity.R;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewsImageView extends ImageView {
	private String imageurl;
	/**
	 * Shared by the download tasks; each one replaces it with its own request before setting
	 * headers.
	 */
	private HttpGet requestBase;
	/**
	 * Attempts for the current URL; reset when a different URL is set.
	 */
	private int downloadtimes;

	public NewsImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NewsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsImageView(Context context) {
		super(context);
	}

	/**
	 * The no-cache headers ask the server and any proxy for a fresh copy rather than a cached one.
	 */
	private void setHttpHeader() throws Exception {
		if (requestBase != null) {
			requestBase.setHeader("Accept", "*/*");
			requestBase.setHeader("Pragma", "no-cache");
			requestBase.setHeader("Cache-Control", "no-cache");
			requestBase.setHeader("User-Agent", "Mozilla");
		}
	}

	public String getImageurl() {
		return imageurl;
	}

	/**
	 * Clearing first forces the view to take the new bitmap even when the same object is set
	 * again.
	 */
	public void setBitmap(Bitmap bmp) {
		if (bmp != null) {
			setImageBitmap(null);
			setImageBitmap(bmp);
		}
	}

	public void setImageurl(String imageurl) {
		// A new url (a reused view) may be downloaded once again.
		if (imageurl != null && !imageurl.equals(this.imageurl)) {
			downloadtimes = 0;
		}
		this.imageurl = imageurl;
		ImageCache cache = MobileOAApplication.getInstance().getImageCache();
		// A cached image is set as the background and the foreground bitmap is cleared so it does
		// not cover it.
		if (cache.isCached(imageurl)) {
			setImageBitmap(null);
			setBackgroundDrawable(cache.get(imageurl));
		} else if (downloadtimes < 1 && (imageurl != null)) {
			downloadtimes++;
			setBackgroundDrawable(createReflectedImages(BitmapFactory
					.decodeResource(getResources(), R.drawable.nima)));
			new DownloadTask().execute(imageurl);

		}
	}

	/**
	 * Returns the image with its lower half flipped under it, a 4 px gap between them and a fade
	 * from partly opaque to clear. Example: a 100x80 bitmap gives a 40 px reflection and a 100x120
	 * result. Both the input bitmap and the reflection are recycled, so callers must not use the
	 * input afterwards.
	 */
	private Drawable createReflectedImages(Bitmap originalImage) {

		final int reflectionGap = 4;

		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height
				+ height / 2), Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		Paint deafaultPaint = new Paint();
		// The gap strip is painted with a default Paint, which is opaque black.
		canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, height, 0,
				bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ reflectionGap, paint);

		BitmapDrawable bd = new BitmapDrawable(bitmapWithReflection);
		bd.setAntiAlias(true);

		reflectionImage.recycle();
		originalImage.recycle();
		return bd;
	}

	/**
	 * Downloads off the UI thread; errors are logged, and nothing is cached, so the view keeps its
	 * placeholder.
	 */
	class DownloadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			DefaultHttpClient httpClient = null;
			try {
				// Fetches the task parameter, not the view's current imageurl field, which the
				// UI thread may change meanwhile.
				requestBase = new HttpGet(params[0]);
				setHttpHeader();
				httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(requestBase);
				HttpEntity entity = httpResponse.getEntity();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// A body that cannot be decoded gives null, and nothing is cached.
				Bitmap bmp = BitmapFactory.decodeStream(entity.getContent());
				if (bmp != null) {
					ImageCache cache = MobileOAApplication.getInstance()
							.getImageCache();
					// Cached under the URL the task was given, which setImageurl looks up later.
					cache.put(params[0], createReflectedImages(bmp));
				}
			} catch (MalformedURLException e) {
				MobileOAApplication.getInstance().logMessage(e,
						NewsImageView.class);
			} catch (IOException e) {
				MobileOAApplication.getInstance().logMessage(e,
						NewsImageView.class);
			} catch (Exception e) {
				MobileOAApplication.getInstance().logMessage(e,
						NewsImageView.class);
			} finally {
				if (httpClient != null) {
					// Shutting down the connection manager frees the client's connections on
					// success and on error.
					httpClient.getConnectionManager().shutdown();
				}
			}
			return imageurl;
		}

		@Override
		protected void onPostExecute(String result) {
			// The attempt count for this URL is already 1, so this call only shows the cached
			// drawable and never starts another download.
			setImageurl(imageurl);

			super.onPostExecute(result);
		}

	}
}
