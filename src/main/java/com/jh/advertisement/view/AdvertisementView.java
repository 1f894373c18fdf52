/*
 * Shows a rotating stack of advertisement item views inside a FrameLayout and animates the switch
 * from one to the next. Items come either from new data, which replaces the stored records, reuses
 * image files still on disk, downloads missing ones and deletes leftovers, or from cached records
 * without downloading. startAdvertiseAnimation posts a delayed task that builds the animations for
 * the chosen mode and runs an AdvertiseThread on a single-thread executor; the thread sends mode
 * codes to the handler, which animates children 0 and 1. When the listened animation ends, the
 * handler moves child 0 to the end, so the queue rotates; the thread's isRun flag gates every
 * handler message.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jh.advertisement.activity.R;
import com.jh.advertisement.animation.AdvertisetiseAnimationFactory;
import com.jh.advertisement.bean.AdvertiseBean;
import com.jh.advertisement.db.AdvertisementDB;
import com.jh.advertisement.runnable.AdvertiseThread;
import com.jh.advertisement.utils.AdvertisementUtils;
import com.jh.common.app.application.AppSystem;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.utils.CommonImageFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 轮切广告视图
 */
public class AdvertisementView extends RelativeLayout {
	private Context context;
	private LayoutInflater inflater;
	private FrameLayout advertiseViewContainer;
	
	
	/**
	 * Updated by each handler transition to the child just brought in; stopAdertiseAnimation makes
	 * it visible and clears its animation so the view stops on a shown item.
	 */
	private AdvertisementItemView advertiseCurrentView;// 当前广告图片控件
	private AdvertisementItemView advertiseFirstView;
	
	/**
	 * Used both as the delay before the first animation task runs and as the thread's interval;
	 * the fixed modes pass deleytime + duration * 2, e.g. 4000 + 2 * 1000 = 6000 ms.
	 */
	private int deleytime = 4000;// 默认间隔
	/**
	 * Length of each animation in ms; the second animation of a pair gets this value where the
	 * first gets 0.
	 */
	private int duration = 1000; // 默认多长时间

	
	private boolean isRepeatPlayAdvertise = true;// 是否重复播放广告图片
	
	private int advertiseTitleColor = Color.WHITE;//广告文字颜色
	private float advertiseTitleSize=16;
	
	/**
	 * Codes 1 to 3 double as handler message codes; the handler has no case for 0, so random mode
	 * prepares all three animation sets and any of cases 1 to 3 can arrive.
	 */
	private static final int ADVERTISE_MODEL_RANDOM = 0;// 默认动画
	private static final int ADVERTISE_MODEL_Rotate3D = 1;// 轮切动画
	private static final int ADVERTISE_MODEL_Translate = 2;// 滑动动画
	private static final int ADVERTISE_MODEL_Alpha = 3;// 淡入淡出动画
	
	/**
	 * Negative so it never collides with a mode code in the handler's switch.
	 */
	private static final int NOTIFY_ANIMATIONEND = -1;// 动画结束后的信息码
	private AdvertiseThread thread;// 广告轮播动画线程类
	private ExecutorService mThreadPool;
	private Runnable startRunnable;// 延时启动动画的任务
	private FileCache fileCache;
	/**
	 * Created by the start methods and read by the handler; they stay null until the matching
	 * start method has run.
	 */
	Animation alphaAnimation1, alphaAnimation2, rotate3DAnimation1,
			rotate3DAnimation2, animation;

	/**
	 * Read only when the delayed start task runs; a value outside 0 to 3 hits the default branch
	 * and no thread is started.
	 */
	private int default_model = 0;// 默认动画模式
	
