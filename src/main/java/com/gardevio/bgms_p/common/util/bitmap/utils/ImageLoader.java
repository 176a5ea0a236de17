/*
 * Loads images into ImageViews asynchronously from a local file or a URL, through one shared
 * instance. loadImage tags the view with the requested path and serves a cached bitmap at once.
 * Otherwise it shows the default image and queues a task; each queued task gets one pool run,
 * which takes the next task in FIFO or LIFO order. A task decodes or downloads the bitmap sized to
 * the view, caches it in an LruCache keyed by path, and posts it to the main thread. There it is
 * only set if the view's tag still names that path.
 */
package com.gardevio.bgms_p.common.util.bitmap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.common.util.network.HttpRequestCallBack;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载：本地文件或网络地址的图片在线程池中解码，按ImageView的尺寸压缩，放入内存缓存后显示
 */
public class ImageLoader {

	private static ImageLoader mInstance;

	// 图片内存缓存，键为图片路径
	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	// 待执行的加载任务，按mType的顺序取出
	private LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
	private Type mType;
	private Handler mUIHandler = new Handler(Looper.getMainLooper());

	/**
	 * 任务的调度方式：FIFO先请求先加载，LIFO最后请求的先加载
	 */
	public enum Type {
		FIFO, LIFO
	}

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		mThreadPool = Executors.newFixedThreadPool(threadCount);
		// 使用应用最大可用内存的1/8作为缓存
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times the number of rows gives the bitmap's pixel memory in bytes,
				// the same unit as cacheSize.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static ImageLoader getInstance() {
		return getInstance(1, Type.LIFO);
	}

	/**
	 * The loader is shared: the thread count and type of the first call are kept, later calls
	 * get the same instance.
	 */
	public static ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			synchronized (ImageLoader.class) {
				if (mInstance == null) {
					mInstance = new ImageLoader(threadCount, type);
				}
			}
		}
		return mInstance;
	}

	public void loadImage(String path, ImageView imageView, boolean isFromNet) {
		loadImage(path, imageView, isFromNet, 0);
	}

	/**
	 * 加载图片到ImageView
	 *
	 * @param path         本地文件路径，或isFromNet为true时的网络地址
	 * @param defaultResId 加载中及加载失败时显示的图片，0为不显示
	 */
	public void loadImage(final String path, final ImageView imageView, final boolean isFromNet, final int defaultResId) {
		// 记下ImageView当前要显示的路径，复用的ImageView只显示最后一次请求的图片
		imageView.setTag(R.id.image_loader_path, path);
		// The tag is set before this check, so a null path also cancels any earlier request still
		// pending for this view.
		if (path == null) {
			showDefault(imageView, defaultResId);
			return;
		}
		Bitmap bitmap = mLruCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The default image shows while loading and replaces whatever the view held; with 0 the
		// old image stays until the new one arrives.
		showDefault(imageView, defaultResId);
		addTask(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = isFromNet ? DownloadImgUtils.downloadImgByUrl(path, imageView)
						: decodeLocalFile(path, imageView);
				if (bm != null) {
					// Failed loads are not cached, so the next request for the same path tries
					// again.
					mLruCache.put(path, bm);
				}
				final Bitmap result = bm;
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						// A reused view may have been tagged with another path in the meantime;
						// the older bitmap is then cached but not shown.
						if (result != null && path.equals(imageView.getTag(R.id.image_loader_path))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	/**
	 * 用新的图片替换缓存中该路径的图片（如头像更新后）
	 */
	public void replaceBitmapToLruCache(String path, Bitmap bitmap) {
		// Removing first means a null bitmap simply clears the entry.
		mLruCache.remove(path);
		if (bitmap != null) {
			mLruCache.put(path, bitmap);
		}
	}

	private void showDefault(ImageView imageView, int defaultResId) {
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
	}

	// 按ImageView的尺寸压缩解码本地图片，文件不存在或不是图片时为null
	private Bitmap decodeLocalFile(String path, ImageView imageView) {
		ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first decode only reads the size into options; the second decodes with the sample
		// size computed from it.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, imageSize.width, imageSize.height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	// 任务入队，线程池每次按调度方式取出一个执行
	private synchronized void addTask(Runnable task) {
		// Queued tasks and pool submissions stay one-to-one, since each run takes one task; with
		// LIFO and one thread, the newest pending request is handled next.
		mTaskQueue.add(task);
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable next = getTask();
				if (next != null) {
					next.run();
				}
			}
		});
	}

	private synchronized Runnable getTask() {
		// The queue is read under the same lock as addTask, so no task is taken twice.
		return mType == Type.FIFO ? mTaskQueue.pollFirst() : mTaskQueue.pollLast();
	}

	/**
	 * 服务器图片下载的回调（DownloadImgUtils.downloadImgFromGardevioServer），把返回的图片显示到ImageView上
	 */
	public static class ImageViewCallBack extends HttpRequestCallBack {

		private ImageView mImageView;

		public ImageViewCallBack(ImageView imageView) {
			mImageView = imageView;
		}

		@Override
		public void onHttpStart() {
		}

		@Override
		public void onHttpSuccess(String data) {
			byte[] bytes = data.getBytes();
			mImageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}

		@Override
		public void onHttpFailure(String failureText) {
		}

		@Override
		public void onHttpFailure(String failureText, boolean isTokenVerification) {
		}
	}
}
