/*
 * Records or plays voice clips and shows map markers. Each marker gets its image by URL and is
 * drawn into one shared marker layout, an image plus a description line. setUrl either shows the
 * default image, draws a live entry from a soft-reference cache, or queues the item and submits a
 * task. Each DownThread task runs on a single-thread executor. It takes the queue head, finds a
 * local file through CacheDB or downloads the URL, and posts a BitmapInfo to a static handler. The
 * handler decodes the file using getSample, caches it under its URL (up to 20 entries), draws it
 * and notifies the DownLoadDeal listener. The executor, queue, cache, inflated views, default
 * resource and listener are static and shared by every instance until destroyMyOverlayItem; a
 * later constructor rebuilds the cleared ones through init.
 */
package com.jh.c6.sitemanage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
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

/*
 * Description:<地图>
 */
public
class MyOverlayItem extends View
{

    /**
     * Shared by all items and overwritten by each constructor call; the handler uses it for
     * resources and the download task uses it for CacheDB.
     */
    private static Context context;
    private static final int SUCCESS = 1;
    private static final int FAILED = 0;
    /**
     * Queue of items waiting for an image. setUrl removes an item before adding it, so an item
     * appears at most once, and each DownThread takes the head.
     */
    private static List<MyOverlayItem> overlayItems;
    /**
     * Bitmaps keyed by URL and held through soft references, so the garbage collector may clear an
     * entry's bitmap; a lookup must check both the reference and what it returns.
     */
    private static Map<String, SoftReference<Bitmap>> bitmapCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    private static LayoutInflater inflater;
    /**
     * A single thread, so queued items are fetched one at a time in the order tasks were
     * submitted.
     */
    private static ExecutorService excutor;