	/**
	 * 多线程，控制器动画播放
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (thread != null) {
				if (!thread.isRun()) {
					return;
				}
			}
			switch (msg.what) {
			// Only rotate3DAnimation2 carries the end listener, so one rotation produces exactly
			// one queue shift.
			case ADVERTISE_MODEL_Rotate3D: // 执行3D旋转动画
				final AdvertisementItemView view0 = (AdvertisementItemView) advertiseViewContainer
						.getChildAt(0);

				final AdvertisementItemView view1 = (AdvertisementItemView) advertiseViewContainer
						.getChildAt(1);
				view0.startAnimation(rotate3DAnimation1);
				view1.setVisibility(View.VISIBLE);
				view1.startAnimation(rotate3DAnimation2);
				advertiseCurrentView = view1;
				break;
			// Only child 1 is animated; child 0 stays underneath until the shift hides it.
			case ADVERTISE_MODEL_Translate: // 执行滑动动画
				final AdvertisementItemView view = (AdvertisementItemView) advertiseViewContainer
						.getChildAt(1);
				view.setVisibility(View.VISIBLE);
				view.startAnimation(animation);
				advertiseCurrentView = view;
				break;
			case ADVERTISE_MODEL_Alpha: // 执行淡入淡出动画
				final AdvertisementItemView viewF = (AdvertisementItemView) advertiseViewContainer
						.getChildAt(0);
				final AdvertisementItemView view2 = (AdvertisementItemView) advertiseViewContainer
						.getChildAt(1);
				viewF.startAnimation(alphaAnimation1);
				view2.setVisibility(View.VISIBLE);
				view2.startAnimation(alphaAnimation2);
				advertiseCurrentView = view2;
				break;
			// Moves the outgoing view to the back, e.g. children [A, B, C] become [B, C, A], so
			// the next transition animates B out and C in; the animation is cleared before removal
			// so it no longer acts on the hidden view.
			case NOTIFY_ANIMATIONEND: // 动画结束程序
				final AdvertisementItemView lastview = (AdvertisementItemView) advertiseViewContainer
						.getChildAt(0);
				lastview.clearAnimation();// 将控件的第一个移到最后
				advertiseViewContainer.removeViewAt(0);// 删除第一个控件
				lastview.setVisibility(View.GONE);
				advertiseViewContainer.addView(lastview);// 添加到最后控件

				break;
			}
		}
	};
	

	public AdvertisementView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * The container must exist in the inflated layout, since every other method dereferences
	 * advertiseViewContainer without a null check on its lookup result.
	 */
	private void initView() {
		View layout = inflater.inflate(R.layout.advertisement_view, this, true);
		layout.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		advertiseViewContainer = (FrameLayout) findViewById(R.id.advertiseview_containerFL);
		fileCache = new FileCache();
	}
	/**
	 * 填充广告项基本信息
	 * @param advertisementItemView
	 * @param advertiseBean
	 */
	public void fillBaseAdvertiseItemView(AdvertisementItemView advertisementItemView,AdvertiseBean advertiseBean){
		advertisementItemView.setAdvertiseTitle(advertiseBean.getCommercialCode());
		advertisementItemView.setAdvertiseUrl(advertiseBean.getHttpUrl());
		// 设置默认原始文字颜色
		advertisementItemView.setAdvertiseTitleColor(advertiseTitleColor);
		advertisementItemView.setAdvertiseTitleSize(advertiseTitleSize);
		// 设置点击监听器
		advertisementItemView.setOnClickListener(advertisementItemView.onClickListener);
	}

