/*
 * Map markers whose icon is loaded from a URL and drawn into a shared marker layout with an
 * optional caption. setUrl decides for each item whether to use a cached bitmap, the default image
 * or a download. For a download it queues the item in the static overlayItems list and submits a
 * DownThread to a single-thread executor. Each task takes the head of that queue, finds the image
 * file through the local CacheDB record or downloads it, and posts the result to the main-thread
 * handler, which decodes the file, caches it under a soft reference and sets the marker. All items
 * share the queue, cache, executor, marker view, default resource id and finish listener;
 * destroyMyOverlayItem tears these down and the next construction rebuilds them.
 */
package com.jh.c6.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jh.c6.activity.R;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.CacheDB;
import com.jh.c6.util.ImageFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//收藏的条目 
public class MyOverlayItem extends OverlayItem {
	
	private static final int SUCCESS=1;
	private static final int FAILED=0;
	
	/*下载图片需要用到的属性*/
	private static final int maxImage=20;
	/**
	 * Keyed by the URL exactly as passed. Soft references let the bitmaps be reclaimed, so an
	 * entry that is present can still yield null from get().
	 */
	private static Map<String,SoftReference<Bitmap>> bitmapCaches=Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Items waiting for a download. setUrl removes an item before any re-add, so an item appears
	 * at most once, and each DownThread removes the head.
	 */
	private static List<MyOverlayItem> overlayItems;
	private String url;//图片的url
	private String markerDescript;//左上角气泡上所画的文字
	/**
	 * One listener for every item, told after each marker change; the instance setter replaces it
	 * for all items.
	 */
	private static DownLoadDeal downLoadDeal;
	private Bitmap mBitmap;//搜藏图标的缓存
	
	//控件
	private static LayoutInflater inflater;
	/**
	 * A single layout shared by all items. Each marker is a bitmap snapshot of it, taken right
	 * after its image and caption are filled in, so filling and snapshotting belong together.
	 */
	private static View markerView; // 标注图片布局，等于 Marker
	private static ImageView imageView;//View里的ImageView
	private static TextView contentView;//View里的TextView
	
	private static ExecutorService excutor=null;//执行者
	private static int mDefaultResId;//默认图片
	
	/**
	 * Static, so it always holds the application context of the most recently constructed item.
	 */
	private static Context context;
	public MyOverlayItem(Context mContext, GeoPoint point, String title,
			String snippet,String mDescript) {
		super(point, title, snippet);
		// The application context is kept rather than the one passed in, and it is set before init
		// so the inflater is built from it.
		context = mContext.getApplicationContext();
		markerDescript=mDescript;
		init();
	}


	/**
	 * 初始化下载线程、队列和标注布局
	 */
	public void init() {
		// Each shared resource is created only when it is null, so the first item builds them and
		// later items reuse them, also after destroyMyOverlayItem has nulled them.
		if (excutor == null)
			excutor = Executors.newSingleThreadExecutor();

		if (overlayItems == null)
			overlayItems = Collections.synchronizedList(new LinkedList<MyOverlayItem>());

		if (bitmapCaches == null)
			bitmapCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

		if (inflater == null)
			inflater = LayoutInflater.from(context);

		if (markerView == null) {
			markerView = inflater.inflate(R.layout.overlayitemmarker, null); // 将布局加载到View中，作为标注图片,这样还少了一次findViewById
			imageView = (ImageView) markerView.findViewById(R.id.overlaymarker_image); // 查找图片控件		使用了标注布局overlayitemmarker.xml
			imageView.setScaleType(ImageView.ScaleType.CENTER);	//设置图片缩放方式：居中		
			contentView = (TextView) markerView.findViewById(R.id.overlaymarker_content);	 // 查找文字控件
	
		
		}
	}

