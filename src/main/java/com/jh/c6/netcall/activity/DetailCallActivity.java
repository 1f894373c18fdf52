/*
 * Shows the detail of one collaboration message picked from a list that the calling screen hands
 * over, and lets the user reply, reply to all, forward, collect, delete, mark it read, or step to
 * the previous or next entry. init reads the intent extras and the list kept in TmpRefer. It then
 * draws a system message (call content "-1") straight from the list entry, or starts loading,
 * whose success callback fills the views and the related-call rows. position is a 1-based index
 * into that list, so every lookup uses position-1, and previous/next move it and reload. Two tab
 * buttons switch the bottom area between related people (fetched by getRP, drawn by showRP) and
 * related calls (drawn by addItem), and toolBarName records which one is showing. Most exits set
 * result 200.
 */
package com.jh.c6.netcall.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.diary.activity.MyDiaryListActivityNew;
import com.jh.c6.netcall.db.CallDBService;
import com.jh.c6.netcall.entity.Call;
import com.jh.c6.netcall.entity.CallNew;
import com.jh.c6.netcall.entity.DetailCallNew;
import com.jh.c6.netcall.entity.ReturnRelatedPeopleNew;
import com.jh.c6.netcall.services.CallService;
import com.jh.c6.task.activity.TaskListActivity;
import com.jh.c6.workflow.activity.WorkFlowDetailActivity;
import com.jh.c6.workflow.activity.WorkFlowSearchDetailActivity;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import com.jh.c6.workflow.view.SlaveTextHtml;

import java.util.ArrayList;
import java.util.List;

public class DetailCallActivity extends BaseActivity implements View.OnClickListener {
	private Button cancelbt;
	private ImageView replybt;
	private RelativeLayout replybtrl;
	private ImageView replyallbt;
	private RelativeLayout replyallbtrl;
	private ImageView forWardbt;
	private RelativeLayout forWardbtrl;
	private ImageView collectbt;
	private RelativeLayout collectbtrl;
	private ImageView deletebt;
	private RelativeLayout deletebtrl;
	private ImageView haveReadbt;
	private RelativeLayout haveReadbtrl;
	private TextView title;
	private TextView sendertv;
	private TextView callContenttv;
	private TextView slaveTitle;
	private TextView slaveVale;
	private TextView timetv;
	private ImageButton previous;
	private ImageButton next;
	