	/**
	 * 填充新广告数据
	 */
	public void fillAdvertiseViewContainerByNew(List<AdvertiseBean> advertiseInfos,String advertiseId) {
		// 删除容器内所有Item项
		if (advertiseViewContainer.getChildCount() != 0) {
			if (thread != null) {
				if (thread.isRun()) {
					this.stopAdertiseAnimation();
				}
			}
			advertiseViewContainer.removeAllViews();
		}

		// 先清除广告缓存
		List<String> imageUrls = clearAdvertiseCache();
		
		// With a null or empty list the container stays empty and notifyfilled is not called.
		if(advertiseInfos!=null&&advertiseInfos.size()!=0)
		{
			for (int i = 0; i < advertiseInfos.size(); i++) {
				final AdvertiseBean advertiseBean = advertiseInfos.get(i);
				// 声明广告项
				final AdvertisementItemView advertiseitemview = new AdvertisementItemView(
						context);
				// 填充广告项基础信息
				fillBaseAdvertiseItemView(advertiseitemview, advertiseBean);
				
				// 先设置默认图片
				advertiseitemview
				.setAdvertiseImage(this.getResources()
						.getDrawable(R.drawable.advertise_icon_fail));
				// Every item starts hidden; only child 0 is made visible after the loop.
				advertiseitemview.setVisibility(View.GONE);
				// 获取图片路径
				String imageUrl = advertiseInfos.get(i).getIconAddress();
				// 从缓存中查找是否存在
				if (imageUrls != null && imageUrls.contains(imageUrl)) {// 缓存中存在该图片
					String saveLocation = fileCache.getLocalFileAbsoluteName(
							imageUrl, FileCache.FileEnum.IMAGE);
					setImageToView(saveLocation, advertiseitemview);
					// Removal also means a URL repeated in the new list misses here the second
					// time and goes to downloadAdvertiseImage, which finds the file already on
					// disk and uses it.
					imageUrls.remove(imageUrl);// 移除已经加载的图片文件								
				} else {// 缓存中不存在该图片，进行下载操作
					// 下载广告图片
					this.downloadAdvertiseImage(advertiseitemview, imageUrl);		
				}			
				// 添加到广告布局容器中
				advertiseViewContainer.addView(advertiseitemview);

				// 插入广告数据到数据库
				AdvertisementDB.insertAdvertisement(context, advertiseBean);
			}
			// Receives only the URLs not reused above; null when no image file was cached.
			deleteImageCache(imageUrls);
			// 设置当前广告控件
			advertiseViewContainer.getChildAt(0).setVisibility(View.VISIBLE);
			advertiseCurrentView = (AdvertisementItemView) advertiseViewContainer
					.getChildAt(0);
			
			AdvertisementLoadManager.getInstance().notifyfilled();
		}	
	}
	/**
	 * 设置图片到视图
	 * @param saveLocation
	 * @param advertiseitemview
	 */
	private void setImageToView(String saveLocation,AdvertisementItemView advertiseitemview){
		// Passes 50, 50 and the file path to compressPic and decodes the path it returns; on a
		// null bitmap the item keeps its previous drawable.
		Bitmap bitmap = BitmapFactory.decodeFile(CommonImageFactory.compressPic(50, 50, saveLocation,
				AppSystem.getInstance().getContext()));
		if (bitmap != null) {
			advertiseitemview.setAdvertiseImage(new BitmapDrawable(bitmap));
		} 
	}
	/**
	 * 删除图片文件
	 */
	private void deleteImageCache(List<String> imageUrls){
		// Only existing, non-empty files are deleted, matching the test used when they were
		// collected.
		if (imageUrls != null) {//删除原来广告图片
			for (int i = 0; i < imageUrls.size(); i++) {
				File file = new File(fileCache.getLocalFileAbsoluteName(
						imageUrls.get(i), FileCache.FileEnum.IMAGE));
				if (file.exists() && file.length() > 0) {
					file.delete();
				}
			}
		}
	}

	
	/**
	 * 将广告图片加载到ImageView中
	 * 
	 * @param advertisementItemView
	 * @param advertiseBean
	 */
	public void setCacheImage(AdvertisementItemView advertisementItemView,AdvertiseBean advertiseBean) {
		
	
		// Never downloads: a missing or empty file gives the item the app_icon_fail drawable.
		String url = advertiseBean.getIconAddress();
		String saveLocation = fileCache.getLocalFileAbsoluteName(url,
				FileCache.FileEnum.IMAGE);
		File file = new File(saveLocation);
		if (file.exists() && file.length() > 0) {
			setImageToView(saveLocation,advertisementItemView);
		} else {
			advertisementItemView
			.setAdvertiseImage(this.getResources()
					.getDrawable(R.drawable.app_icon_fail));
		}
	}