	/**
	 * 下载图片
	 * @param url
	 */
	public  void setUrl(String url) {
		boolean needDowload=true;//需要下载
		if(overlayItems==null||this==null)
			return ;
		// Drops any earlier queue entry so that a pending task cannot take this item for an older
		// URL; the item is re-added below only when a download is needed.
		overlayItems.remove(this);
		if (url == null||url.trim().length()==0) {	// 没有下载的url地址，则马上显示默认图片
			setDefDrawable();
			needDowload=false;
			if(mBitmap!=null)
				mBitmap=null;
		} else { // 有下载的图片
			// A cache hit draws at once and submits no task.
			if (bitmapCaches.get(url) != null && bitmapCaches.get(url).get() != null) { // 存的的bitmap缓存中
				setDrawable(bitmapCaches.get(url).get());					
				needDowload=false;
			} else {  //bitmapCaches 中不存在，看mBitmap(搜藏内容子项上的那个图片)有没有缓存
				// First URL for this item: it shows the default image and is queued, and
				// needDowload stays true, so the task is submitted below.
				if(this.url==null){ 
					setDefDrawable();
					this.url = url;
					overlayItems.add(this);
				}else if (this.url.trim().length()>0 && url.equalsIgnoreCase(this.url)) {
					// Same URL as before, ignoring case. The item is queued again, and a task is
					// submitted for it, only when it has no bitmap yet.
					if(mBitmap==null){// url相同但没有缓存的图片，此时为默认图标
						this.url = url;
						setDefDrawable();
						overlayItems.add(this);
						startLoading();
					}else{
						setDrawable(mBitmap);
					}
					needDowload=false;
				} else {// 图片的网络图片改了 MyOL-url不等于url ,此时应该更换掉图片 
					// A different URL: the previous bitmap belongs to the old image and is dropped
					// before the new download.
					mBitmap=null;//只网络图片更换了，后面不会再次用到了
					this.url = url;
					setDefDrawable();
					overlayItems.add(this);
					needDowload=true;
				}
			}
			
			if(needDowload){
				this.url = url;
				startLoading(); //先添加事件对象=> 等待consumer从事件队列items获取
			}
		}
	}
	
	/**
	 * 线程开启，开启下载
	 */
	private void startLoading(){
		// Tasks run one at a time. A task does not carry its item; it takes whatever is at the
		// head of overlayItems when it runs.
		excutor.execute(new DownThread());
	}
	
	
	/**
	 * 设置为默认图片
	 * 示例获取资源图片-BitmapFactory.decodeResource(context.getResources(),id)
	 *   new BitmapDrawable(bitmap)获得Drawable后setMarker设置为标注
	 *   或者 context.getResources().getDrawable(id) 获得Drawable对象后setMarker设置为标注
	 */
	public void setDefDrawable() {
		// With no default resource or no context the marker is left as it is, but the listener is
		// still told that the item finished.
		if(mDefaultResId!=0&&context!=null){ //程序退出时context已经释放了
			if(markerView!=null&&imageView!=null){ //说明要显示markView,那就一起传递标注            
				if(TextUtils.isEmpty(markerDescript))             
					contentView.setVisibility(View.GONE) ;         
				else{     
					contentView.setVisibility(View.VISIBLE) ;  
					contentView.setText(markerDescript); 
				}
				imageView.setImageResource(mDefaultResId);	// 将默认图片打入到ImageView中
				setMarker(getDrawableFromView(markerView));	//获取标注设置和更新
			}else{ 
				setMarker(context.getResources().getDrawable(mDefaultResId));
			}
		}
		
		if(downLoadDeal!=null)  
			downLoadDeal.finish(this);
	}


	/**
	 * 设置标注并更新
	 * @param bitmap
	 */
	public void setDrawable(Bitmap bitmap) {
		// Without the marker layout the bitmap alone becomes the marker, with no caption.
		if(markerView!=null&&imageView!=null){  //说明要显示markView,那就一起传递标注            
			if(TextUtils.isEmpty(markerDescript))             
				contentView.setVisibility(View.GONE) ;         
			else{     
				contentView.setVisibility(View.VISIBLE) ;  
				contentView.setText(markerDescript); 
			}

			imageView.setImageBitmap(bitmap);	// 将url地址的图片转换为Bitmap打入到ImageView中
			setMarker(getDrawableFromView(markerView));	//获取标注设置和更新			
		} else{
			setMarker(new BitmapDrawable(bitmap));	//获取标注设置和更新 			
		}
		
		if(downLoadDeal!=null)
			downLoadDeal.finish(this);
		
	}

	/**通过View对象获得一个Drawable对象
	 * @param view
	 * @return
	 */
	private static Drawable getDrawableFromView(View view) {
		// 销毁视图缓存信息
		view.destroyDrawingCache();
		// 设置视图的尺寸
		view.measure(View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); // makeMeasureSpec(int size, int
																	// mode) —— 根据提供的大小值和模式创建一个测量值(格式)
		// 调用子控件的layout方法，来设置他们的位置（即设置相对于父布局的位置UNSPECIFIED：未注明）
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()); 
		// 更新视图缓存信息
		view.setDrawingCacheEnabled(true);

