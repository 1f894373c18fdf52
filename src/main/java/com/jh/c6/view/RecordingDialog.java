/*
 * Dialog that starts recording to an mp3 file on external storage as soon as it is created and
 * shows the microphone level while recording. updateMicStatus reads the level from
 * CommonUtil.recorderMp3, picks one of seven images and reschedules itself every 50 ms. OK stops
 * recording, passes the file path to the callback and dismisses the dialog; cancel stops and
 * dismisses without the callback. onStop cancels the polling and stops the recording unless one of
 * the buttons already did. The close flag records whether recording is still running, and it also
 * keeps the frame thread in initView looping.
 */
package com.jh.c6.view;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.jh.c6.activity.R;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.CommonUtil;

/**
 * 录音dialog
 */
public class RecordingDialog extends Dialog implements View.OnClickListener {

	int[] bitmapId;
	private ImageView recordingImage;
	/**
	 * True until ok, cancel or onStop has stopped the recorder, so these paths call
	 * stopRecorderMp3 only once between them.
	 */
	private boolean close = true; // 动画线程运行标志
	int currIndex = 0;
	private BaseActivity context;
	private String filePath;
	/**
	 * 录音后返回值
	 */
	private UpdateDataCallback updateDataCallback;

	/**
	 * handler
	 */
	private final Handler handleforMicro = new Handler();

	/**
	 * 动画帧切换
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			currIndex = msg.what;
			recordingImage.setImageResource(bitmapId[currIndex]);
		};
	};

	/**
	 * 接口回调事件
	 */
	public interface UpdateDataCallback {
		void UpdateDataCallback(String filePath);
	}

	/**
	 * @param context
	 */
	public RecordingDialog(BaseActivity context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordingdialog);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		this.recordingImage = (ImageView) findViewById(R.id.recordingImage);
		// The file is named upload plus the current time in milliseconds and sits directly in the
		// external storage root.
		filePath = Environment.getExternalStorageDirectory() + "/upload"
				+ System.currentTimeMillis() + ".mp3";
		CommonUtil.startRecorderMp3(filePath);

		// 首次调用方法
		updateMicStatus();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing the pending timer ends the 50 ms polling loop.
		handleforMicro.removeCallbacks(mUpdateMicStatusTimer);
		if (close) {
			close = false;
			CommonUtil.stopRecorderMp3();
		}
	}

	/**
	 * void 初始化组件内容
	 */
	private void initView() {
		bitmapId = new int[] { R.drawable.voicesendmikeone,
				R.drawable.voicesendmiketwo, R.drawable.voicesendmikethree,
				R.drawable.voicesendmikefour, R.drawable.voicesendmikefive,
				R.drawable.voicesendmikesix };

		// The frame thread exits once close is false; an interrupt is ignored.
		new Thread() {
			public void run() {
				while (close) {
					currIndex = (currIndex + 1) % bitmapId.length;
					handler.sendEmptyMessage(currIndex);
					try {
						sleep(200);
					} catch (InterruptedException e) {
					}
				};
			};
		}.start();
	}

	/**
	 * void 麦克风状态变化 如果大于一个数值随图片改变
	 */
	private void updateMicStatus() {
		if (null != CommonUtil.recorderMp3) {
			int ratio = CommonUtil.recorderMp3.getMicSoundSize();
			// The level is divided by 1024 and sorted into buckets: below 1 shows the still mike,
			// then steps of 50 up to 250. Example: a level of 60000 gives 58, which shows
			// voicesendmiketwo.
			int db = ratio / 1024;

			if (db < 1) {
				recordingImage.setImageResource(R.drawable.voicesendmike);
			} else {
				if (db < 50) {
					recordingImage.setImageResource(R.drawable.voicesendmikeone);
				} else if (db < 100) {
					recordingImage.setImageResource(R.drawable.voicesendmiketwo);
				} else if (db < 150) {
					recordingImage
							.setImageResource(R.drawable.voicesendmikethree);
				} else if (db < 200) {
					recordingImage
							.setImageResource(R.drawable.voicesendmikefour);
				} else if (db < 251) {
					recordingImage
							.setImageResource(R.drawable.voicesendmikefive);
				} else {
					recordingImage.setImageResource(R.drawable.voicesendmikesix);
				}
			}
			// The next poll is scheduled only while recorderMp3 is non-null, so polling stops on
			// its own once CommonUtil drops the recorder.
			handleforMicro.postDelayed(mUpdateMicStatusTimer, 50);
		}
	}

	/**
	 * 刷新麦克风显示的图片
	 */
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};

	/**
	 * @param v
	 *            void 确认键事件
	 */
	private void ok(View v) {
		// Recording is stopped before the callback receives the path.
		close = false;
		// 停止录音
		CommonUtil.stopRecorderMp3();

		// 回调事件
		if (null != updateDataCallback) {
			updateDataCallback.UpdateDataCallback(filePath);
		}
		this.dismiss();
	}

	/**
	 * @param v
	 *            void 取消事件
	 */
	private void cancle(View v) {
		close = false;
		// 停止录音
		CommonUtil.stopRecorderMp3();
		this.dismiss();
	}

	/**
	 * @param updateDataCallback
	 *            设置回调接口值
	 */
	public void setUpdateDataCallback(UpdateDataCallback updateDataCallback) {
		// Must be set before OK is pressed; with no callback, OK only stops recording and
		// dismisses.
		this.updateDataCallback = updateDataCallback;
	}

	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v.getId() == R.id.btn_cancle) {
			cancle(v);
		} else if (v.getId() == R.id.btn_ok) {
			ok(v);
		}
	}

}