	/**
	 * 填充广告数据
	 */
	public void fillAdvertiseViewContainerByCache(
			List<AdvertiseBean> advertiseInfos) {

		// Filling from cache while the thread runs would disturb the children the handler is
		// animating, so it returns untouched.
		if (this.thread != null) {
			if (this.thread.isRun()) {
				return;
			}
		}
		// An already filled container is kept as is and the passed list is ignored; only the load
		// manager is notified.
		if (advertiseViewContainer != null
				&& advertiseViewContainer.getChildCount() != 0) {
			AdvertisementLoadManager.getInstance().notifyfilled();
		} else {
			// The first item is built apart from the loop so it can be made visible and current;
			// the rest stay hidden until the rotation reaches them.
			if (advertiseInfos != null && advertiseInfos.size() > 0) {
				
				//设置第一个
				advertiseFirstView = new AdvertisementItemView(context);
				AdvertiseBean advertiseBeanfirst = advertiseInfos.get(0);
				fillBaseAdvertiseItemView(advertiseFirstView, advertiseBeanfirst);				
				
				this.setCacheImage(advertiseFirstView, advertiseBeanfirst);								
				advertiseFirstView.setVisibility(View.VISIBLE);
				advertiseViewContainer.addView(advertiseFirstView);
				this.advertiseCurrentView = this.advertiseFirstView;
				
				
				//设置其他
				for (int i = 1; i < advertiseInfos.size(); i++) {
					final AdvertiseBean advertiseBean = advertiseInfos.get(i);
					// 声明广告项
					final AdvertisementItemView advertiseitemview = new AdvertisementItemView(
							context);
					// 填充广告项基础信息
					fillBaseAdvertiseItemView(advertiseitemview, advertiseBean);	
					
					// 加载缓存图片
					this.setCacheImage(advertiseitemview, advertiseBean);			
					
					advertiseitemview.setVisibility(View.GONE);
					// 添加到广告布局容器中
					advertiseViewContainer.addView(advertiseitemview);
					
				}
				AdvertisementLoadManager.getInstance().notifyfilled();
			}
		}
	}

	/**
	 * 是否存在广告数据缓存
	 * 
	 * @return
	 */
	public boolean hasAdvertiseCache() {
		return AdvertisementUtils.hasAdvertiseCache(context);
	}

	/**
	 * 设置广告展播是否重复
	 * 
	 * @param isRepeatPlayAdvertise
	 *            true 重复 false 循环一遍就停止
	 */
	public void setAdvertiseIsRepeatPlay(boolean isRepeatPlayAdvertise) {
		this.isRepeatPlayAdvertise = isRepeatPlayAdvertise;
	}

	/**
	 * 设置广告轮切间隔时间
	 * 
	 * @param deleytime
	 *            毫秒
	 */
	public void setAdvertiseAnimationDelaytime(int deleytime) {
		// Read when the start task is scheduled and when the thread is built, so a change applies
		// from the next startAdvertiseAnimation.
		this.deleytime = deleytime;
	}

	/**
	 * 设置广告动画模式
	 * 
	 * @param model
	 */
	public void setAdvertiseAnimationModel(int model) {
		// 默认设置为0 随机动画
		this.default_model = model;
	}

