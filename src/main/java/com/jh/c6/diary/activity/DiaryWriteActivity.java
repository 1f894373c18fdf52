/*
 * Screen for writing a new diary entry or back-filling a past day. It reads writeType and
 * diaryTime from the launching intent, loads a template from the diary web service in the
 * background, and builds one title/text row per template field inside writeContentLayout.
 * Attachments from the camera, the gallery or the file browser are size-checked and queued on
 * UploadService, which this screen starts and stops; pictures are compressed first. Saving checks
 * required rows, waits until UploadService reports every upload finished, sends the entry, stores
 * the returned record in the local diary database and hands it back to the caller with RESULT_OK.
 * templateResult is set only by the loading task, and getContent and uploadDiary read it without a
 * null check.
 */
package com.jh.c6.diary.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.FileExplorer;
import com.jh.c6.common.activity.UploadAttachmentActivity;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.DateParse;
import com.jh.c6.common.util.ImageFactory;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.diary.db.JCSDiaryDB;
import com.jh.c6.diary.entity.DiaryInfo;
import com.jh.c6.diary.entity.DiaryReturn;
import com.jh.c6.diary.entity.TemplateResult;
import com.jh.c6.diary.entity.WriteDiary;
import com.jh.c6.diary.webservices.JCSDiaryService;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DiaryWriteActivity extends BaseActivity{

	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private TextView dateTextView;
	private LinearLayout writeContentLayout;
	private Context context;
	private ImageView cmera;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells camera, gallery and
	 * file-browser results apart by the Camera, Picture and Folder values.
	 */
	public static final int Calendar=104;
	public static final int Folder=103;
	public static final int Picture=102;
	public static final int Camera=101;
	private ImageView attachment;
	private ImageView folder;
    private ImageView picture;
    private TextView tv_folder;
	/**
	 * Path of the file the camera app is told to write into, kept here because onActivityResult
	 * reads the photo back from this path, not from the returned intent.
	 */
	private String cmerafilePath;
	/**
	 * Static, set in onCreate and cleared in onDestroy; AddDiaryTemplage uses it to inflate every
	 * row.
	 */
	private static LayoutInflater inflater=null;
	private JCSDiaryService service=null;
	private JCSDiaryDB dbservice=null;//日记数据库
	/**
	 * Filled by the background task in loading; supplies the diary id, template ids, content and
	 * field list used when building rows and when submitting.
	 */
	private TemplateResult templateResult=null;
	/**
	 * Taken from the intent; for "new" entries it is replaced by the server's diary time once the
	 * template loads.
	 */
	private String diaryTime;
	private String writeType;
	private WriteDiary diaryInfo;
	private AlertDialog alert;
	private AttachmentTask task;
	private Intent intent;//通过这个对象跳转页面
	/**
	 * Sent with the diary: either the server's ids for a "new" entry that already has content, or
	 * the field values joined with commas.
	 */
	private String templateIds="";
	/**
	 * Record built from the server's reply and returned to the caller; set to null after it is
	 * handed back so it is not returned twice.
	 */
	DiaryInfo infoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mwrite_diary_layout);
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		backButton=(Button)findViewById(R.id.back);
		saveButton=(Button)findViewById(R.id.save);
		titleTextView=(TextView)findViewById(R.id.title);
		dateTextView=(TextView)findViewById(R.id.tv_date);
		writeContentLayout=(LinearLayout)findViewById(R.id.wtite_content);
		context=DiaryWriteActivity.this;
		cmera=(ImageView)findViewById(R.id.cmera);
		folder=(ImageView)findViewById(R.id.folder);
		attachment=(ImageView)findViewById(R.id.attachment);
		picture=(ImageView)findViewById(R.id.picture);
		tv_folder=(TextView)findViewById(R.id.tv_folder);
		infoList=new DiaryInfo();
		this.init();
	}
	
	/**
	 * Called by the save handler with content already in submit format; does nothing but show a
	 * toast while UploadService still has unfinished uploads.
	 */
	public void uploadDiary(String content){
        //附件全部上传完成后才能提交
        boolean isFinish=UploadService.isDowloadFinshed();
        if(!isFinish){
        	this.showToast("附件还未上传完!");
        }else{
    		diaryInfo=new WriteDiary();
        	diaryInfo.setDiaryContent(content);
    		diaryInfo.setAtachmentList(UploadService.getDownloadServerPath());
    		// A null template diary id is sent as an empty string.
    		if(templateResult.gettDiaryId()==null){
    			diaryInfo.setDiaryId("");
    		}else{
    			diaryInfo.setDiaryId(templateResult.gettDiaryId());
    		}
    		diaryInfo.setTemplateIds(templateIds);
    		diaryInfo.setDiaryTime(diaryTime);
    		diaryInfo.setWriteType(writeType);
    		submitDiary();
        }
	}
	
	@Override
	public void init() {
		// getExtras and the "writeType" extra must both be present, since writeType.equals is
		// called without a null check.
		Bundle write=getIntent().getExtras();
		writeType=write.getString("writeType");
		diaryTime=write.getString("diaryTime");
		if(writeType.equals("new")){
			titleTextView.setText("写日记");
		}else{
			titleTextView.setText("补记日记");
			DateParse date=new DateParse(diaryTime);
			dateTextView.setText(date.getYearAndMonthAndDay()+"  "+date.getWeeks());
		}
		View.OnClickListener onClickListener;
		onClickListener=new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryWriteActivity.this,MyDiaryListActivityNew.class);
				// A diary id returned by the server is taken to mean a submit happened, so the caller gets the
				// saved entry. Otherwise the caller sees a cancel.
				if(infoList!=null&&infoList.getdId()!=null&&!infoList.getdId().equals("")){
					intent.putExtra("diaryInfo", infoList);
					DiaryWriteActivity.this.setResult(Activity.RESULT_OK, intent);
					infoList=null;
				}else{
					DiaryWriteActivity.this.setResult(Activity.RESULT_CANCELED, intent);
				}
				DiaryWriteActivity.this.finish();
			}
		};
		backButton.setOnClickListener(onClickListener);
		//保存按钮
		onClickListener=new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content=getContent("submit");
				// getContent returns "-1" after it has already shown a toast for the missing text,
				// so nothing more is done here.
				if(content.equals("-1")){
					
				}else{
					uploadDiary(content);
				}
			}
		};
		saveButton.setOnClickListener(onClickListener);

		//摄像机
		cmera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UploadService.IsMaxNum()){
					showToast("只能上传"+UploadService.Max+"个附件");
				}else{
					// The current time in milliseconds makes each capture a new file name under
					// the uploadFile folder of the data directory; the file is created before
					// launch and passed as EXTRA_OUTPUT so the camera writes into it.
					cmerafilePath=Configure.getDATADIR()+"uploadFile//"+"upload"+System.currentTimeMillis()+".jpg";
					System.out.println("CmerafilePath=>"+cmerafilePath);
					Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					  File out = new File(cmerafilePath);
					try {
						out.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					  intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
					  startActivityForResult(intent,Camera);	
				}
			}
		});
		
		picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(UploadService.IsMaxNum()){
					showToast("只能上传"+UploadService.Max+"个附件");
				}else{
					try{
						Intent i = new Intent();
						//只选择图片
						i.setType("image/*");
						//设置打开方式
						i.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(i, Picture);
					}catch(Exception e){
						showToast("没有找到可以选择的资源");
					}
				}
			}
		});
		
		folder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Opens the upload list without waiting for a result; the attachment count is
				 // refreshed in onStart when this screen comes back.
				 intent = new Intent(context, UploadAttachmentActivity.class);
			     startActivity(intent);
			}
		});
		
		
		attachment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UploadService.IsMaxNum()){
					showToast("只能上传"+UploadService.Max+"个附件");
				}else{
				      Uri uri = Uri.fromFile(new File("//"));
				      uri.getHost();
				      intent = new Intent(context, FileExplorer.class);
				      startActivityForResult(intent, Folder);
				}
			}
		});
			

		// Loading starts only after every listener is in place.
		this.loading();
	}
	/**
	 * 加载模板
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public  void loading(){
		BaseTask workTask;
		workTask=new BaseActivityTask(DiaryWriteActivity.this, getString(R.string.wf_loading)) 
		{
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				//获取接口数据
				if(service==null){
					service=new JCSDiaryService();
				}
				// Runs off the UI thread; the result is kept in the field so success can build the
				// rows from it.
				templateResult=service.getDiaryTemplate(Configure.getSIGN(), diaryTime,writeType);
			}

			@Override
			public void success() {
				super.success();
				// For a new entry the server decides the date, so both the label and diaryTime
				// take its value.
				if(writeType.equals("new")){
					DateParse date=new DateParse(templateResult.gettDiaryTime());
					dateTextView.setText(date.getYearAndMonthAndDay()+"  "+date.getWeeks());
					diaryTime=templateResult.gettDiaryTime();
				}
				AddDiaryTemplage();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				// Without a template there are no rows to fill, so the screen closes.
				DiaryWriteActivity.this.finish();
			}
		};
		BaseExcutor excutor=new BaseExcutor(workTask);
		// From Honeycomb on, the task runs on the shared thread pool instead of the serial default
		// executor.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			excutor.execute();
		}
	}
	
	@Override  
	   protected void onStart()  
	   {  
	    super.onStart();  
	    // Refreshes the attachment count each time the screen becomes visible, for example after
	    // returning from the upload list.
	    if(UploadService.attsTask!=null&&UploadService.getTask()>0){
	    	tv_folder.setText(UploadService.getTask()+"");
	    }else{
	    	tv_folder.setText(UploadService.getTask()+"");
	    } 
	   }  

	/**
	 * 加载页面模板
	 */
	private void AddDiaryTemplage(){
		//判断新增日记
		if(writeType.equals("new")&&templateResult.gettDiaryContent()!=null&&!templateResult.gettDiaryContent().equals("")){
				templateIds=templateResult.getTemplateIds();
				String temp=templateResult.gettDiaryContent();
			if(temp.indexOf("<font><br>")>-1){
				String[] array=temp.split("<font><br>");
				for(int j=1;j<=array.length/2;j++){
					LinearLayout view=(LinearLayout)inflater.inflate(R.layout.diary_item_layout, null);
					TextView textView=(TextView)view.findViewById(R.id.diary_item_title);
					EditText editText=(EditText)view.findViewById(R.id.diary_item_content);
					textView.setText(array[j*2-1]);
					// When the content ends with a title, the array stops at that title, and
					// array[j*2] would be out of range.
					if(array.length==j*2){
						
					}else{
						editText.setText(array[j*2]);
					}
					writeContentLayout.addView(view);
				}
			}else{
				// Content without the separator is shown as one required row holding the whole
				// text.
				LinearLayout view=(LinearLayout)inflater.inflate(R.layout.diary_item_layout, null);
				TextView textView=(TextView)view.findViewById(R.id.diary_item_title);
				EditText editText=(EditText)view.findViewById(R.id.diary_item_content);
				textView.setText("日记内容(必填)");
				editText.setText(temp);
				writeContentLayout.addView(view);
			}
		}else if(writeType.equals("supplement")&&templateResult.gettDiaryContent()!=null&&!templateResult.gettDiaryContent().equals("")){
			
			showToast("该天日记在pc上已写");
			Intent intent = new Intent(DiaryWriteActivity.this,MyDiaryListActivityNew.class);
			intent.putExtra("diaryInfo", infoList);
			DiaryWriteActivity.this.setResult(Activity.RESULT_OK, intent);
			infoList=null;
			DiaryWriteActivity.this.finish();
		}
		else{
			// Each template field becomes a row; a field value of "1" adds the "(必填)" suffix that
			// getContent checks for. The values are joined with commas, so fields with values 1
			// and 0 give templateIds "1,0".
			List<WorkFlowFieldInfo> list=templateResult.getTemplateInfos();
			if(list!=null&&list.size()>0){

				StringBuffer buffer=new StringBuffer();
				for(int i=0;i<list.size();i++){
					buffer.append(list.get(i).getAppFieldValue());
					if(i!=list.size()-1){
						buffer.append(",");
					}
					LinearLayout view=(LinearLayout)inflater.inflate(R.layout.diary_item_layout, null);
					TextView textView=(TextView)view.findViewById(R.id.diary_item_title);
					EditText editText=(EditText)view.findViewById(R.id.diary_item_content);
					if(list.get(i).getAppFieldValue().equals("1")){
						textView.setText(list.get(i).getAppFieldName()+"(必填)");	
					}else{
						textView.setText(list.get(i).getAppFieldName());	
					}
					writeContentLayout.addView(view);
				}
				templateIds=buffer.toString();
			}else{
					// With no template fields, one required row is added, so getContent always
					// finds a child at index 0.
					LinearLayout view=(LinearLayout)inflater.inflate(R.layout.diary_item_layout, null);
					TextView textView=(TextView)view.findViewById(R.id.diary_item_title);
					EditText editText=(EditText)view.findViewById(R.id.diary_item_content);
					textView.setText("日记内容(必填)");
					writeContentLayout.addView(view);
			}
		}
	}
	
	/**
	 * 获取日记内容
	 * @param str 为submit时生成提交格式,否则生成保存到数据库的格式
	 * @return 日记内容,必填项未填写时返回-1
	 */
	private String getContent(String str){
		
		String content="";
		// With template fields, each row adds its title, which keeps any "(必填)" suffix, and its
		// trimmed text. Submit format gives "$#$Work(必填)$#$Done"; database format gives
		// "<font><br>Work(必填)<font><br>Done", the same form AddDiaryTemplage splits.
		if(templateResult.getTemplateInfos()!=null&&templateResult.getTemplateInfos().size()>0){
			int size=writeContentLayout.getChildCount();
			if(size>0){
				for(int i=0;i<size;i++){
					View view=writeContentLayout.getChildAt(i);
					EditText editText=(EditText)view.findViewById(R.id.diary_item_content);
					TextView textView=(TextView)view.findViewById(R.id.diary_item_title);
					String title=textView.getText().toString();
					String text=editText.getText().toString().trim();
					// Stops at the first required row left empty and returns "-1", dropping the
					// parts already built; clearing the field removes text that was only
					// whitespace.
					if(title.indexOf("(必填)")>-1&&text.equals("")){
						showToast("您没有填写"+title+"相关信息");
						content="-1";
						editText.setText("");
					    break;
					}else{
						//自定义提交格式
						if(str.equals("submit")){
							content+="$#$"+title+"$#$"+text;
						}else{
							content+="<font><br>"+title+"<font><br>"+text;
						}
					}
				}
			}
		}else{
			// Without template fields, only the first row is read and its trimmed text is returned
			// as is.
			View view=writeContentLayout.getChildAt(0);
			EditText editText=(EditText)view.findViewById(R.id.diary_item_content);
			String text=editText.getText().toString().trim();
			if(text.equals("")){
				showToast("请您先写日记再提交");
				editText.setText("");
				content="-1";
			}else{
				content=text;
			}
		}
		return content;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void submitDiary(){
		BaseTask workTask;
		// Built on the UI thread before the task starts, because it reads the views.
		final String databaseContent=getContent("database");
		workTask=new BaseActivityTask(DiaryWriteActivity.this, getString(R.string.wf_dealing)) {

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws POAException {
				//获取接口数据
				if(service==null){
					service=new JCSDiaryService();
				}
				// A null reply leaves infoList without an id; success then skips the database
				// insert but still reports success and returns the record.
				DiaryReturn temp=service.WriteJcsDiary(Configure.getSIGN(), diaryInfo);
				if(temp!=null){
					infoList.setdId(temp.getDiaryId());
					if(temp.getDiarySlave()!=null&&!temp.getDiarySlave().equals("")){
						infoList.setdSlaveList(temp.getDiarySlave());
					}else{
						infoList.setdSlaveList("");
					}
					infoList.setdContent(databaseContent);
					infoList.setdTime(diaryTime);
					infoList.setdUserName(Configure.getACCOUNTID());
					infoList.setdSubTime(temp.getDiarySubTime());
				}
			}

			@Override
			public void success() {
				super.success();
				if(dbservice==null){
					dbservice=new JCSDiaryDB();
				}
				// The local copy is stored only when the server returned a diary id, together with
				// the user's head photo from the contacts database.
				if(infoList.getdId()!=null&&!infoList.getdId().equals("")){
					infoList.setHeadPhoto(ContactDBService.getHeadPhotoByUserid(Configure.getACCOUNTID(), context));
					dbservice.insertPersonalDiary(context, infoList);
				}
				// The attachments are already part of the sent entry, so the upload service is
				// stopped and its state cleared.
				stopService(new Intent(context,UploadService.class));//停止上传服务
				UploadService.dumpService();
				showToast("日记提交成功");
				Intent intent = new Intent(DiaryWriteActivity.this,MyDiaryListActivityNew.class);
				intent.putExtra("diaryInfo", infoList);
				DiaryWriteActivity.this.setResult(Activity.RESULT_OK, intent);
				infoList=null;
				DiaryWriteActivity.this.finish();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		BaseExcutor excutor=new BaseExcutor(workTask);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			excutor.execute();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) 
        { 
			// isFile becomes false only when a camera result arrives without a saved capture path.
			boolean isPicture=false;
			String uri = null;
			boolean isFile=true;
			//如果是相机
			if(requestCode==Camera){
				if(cmerafilePath!=null){
					uri=cmerafilePath;	
					isPicture=true;
				}else{
					isFile=false;
				}
			}else if(requestCode == Picture) {
				// The gallery returns a content URI; ImageFactory turns it into the path used for
				// uploading.
				uri=ImageFactory.GetImagePath(data.getData().toString(), this);
				isPicture=true;
			} else if(requestCode == Folder){
				uri = data.getData().getPath();
			   isPicture=false;
			}
			
			//判断之前是否上传过该附件
			if(UploadService.isDownLoading(uri)){
				showToast("不能上传重复附件！");
			}else{
				if(uri==null){
					showToast("出现异常！");
				}else if(isFile){
					//图片先压缩再上传
					if(isPicture){
						compressPic(uri,isPicture);
					}else{
						upload(uri,isPicture);
					}
				}
			}
		}
	}
	
	/**
	 * 上传图片或者文件
	 */
	private void upload(String uri,boolean isPicture){
		boolean isUpload=true;
		long size=ImageFactory.getFileSize(uri,context);
		// The limit includes its bound: 5 * 1024 * 1024 = 5,242,880 bytes is accepted, one byte
		// more is refused.
		isUpload=size<=1024*1024*5?true:false;
		if(isUpload){
			System.out.println("附件uri: "+uri);
			SendTask(isPicture,uri,size);
		}else{	
			showToast("附件不能超过5Mb");
		}
   	}
	
	/**
	 * 上传图片或者文件
	 */
	private void upload(File f,boolean isPicture){
		boolean isUpload=true;
		String uri=f.getPath();
		// The size check uses the length of the compressed file, not of the original picture.
		long size=f.length();
		isUpload=size<=1024*1024*5?true:false;
		if(isUpload){
			System.out.println("附件uri: "+uri);
			SendTask(isPicture,uri,size);
		}else{	
			showToast("附件不能超过5Mb");
		}
   	}

	
	/**
	 * 后台上传文件
	 */
	private void SendTask(boolean isPicture,String uri,long size) {
		task=new AttachmentTask();
		// Content URIs get the fixed name "aa.jpg"; other paths keep everything from the last
		// slash on, slash included, so "/sdcard/a/b.pdf" gives "/b.pdf".
		if(uri.startsWith("content")){
    		task.setFileType("aa.jpg");
    	}else{
    		int len=uri.lastIndexOf("/");
    		if(len==-1){
    			task.setFileType(uri.substring(0));
    		}else{
        		//获取文件名
        		task.setFileType(uri.substring(len));
    		}
    	}
		System.out.println("ispicture:"+isPicture);
		task.setUri(uri);
		task.setIsPicture(isPicture);
		task.setToalSize(size);
		
		UploadService.addTask(task);
		// The task is queued before the service starts, so the service finds it.
		startService(new Intent(context,UploadService.class));
	}

	
		private BaseExcutor excutor;//全局任务执行者
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void compressPic(final String path1,final boolean isPicture){
			BaseActivityTask task=new BaseActivityTask(DiaryWriteActivity.this, "图片压缩中...") {
				
				private File path;
				@Override
				public void doTask() throws POAException {
					// Scales the picture toward 320 by 480 off the UI thread; a null result means
					// compression failed.
					path=ImageFactory.compressPic(320, 480, path1);
				}

				@Override
				public void success() {
					super.success();
					if(path!=null){
						upload(path,isPicture);
						showToast("压缩成功！ 开始上传");
						// The count is updated here because onStart does not run after
						// compression.
						tv_folder.setText(UploadService.getTask()+"");
					}else{
						showToast("压缩失败！请重新上传！");
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast(errorMessage);
				}
			};
			excutor=new BaseExcutor(task);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				excutor.execute();
			}
		}
		
		
		
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The hardware back key asks for confirmation instead of closing; confirming finishes
			// without calling setResult, unlike the on-screen back button.
			if (keyCode == KeyEvent.KEYCODE_BACK) { 		
				BackDialog();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

	    
		public void BackDialog() {
			// A new dialog is built only when none is showing, so repeated presses do not stack
			// dialogs.
			if (alert == null || !alert.isShowing()) {
				alert = new AlertDialog.Builder(this).setMessage("是否退出当前编辑？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int whichButton) {
								dialog.cancel();
								DiaryWriteActivity.this.finish();
							}
						})
						.setNegativeButton(getResources().getString(R.string.cancle),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										dialog.cancel();
									}

								}).show();
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Clears the upload queue and stops the service whenever the screen is destroyed, so
			// unfinished attachments are dropped.
			UploadService.dumpService();
			stopService(new Intent(DiaryWriteActivity.this,UploadService.class));//停止上传服务
			if(service!=null){
				service=null;
			}
			if(templateResult!=null){
				templateResult=null;
			}
			if(inflater!=null){
				inflater=null;
			}
			if(dbservice!=null){
				dbservice=null;
			}
			if(diaryInfo!=null){
				diaryInfo=null;
			}
			if(infoList!=null){
				infoList=null;
			}
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			
			super.onConfigurationChanged(newConfig);
			
		}
}