	private Bundle bundle;
	/**
	 * Entries of the calling list, read from TmpRefer in init; position (1-based) selects the
	 * shown entry as currentListFromPre.get(position-1).
	 */
	private List<CallNew> currentListFromPre;
	/**
	 * Entry currently on screen, replaced by previous/next. A getCallContent of "-1" marks a
	 * system message; for lists other than "accept", getCallContent is the id sent for reply,
	 * reply-all and related people.
	 */
	private CallNew fatherCall;
	private CallService service;
	private CallDBService dbService;
	/**
	 * Set by onClick to "collectbt", "deletebt" or "haveReadbt" just before handleClickListener
	 * runs; doTask, success and fail all branch on it.
	 */
	private String buttomType;
	/**
	 * Source list type; the code checks "unRead", "collect", "accept" and "sender" to choose
	 * hidden toolbar buttons, which id to send, and how local records are updated.
	 */
	private String fromType;
	private DetailCallNew detailCallNew;
	private ReturnRelatedPeopleNew returnRelatedPeople;
	/**
	 * Once true, loading no longer calls setHasReaded, and nothing in this class sets it back to
	 * false. Entries reached with previous/next are therefore not marked read on the server by
	 * loading after the first success.
	 */
	private boolean hasRead = false;
	private boolean hasCollected = false;
	/**
	 * showRP draws the people list only while this is false; a failed getRP sets it to false.
	 */
	private boolean replayAllClick;
	private List<ContactInfoNew> realtedPeopleList;
	private TextView RPtextView;
	private Button relatedPelopleRP;
	private Button relatedCallRC;
	private LinearLayout addRPCLinearLayout;
	/**
	 * Starts equal to position. It is lowered by one before collect, delete, mark-read and the
	 * back button, and is passed to StartCallActivity as "select".
	 */
	private int select;
	private LayoutInflater inflater;
	private Integer position;
	/**
	 * True only until the first successful load has added related-call rows; that first load
	 * appends rows without clearing the container.
	 */
	private boolean firstin=true;
	private boolean relatedCallRCFirstClick=true;//判断相关协同下的相关协同按钮第一次是否点击
	private boolean callHasChage=false;//判断协同详情的内容是否改变
	private boolean relatedCallRPFirstClick=true;//判断相关协同下的相关人按钮第一次是否点击
	/**
	 * Set by the next button, even though its name suggests the previous button. Together with
	 * nextClick (set by previous), it makes loading clear and redraw the related-call rows and
	 * keeps the screen open when the server reports the entry already handled.
	 */
	private boolean previousClick;
	private boolean nextClick;
	/**
	 * Either "call" (related calls showing) or "people" (related people showing); each tab button
	 * acts only when switching away from the other state.
	 */
	private String toolBarName="call";
	/**
	 * Counts from the last loaded detail. They go into the tab labels, and a non-zero relatedRCNum
	 * is what enables the related-call tab.
	 */
	private int relatedRPNum;
	private int relatedRCNum;
	private final static int RESULT_DEALED=10086;
	/**
	 * Set by onActivityResult on RESULT_OK; afterwards tapping the content of a "doflow" item
	 * shows a toast instead of opening the workflow again.
	 */
	private boolean attended;
	/**
	 * This and the workflow fields below are filled only when fromType is "unRead"; tapping the
	 * content uses them to open the screen that matches appType.
	 */
	private String appID = null;
	private String appType = null;
	private String workflowtype =null;
	private String appTId = null;
	private String appOId = null;
	private String headPhoto = null;
	private String appbeginuserName = null;
	private String apptitle = null;
	private String appbegintime = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_call_layout);
		this.cancelbt=(Button)findViewById(R.id.detail_call_layout_cancel);
		this.replybt=(ImageView)findViewById(R.id.call_detail_replay);
		this.replybtrl=(RelativeLayout)findViewById(R.id.call_detail_replayrl);
		this.replyallbt=(ImageView)findViewById(R.id.call_detail_replayall);
		this.replyallbtrl=(RelativeLayout)findViewById(R.id.call_detail_replayallrl);
		this.forWardbt=(ImageView)findViewById(R.id.call_detail_forwarding);
		this.forWardbtrl=(RelativeLayout)findViewById(R.id.call_detail_forwardingrl);
		this.collectbt=(ImageView)findViewById(R.id.call_detail_collect);
		this.collectbtrl=(RelativeLayout)findViewById(R.id.call_detail_collectrl);
		this.deletebt=(ImageView)findViewById(R.id.call_detail_delete);
		this.deletebtrl=(RelativeLayout)findViewById(R.id.call_detail_deleterl);
		this.haveReadbt=(ImageView)findViewById(R.id.call_detail_haveread);	
		this.haveReadbtrl=(RelativeLayout)findViewById(R.id.call_detail_havereadrl);
		this.title=(TextView)findViewById(R.id.detail_call_layout_title);
		this.sendertv=(TextView)findViewById(R.id.detail_call_layout_sendertv);
		this.callContenttv=(TextView)findViewById(R.id.detail_call_layout_callcontenttv);
		this.slaveTitle=(TextView)findViewById(R.id.detail_call_slave_title);
		this.slaveVale=(TextView)findViewById(R.id.detail_call_slave);
		this.timetv=(TextView) findViewById(R.id.detail_call_layout_timetv);
		this.relatedPelopleRP=(Button) findViewById(R.id.btRP);
		this.relatedCallRC=(Button) findViewById(R.id.btRC);
		this.previous=(ImageButton)findViewById(R.id.previous);
		this.next=(ImageButton)findViewById(R.id.next);
		this.addRPCLinearLayout=(LinearLayout) findViewById(R.id.RPitemLL);
		inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Makes the content text tappable so onClick can open the workflow, diary or task screen
		// linked to the message.
		callContenttv.setClickable(true);
		this.init();

	}
	@Override
	public void init() {
		previous.setEnabled(true);
		next.setEnabled(true);
		// Extras must carry "call", "position" and "fromType"; the list itself comes through
		// TmpRefer instead of the intent.
		bundle=this.getIntent().getExtras();
		this.fatherCall=(CallNew) bundle.getSerializable("call");
		this.position=bundle.getInt("position");
		// The key must match the one the list screen used when it stored the list; a null result
		// closes the screen below.
		this.currentListFromPre=(List<CallNew>) TmpRefer.getValue("currntList");
		select=position;
		fromType=bundle.getString("fromType");
		if(fromType.equals("unRead")){
			appID = bundle.getString("appID");
			appType = bundle.getString("apptype");
			workflowtype = bundle.getString("workflowtype");
			appTId = bundle.getString("appTId");
			appOId = bundle.getString("appOId");
			headPhoto = bundle.getString("headPhoto");
			appbeginuserName = bundle.getString("appbeginuserName");
			apptitle = bundle.getString("apptitle");
			appbegintime = bundle.getString("appbegintime");
			
		}
		bundle=null;
		// Without the entry or the list nothing can be shown, so the screen shows a toast and
		// closes before any view or listener is set up.
		if(fatherCall==null || currentListFromPre==null || this.position==null){
			this.showToast("协同详情获取失败");
			this.finish();
			return;
		}
		dbService=new CallDBService();
		cancelbt.setText(getString(R.string.back));
		
		title.setText(getString(R.string.detail_call_layout_callcontent));

		
		// The collect list hides collect and mark-read and keeps delete; every other source hides
		// delete, and "accept" and "sender" also hide mark-read. For example, fromType "unRead"
		// shows reply, reply all, forward, collect and mark read.
		if(fromType.equals("collect")){
			this.collectbtrl.setVisibility(View.GONE);
			this.haveReadbtrl.setVisibility(View.GONE);
		}else{
			this.deletebtrl.setVisibility(View.GONE);
			if(fromType.equals("accept") || fromType.equals("sender")){
				this.haveReadbtrl.setVisibility(View.GONE);
			}
		}
		callContenttv.setOnClickListener(this);
		cancelbt.setOnClickListener(this);
		replybt.setOnClickListener(this);
		forWardbt.setOnClickListener(this);
		collectbt.setOnClickListener(this);
		deletebt.setOnClickListener(this);
		haveReadbt.setOnClickListener(this);
		replyallbt.setOnClickListener(this);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		relatedPelopleRP.setOnClickListener(this);
		// The related-call tab starts disabled and gets its click listener only from the
		// related-people branch of onClick, because related calls are what the bottom area shows
		// first.
		if(relatedCallRCFirstClick){
			relatedCallRC.setClickable(false);
			relatedCallRC.setEnabled(false);
		}
		//判断是否是系统消息
		if(fatherCall.getCallContent().equals("-1")){
			dealSystemMsg();
		}else{
			this.loading(Configure.getSIGN(), fatherCall.getId(),fromType);
		}
	}
	/**
	 * 处理系统消息
	 */
	private void dealSystemMsg() {
		// System messages cannot be answered or forwarded, so those three toolbar buttons are
		// hidden; the stored content is parsed as HTML.
		replybtrl.setVisibility(View.GONE);
	    forWardbtrl.setVisibility(View.GONE);
		replyallbtrl.setVisibility(View.GONE);
		this.sendertv.setText(fatherCall.getSenderName());
		this.callContenttv.setText(Html.fromHtml(fatherCall.getContent()));
		this.timetv.setText(fatherCall.getStartTime());
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void loading(final String sign,final String id,final String fromTpyeStr) {
			// doTask fetches the detail and then marks the entry read; success draws it and fail
			// closes the screen. Both previous/next and init call this, with id taken from the
			// entry being shown.
			BaseTask workTask=new BaseActivityTask(this, "加载中...") {
				public void prepareTask(Void...param){
					super.prepareTask(param);
				}
				public void doTask() throws POAException{
					if(service==null){
						service=new CallService();
					}
					// Stored in a field because forward and the related-call tab in onClick read
					// it later.
					detailCallNew=service.getDetailCallNew(sign, id,fromTpyeStr);
					
					// A failed mark-read is only printed, so the detail still displays; hasRead
					// stays false and the next load tries again. The type sent is "System" or
					// "Call" depending on the "-1" marker.
					if(!hasRead){
						if(fatherCall.getCallContent().equals("-1")){
							try {
								service.setHasReaded(Configure.getSIGN(), fatherCall.getId(),"System");
								hasRead=true;
							} catch (POAException e) {
								e.printStackTrace();
							}
						}else{						
							try {
								service.setHasReaded(Configure.getSIGN(), fatherCall.getId(),"Call");
								hasRead=true;
							} catch (POAException e) {
								e.printStackTrace();
							}
						}
					}
				}
				public void success(){
					// A new entry starts as not collected, so collecting it can again update the
					// unread count in handleClickListener.
					hasCollected=false;
					if(detailCallNew!=null ){
						toolBarName="call";
						relatedRPNum=detailCallNew.getRelatedPeopleNum();
						relatedRCNum=detailCallNew.getRelatedCallNum();
						// With no related people the tab is disabled so getRP is never started for
						// an empty set.
						if(relatedRPNum==0){
							relatedPelopleRP.setEnabled(false);
						}else{
							relatedPelopleRP.setEnabled(true);
						}
						relatedCallRC.setEnabled(false);
						relatedPelopleRP.setText("相关人("+relatedRPNum+")");
						relatedCallRC.setText("相关协同("+relatedRCNum+")");
						// A mes of "-1" means the entry is no longer in this list on the server.
						// The local database is updated to match and result 200 asks the caller to
						// refresh. While browsing with previous/next the screen stays open;
						// otherwise it closes.
						if(detailCallNew.getMes()!=null && detailCallNew.getMes().equals("-1")){
							if(fromType.equals("collect")){
								showToast("该协同已被取消收藏");
								CallDBService.deleteCollectCall(getApplicationContext(),id);
								setResult(200);
							}else{
								showToast("该协同已被置为已阅");
								MainActivity.setMesLook();
								CallDBService.setCallIsReadedNew(getApplicationContext(),id);
								setResult(200);
							}
							if(previousClick || nextClick){
							super.success();
							}else{
							finish();
							}
							return;
						}
						// Records locally that the entry was viewed, keyed by the id passed in and
						// fromType.
						CallDBService.setCallIsSee(getApplicationContext(),id,fromType);
						List<Call> list=detailCallNew.getRelatedCallList();
						if(list!=null){
							if(!list.isEmpty()){
								// Example: on the first load with three related calls, three rows
								// are appended and firstin turns false. Pressing next then sets
								// previousClick, so the next load clears the container before
								// adding the new entry's rows.
								if(firstin){
									addItem(list, null, addRPCLinearLayout);
									firstin=false;
								}
								if(previousClick){
									addRPCLinearLayout.removeAllViews();
									addItem(list, null, addRPCLinearLayout);
								}
								if(nextClick){
									addRPCLinearLayout.removeAllViews();
									addItem(list, null, addRPCLinearLayout);
								}
							 }else{
								addRPCLinearLayout.removeAllViews();
							}
						}else{
							addRPCLinearLayout.removeAllViews();
						}
						sendertv.setText(detailCallNew.getSender());
						// A space goes after each comma, so "a,b" is shown as "a, b"; forward
						// later sends this displayed text.
						callContenttv.setText(detailCallNew.getContent().replaceAll(",", ", "));
						timetv.setText(detailCallNew.getStartTime());
						List<WorkFlowSlave> slavelist=detailCallNew.getSlaveLists();
						if(slavelist!=null){
						if(slavelist.size()>0){
							String slaveHtml="";
							slaveTitle.setVisibility(View.VISIBLE);
							// Each attachment becomes a link whose href is its index in slavelist,
							// e.g. the second attachment gets href "1". The same list is handed to
							// SlaveTextHtml together with the view.
							for (int j =0; j < slavelist.size(); j++) {
								slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\"" + j
										+ "\">" + slavelist.get(j).getAppSlaveName() + "</a>";
								slaveHtml += "<br>";
							}
							
							slaveVale.setVisibility(View.VISIBLE);
							slaveVale.setText(Html.fromHtml(slaveHtml));
	                       new SlaveTextHtml(DetailCallActivity.this, slaveVale,slavelist); 
						}else{
							slaveTitle.setVisibility(View.GONE);
							slaveVale.setVisibility(View.GONE);
						}
						}else{
							slaveTitle.setVisibility(View.GONE);
							slaveVale.setVisibility(View.GONE);
						}
					}
					previous.setEnabled(true);
					next.setEnabled(true);
					super.success();
				}
				// Any load failure closes the screen after the base class handles the message.
				public void fail(String errorMessage){
					super.fail(errorMessage);
					finish();
				}
			};
			BaseExcutor excutor=new BaseExcutor(workTask);
			// On HONEYCOMB and later the task goes to AsyncTask.THREAD_POOL_EXECUTOR so it can run
			// alongside other tasks; older releases use plain execute.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {} );
			}else{
				excutor.execute(new Void[] {});
			}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void getRP() {
		service=new CallService();
			BaseTask workTask=new BaseActivityTask(this, "加载中...") {
				public void prepareTask(Void...param){
					super.prepareTask(param);
				}
				public void doTask() throws POAException{
					if(position>=1){
						if(fromType.equals("accept")){
							returnRelatedPeople=service.getRelatedPeopleNew(Configure.getSIGN(), currentListFromPre.get(position-1).getId());
						}else{
							returnRelatedPeople=service.getRelatedPeopleNew(Configure.getSIGN(), currentListFromPre.get(position-1).getCallContent());
						}
					}				
				}
				// The fetched list is kept in realtedPeopleList so a later switch back to this tab
				// can redraw it without a request, unless callHasChage forces a refetch.
				public void success(){
					super.success();
					realtedPeopleList=returnRelatedPeople.getRealtedPeopleList();
					showRP(realtedPeopleList);
				}
				public void fail(String errorMessage){
					replayAllClick=false;
					super.fail(errorMessage);
				}
			};
			BaseExcutor excutor=new BaseExcutor(workTask);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {} );
			}else{
				excutor.execute(new Void[] {});
			}
	}
	/**
	 * Appends one inflated related_call_list_item row per Call to parentView, filling sender,
	 * content and time. Only the first row keeps its upline separator. Attachment links are built
	 * as in the main detail; when a row's slave list is null its slave view keeps the layout's own
	 * visibility.
	 */
	private void addItem(List<Call> list,View ChildView,View parentView){
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout ChildView1=(RelativeLayout) inflater.inflate(R.layout.related_call_list_item,null);
			LinearLayout line=(LinearLayout) ChildView1.findViewById(R.id.upline);
			TextView whoSend=(TextView) ChildView1.findViewById(R.id.related_call_list_item_whosend);
			TextView callContent=(TextView) ChildView1.findViewById(R.id.related_call_list_item_callcontent);
			TextView time=(TextView) ChildView1.findViewById(R.id.related_call_list_item_time);
			TextView slaveTextView=(TextView) ChildView1.findViewById(R.id.related_call_list_item_slave);
			Call callNew=list.get(i);
			whoSend.setText(callNew.getSender());
			callContent.setText(callNew.getContent());
			time.setText(callNew.getStartTime());
			if(i>=1){
				line.setVisibility(View.GONE);
			}
			List<WorkFlowSlave> slavelist=callNew.getSlaveList();
			if(slavelist!=null){
			if (slavelist.size()>0) {
				String slaveHtml="";
				for (int j =0; j < slavelist.size(); j++) {
					slaveHtml += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\"" + j
							+ "\">" + slavelist.get(j).getAppSlaveName() + "</a>";
					slaveHtml += "<br>";
				}
				slaveTextView.setVisibility(View.VISIBLE);
				slaveTextView.setText(Html.fromHtml(slaveHtml));
				new SlaveTextHtml(DetailCallActivity.this, slaveTextView,slavelist); 
			} else {
				slaveTextView.setVisibility(View.GONE);
			}
			}
			((ViewGroup) parentView).addView(ChildView1);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v==replybt){
			Intent intent=new Intent();
			intent.setClass(this, StartCallActivity.class);
			intent.putExtra("sendType", "reply");
			// The id chosen here must match the one getRP uses: the entry id for "accept" lists,
			// the call content for the others.
			if(fromType.equals("accept")){
			intent.putExtra("callId", fatherCall.getId());
			}else{
			intent.putExtra("callId", fatherCall.getCallContent());
			}
			if(detailCallNew!=null){
				intent.putExtra("senderId", detailCallNew.getSendId());
				intent.putExtra("senderName", detailCallNew.getSender());
			}
			// StartCallActivity receives the list through TmpRefer under "currentListPre", a
			// different key from the one init reads.
			TmpRefer.putValue("currentListPre", currentListFromPre);
			intent.putExtra("formType", fromType);
			intent.putExtra("select", select);
			startActivity(intent);
			
		}else if(v==replyallbt){
			// Reply-all recipients come from the list entry's related-people fields rather than
			// from the loaded detail.
			String idStr=currentListFromPre.get(position-1).getRelatedPeopleId();
			String nameStr=currentListFromPre.get(position-1).getRelatedPeopleName();
			TmpRefer.putValue("replyallIdStr", idStr);
			// Long name lists are cut to 200 characters plus "...", so a 250-character string is
			// stored as 203 characters.
			if(nameStr.length()>200){
			TmpRefer.putValue("replyallNameStr", nameStr.substring(0, 200)+"...");
			}else{
			TmpRefer.putValue("replyallNameStr", nameStr);	
			}
			Intent intent=new Intent();
			intent.setClass(this, StartCallActivity.class);
			intent.putExtra("sendType", "replyall");
			intent.putExtra("formType", fromType);
			intent.putExtra("select", select);
			if(fromType.equals("accept")){
			intent.putExtra("callId", fatherCall.getId());
			}else{
			intent.putExtra("callId", fatherCall.getCallContent());
			}
			if(detailCallNew!=null){
				intent.putExtra("senderId", detailCallNew.getSendId());
				intent.putExtra("senderName", detailCallNew.getSender());
			}
			TmpRefer.putValue("currentListPre", currentListFromPre);
			startActivity(intent);
			
		}else if(v==forWardbt){
			Intent intent=new Intent();
			intent.setClass(this, StartCallActivity.class);
			intent.putExtra("sendType", "forWard");
			intent.putExtra("formType", fromType);
			intent.putExtra("select", select);
			// Attachments are sent as "id#name" pairs joined by commas with no trailing comma,
			// e.g. two slaves give "a#x,b#y"; with none the extra is an empty string. This reads
			// detailCallNew, so it depends on a finished load.
			StringBuffer buffer=new StringBuffer();
			List<WorkFlowSlave> slaves=detailCallNew.getSlaveLists();
			if(slaves!=null && slaves.size()>0){
				for(int i=0;i<slaves.size();i++){
					buffer.append(slaves.get(i).getAppSlaveID());
					buffer.append("#");
					buffer.append(slaves.get(i).getAppSlaveName());
					if(i!=slaves.size()-1){
						buffer.append(",");
					}
					}
			}
			intent.putExtra("slaves",buffer.toString());
			intent.putExtra("callContent",callContenttv.getText().toString());
			TmpRefer.putValue("currentListPre", currentListFromPre);
			startActivity(intent);
		}else if(v==collectbt){
			// Collect, delete and mark-read each lower select by one and then start
			// handleClickListener, which picks its work from buttomType.
			buttomType="collectbt";
			select--;
			this.handleClickListener();
			
		}else if(v==deletebt){
			buttomType="deletebt";
			select--;
			this.handleClickListener();
			
		}else if(v==haveReadbt){
			buttomType="haveReadbt";
			select--;
			this.handleClickListener();
			
		}else if(v==cancelbt){
			// Closes the screen like the hardware back key in onKeyDown: it marks the entry read
			// in the local database using both its id and call content, then sets result 200.
			select--;
			hasRead=true;
			CallDBService.setCallIsReaded(getApplicationContext(),fatherCall.getId(),fatherCall.getCallContent());
			if(fromType.equals("unRead") && !hasCollected && !hasRead){
				MainActivity.setMesLook();
				this.sendBroadcast(new Intent(MainActivity.updateNum));
			}
			setResult(200);
			this.finish();
			
		}else if(v==previous){
			// Example: at position 3 this moves to 2 and shows list index 1; at position 1 only
			// the toast appears. The cached people list is dropped and callHasChage set, so the
			// people tab fetches again for the new entry.
			initTwoButton();
			if(position>1){
				realtedPeopleList=null;
				previousClick=false;
				nextClick=true;
				firstin=false;
				relatedCallRC.setEnabled(false);
				returnRelatedPeople=null;
				relatedCallRCFirstClick=true;
				relatedCallRPFirstClick=true;
				callHasChage=true;
				position=position-1;
				if(position>=1){
					fatherCall=currentListFromPre.get(position-1);
				// A system entry is drawn from the list with plain tab labels, non-clickable tabs,
				// no related rows and no reply, forward or reply-all buttons. Any other entry
				// restores those buttons and reloads from the server.
				if(currentListFromPre.get(position-1).getCallContent().equals("-1")){
					sendertv.setText(currentListFromPre.get(position-1).getSenderName());
					timetv.setText(fatherCall.getStartTime());
					slaveTitle.setVisibility(View.GONE);
					slaveVale.setVisibility(View.GONE);
					addRPCLinearLayout.removeAllViews();
					callContenttv.setText(currentListFromPre.get(position-1).getContent().replaceAll(",", ", "));
					relatedPelopleRP.setText("相关人");
					relatedCallRC.setText("相关协同");
					relatedPelopleRP.setClickable(false);
					relatedCallRC.setClickable(false);
					replybtrl.setVisibility(View.GONE);
				    forWardbtrl.setVisibility(View.GONE);
					replyallbtrl.setVisibility(View.GONE);
				}else{
					replybtrl.setVisibility(View.VISIBLE);
				    forWardbtrl.setVisibility(View.VISIBLE);
					replyallbtrl.setVisibility(View.VISIBLE);
					relatedPelopleRP.setClickable(true);
					relatedCallRC.setClickable(true);
					this.loading(Configure.getSIGN(), currentListFromPre.get(position-1).getId(),fromType);
				}
				}
			}else{
				showToast("已经到第一篇");
			}
			
		}else if(v==next){
			// Stepping forward is allowed while position is at most size-1. With 5 entries,
			// position 4 moves to 5 (index 4, the last), and position 5 shows the toast.
			initTwoButton();
			relatedCallRC.setEnabled(false);
			if(position<=currentListFromPre.size()-1){
				realtedPeopleList=null;
				returnRelatedPeople=null;
				previousClick=true;
				nextClick=false;
			    firstin=false;
			    relatedCallRCFirstClick=true;
			    relatedCallRPFirstClick=true;
			    callHasChage=true;
			    position=position+1;			
			    fatherCall=currentListFromPre.get(position-1);
			    if(currentListFromPre.get(position-1).getCallContent().equals("-1")){
					sendertv.setText(currentListFromPre.get(position-1).getSenderName());
					timetv.setText(fatherCall.getStartTime());
					slaveTitle.setVisibility(View.GONE);
					slaveVale.setVisibility(View.GONE);
					addRPCLinearLayout.removeAllViews();
					callContenttv.setText(currentListFromPre.get(position-1).getContent().replaceAll(",", ", "));
					relatedPelopleRP.setText("相关人");
					relatedCallRC.setText("相关协同");
					relatedPelopleRP.setClickable(false);
					relatedCallRC.setClickable(false);
					replybtrl.setVisibility(View.GONE);
				    forWardbtrl.setVisibility(View.GONE);
					replyallbtrl.setVisibility(View.GONE);
			    }else{
			    	replybtrl.setVisibility(View.VISIBLE);
				    forWardbtrl.setVisibility(View.VISIBLE);
					replyallbtrl.setVisibility(View.VISIBLE);
					relatedPelopleRP.setClickable(true);
					relatedCallRC.setClickable(true);
			    	this.loading(Configure.getSIGN(), currentListFromPre.get(position-1).getId(),fromType);
			    }
				
			}else{
				showToast("已经到最后一篇");
			}
			
		}else if(v==relatedPelopleRP){
			// Switches the bottom area to related people only when related calls are showing. The
			// related-call tab is enabled, and its listener attached, only when there are related
			// calls.
			Configure.PrintLn("toolBarName:" + toolBarName);
			if(toolBarName.equals("call")){
				toolBarName="people";
				initTwoButton();
				previousClick=false;
				nextClick=false;
				firstin=false;
				if(relatedRCNum>0){
				relatedCallRC.setEnabled(true);
				relatedCallRC.setOnClickListener(this);
				}else{
				relatedCallRC.setEnabled(false);
				}
				relatedPelopleRP.setBackgroundResource(R.drawable.zhengshi1);
				relatedCallRC.setBackgroundResource(R.drawable.zhengshi2);
				// The people list is fetched on the first switch or after previous/next changed
				// the entry; otherwise the cached list is redrawn.
				if(relatedCallRPFirstClick||callHasChage){
					getRP();
				}else{
					showRP(realtedPeopleList);
				}
				callHasChage=false;
				relatedCallRPFirstClick=false;
				// Clearing this lets the related-call tab redraw its rows. Because this branch
				// always runs before that tab can be clicked, each switch back redraws them.
				relatedCallRCFirstClick=false;
			}
		}else if(v==relatedCallRC){
			Configure.PrintLn("toolBarName:" + toolBarName);
			// Switching back clears the area and re-adds the related-call rows from the last
			// loaded detail, if there are any.
			if(toolBarName.equals("people")){
				toolBarName="call";
				previousClick=false;
				nextClick=false;
				firstin=false;
				initTwoButton();
				addRPCLinearLayout.removeAllViews();
				List<Call> list=detailCallNew.getRelatedCallList();
				if(list!=null && !list.isEmpty()){
					if(!relatedCallRCFirstClick){
						addItem(list, null, addRPCLinearLayout);
					}
					relatedCallRCFirstClick=true;
				}
			}
			
		}else if(v==callContenttv){
			// appType is set only for "unRead" entries, so for other lists a tap does nothing. A
			// "doflow" item opens for result 201 unless there is no appID or it was already
			// handled; an "endflow" item opens the search detail when appID is present.
			if("doflow".equals(appType)){
				Intent intent = new Intent();
				intent.putExtra("appID", appID);
				intent.putExtra("workflowType", workflowtype);
				intent.putExtra("headPhoto", headPhoto);
				intent.putExtra("appTitle", apptitle);
				intent.putExtra("appUserName", appbeginuserName);
				intent.putExtra("appDealtTime", appbegintime);
				intent.setClass(this, WorkFlowDetailActivity.class);
				if(TextUtils.isEmpty(appID) || attended){
					showToast("该流程已被办理");
				}else{
					startActivityForResult(intent, 201);
				}
			}else if("endflow".equals(appType)){
				Intent intent = new Intent();
				intent.putExtra("appID", appID);
				intent.putExtra("appTId", appTId);
				intent.putExtra("appOId", appOId);
				intent.putExtra("headPhoto", headPhoto);
				intent.putExtra("appbeginuserName", appbeginuserName);
				intent.putExtra("apptitle", apptitle);

				intent.putExtra("appbegintime", appbegintime);
				intent.setClass(this,WorkFlowSearchDetailActivity.class);
				if(TextUtils.isEmpty(appID)){
					showToast("该流程已被办理");
				}else{
					startActivity(intent);
				}
			}else if ("diary".equals(appType)) {
				Intent intent = new Intent();
				intent.putExtra("comType", "new");
				intent.setClass(this, MyDiaryListActivityNew.class);
				startActivity(intent);
			}else if("task".equals(appType)){
				Intent intent = new Intent();
				intent.setClass(this, TaskListActivity.class);
				startActivity(intent);
			}
		}
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		// Only the first back key event is handled (repeat count 0). It does the same as the
		// on-screen back button except that select is left unchanged, and it returns true so the
		// system does not finish the screen a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){			
			hasRead=true;
			CallDBService.setCallIsReaded(getApplicationContext(), fatherCall.getId(),fatherCall.getCallContent());
			if(fromType.equals("unRead") && !hasCollected && !hasRead){
				MainActivity.setMesLook();
				this.sendBroadcast(new Intent(MainActivity.updateNum));
			}
			setResult(200);
			this.finish();
			return true;	
		}else
			return super.onKeyDown(keyCode, event); 
		}
	
	
	
	/**
	 * 初始化两个按钮的样式
	 */
	private void initTwoButton() {
		// Resets the tab backgrounds to the related-calls-selected look; the related-people branch
		// then swaps the two drawables.
		relatedPelopleRP.setBackgroundResource(R.drawable.zhengshi2);
		relatedCallRC.setBackgroundResource(R.drawable.zhengshi1);
		
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void handleClickListener() {
			// doTask makes the server call chosen by buttomType; success then updates the local
			// database, toasts and usually closes the screen with result 200.
			BaseTask workTask=new BaseActivityTask(this, getString(R.string.wf_dealing)) {
				public void prepareTask(Void...param){
					super.prepareTask(param);
				}
				public void doTask() throws POAException{
					if(service==null){
						service=new CallService();
					}
					MessagesInfo info=null;
					String callcontent=null;
					if(buttomType.equals("haveReadbt")){
						if(fatherCall.getCallContent().equals("-1")){
							service.setHasReaded(Configure.getSIGN(), fatherCall.getId(),"System");
						}else{						
							service.setHasReaded(Configure.getSIGN(), fatherCall.getId(),"Call");
						}
					}else if(buttomType.equals("collectbt")){
						 // For lists other than "unRead" the entry's ids are swapped after
						 // collecting: the old id moves into call content and the id becomes
						 // info.getMes(). For example, id "A" ends with callContent "A" and the
						 // returned value as id.
						 info=service.setCollectCall(Configure.getSIGN(), fatherCall.getId(), fromType);
						if(!fromType.equals("unRead")){
							callcontent=fatherCall.getId();
						    fatherCall.setId(info.getMes());
					        fatherCall.setCallContent(callcontent);
						}
					    setResult(200);
						finish();
					}else{
						service.setDeleteCollect(Configure.getSIGN(), fatherCall.getId());
					}
					
				}
				public void success(){
					super.success();
					if(buttomType.equals("collectbt")){
						showToast(getString(R.string.call_collect_success));
						// The collected entry is saved locally only when it has a non-empty id.
						if(fatherCall.getId()!=null && !fatherCall.getId().equals("")){
						CallDBService.setCallIsCollect(getApplicationContext(), fatherCall,fromType);
						}
						// The main screen's unread count is lowered and updateNum broadcast only
						// for "unRead" entries not already counted through hasCollected or
						// hasRead.
						if(fromType.equals("unRead") && !hasCollected && !hasRead){
							MainActivity.setMesLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
							hasCollected=true;
						}
					}else if(buttomType.equals("deletebt")){
						CallDBService.deleteCollectCall(getApplicationContext(),fatherCall.getId());
						showToast(getString(R.string.call_delete_success));
						setResult(200);
						finish();
					}else{
						CallDBService.setCallIsReaded(getApplicationContext(), fatherCall.getId(),fatherCall.getCallContent());
						if(fromType.equals("unRead") && !hasCollected && !hasRead){
							MainActivity.setMesLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
							hasRead=true;
						}
						showToast(getString(R.string.call_haveread_success));
						setResult(200);
						finish();
					}
				}
				public void fail(String errorMessage){
					super.fail(errorMessage);
					// Each action has its own failure toast; a buttomType of "callDel" shows none.
					if(buttomType.equals("collectbt")){
					showToast(getString(R.string.call_collect_fail));
				    }else if(buttomType.equals("deletebt")){
					showToast(getString(R.string.call_delete_fail));
					}else if(buttomType.equals("callDel")){
					}else{
					showToast(getString(R.string.call_haveread_fail));
					}
				}
			};
			BaseExcutor excutor=new BaseExcutor(workTask);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {} );
			}else{
				excutor.execute(new Void[] {});
			}
		
	}
	/**
	 * Contacts with getHasRead 0 are unread and 1 are read; other values are dropped. Both groups
	 * go into one buffer as "unread ,read " and are split at the last comma. Example: unread x,
	 * read y gives "x ,y ", so unreadedStr is "x " and hasreadedStr is "y" after the last
	 * character is dropped. With no read contacts, only the grey unread line is shown.
	 */
	private void showRP(List<ContactInfoNew> realtedPeopleList) {
		List<ContactInfoNew> unreadPeopleList=new ArrayList<ContactInfoNew>();
		List<ContactInfoNew> hasreadedPeopleList=new ArrayList<ContactInfoNew>();
		String unreadedStr;
		String hasreadedStr=null;
		StringBuffer buffer=new StringBuffer();
			if(realtedPeopleList!=null){
			if(!replayAllClick){
				for (ContactInfoNew contactInfoNew : realtedPeopleList) {
					if(contactInfoNew.getHasRead()==0){
						unreadPeopleList.add(contactInfoNew);
					}else if(contactInfoNew.getHasRead()==1){
						hasreadedPeopleList.add(contactInfoNew);
					}
				}
				for (ContactInfoNew contactInfo : unreadPeopleList) {
					buffer.append(contactInfo.getName()+" ");
				}
				buffer.append(",");
				for(ContactInfoNew contactInfo:hasreadedPeopleList){
					buffer.append(contactInfo.getName()+" ");
				}
				int index=buffer.toString().lastIndexOf(",");
				unreadedStr=buffer.substring(0, index);
				if(buffer.substring(index+1).length()>0){
				hasreadedStr=buffer.substring(index+1, buffer.toString().length()-1);
			}
				RPtextView=new TextView(this);
				if(hasreadedStr==null){
				RPtextView.setText(Html.fromHtml("<font color=#cccccc>"+unreadedStr+"</font> ")); 
				}else{
					// Read names appear first in #ffcc66, with the unread names below them in
					// #cccccc.
					RPtextView.setText(Html.fromHtml("<font color=#ffcc66>"+hasreadedStr+"</font>"+"<br>"+"<font color=#cccccc>"+unreadedStr+"</font> ")); 
				}
				// One padded TextView replaces whatever the bottom area held before, such as
				// related-call rows.
				addRPCLinearLayout.removeAllViews();
				RPtextView.setPadding(15, 0, 0, 0);
				addRPCLinearLayout.addView(RPtextView);
			}
			}
			
			}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from any started activity counts as the workflow being handled; requestCode is
		// not checked.
		switch (resultCode) {
			case Activity.RESULT_OK:
					attended = true;
				break;
	
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(service!=null){
			service=null;
		}
		if(dbService!=null){
			dbService=null;
		}
		if(detailCallNew!=null){
			detailCallNew=null;
		}
		if(fatherCall!=null){
			fatherCall=null;
		}
	}


}