	/**
	 * 开启广告动画
	 */
	public void startAdvertiseAnimation() {
		// The old thread is told to stop first, even when the method then returns for having fewer
		// than two children.
		if (this.thread != null) {
			this.thread.setIsRun(false);
		}
		if (advertiseViewContainer == null
				|| advertiseViewContainer.getChildCount() <= 1) {
			return;
		}
		// 设置第一个广告控件可见
		View view = advertiseViewContainer.getChildAt(0);
		view.setVisibility(View.VISIBLE);
		// shutdown does not interrupt a running task; the old thread is expected to end through
		// its isRun flag set above.
		if (mThreadPool != null) {
			mThreadPool.shutdown();
		}
		mThreadPool = Executors.newSingleThreadExecutor();
		final Runnable runnable = new Runnable() {
			public void run() {
				switch (AdvertisementView.this.default_model) {
				case ADVERTISE_MODEL_RANDOM:// 默认动画
					startRandomAnimation();// 根据轮切间隔时间循环播放广告控件
					break;
				case ADVERTISE_MODEL_Rotate3D:// 轮切动画
					startRotate3DAnimation();
					break;
				case ADVERTISE_MODEL_Translate:// 平移动画
					startTranslateAnimation();
					break;
				case ADVERTISE_MODEL_Alpha:// 渐渐动画
					startAlphaAnimation();
					break;
				default:
					break;
				}
				// The task runs once; removing it keeps no stale copy queued.
				handler.removeCallbacks(this);
			}
		};
		// Replacing the pending task keeps repeated calls within the delay from starting more than
		// one thread.
		if (startRunnable != null) {
			handler.removeCallbacks(startRunnable);
		}
		startRunnable = runnable;
		handler.postDelayed(runnable, this.deleytime);
	}

	/**
	 * 停止广告动画
	 */
	public void stopAdertiseAnimation() {
		// Cancels a start that has not run yet, then restores the current view and clears the
		// isRun flag so later handler messages are dropped.
		if (startRunnable != null) {
			handler.removeCallbacks(startRunnable);
		}
		// 清空当前动画控件原来的动画，并设置可见
		if (this.advertiseCurrentView != null) {
			this.advertiseCurrentView.setVisibility(View.VISIBLE);
			this.advertiseCurrentView.clearAnimation();
		}
		if (this.animation != null) {
			this.animation.cancel();
		}
		if (this.thread != null) {
			this.thread.setIsRun(false);
		}
	}

	/**
	 * 暂停后开始播放广告动画
	 */
	public void reStartAdvertise() {
		// Acts only on a running thread whose restart flag is clear: it sets the flag and submits
		// the same thread object to the executor again; pouseAdvertiseAnimation clears that flag.
		if (this.thread != null) {
			if (this.thread.isRun()) {
				if (this.thread.isRestart()) {
					return;
				} else {
					this.thread.setRestart(true);
					mThreadPool.execute(thread);
					return;
				}
			}
		}
	}

	/**
	 * 暂停广告动画
	 */
	public void pouseAdvertiseAnimation() {
		if (this.thread != null) {
			if (this.thread.isRun()) {
				if (this.thread.isRestart()) {
					this.thread.setRestart(false);
				}
			}
		}
	}

	/**
	 * 清空广告缓存
	 */
	public List<String> clearAdvertiseCache() {
		if (this.hasAdvertiseCache() == false) {
			// The Toast is built with makeText only.
			Toast.makeText(context, "无广告缓存", Toast.LENGTH_SHORT);
		}
		// URLs are read before the records are deleted; after the delete they could no longer be
		// listed.
		List<String> imageUrls = AdvertisementDB.getAdvertisementImageUrls(context);
		List<String> tempImageUrls=new ArrayList<String>(); 
		AdvertisementDB.deleteAdvertisementInfos(context);
		if (imageUrls != null && imageUrls.size() > 0) {
			for (int i = 0; i < imageUrls.size(); i++) {
				File file = new File(fileCache.getLocalFileAbsoluteName(
						imageUrls.get(i), FileCache.FileEnum.IMAGE));
				if (file.exists() && file.length() > 0) {
					tempImageUrls.add(imageUrls.get(i));
				}
			}
		}
		// Returns null rather than an empty list when no image file exists, and callers test for
		// null.
		if(tempImageUrls==null||tempImageUrls.size()<=0){
			tempImageUrls=null;
		}
		return tempImageUrls;
	}

