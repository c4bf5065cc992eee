/*
 * A singleton image loader. loadImage records which URL each ImageView should show and serves
 * memory hits at once. Otherwise it queues a task on a three-thread pool that waits while paused,
 * reads the disk file or downloads it, and decodes at a reduced size. The result is posted to the
 * main thread and shown only if the view still wants that URL and tasks are not exiting.
 * addImageCache must run before loadImage or flushCache; setImageSize and setLoadingImage affect
 * only later calls.
 */
package com.telsator.oa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.telsator.oa.ui.mianactivity.MobileOAApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载: 全局一个实例. 在后台线程下载图片(文件存入缓存目录), 按设定的尺寸解码,
 * 放入内存缓存后在主线程显示到ImageView; 下载期间显示加载图片.
 */
public class ImageFetcher {
	private static ImageFetcher instance;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so results reach the views on the UI thread whichever thread
	 * created the instance.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Object mPauseWorkLock = new Object();
	/** 每个ImageView最后要显示的url(主线程使用), 列表行复用后旧的结果不再显示 */
	private final WeakHashMap<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
	private ImageCache mImageCache;
	private int mLoadingImage;
	private int mImageWidth;
	private int mImageHeight;
	/** true时后台任务不再下载, 结果也不显示 */
	private volatile boolean mExitTasksEarly;
	/** true时后台任务等待, 直到设为false */
	private boolean mPauseWork;

	private ImageFetcher() {
	}

	/**
	 * 获取共用的实例
	 * 
	 * @param context 上下文
	 */
	public static synchronized ImageFetcher getInstance(Context context) {
		// Synchronized, so concurrent first calls cannot build two instances.
		if (instance == null) {
			instance = new ImageFetcher();
		}
		return instance;
	}

	/**
	 * 设置缓存
	 * 
	 * @param cacheParams 缓存参数
	 */
	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	/**
	 * 设置加载中显示的图片
	 * 
	 * @param resId 图片资源id
	 */
	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/**
	 * 设置解码的尺寸, 图片按2的倍数缩小到不小于此尺寸
	 * 
	 * @param width 宽
	 * @param height 高
	 */
	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	/**
	 * 页面暂停时设为true, 未完成的任务不再下载和显示
	 * 
	 * @param exitTasksEarly 是否提前结束任务
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Also releases paused tasks, so when exiting they reach the exit check and return null
		// instead of waiting forever.
		setPauseWork(false);
	}

	/**
	 * 暂停或恢复后台任务
	 * 
	 * @param pauseWork 是否暂停
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				// Wakes every task waiting in fetch when work resumes.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * 释放内存缓存中的图片; 下载的文件仍在缓存目录, 再显示时从文件解码
	 */
	public void flushCache() {
		mImageCache.clearMemCache();
	}

	/**
	 * 加载图片到ImageView: 内存中有则直接显示, 否则先显示加载图片再到后台加载
	 * 
	 * @param url 图片地址, null时只显示加载图片
	 * @param imageView 显示的控件
	 */
	public void loadImage(final String url, final ImageView imageView) {
		// Recorded before any early return, so an older pending task for this view sees a
		// different URL and does not overwrite the view.
		mViewUrls.put(imageView, url);
		Bitmap bitmap = url == null ? null : mImageCache.getBitmapFromMemCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		if (url == null) {
			return;
		}
		// The cache and target size are copied when the call is made, so later setter calls do not
		// change this task.
		final ImageCache cache = mImageCache;
		final int width = mImageWidth;
		final int height = mImageHeight;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = fetch(cache, url, width, height);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Reads and writes of the WeakHashMap both stay on the main thread,
						// provided loadImage is called there. A null result leaves the loading
						// image in place.
						if (result != null && !mExitTasksEarly && url.equals(mViewUrls.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * 后台线程: 等待暂停结束, 下载(缓存目录中没有时)并解码, 放入内存缓存
	 */
	private Bitmap fetch(ImageCache cache, String url, int width, int height) {
		synchronized (mPauseWorkLock) {
			// The condition is retested after every wake, an exiting task skips the wait, and an
			// interrupt simply loops back to the test.
			while (mPauseWork && !mExitTasksEarly) {
				try {
					mPauseWorkLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		if (mExitTasksEarly) {
			return null;
		}
		try {
			File file = cache.getDiskCacheFile(url);
			// An existing file skips the network. Downloads go through a temporary file, so any
			// file already present is complete.
			if (!file.exists()) {
				download(url, file);
			}
			Bitmap bitmap = decode(file.getPath(), width, height);
			if (bitmap != null) {
				cache.addBitmapToCache(url, bitmap);
			}
			return bitmap;
		} catch (IOException e) {
			MobileOAApplication.getInstance().logMessage(e, ImageFetcher.class);
			return null;
		}
	}

	/**
	 * 下载到文件: 先写同目录的临时文件, 完成后改名, 同一url的其他任务读不到不完整的文件; 失败时删除临时文件
	 */
	private static void download(String url, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The temporary file sits in the same directory, so renameTo moves it within one file
		// system.
		File tmp = File.createTempFile("img", null, file.getParentFile());
		OutputStream out = new FileOutputStream(tmp);
		boolean done = false;
		try {
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			done = true;
		} finally {
			out.close();
			conn.disconnect();
			if (done) {
				// If the rename fails, nothing is kept on disk and the next fetch downloads again.
				tmp.renameTo(file);
			}
			// After a successful rename the temporary path no longer exists, so this only removes
			// what failures left behind.
			tmp.delete();
		}
	}

	/**
	 * 按尺寸解码: 先读宽高, 再按2的倍数缩小到不小于目标尺寸
	 */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
		// is allocated.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// E.g. a 1600x1200 file with a 400x300 target: step 2 still fits (800x600), step 4 fits
		// exactly (400x300), step 8 would give 200 wide and stops, so it decodes at 4. A zero
		// target size decodes at full size.
		while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// Returns null when the file cannot be decoded, and fetch then caches nothing.
		return BitmapFactory.decodeFile(path, options);
	}
}
