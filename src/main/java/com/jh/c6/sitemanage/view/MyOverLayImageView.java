/*
 * Displays an image for a URL in an ImageView subclass, downloading in the background when the
 * image is not cached. setUrl either shows a cached bitmap at once, or shows the default drawable,
 * queues the view in overlayItems and submits a DownThread to a single-thread executor. Each
 * DownThread takes the head of that queue, checks the soft cache, then CacheDB's local file, and
 * otherwise downloads through ImageFactory. It posts a BitmapInfo to the static handler. The
 * handler decodes the file scaled to the view, caches it, sets it or the default image, and
 * notifies downLoadDeal when one is set.
 */
package com.jh.c6.sitemanage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jh.c6.activity.R;
import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.ImageFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that loads its picture from a URL. The cache, the download queue, the executor and the
 * context are static and shared by every instance. The context is the application context of the
 * last view constructed.
 */
public class MyOverLayImageView extends ImageView {
	/**
	 * Holds soft references, so the GC may clear entries. The map is synchronized because the
	 * handler writes to it while DownThread reads from it on the executor thread.
	 */
	private static Map<String, SoftReference<Bitmap>> bitmapCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static int mDefaultResId;
	private String url;
	private String markerDescript;
	private Bitmap mBitmap;
	private static DownLoadDeal downLoadDeal;
	private static ExecutorService excutor;
	private static List<MyOverLayImageView> overlayItems;
	private static Context context;
	private static final int SUCCESS = 1;
	private static final int FAILED = 0;
	private static final int maxImage=20;
	/**
	 * Only SUCCESS messages are acted on. FAILED messages fall through with no effect.
	 */
	private static Handler handler = new Handler() {
		BitmapInfo info;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				info = (BitmapInfo) msg.obj;
				String filePath = info.filePath;
				String fileUrl = info.url;
				Bitmap mbitmap = null;
				if (info.mBitmap != null) {
					mbitmap = info.mBitmap;
                } else if (((filePath != null) && (fileUrl != null) && info.imageView.getUrl() != null
                && (fileUrl.equalsIgnoreCase(info.imageView.getUrl())))) {
                	try {
						mbitmap = getFileBitmap(
								filePath, info.imageView.getHeight(),
								info.imageView.getWidth(), context);
					} catch (POAException e) {
						e.printStackTrace();
					}
                }
				if (mbitmap != null) {
					if (!bitmapCaches.containsKey(fileUrl)) {
						bitmapCaches.put(fileUrl, new SoftReference<Bitmap>(
								mbitmap));
					} else {
						bitmapCaches.remove(fileUrl);
						bitmapCaches.put(fileUrl, new SoftReference<Bitmap>(
								mbitmap));
					}
					// Past 20 entries, one entry is removed in HashMap iteration order. This is
					// not necessarily the oldest entry.
					if(bitmapCaches.size()>maxImage){
						bitmapCaches.remove(bitmapCaches.keySet().iterator().next());
						
					}
				}
				
				// Falls back to the shared default resource when nothing could be decoded.
				if (mbitmap == null) {
					mbitmap = BitmapFactory.decodeResource(context.getResources(),
							mDefaultResId);
				}
				info.imageView.setImageBitmap(mbitmap);
				if (downLoadDeal != null) {
					downLoadDeal.finish(info.imageView);
				}

			}
		}
	};

	public MyOverLayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyOverLayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyOverLayImageView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The first construction creates the shared executor and queue. Every construction overwrites
	 * the static context and default resource id.
	 */
	private void init(Context context) {
		if (excutor == null) {
			excutor = Executors.newSingleThreadExecutor();
		}
		if (overlayItems == null) {
			overlayItems = Collections.synchronizedList(new LinkedList<MyOverLayImageView>());
		}
		MyOverLayImageView.context = context.getApplicationContext();
		mDefaultResId = R.drawable.user_head_bg;
	}

	/**
	 * 设置图片的URL的地址，判断缓存中时候
	 * 
	 * @param headUrl
	 */
	public void setUrl(final String headUrl) {
		boolean  needDowload=true;
		if (overlayItems == null || this == null) {
			return;
		}
		// Removing first and then adding at most once keeps this view in the queue no more than
		// once.
		overlayItems.remove(this);

		if (headUrl != null && headUrl.trim().length() != 0) {
			if (bitmapCaches.get(headUrl) != null
					&& bitmapCaches.get(headUrl).get() != null) {
				setDrawable(bitmapCaches.get(headUrl).get());
				needDowload=false;
			} else {
				// A cache miss shows the default image and queues the view. If the URL and mBitmap
				// are unchanged, mBitmap is reused without a download.
				if (url == null) {
					setDefDrawable();
					needDowload=true;
					url = headUrl;
					overlayItems.add(this);

				} else {
					if (url.trim().length() > 0 && url.equalsIgnoreCase(headUrl)) {
						if (mBitmap == null) {
							url = headUrl;
							setDefDrawable();
							overlayItems.add(this);
							needDowload=true;
						}else{
							setDrawable(mBitmap);
							needDowload=false;
						}
					} else {
						mBitmap = null;
						url = headUrl;
						setDefDrawable();
						overlayItems.add(this);
						needDowload=true;
					}
				}
			}

		} else {
			// A null or blank URL shows the default image, starts no download and leaves the url
			// field unchanged.
			setDefDrawable();
			needDowload=false;
			if(mBitmap!=null){
				mBitmap=null;
			}
		}
		if(needDowload){
			url=headUrl;
			startLoading();
		}
	}

	private void startLoading() {
		// Each call submits one task that takes one queued view, not necessarily this one. A task
		// that finds the queue empty does nothing.
		excutor.execute(new DownThread());
	}

	public String getUrl() {
		return url;
	}

	public String getMarkerDescript() {
		return markerDescript;
	}

	public void setDefDrawable() {
		if (mDefaultResId != 0 && context != null) {
			setImageResource(mDefaultResId);
		}
		if (downLoadDeal != null) {
			downLoadDeal.finish(this);
		}
	}

	public void setDrawable(Bitmap bitmap) {
		setImageBitmap(bitmap);
		if (downLoadDeal != null) {
			downLoadDeal.finish(this);
		}
	}

	/**
	 * Decodes in two passes: first only the bounds, then at the sample size from getSample. Throws
	 * POAException(22) when decoding fails. A view that has not been laid out yet passes 0 for its
	 * size and so gets a full-size decode.
	 */
	public static Bitmap getFileBitmap(final String path, int height,
			int width, Context context) throws POAException {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = getSample(options.outHeight, options.outWidth,
				height, width);
		Bitmap bmp = BitmapFactory.decodeFile(path, options);
		if (bmp == null) {
			throw new POAException(22);
		}
		return bmp;

	}

	private static int getSample(int outHeight, int outWidth, int height,
			int width) {
		// For a 1000x800 image and a 200x200 target, floor(1000/200)=5 and floor(800/200)=4, so
		// the sample size is 4. Images smaller than the target give 0, which becomes 1. A target
		// size of zero or less decodes at full size.
		if (height <= 0 || width <= 0) {
			return 1;
		}
		int scaleHeight = (int) Math.floor((float) outHeight / (float) height);
		int scaleWidth = (int) Math.floor((float) outWidth / (float) width);
		int zoomtime = Math.min(scaleHeight, scaleWidth);
		if (zoomtime == 0) {
			zoomtime = 1;
		}
		return zoomtime;
	}

	/**
	 * Reuses its msg and filePath fields within a single run(). Views are served in queue order.
	 */
	private static class DownThread implements Runnable {

		private String url;
		private Bitmap bitmap;
		private Message msg;
		private String filePath;
		
		public void run() {
			MyOverLayImageView view = null;
			synchronized (overlayItems) {
				if (!overlayItems.isEmpty()) {
					view = overlayItems.remove(0);
				}
			}
			if (view != null) {
				url = view.getUrl();
				bitmap = null;
				if (url != null) {
					SoftReference<Bitmap> ref = bitmapCaches.get(url);
					if (ref != null) {
						bitmap = ref.get();
					}
					if (bitmap == null) {
						filePath = CacheDB
								.getLocalpicPath(context, url);
						if (filePath == null || !new File(filePath).exists()) {
							try {
								filePath = ImageFactory.getURLBitmap(url);
							} catch (POAException e) {
								e.printStackTrace();
								msg = Message.obtain();
								msg.what = FAILED;
								msg.obj = view;
								handler.sendMessage(msg);
							}
							if (filePath != null) {
								CacheDB.deletePic(context,
										url);
								CacheDB.insertPic(
										context, url,
										filePath);
							}
						}
					}
					// Sent even when both bitmap and filePath are null, so the handler always runs
					// for the view and at least applies the default image.
					msg = Message.obtain();
					msg.obj = new BitmapInfo(filePath, view, url, view.getMarkerDescript(),
							bitmap);
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}
			}
		}

	}

	public interface DownLoadDeal {
		public void finish(MyOverLayImageView imageView);
	}

	private static class BitmapInfo {
		public String filePath;
		public Bitmap mBitmap;
		public MyOverLayImageView imageView;
		public String url;

		public BitmapInfo(String filePath, MyOverLayImageView imageView,
				String url, String markerTitle, Bitmap mBitmap) {
			super();
			this.filePath = filePath;
			this.imageView = imageView;
			this.url = url;
			this.mBitmap = mBitmap;
		}
	}

}
