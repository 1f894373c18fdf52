/*
 * Image button that toggles playback of an audio file. A click with a path set flips the isPaly
 * flag and the icon, then hands the path to CommonUtil to start or stop playing. setMp3Path
 * recomputes the icon by comparing the path to CommonUtil.playUrl, so the icon matches whatever
 * CommonUtil records as playing.
 */
package com.jh.c6.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.util.CommonUtil;

import java.io.IOException;

/**
 * description：录音播放控件
 */
public class RecorderPlayView extends ImageView {

	/**
	 * 播放音频文件的状态 默认为false
	 */
	private boolean isPaly=false;

	/**
	 * mp3文件路径默认为null
	 */
	private String mp3FilePath;

	private Context context;

	public RecorderPlayView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public RecorderPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public RecorderPlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void setMp3Path(String mp3FilePath) {
		this.mp3FilePath = mp3FilePath;
		// The icon follows the shared playing path, compared ignoring case. isPaly is kept in step
		// with the icon.
		if (null != this.mp3FilePath
				&& this.mp3FilePath.equalsIgnoreCase(CommonUtil.playUrl)) {
			isPaly = true;
			setImagePlaying(true);
		} else {
			isPaly = false;
			setImagePlaying(false);
		}
	}

	/**
	 * Only resets the flag and the icon; stopping the audio itself is left to the caller.
	 */
	public void stopPaly() {
		isPaly = false;
		setImagePlaying(false);
	}

	/**
	 * description：用于播放的方法
	 */
	private void playMp3() {
		// Doubled slashes in the path are collapsed before use. If setting the source or preparing
		// throws IOException, the icon returns to the stopped state and a toast reports the
		// failure.
		try {
			MediaPlayer mediaPlayer = new MediaPlayer();
			// 获取有效路径
			String fileName = mp3FilePath.replaceAll("//", "/");
			// 设置音频源
			mediaPlayer.setDataSource(fileName);
			// 准备
			mediaPlayer.prepare();
			// 开始
			mediaPlayer.start();
		} catch (IOException e) {
			stopPaly();
			Toast.makeText(context, "播放音频文件失败!", Toast.LENGTH_SHORT).show();
			Log.e("CommonUtil", "prepare() failed");
		}
	}

	private void setImagePlaying(boolean flag) {
		System.out.println("setImagePlaying " + flag);
		// true shows the playing icon (broadcastendsite), false shows the start icon.
		if (flag) {
			setImageResource(R.drawable.broadcastendsite);
		} else {
			setImageResource(R.drawable.broadcaststartsite);
		}
	}

	private void initView() {
		setImagePlaying(false);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks without a path do nothing. The flag and icon change before CommonUtil is
				// called.
				if (null != mp3FilePath) {
					if (isPaly) {
						stopPaly();
						CommonUtil.stopPlaying(RecorderPlayView.this,
								mp3FilePath);
					} else {
						isPaly = true;
						setImagePlaying(true);
						CommonUtil.startPlaying(context,
								RecorderPlayView.this, mp3FilePath);
					}
				}
			}
		});
	}
}