	/***************************************** 广告动画 ****************************************************/
	/**
	 * 随机动画
	 */
	private void startRandomAnimation() {
		// Measured size gives the rotation center, e.g. 720 x 300 gives 360, 150.
		int WidthO = this.getMeasuredWidth();
		int heightO = this.getMeasuredHeight();
		
		int windowWidth = getWindowWidth();
		int viewCount = advertiseViewContainer.getChildCount();
		rotate3DAnimation1 = AdvertisetiseAnimationFactory.createRotate3DAnimation(
				duration, 0, 0, 90, 0, WidthO / 2, heightO / 2);
		rotate3DAnimation2 = AdvertisetiseAnimationFactory.createRotate3DAnimation(
				duration, duration, 270, 360, 0, WidthO / 2, heightO / 2);
		// All three animation sets are built here because the thread in random mode may ask the
		// handler for any of them.
		animation = AdvertisetiseAnimationFactory.createTranslateAnimation(duration, 0,
				-windowWidth, 0, 0, 0);
		alphaAnimation1 = AdvertisetiseAnimationFactory.createAlphaAnimation(duration, 0,
				1.0f, 0.1f);
		alphaAnimation2 = AdvertisetiseAnimationFactory.createAlphaAnimation(duration, duration,
				0.1f, 1.0f);
		// 添加动画执行结束显示事件
		this.setAnimationListener(animation);
		this.setAnimationListener(rotate3DAnimation2);
		this.setAnimationListener(alphaAnimation2);

		// 开启动画轮询线程
		thread = new AdvertiseThread(handler, viewCount, ADVERTISE_MODEL_RANDOM,
				deleytime, duration, isRepeatPlayAdvertise);
		thread.setIsRun(true);
		// 开启动画轮播线程
		mThreadPool.execute(thread);
	}


