package com.jh.c6.common.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.jh.c6.common.exception.POAException;
import com.jh.c6.sitemanage.view.RecorderPlayView;
import com.kubility.demo.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 公共方法: 文本检查、日期转换、打开文件、下载文件、现场记录类型判断、录音与播放。
 */
public class CommonUtil {

	/** 正在录音的录音器, 未录音时为null */
	public static MP3Recorder recorderMp3;
	/** 正在播放的音频文件路径, 未播放时为null */
	public static String playUrl;

	private static MediaPlayer mediaPlayer;
	private static RecorderPlayView playView;

	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * null或"null"(不分大小写)返回"", 其余原样返回
	 */
	public static String checkString(String str) {
		if (str == null || str.equalsIgnoreCase("null")) {
			return "";
		}
		return str;
	}

	/**
	 * 转义HTML特殊字符, 换行转为<br>
	 */
	public static String htmlCheck(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r\n", "<br>").replace("\n", "<br>");
	}

	/**
	 * 按格式解析日期, 无法解析时返回null
	 */
	public static Date getDateForString(String str, String format) {
		if (str == null || format == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 按格式解析日期, 无法解析时返回null
	 */
	public static Date stringToDate(String str, String format) {
		return getDateForString(str, format);
	}

	/**
	 * 日期按格式转为文本
	 */
	public static String getStringForDate(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 服务器时间文本(yyyy/MM/dd或yyyy-MM-dd, 带或不带时分秒)转为"yyyy-MM-dd HH:mm"
	 */
	public static String getStringForDatestr(String str) {
		return getStringForDatestr(str, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 服务器时间文本转为指定格式, 无法解析时原样返回
	 */
	public static String getStringForDatestr(String str, String format) {
		Date date = parseServerDate(str);
		if (date == null) {
			return checkString(str);
		}
		return getStringForDate(date, format);
	}

	/**
	 * 服务器时间文本转为指定格式, withWeek为true时后接星期, 如"2014-05-06 星期二"
	 */
	public static String getStringAndWeekForDatestr(String str, String format,
			boolean withWeek) {
		Date date = parseServerDate(str);
		if (date == null) {
			return checkString(str);
		}
		String result = getStringForDate(date, format);
		if (withWeek) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			result += " " + WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		}
		return result;
	}

	private static Date parseServerDate(String str) {
		if (str == null) {
			return null;
		}
		String s = str.trim().replace('/', '-').replace('T', ' ');
		String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String format : formats) {
			Date date = getDateForString(s, format);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/** 现场记录类型: 签到或签退 */
	public static boolean isQiandaoQiantui(String taskTypeName) {
		return "签到".equals(taskTypeName) || "签退".equals(taskTypeName);
	}

	/** 现场记录类型: 外出 */
	public static boolean isWaichu(String taskTypeName) {
		return "外出".equals(taskTypeName);
	}

	/** 现场记录类型: 临时外出 */
	public static boolean isTempWaichu(String taskTypeName) {
		return "临时外出".equals(taskTypeName);
	}

	/**
	 * 打开文件的Intent(按扩展名取MIME类型), 不支持的文件类型返回null
	 */
	public static Intent getIntentOpenFile(Context context, File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		String ext = name.substring(dot + 1).toLowerCase(Locale.US);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (mime == null) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mime);
		return intent;
	}

	/**
	 * 下载文件到下载目录, 文件名取地址的hash加扩展名fileType(如".doc"), 返回本地路径
	 */
	public static String getURLFile(String url, String fileType) throws POAException {
		return ImageFactory.getURLBitmap(url, Configure.getDATADIR() + Configure.DownloadFile, url.hashCode() + fileType);
	}

	/**
	 * 登录成功后清理数据库中其他账户留下的寻呼和日记缓存
	 */
	public static void clearDBDataFor21(Context context, String userId) {
		if (userId == null) {
			return;
		}
		DBUtil dbUtil = DBUtil.getInstance(context);
		String[] args = new String[] { userId };
		String[] callTables = { DBHelper.ACCEPTCall, DBHelper.NOREADCall,
				DBHelper.SenderCall, DBHelper.COLLECTCALL };
		for (String table : callTables) {
			dbUtil.delete(table, "BelongID <> ?", args);
		}
		String[] diaryTables = { DBHelper.DIARYALL, DBHelper.DIARYPERSONAL,
				DBHelper.DIARYNOSEE, DBHelper.DIARYATTENTION, DBHelper.DIARYSAVE };
		for (String table : diaryTables) {
			dbUtil.delete(table, "belongId <> ?", args);
		}
	}

	/**
	 * 开始录音到filePath
	 */
	public static void startRecorderMp3(String filePath) {
		stopRecorderMp3();
		recorderMp3 = new MP3Recorder(filePath, 8000);
		recorderMp3.start();
	}

	/**
	 * 结束录音
	 */
	public static void stopRecorderMp3() {
		if (recorderMp3 != null) {
			recorderMp3.stop();
			recorderMp3 = null;
		}
	}

	/**
	 * 播放音频文件, 同时只播放一个; 播放结束或失败时恢复view的图标
	 */
	public static void startPlaying(final Context context, RecorderPlayView view,
			String path) {
		stopPlaying(playView, playUrl);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path.replaceAll("//", "/"));
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying(view, playUrl);
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
			playUrl = path;
			playView = view;
		} catch (IOException e) {
			e.printStackTrace();
			stopPlaying(view, path);
			Toast.makeText(context, "播放音频文件失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止播放
	 */
	public static void stopPlaying(RecorderPlayView view, String path) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (view != null) {
			view.stopPaly();
		}
		playUrl = null;
		playView = null;
	}
}
