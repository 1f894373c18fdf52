/*
 * Lists transaction opinions as rows showing the user, the time and either the opinion text or,
 * for voice opinions, a speaker button. Tapping a speaker toggles playback. If that row's
 * animation view is visible, playback stops. Otherwise a local copy is looked up through
 * DownloadDB and played, or the clip is first downloaded in a BaseActivityTask run by BaseExcutor
 * and then played. A single MediaPlayer is shared by all rows. curImageView marks the speaker
 * currently playing, so starting another clip resets the earlier one's indicator. curFilePath must
 * be set just before each startPlaying call, which reads it.
 */
package com.jh.c6.workflow.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.db.DownloadDB;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.workflow.entity.InsideTransactIdea;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * 工作流意见列表展示适配器
 * 
 */
public class WorkFlwoRDSAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<InsideTransactIdea> list;
	private final Context context;
	/**
	 * The file handed to MediaPlayer.setDataSource. Both callers of startPlaying assign it
	 * immediately beforehand.
	 */
	private String curFilePath;
	/**
	 * The speaker view of the clip started last. Its plain tag holds the animation ImageView that
	 * startPlaying hides when another clip starts.
	 */
	private ImageView curImageView;
	/**
	 * Public. It is created on the first play and reset for each later clip.
	 */
	public MediaPlayer mPlayer;
	private BaseActivity activity;
	/**
	 * Animation of the playing indicator currently shown. It is shared by startPlaying, the
	 * completion listener and the stop branch of the click listener.
	 */
	private AnimationDrawable animation;
	public WorkFlwoRDSAdapter(List<InsideTransactIdea> list, Context context,BaseActivity activity) {
		this.list = list;
		this.activity = activity;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout relativeLayout = null;
		InsideTransactIdea idea = list.get(position);
		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(R.layout.wf_rds_item_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		TextView unameView = (TextView) relativeLayout.findViewById(R.id.wf_rds_uservalue);
		TextView timeView = (TextView) relativeLayout.findViewById(R.id.wf_rds_timevalue);
		TextView ideaView = (TextView) relativeLayout.findViewById(R.id.wf_rds_ideavalue);
		ImageView speakView = (ImageView) relativeLayout.findViewById(R.id.wf_rds_sperker);
		ImageView broadVew = (ImageView) relativeLayout.findViewById(R.id.wf_rds_ideasuona);
		if (idea != null) {
			// first_tag holds the voice id last bound to this recycled view. If it differs from
			// the new item's id, the speaker and animation view are reset so the row does not
			// appear to be playing another item's clip.
			Object shownVoiceId = speakView.getTag(R.id.first_tag);
			if (shownVoiceId != null && !shownVoiceId.equals(idea.getVoiceFileId())) {
				speakView.setBackgroundResource(R.drawable.broadcaststart);
				broadVew.setVisibility(View.GONE);
			}
			unameView.setText(idea.getRegName());
			timeView.setText(idea.getAppTime());
			ideaView.setText(idea.getIdeaContent());
			// A voice opinion shows the speaker and hides the text; a row with no voice id does
			// the reverse.
			String voiceId = idea.getVoiceFileId();
			if(voiceId!=null && !voiceId.trim().equals("")){
				speakView.setVisibility(View.VISIBLE);
				speakView.setTag(R.id.first_tag, voiceId);//语音文件ID，用于查找本地下载记录
				// The animation view is stored as the plain tag so the click listener can reach it
				// from the clicked speaker alone.
				speakView.setTag(broadVew);
				speakView.setOnClickListener(speakClickListener);
				ideaView.setVisibility(View.GONE);
			}else{
				speakView.setVisibility(View.GONE);
				ideaView.setVisibility(View.VISIBLE);
			}
		}
		return relativeLayout;
	}

	View.OnClickListener speakClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both tags are set in getView before the listener is attached, and only rows with a
			// voice id get the listener.
			final String httpUrl = v.getTag(R.id.first_tag).toString();
			final ImageView broadVew = (ImageView) v.getTag();
			// The animation view's visibility is the only playing flag for a row.
			if(broadVew.getVisibility()==View.VISIBLE)//播放中,停止
			{
				v.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				broadVew.setVisibility(View.GONE);
				if(mPlayer!=null&&mPlayer.isPlaying())
				{
					mPlayer.stop();
				}
			}else{//未播放
				DownloadDB downloadDB = new DownloadDB();
				String localPath = downloadDB.getLocalpicPath(context, httpUrl);//原始httpUrl,要转换成本地localFilePath
				boolean dow = true;
				// A download record counts only while its file still exists. A deleted file sends
				// the click into the download branch.
				if (localPath != null && !localPath.equals("")) {
				File saveFile = new File(localPath);
					if (saveFile.exists()) {
						dow = false;
					}
				}
				if(!dow)//本地已经存在
				{				
					curFilePath = localPath;
					startPlaying((ImageView) v);//播放音频。
				}else{//本地不存在本文件，启动下载
					
					boolean isDowning=false;//是否正在下载
					if(!isDowning){
						BaseTask workTask = new BaseActivityTask(activity, "音频意见下载中") {
							
							@Override
							public void prepareTask(Void... params) {
								super.prepareTask(params);
							}
							
							@Override
							public void doTask() throws POAException {
								// The local name is everything from the last slash of the id
								// onward, placed under the data directory's voice folder. Example:
								// id "a/b/123" gives DATADIR + "voice///123".
								String localFilePath = Configure.getDATADIR()+ "voice//"+ httpUrl.substring(httpUrl.lastIndexOf("/"));
								downContent(httpUrl, localFilePath,"content");//下载
							}
		
							@Override
							public void success() {
								// The path is read back from DownloadFileDB. downContent writes it
								// only after a full copy, so a failed download finds none and
								// is reported as a failure.
								super.success();
								DownloadFileDB downloadDB = new DownloadFileDB();
								String localPath = downloadDB.getLocalpicPath(context, httpUrl);//原始httpUrl,要转换成本地localFilePath
								if(localPath!=null){//已下载，则播放
									curFilePath = localPath;
									startPlaying((ImageView) v);//播放音频。
								}else{
									fail("音频意见下载失败");
								}
							}
		
							@Override
							public void fail(String errorMessage) {
								super.fail(errorMessage);
							}
						};
		
						BaseExcutor excutor = new BaseExcutor(workTask);
						// From Android 3.0 onward, plain execute() runs AsyncTasks one at a time.
						// The thread pool lets this download run alongside other tasks.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 这段代码的意思是如果API大于等于11，直接执行executeonexecutor方法开启线程
							excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							excutor.execute();
						}
					}
				}
			}
			
		}
	};

	/**
	 * 下载到指定目录
	 * 
	 * @param src
	 * @param desc
	 * @param type
	 */
	private void downContent(String src, String desc,String type) {
		InputStream is = null;
		FileOutputStream fos = null;
		String httpPath = "";
		try {
			// The URL is the service address with the service file name removed, followed by
			// FileOutSteam.aspx with the file id, the sign URL-encoded as gb2312, and fromType.
			if(type.equals("content")){
				httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "")+ 
						"FileOutSteam.aspx?FileID="+ src+"&" + 
						"sign="+ URLEncoder.encode(Configure.getSIGN(),"gb2312")+
						"&fromType="+type;//音频意见下载
			}else{
				httpPath = Configure.getIPADDRESS().replaceAll("POSTServiceForAndroid.svc", "")+ "FileOutSteam.aspx?FileID="+ src+"&" + "sign="+ URLEncoder.encode(Configure.getSIGN(),"gb2312")+"&fromType=voice&Decrypt=true";//解密一下
			}
			
			// The logged URL stops before "&sign=", so the sign is not printed.
			Configure.PrintLn("httpPath:" + httpPath.substring(0, httpPath.indexOf("&sign=")));
			URL url = new URL(httpPath);
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();
			File newfile = new File(desc);
			// createNewFile needs the parent folder to exist. Otherwise an IOException is caught
			// here, no record is written, and success() reports the download as failed.
			if (!newfile.exists()) {
				newfile.createNewFile();
			}
			fos = new FileOutputStream(newfile);// 存储到本地的文件;
			byte[] buffer = new byte[2048];
			int byteRead = 0;
			// The stream is copied in 2048-byte chunks until read returns -1.
			while ((byteRead = is.read(buffer)) != -1) {
				fos.write(buffer, 0, byteRead);
			}
			fos.flush();
			DownloadFileDB.insertPic(context, src, desc, Configure.getACCOUNTID());//写入下载表
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in every outcome. Errors while closing are only logged.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	private void startPlaying(final ImageView view) {
		// The first play creates the player. Later plays call reset so setDataSource can be called
		// again.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}
		// The previously playing speaker is restored, and its animation is stopped and hidden, so
		// only one row looks active.
		if(curImageView!=null){
			curImageView.setBackgroundResource(R.drawable.broadcaststart);
			ImageView iamge = (ImageView) curImageView.getTag();  
			if(iamge!=null){
				animation = (AnimationDrawable) iamge.getBackground();
				if(animation!=null && animation.isRunning()){//停止之前播放的
					animation.stop();
				}
				iamge.setVisibility(View.GONE);
			}
		}
		curImageView = view;
		 view.setBackgroundResource(R.drawable.broadcastend);
		  final  ImageView iamge = (ImageView) view.getTag();  
		  iamge.setVisibility(View.VISIBLE);
		 // The animation view's background must be an AnimationDrawable, or this cast fails.
		 animation = (AnimationDrawable) iamge.getBackground(); // 通过 ImageView对象拿到背景显示的 AnimationDrawable 
		animation.start();// 启动动画
		// On completion only this row's indicator is restored. curImageView keeps pointing at it
		// until another clip starts.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				view.setBackgroundResource(R.drawable.broadcaststart);  
				animation.stop();
				iamge.setVisibility(View.GONE);	
			}
		});
		try {
			// prepare() is synchronous and runs on the calling thread. An IOException is
			// logged and the playing indicator is reset.
			mPlayer.setDataSource(curFilePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Configure.PrintLn("playError:" + e.getMessage());
			view.setBackgroundResource(R.drawable.broadcaststart);
			animation.stop();
			iamge.setVisibility(View.GONE);
		}

	}
}