	/**
	 * 设置动画监听器
	 * 
	 * @param anim
	 */
	private void setAnimationListener(Animation anim) {
		// Replaces any listener already set on the animation; the end event is posted through the
		// handler, so the queue shift runs as a separate message after the current one.
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				/** 发送消息切换广告图片 */
				sendMessage(NOTIFY_ANIMATIONEND);
			}

		});
	}
	/**
	 * 移动动画_需要绑定监听器
	 */
	private void startTranslateAnimation() {
		// The shift uses the display width in pixels rather than this view's width.
		int windowWidth = getWindowWidth();
		animation = AdvertisetiseAnimationFactory.createTranslateAnimation(duration, 0,
				-windowWidth, 0, 0, 0);
		// 开启动画轮询线程

		int viewCount = advertiseViewContainer.getChildCount();
		// 添加动画执行结束显示事件
		this.setAnimationListener(animation);
		thread = new AdvertiseThread(handler, viewCount, ADVERTISE_MODEL_Translate,
				deleytime + duration * 2, isRepeatPlayAdvertise);
		thread.setIsRun(true);
		// 开启动画轮播线程
		mThreadPool.execute(thread);

	}


	/**
	 * 开启3D旋转动画
	 */
	private void startRotate3DAnimation() {
		// Uses laid-out width and height for the rotation center, where random mode uses measured
		// size.
		int WidthO = this.getWidth();
		int heightO = this.getHeight();
		int viewCount = advertiseViewContainer.getChildCount();
		rotate3DAnimation1 = AdvertisetiseAnimationFactory.createRotate3DAnimation(
				duration, 0, 0, 90, 0, WidthO / 2, heightO / 2);
		rotate3DAnimation2 = AdvertisetiseAnimationFactory.createRotate3DAnimation(
				duration, duration, 270, 360, 0, WidthO / 2, heightO / 2);
		// 添加动画执行结束显示事件
		this.setAnimationListener(rotate3DAnimation2);

		// 开启动画轮询线程
		thread = new AdvertiseThread(handler, viewCount, ADVERTISE_MODEL_Rotate3D,
				deleytime + duration * 2, isRepeatPlayAdvertise);
		thread.setIsRun(true);
		// 开启动画轮播线程
		mThreadPool.execute(thread);
	}

	/**
	 * 开启淡入淡出动画,需要绑定监听器
	 */
	private void startAlphaAnimation() {
		// The first animation goes from 1.0 to 0.1 alpha and the second from 0.1 to 1.0; only the
		// second triggers the queue shift.
		int viewCount = advertiseViewContainer.getChildCount();
		alphaAnimation1 = AdvertisetiseAnimationFactory.createAlphaAnimation(duration, 0,
				1.0f, 0.1f);
		alphaAnimation2 = AdvertisetiseAnimationFactory.createAlphaAnimation(duration, duration,
				0.1f, 1.0f);

		// 添加动画执行结束显示事件
		this.setAnimationListener(alphaAnimation2);

		// 开启动画轮询线程
		thread = new AdvertiseThread(handler, viewCount, ADVERTISE_MODEL_Alpha,
				deleytime + duration * 2, isRepeatPlayAdvertise);
		thread.setIsRun(true);
		// 开启动画轮播线程
		mThreadPool.execute(thread);
	}

	public void setAdvertiseTitleColor(int advertiseTitleColor) {
		this.advertiseTitleColor = advertiseTitleColor;
	}
	
	public void setAdvertiseTitleSize(float advertiseTitleSize) {
		this.advertiseTitleSize = advertiseTitleSize;
	}

	
	/**
	 * 获取屏幕的宽度
	 * @return
	 */
	private int getWindowWidth() {
		// Width of the whole display in pixels, not of this view.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 下载广告图片
	 * @param advertisementItemView 广告控件
	 * @param imageUrl 图片url
	 */
	private void downloadAdvertiseImage(final AdvertisementItemView advertisementItemView,String imageUrl){
		// A null, empty or literal "null" URL gets the failure drawable without any download.
		if (imageUrl != null && imageUrl.length() > 0&&!imageUrl.equals("null")) {
			// 获取缓存文件保存地址
			final String saveLocation = fileCache.getLocalFileAbsoluteName(
					imageUrl, FileCache.FileEnum.IMAGE);
			File file = new File(saveLocation);
			// A non-empty file already on disk is used directly, which avoids downloading twice
			// for repeated URLs.
			if (file.exists() && file.length() > 0) {
				setImageToView(saveLocation,advertisementItemView);
			} else {
				// 下载图片
				DownloadService.getInstance().executeDownloadTaskCanRepeat(
						imageUrl, saveLocation, new DownloadListener() {

							@Override
							public void success(String srcUrl, String saveLocation) {
								setImageToView(saveLocation,advertisementItemView);
							}

							@Override
							public void setDownloadedSize(float downloadedSize) {

							}

							@Override
							public void setDownAllSize(float downLoadAllSize) {

							}

							@Override
							public void failed(String srcUrl, Exception e) {
								// A failed download leaves the failure drawable that the fill
								// method had already set.
								advertisementItemView
								.setAdvertiseImage(AdvertisementView.this
										.getResources()
										.getDrawable(R.drawable.advertise_icon_fail));
							}
						});
			}
		}else {
			advertisementItemView
			.setAdvertiseImage(AdvertisementView.this
					.getResources()
					.getDrawable(R.drawable.advertise_icon_fail));
		}
	}
	/* ********************************** 多线程控制动画函数 ********************************************************* */
	/**
	 * 多线程控制中心,发送消息
	 * 
	 * @param flag
	 */
	protected void sendMessage(int flag) {
		// A fresh Message per call, with the code carried in what, feeds the same switch the
		// thread's messages use.
		Message message = new Message();
		message.what = flag;
		handler.sendMessage(message);
	}
}