		// 获取和返回视图中显示的缓存信息
		Bitmap bitmap = view.getDrawingCache(true); //传递一个boolean值的系统缓存

		// Measuring with UNSPECIFIED lets the layout take its natural size. The old cache is
		// destroyed first so that the snapshot shows the image and caption just set. A null cache
		// yields null, which the callers pass on to setMarker.
		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		} else {
			return null;
		}
	}



	/**
	 * 释放静态资源
	 */
	public static void destroyMyOverlayItem() {
		// shutdownNow interrupts any running download. The next construction lets init rebuild the
		// queue, cache, executor and marker view.
		if (overlayItems != null) {
			// The default resource id, the listener and the context are not reset here.
			overlayItems.clear();
			overlayItems = null;
		}

		if (excutor != null) {
			excutor.shutdownNow();
			excutor = null;
		}

		if (inflater != null)
			inflater = null;
		
		if (markerView != null)
			markerView = null;

		if (imageView != null)
			imageView = null;
		
		if(contentView!=null)
			contentView=null;
		if (bitmapCaches != null) {
			bitmapCaches.clear();
			bitmapCaches = null;
		}
	}

	/**
	 * Static, so setting it on any item changes the default image for all items.
	 */
	public void setDefaultResId(int defaultResId){
		mDefaultResId=defaultResId;
	}
	
	
	public String getUrl() {
		return url;
	}
	
	
	public String getMarkerDescript() {
		return markerDescript;
	}
	
	public void setmMapView(MapView mMapView) {//空实现
	}
	
	public static void setmOverlay(MyBaiduMapView.MyOverlay mOverlay) {//没有使用
	}

	
	/**
	 * Writes the static field, so the last item to call this sets the listener for every item.
	 */
	public void setDownLoadDeal(DownLoadDeal downLoadDeal) {
		this.downLoadDeal = downLoadDeal;
	}


	/**
	 * 缩图工具类
	 */
	public static Bitmap getFileBitmap(String path,int height,int width,Context context) throws POAException
	{
		 // Two decode passes: the first reads only the bounds, the second decodes at the sample
		 // size. A file that cannot be decoded raises POAException.
		 System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = getSample(options.outHeight,options.outWidth,height,width);
		Bitmap bmp =  BitmapFactory.decodeFile(path, options);
		if(bmp ==null)
			throw new POAException(22);
		return bmp;
	}
	
	
	/**
	 * 返回抽样率(inSimpleSize的需要的数值)
	 * @param origHeight
	 * @param origWidth
	 * @param destHeight
	 * @param destWidth
	 * @return
	 */
	private static int getSample(int origHeight,int origWidth,int destHeight,int destWidth)
	{
		// Example: an 800x600 image for a 100x100 target gives ratios 8 and 6. The smaller one, 6,
		// is used, so neither side drops below the target (133x100). A target size of zero or less
		// decodes at full size.
		if (destHeight <= 0 || destWidth <= 0)
			return 1;
		int heightZoomTime = (int)Math.floor((float)origHeight/destHeight);
		int widthZoomTime = (int)Math.floor((float)origWidth/destWidth);
		int zoomtime = Math.min(heightZoomTime, widthZoomTime);
		// Example: a 50x40 image for a 100x100 target gives ratios 0 and 0; this is raised to 1,
		// so the image decodes unscaled.
		if(zoomtime ==0)
			zoomtime =1;
		return zoomtime;
	}
	
	private static class DownThread implements Runnable {
		

		private String url, filePath;
		private Bitmap bitmap;
		private Message msg;
		
		@Override
		public void run() {
			// Takes the queue head under the list's lock so the emptiness check and the removal
			// act together. The local copies keep working if destroyMyOverlayItem nulls the
			// statics meanwhile.
			MyOverlayItem view = null;
			List<MyOverlayItem> items = overlayItems;
			if (items != null) {
				synchronized (items) {
					if (!items.isEmpty())
						view = items.remove(0);
				}
			}
			if (view != null) {
				url = view.getUrl();  //这里的url--myOverLayItem构造方法可能为空
				bitmap = null;
				
				// An item with a null URL gets no message and keeps its current marker.
				if(url!=null){
					Map<String,SoftReference<Bitmap>> caches = bitmapCaches;
					SoftReference<Bitmap> ref = caches == null ? null : caches.get(url);
					if (ref != null) 
						bitmap = ref.get();//如果bitmap为null 
					
					if (bitmap == null) { // 不存在缓存中
						// 检查SD卡上是否存在该图片
						// 存在，则直接从SD卡读取
						filePath = CacheDB.getLocalpicPath(context, url);
						if (filePath == null || !new File(filePath).exists()) {
							// 网络下载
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
								CacheDB.deletePic(context, url); //删除以前缓存的记录
								CacheDB.insertPic(context, url, filePath);
							}
						}
					}
					
					msg = Message.obtain();
					// When a cached bitmap was found, filePath stays null for this fresh task and
					// the handler uses the bitmap.
					msg.obj=new BitmapInfo(filePath, view, url,view.getMarkerDescript(),bitmap);//对于前端产品 你可以使用filePath直接转为bitmap 也可以使用你存储的bitmap赋值给ImageView
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}
				
			}
		}

	}

	/*
	 *(handler把数据发给主线程，然后主线程来更新UI)
	 */
	private static Handler handler = new Handler() {

		BitmapInfo info;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only SUCCESS is handled, and nothing happens once destroyMyOverlayItem has cleared
			// the image view or the cache.
			if (msg.what == SUCCESS && imageView != null && bitmapCaches != null) { //图片下载成功
				info = (BitmapInfo) msg.obj;
				String filePath = info.filePath;
				String fileUrl = info.url;
				Bitmap bmp = null;
				
				// A file is decoded only if the item still has the URL that was downloaded,
				// compared ignoring case, so an item that has moved on to another URL is not given
				// the stale image. The shared image view's height is passed as the target size.
				if (info.mBitmap != null)
					bmp = info.mBitmap;
				else if (filePath != null && fileUrl != null	// url2bitmap
						&& info.view.getUrl() != null && fileUrl.equalsIgnoreCase(info.view.getUrl())) {
					try {
						bmp = getFileBitmap(filePath,imageView.getHeight(), imageView.getHeight(),context);
					} catch (POAException e) {
						e.printStackTrace();
					}
				}
				
				// Putting a URL again replaces its entry. Past 20 entries one key is dropped: the
				// first one the HashMap iterator yields, which need not be the oldest.
				if(bmp!=null){ 
					if (!bitmapCaches.containsKey(fileUrl)) //更新bitmapCaches
						bitmapCaches.put(fileUrl,new SoftReference<Bitmap>(bmp));
					else {
						bitmapCaches.remove(fileUrl);
						bitmapCaches.put(fileUrl,new SoftReference<Bitmap>(bmp));
					}
					
					if (bitmapCaches.size() > maxImage)
						bitmapCaches.remove(bitmapCaches.keySet().iterator().next());
				}
				
				
				
				// An image that failed to load or decode ends up as the default resource image.
				if(bmp==null) //设置默认标注
					bmp=BitmapFactory.decodeResource(context.getResources(), mDefaultResId);

				// Same drawing steps as setDrawable, but the caption comes from the message, as it
				// was read when the task ran.
				if(markerView!=null&&imageView!=null){ //说明要显示markView,那就一起传递标注            
					if(TextUtils.isEmpty(info.mContent))             
						contentView.setVisibility(View.GONE) ;         
					else{     
						contentView.setVisibility(View.VISIBLE) ;  
						contentView.setText(info.mContent); 
					}
					
					imageView.setImageBitmap(bmp);
					info.view.setMarker(MyOverlayItem.getDrawableFromView(markerView));	//getMarker，其实这个已经是加气泡的了
				}else{         
					info.view.setMarker(new BitmapDrawable(bmp)); 
				}
				
				if (downLoadDeal != null) //所以这个接口的作用，主要是通知更新、减少了多少个没加载的图片、加载了多少
					downLoadDeal.finish(info.view);
			}
		}
	};

	/**
	 * 图片下载完成处理接口
	 */
	public interface DownLoadDeal {
		public void finish(MyOverlayItem view);
	}

	/**
	 * 图片信息传递封装类（handler用对象传递数据的方式封装写的JavaBean）
	 */
	private static class BitmapInfo {
		public String filePath, url,mContent;
		public MyOverlayItem view;
		public Bitmap mBitmap;
		public BitmapInfo(String filePath, MyOverlayItem view,String url,String content,Bitmap bitmap) {
			this.filePath = filePath;
			this.view = view;
			this.url = url;
			mContent=content;
			mBitmap=bitmap;
		}
	}
	
	
}
