/*
 * Stand-in for the MP3 recorder library class com.kubility.demo.MP3Recorder:
 * records the microphone into the given file with android.media.MediaRecorder at the given
 * sample rate. There is no MP3 encoder on the device, so the file holds AAC audio in an MPEG-4
 * container (Android's MediaPlayer plays it whatever the file name says).
 * getMicSoundSize gives the loudest level since the last call, 0..262136 (peak amplitude * 8),
 * so that the caller's size / 1024 falls in 0..255; -1 when not recording.
 */
package com.kubility.demo;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

public class MP3Recorder {

	private static final String TAG = "MP3Recorder";

	private final String filePath;

	private final int sampleRate;

	private MediaRecorder recorder;

	public MP3Recorder(String filePath, int sampleRate) {
		this.filePath = filePath;
		this.sampleRate = sampleRate;
	}

	public synchronized void start() {
		if (recorder != null) {
			return;
		}
		File dir = new File(filePath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			r.setAudioSamplingRate(sampleRate);
			r.setAudioChannels(1);
			r.setOutputFile(filePath);
			r.prepare();
			r.start();
			recorder = r;
		} catch (Exception e) {
			// 没有录音权限或麦克风被占用
			Log.e(TAG, "start failed: " + e.getMessage());
			r.release();
		}
	}

	public synchronized void stop() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音时间太短，没有数据：丢弃这个文件
			new File(filePath).delete();
		} finally {
			recorder.release();
			recorder = null;
		}
	}

	public synchronized int getMicSoundSize() {
		if (recorder == null) {
			return -1;
		}
		try {
			return recorder.getMaxAmplitude() * 8;
		} catch (RuntimeException e) {
			return -1;
		}
	}
}
