/*
 * Drives advertisement animations by posting Message objects to a Handler at fixed intervals; the
 * Handler decides what each message.what means. run picks one of two loops from model. Model 0
 * posts a random value from 1 to 3 on each step, and any other model posts the model value itself.
 * The volatile isRun and isRestart flags, set from another thread, stop the loop at its next
 * check.
 */
package com.jh.advertisement.runnable;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.Random;

/**
 * 动画线程
 * 
 */
public class AdvertiseThread implements Runnable {

	private final static int ADVERTISE_MODEL_RANDOM = 0;
	
	private int viewCount;
	private int model;
	private int deleytime;
	private int duration;
	/**
	 * Checked at the top of each loop step, so a change takes effect only after the current sleep
	 * ends.
	 */
	private volatile boolean isRun = true;
	private volatile boolean isRestart = true;
	/**
	 * When true, the step counter wraps to 0 and the loop runs until stopped; otherwise it ends
	 * after viewCount - 1 messages.
	 */
	private boolean isRepeatPlay = false;
	private Handler handler;

	/**
	 * 不带持续时间的构造函数
	 * @param handler 广告轮询的Handler
	 * @param viewCount 视图数量
	 * @param model 动画模式(顶->底, 底->顶, 左->右, 右->左)
	 * @param deleytime 动画播放完后到下次动画播放的之间的时间间隔
	 * @param isRepeatPlay 动画环播模式(首->尾->首:true, 不循环播放:false)
	 */
	public AdvertiseThread(Handler handler, int viewCount, int model,
			int deleytime, boolean isRepeatPlay) {
		this.handler = handler;
		this.viewCount = viewCount;
		this.model = model;
		this.deleytime = deleytime;
		this.isRepeatPlay = isRepeatPlay;
	}

	/**
	 * 
	 * @param handler 广告轮询的Handler
	 * @param viewCount 视图数量
	 * @param model 动画模式(顶->底, 底->顶, 左->右, 右->左)
	 * @param deleytime 动画播放完后到下次动画播放的之间的时间间隔
	 * @param duration  动画播放持续时间
	 * @param isRepeatPlay 动画环播模式(首->尾->首:true, 不循环播放:false)
	 */
	public AdvertiseThread(Handler handler, int viewCount, int model,
			int deleytime, int duration, boolean isRepeatPlay) {
		this.handler = handler;
		this.viewCount = viewCount;
		this.model = model;
		this.deleytime = deleytime;
		this.duration = duration;
		this.isRepeatPlay = isRepeatPlay;
	}
	
	/**
	 * Leaves handler null and viewCount 0. setAdvertiseThreadProperty must supply a handler before
	 * run whenever viewCount exceeds 1.
	 */
	public AdvertiseThread(){
		
	}

	/**
	 *  控制线程静止
	 * @param isRun  true:执行 false:阻塞线程
	 */
	public void setIsRun(boolean isRun) {
		// Also sets isRestart, so setIsRun(true) re-enables both loop conditions.
		this.isRun = isRun;
		setRestart(isRun);
	}

	/**
	 * 判断线程是否阻塞
	 * @return true:执行 false:阻塞线程
	 */
	public boolean isRun() {
		return isRun;
	}
	
	/**
	 * Does not change duration, which keeps its earlier value (0 unless the six-argument
	 * constructor set it).
	 */
	public void setAdvertiseThreadProperty(Handler handler, int viewCount, int model,
			int deleytime, boolean isRepeatPlay){
		this.handler = handler;
		this.viewCount = viewCount;
		this.model = model;
		this.deleytime = deleytime;
		this.isRepeatPlay = isRepeatPlay;
	}

	@Override
	public void run() {
		switch (model) {
		case ADVERTISE_MODEL_RANDOM:
			randomControllTime();
			break;

		default:
			controllTime();
			break;
		}
	}
	
//	控制播放时间({@link AdvertiseThread#AdvertiseThread(Handler,int,int,int,int,boolean)})
	private void randomControllTime() {
		Message message;
		int i = 1;
		// Each step waits the gap plus twice the duration; deleytime 3000 and duration 500 give
		// 4000 ms.
		int sleeptime = deleytime+duration*2;
		while (isRun() && isRestart() && i < viewCount) {
			Random random = new Random();
			// nextInt(3) yields 0 to 2, so message.what is 1, 2 or 3.
			int random_model = random.nextInt(3) + 1;
			Log.e("AdvertiseThread", "random_model=" + random_model);
			message = new Message();
			message.what = random_model;
			handler.sendMessage(message);
			SystemClock.sleep(sleeptime);
			if (isRepeatPlay) {
				// With viewCount 3, i runs 1, 2, 0, 1, ... and never reaches viewCount. With
				// viewCount 1 or less the loop body never runs.
				i = (i + 1) % viewCount;
			} else {
				i++;
			}
		}
	}

//	控制播放时间 ({@link AdvertiseThread#AdvertiseThread(Handler,int,int,int,boolean)})
	private void controllTime() {
		Message message;
		int i = 1;
		while (i < viewCount && isRun() && isRestart()) {
			message = new Message();
			message.what = model;
			handler.sendMessage(message);
			// Only deleytime is waited here; duration is not added.
			SystemClock.sleep(deleytime);
			if (isRepeatPlay) {
				i = (i + 1) % viewCount;
			} else {
				i++;
			}
		}
	}

	public boolean isRestart() {
		return isRestart;
	}

	public void setRestart(boolean isRestart) {
		this.isRestart = isRestart;
	}
	
}