    private String markerDescript;
    private String url;
    /**
     * Set to null when the URL changes or is cleared; when non-null, setUrl draws it for a
     * repeated URL instead of fetching again.
     */
    private Bitmap mBitmap;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * first loads this class. Only SUCCESS results are drawn, and nothing is done once
     * destroyMyOverlayItem has nulled the shared view or cache.
     */
    private static Handler handler = new Handler()
    {
        BitmapInfo info;

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == SUCCESS && imageView != null && bitmapCaches != null)
            {
                info = (BitmapInfo)msg.obj;
                String filePath = info.filePath;
                String fileUrl = info.url;
                Bitmap bmp = null;
                if (info.mBitmap != null)
                {
                    bmp = info.mBitmap;
                }
                else if (filePath != null && fileUrl != null)
                {
                    // The file is decoded only if the item still points at the fetched URL; if
                    // setUrl moved it to another URL meanwhile, bmp stays null and the default
                    // image is drawn instead.
                    if (info.view.getUrl() != null
                            && fileUrl.equalsIgnoreCase(info.view.getUrl()))
                    {
                        try
                        {
                            // The sample size is worked out from the shared view's height; before
                            // that view is laid out its height is 0, getSample returns 1 and the
                            // file decodes at full size.
                            bmp = getFileBitmap(filePath,
                                    imageView.getHeight(),
                                    imageView.getHeight(),
                                    context);
                        }
                        catch (POAException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                if (bmp!=null)
                {
                    // Either branch ends with a fresh soft reference to bmp under this URL.
                    if (!bitmapCaches.containsKey(fileUrl))
                    {
                        bitmapCaches.put(fileUrl, new SoftReference<Bitmap>(bmp));
                    }
                    else
                    {
                        bitmapCaches.remove(fileUrl);
                        bitmapCaches.put(fileUrl, new SoftReference<Bitmap>(bmp));
                    }
                    // The cap is 20, so a 21st insert removes one entry: the key the HashMap
                    // iterator returns first, which follows hash order, not age.
                    if (bitmapCaches.size() > maxImage)
                    {
                        bitmapCaches.remove(bitmapCaches.keySet().iterator().next());
                    }
                }
                if (bmp == null)
                {
                    bmp = BitmapFactory.decodeResource(context.getResources(),
                            mDefaultResId);
                }
                if (imageView != null)
                {
                    if (TextUtils.isEmpty(info.mContent))
                    {
                        contentView.setVisibility(View.GONE);
                    }
                    else
                    {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(info.mContent);
                    }
                    imageView.setImageBitmap(bmp);
                }
                // The listener also hears from setDefDrawable and setDrawable, so it learns of
                // every draw into the shared view, not only finished downloads.
                if (downLoadDeal != null)
                {
                    downLoadDeal.finish(info.view);
                }
            }
        }

    };
    private static DownLoadDeal downLoadDeal;
    private static ImageView imageView;
    private static TextView contentView;
    private static int mDefaultResId;
    private final static int maxImage = 20;

    public MyOverlayItem(Context mContext, String mDescript)
    {
        super(mContext);
        // Stored statically as the application context, so it serves every item.
        context = mContext.getApplicationContext();
        markerDescript = mDescript;
        init();
    }

    /**
     * Creates the shared statics lazily, so the first item after startup or after
     * destroyMyOverlayItem rebuilds them. The marker layout is inflated once, and its image and
     * text views serve every item.
     */
    public
    void init()
    {
        if (excutor == null)
        {
            excutor = Executors.newSingleThreadExecutor();
        }
        if (overlayItems == null)
        {
            overlayItems = Collections.synchronizedList(new LinkedList<MyOverlayItem>());
        }
        if (bitmapCaches == null)
        {
            bitmapCaches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        }
        if (inflater == null)
        {
            inflater = LayoutInflater.from(getContext());
        }
        if (imageView == null)
        {
            View markerView = inflater.inflate(R.layout.overlayitemmarker, null);
            imageView = (ImageView)markerView.findViewById(R.id.overlaymarker_image);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            contentView = (TextView)markerView.findViewById(R.id.overlaymarker_content);
        }
    }

    /**
     * Example: moving from URL A to URL B when B is not cached clears mBitmap, draws the default,
     * queues the item and then starts loading B. A blank URL instead shows the default and loads
     * nothing.
     */
    public
    void setUrl(String url)
    {
        if (overlayItems != null && this != null)
        {
            // Removed first so that no branch below can leave the item in the queue twice.
            overlayItems.remove(this);
            boolean needDowload = true;
            if (url == null || url.trim().length() == 0)
            {
                setDefDrawable();
                needDowload = false;
                if (mBitmap != null)
                {
                    mBitmap = null;
                }
            }
            else
            {
                if (bitmapCaches.get(url) != null
                        && bitmapCaches.get(url).get() != null)
                {
                    setDrawable(bitmapCaches.get(url).get());
                    needDowload = false;
                }
                else if (this.url == null)
                {
                    setDefDrawable();
                    overlayItems.add(this);
                }
                else if (this.url.trim().length() > 0 && url.equalsIgnoreCase(this.url))
                {
                    // Same URL with no bitmap yet: the item is queued again and a task is
                    // submitted for it.
                    if (mBitmap == null)
                    {
                        this.url = url;
                        setDefDrawable();
                        overlayItems.add(this);
                        startLoading();
                    }
                    else
                    {
                        setDrawable(mBitmap);
                    }
                    needDowload = false;
                }
                else
                {
                    mBitmap = null;
                    this.url = url;
                    setDefDrawable();
                    overlayItems.add(this);
                }
            }
            if (needDowload)
            {
                this.url = url;
                startLoading();
            }
        }
    }

    /**
     * The submitted task serves whatever item is at the queue head when it runs, not necessarily
     * this one.
     */
    private
    void startLoading()
    {
        excutor.execute(new DownThread());
    }

    /**
     * Runs on the executor thread. It looks for a bitmap in the cache, then a recorded local file,
     * then downloads, and hands the outcome to the handler.
     */
    private static
    class DownThread implements Runnable
    {

        private Message msg;
        private Bitmap bitmap;
        private String url;
        private String filePath;

        @Override
        public
        void run()
        {
            // Static fields are read into locals so that destroyMyOverlayItem nulling them cannot
            // break this run between the check and the use.
            List<MyOverlayItem> items = overlayItems;
            if (items == null)
            {
                return;
            }
            MyOverlayItem view;
            // A synchronized list locks on itself, so holding that lock makes the empty check and
            // the removal one step against other threads.
            synchronized (items)
            {
                if (items.isEmpty())
                {
                    return;
                }
                view = items.remove(0);
            }
            url = view.getUrl();
            bitmap = null;
            if (url == null)
            {
                return;
            }
            Map<String, SoftReference<Bitmap>> caches = bitmapCaches;
            SoftReference<Bitmap> ref = caches == null ? null : caches.get(url);
            if (ref != null)
            {
                bitmap = ref.get();
            }
            if (bitmap == null)
            {
                // A recorded path is reused only while its file still exists; otherwise the image
                // is fetched again.
                filePath = CacheDB.getLocalpicPath(context, url);
                if (filePath ==null||!new File(filePath).exists())
                {
                    try
                    {
                        filePath = ImageFactory.getURLBitmap(url);
                    }
                    catch (POAException e)
                    {
                        // The handler ignores FAILED messages. Execution then continues, so a
                        // SUCCESS message with a null file path still follows.
                        e.printStackTrace();
                        msg = Message.obtain();
                        msg.what = FAILED;
                        msg.obj = view;
                        handler.sendMessage(msg);
                    }
                    if (filePath!=null)
                    {
                        // Deleting before inserting leaves one CacheDB row per URL.
                        CacheDB.deletePic(context, url);
                        CacheDB.insertPic(context, url, filePath);
                    }
                }
            }
            // bitmap is non-null only after a cache hit; otherwise the handler decodes filePath.
            msg = Message.obtain();
            msg.obj = new BitmapInfo(filePath, view, url, view.getMarkerDescript(), bitmap);
            msg.what = SUCCESS;
            handler.sendMessage(msg);
        }

    }

    /**
     * Draws the default image only when a default resource, context and shared view all exist. The
     * listener is notified even when nothing was drawn.
     */
    public
    void setDefDrawable()
    {
        if (mDefaultResId != 0)
        {
            if (context != null)
            {
                if (imageView != null)
                {
                    if (TextUtils.isEmpty(markerDescript))
                    {
                        contentView.setVisibility(View.GONE);
                    }
                    else
                    {
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(markerDescript);
                    }
                    imageView.setImageResource(mDefaultResId);
                }
            }
        }
        if (downLoadDeal != null)
        {
            downLoadDeal.finish(this);
        }
    }

    /**
     * Draws the given bitmap with this item's own description, then notifies the listener.
     */
    public
    void setDrawable(Bitmap bitmap)
    {
        if (imageView != null)
        {
            if (TextUtils.isEmpty(markerDescript))
            {
                contentView.setVisibility(View.GONE);
            }
            else
            {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(markerDescript);
            }
            imageView.setImageBitmap(bitmap);
        }
        if (downLoadDeal != null)
        {
            downLoadDeal.finish(this);
        }

    }

    /**
     * Clears and nulls the queue, executor, inflater, views and cache. shutdownNow interrupts a
     * running task, and later handler messages are dropped because the view and cache are null.
     */
    public static
    void destroyMyOverlayItem()
    {
        if (overlayItems != null)
        {
            overlayItems.clear();
            overlayItems = null;
        }
        if (excutor != null)
        {
            excutor.shutdownNow();
            excutor = null;
        }
        if (inflater != null)
        {
            inflater = null;
        }
        if (imageView != null)
        {
            imageView = null;
        }
        if (contentView != null)
        {
            contentView = null;
        }
        if (bitmapCaches != null)
        {
            bitmapCaches.clear();
            bitmapCaches = null;
        }
    }

    /**
     * Writes a static field, so the default image applies to every item, not only this one.
     */
    public
    void setDefaultResId(int defaultResId)
    {
        mDefaultResId = defaultResId;
    }

    public
    String getUrl()
    {
        return url;
    }

    public
    String getMarkerDescript()
    {
        return markerDescript;
    }

    private static
    class BitmapInfo
    {
        public String filePath;
        public String url;
        public MyOverlayItem view;
        public String mContent;
        public Bitmap mBitmap;

        public BitmapInfo(String filePath, MyOverlayItem view, String url, String content, Bitmap bitmap)
        {
            this.filePath = filePath;
            this.view = view;
            this.url = url;
            this.mContent = content;
            this.mBitmap = bitmap;
        }
    }

    /** 下载处理接口 */
    public
    interface DownLoadDeal
    {
        /** 下载完成 */
        public
        void finish(MyOverlayItem view);
    }

    /**
     * Static too: one listener serves every item, and the last one set wins.
     */
    public
    void setDownLoadDeal(DownLoadDeal downLoadDeal)
    {
        MyOverlayItem.downLoadDeal = downLoadDeal;
    }

    /**
     * <读取本地绝对路径文件到Bitmap>
     */
    public static
    Bitmap getFileBitmap(String path, int height, int width, Context context)
            throws POAException
    {
        System.gc();
        // The first decode reads only the image bounds; the second decodes pixels at the sample
        // size derived from them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = getSample(options.outHeight,
                options.outWidth,
                height,
                width);
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        // A failed decode, such as for a missing file, raises POAException instead of returning
        // null.
        if (bmp == null)
        {
            throw new POAException(22);
        }
        return bmp;
    }

    /**
     * <获取图片缩放比例>
     */
    private static
    int getSample(int outHeight, int outWidth, int height, int width)
    {
        // Example: a 1000x800 image for a 100x100 target gives floor(10)=10 and floor(8)=8, so 8.
        // A 50x50 image gives 0, which is raised to 1. A non-positive target also yields 1.
        if (height <= 0 || width <= 0)
        {
            return 1;
        }
        int scaleHeight = (int)Math.floor((float)outHeight / (float)height);
        int scaleWidth = (int)Math.floor((float)outWidth / (float)width);
        int zoomtime = Math.min(scaleHeight, scaleWidth);
        if (zoomtime == 0)
        {
            zoomtime = 1;
        }
        return zoomtime;
    }

    public
    void setmMapView(MapView mMapView)
    {
    }

    /**
     * <View 转 Bitmap>
     */
    public static
    Bitmap getBitmapFromView(View view)
    {
        // 按内容自身大小测量
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // 布置layout
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // The returned bitmap is the view's own drawing cache, held by that view.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
