/*
 * Adapts a list of CallNew records into rows with quick-action buttons (reply, reply all, forward,
 * collect, mark read, delete), whose visibility follows the current tab held in tabIndex. getView
 * binds each row and stores the row position as the tag of every button, and the listeners read
 * that tag back to find the CallNew in baseCallList. Reply, reply all and forward open
 * StartCallActivity and share the list through TmpRefer under "currentListPre". Collect, mark read
 * and both deletes set buttomType and go through handleClickListener, which runs the server call
 * on a background task and, on success, updates the local database, removes the row where needed
 * and redraws.
 */
package com.jh.c6.netcall.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.TmpRefer;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.netcall.activity.StartCallActivity;
import com.jh.c6.netcall.db.CallDBService;
import com.jh.c6.netcall.entity.CallNew;
import com.jh.c6.netcall.entity.SimpleContact;
import com.jh.c6.netcall.services.CallService;
import com.jh.c6.netcall.view.MyTextView;
import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 通话或系统内容列表项适配器
 */

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class CallListItemAdapter extends BaseAdapter {
	
	private List<CallNew> baseCallList;
	private BaseActivity context;
	private LayoutInflater inflater;
	
	/**
	 * Tab key compared in getView and the reply listeners: "accept", "unRead" and "sender" are
	 * matched, and any other value is treated as the collect tab.
	 */
	private String tabIndex = "unRead";
	
	/**
	 * Action of the most recent quick-action click. handleClickListener captures it when the
	 * task is created, and doTask, success and fail read that captured value.
	 */
	private String buttomType;
	
	/**
	 * Tab name for server and database calls, set by getView on each row it draws. Since every row
	 * uses the same tabIndex, it follows the tab once any row has been drawn.
	 */
	private String fromType;
	
	/**
	 * hasRead and hasCollected together make sure MainActivity's unread count is refreshed at most
	 * once per adapter instance, whether the first success was a mark-read or a collect.
	 */
	boolean hasRead = false;
	
	boolean hasCollected = false;
	
	/**
	 * isReadClick, isSaveClick and isDelSaveClick are set to 1 by the matching success branch and
	 * are never reset in this class.
	 */
	int isReadClick = 0;
	
	int isSaveClick = 0;
	
	int isDelSaveClick = 0;
	
	/**
	 * Created lazily on the first background action and reused by later ones.
	 */
	private CallService service;
	
	/**
	 * The context must be a BaseActivity because handleClickListener builds a BaseActivityTask
	 * from it; the listeners also start activities with it.
	 */
	public CallListItemAdapter(List<CallNew> baseCallList,BaseActivity context){
		this.baseCallList = baseCallList;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	
	public List<CallNew> getBaseCallList() {
		return baseCallList;
	}



	public void setBaseCallList(List<CallNew> baseCallList) {
		this.baseCallList = baseCallList;
	}



	public String getTabIndex() {
		return tabIndex;
	}



	public void setTabIndex(String tabIndex) {
		this.tabIndex = tabIndex;
	}



	@Override
	public int getCount() {
		return baseCallList != null ? baseCallList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return baseCallList != null ? baseCallList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when given, so every view state that varies by row must be set again on
	 * each call. Returns null when baseCallList is null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout relativeLayout = null;
		if (baseCallList != null) {
			CallNew bc = baseCallList.get(position);
			if (convertView == null) {
				relativeLayout = (RelativeLayout) inflater.inflate(R.layout.call_list_item2, null);
			} else {
				relativeLayout = (RelativeLayout) convertView;
			}
			ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.image);
			TextView from = (TextView) relativeLayout.findViewById(R.id.call_list_item_from);
			TextView time = (TextView) relativeLayout.findViewById(R.id.call_list_item_time);
			TextView callTextView = (TextView) relativeLayout.findViewById(R.id.call_list_item_content);
			TextView  RCfrom = (TextView) relativeLayout.findViewById(R.id.call_list_item_RC_from);
			TextView RCtime = (TextView) relativeLayout.findViewById(R.id.call_list_item_RC_time);
			TextView RCCallTextView = (TextView) relativeLayout.findViewById(R.id.call_list_item_RC_content);
			
			
			LinearLayout fastOperat = (LinearLayout) relativeLayout.findViewById(R.id.call_detail_bottom);
			
			
			RelativeLayout replybtrl = (RelativeLayout) relativeLayout.findViewById(R.id.call_detail_replayrl);
			RelativeLayout replyallbtrl = (RelativeLayout) relativeLayout.findViewById(R.id.call_detail_replayallrl);
			RelativeLayout forWardbtrl = (RelativeLayout) relativeLayout.findViewById(R.id.call_detail_forwardingrl);
			RelativeLayout collectbtrl = (RelativeLayout) relativeLayout.findViewById(R.id.call_detail_collectrl);
			RelativeLayout deletebtrl = (RelativeLayout) relativeLayout.findViewById(R.id.call_detail_deleterl);
			RelativeLayout haveReadbtrl = (RelativeLayout) relativeLayout.findViewById(R.id.call_detail_havereadrl);
			RelativeLayout delyfbtrl = (RelativeLayout) relativeLayout.findViewById(R.id.call_detail_detelerl);
			
			RelativeLayout firstRCTextView = (RelativeLayout) relativeLayout.findViewById(R.id.call_list_item_firstrelatedcall);
			MyTextView RPeopleTextView = (MyTextView) relativeLayout.findViewById(R.id.call_list_item_relatedpeople);
			
			// Picks the buttons for the tab: accept shows collect; unRead shows mark-read and
			// collect; sender shows only the delete-call button; the collect tab shows only
			// delete-collect.
			if(tabIndex.equals("accept")){
				fromType = "accept";
				imageView.setVisibility(View.INVISIBLE);
				// On the accept tab the image marks unread calls: a call with isRead == 1 hides
				// it, and any other value shows it.
				if(bc.getIsRead() == 1)
				{
					
					imageView.setVisibility(View.INVISIBLE);
				}else{
					imageView.setVisibility(View.VISIBLE);
				}
				haveReadbtrl.setVisibility(View.GONE);
				deletebtrl.setVisibility(View.GONE);
				delyfbtrl.setVisibility(View.GONE);
				collectbtrl.setVisibility(View.VISIBLE);
			}else if(tabIndex.equals("unRead")){
				fromType = "unRead";
				imageView.setVisibility(View.GONE);
				deletebtrl.setVisibility(View.GONE);
				haveReadbtrl.setVisibility(View.VISIBLE);
				collectbtrl.setVisibility(View.VISIBLE);
				delyfbtrl.setVisibility(View.GONE);
			}else if(tabIndex.equals("sender")){
				fromType = "sender";
				imageView.setVisibility(View.GONE);
				deletebtrl.setVisibility(View.GONE);
				haveReadbtrl.setVisibility(View.GONE);
				collectbtrl.setVisibility(View.GONE);
				delyfbtrl.setVisibility(View.VISIBLE);
			}else{
				fromType = "collect";
				deletebtrl.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				collectbtrl.setVisibility(View.GONE);
				haveReadbtrl.setVisibility(View.GONE);
				
			}
			
			// The first related call block appears only when its content is neither null nor "".
			if(bc.getFirstRCContent()!=null&&!bc.getFirstRCContent().equals("")){
				firstRCTextView.setVisibility(View.VISIBLE);
				RCfrom.setText(bc.getFirstRCsender());
				RCtime.setText(bc.getFirstRCTime());
				RCCallTextView.setText(bc.getFirstRCContent());
			}else{
				firstRCTextView.setVisibility(View.GONE);
			}
			
			if(bc.getRelatedPeopleName() != null && !bc.getRelatedPeopleName().equals(""))
			{
				RPeopleTextView.setBackgroundResource(R.drawable.firstrelatedpeople);
				RPeopleTextView.setVisibility(View.VISIBLE);
				RPeopleTextView.setMaxLines(2);
				RPeopleTextView.setEllipsize(TextUtils.TruncateAt.END);
				String RPNameStr = bc.getRelatedPeopleName();
				// Related names are cut before HTML rendering. For example, a 250-character string
				// keeps only its first 200 characters, then "相关人：<br>" is prefixed and the result
				// is parsed with Html.fromHtml.
				if(RPNameStr.length()> 200)
				{
					RPNameStr = RPNameStr.substring(0,200);
				}
				RPeopleTextView.setText(Html.fromHtml("相关人：<br>"+RPNameStr));
			}else
			{
				RPeopleTextView.setVisibility(View.GONE);
				RPeopleTextView.setBackgroundDrawable(null);
			}
			
			callTextView.setText(Html.fromHtml(baseCallList.get(position).getContent()));
			from.setText(baseCallList.get(position).getSenderName());
			time.setText(baseCallList.get(position).getStartTime());
			
			// The quick-operation bar starts hidden on every row, including recycled ones.
			fastOperat.setVisibility(View.GONE);
			
			// Each button keeps its row index as a tag. The listener looks that index up in
			// baseCallList when the click happens.
			replybtrl.setTag(position);
			replybtrl.setOnClickListener(replyClickListener);
			
			replyallbtrl.setTag(position);
			replyallbtrl.setOnClickListener(replyAllClickListener);
			
			forWardbtrl.setTag(position);
			forWardbtrl.setOnClickListener(fowardClickListener);
			
			collectbtrl.setTag(position);
			collectbtrl.setOnClickListener(collectionClickListener);
			
			deletebtrl.setTag(position);
			deletebtrl.setOnClickListener(deleCollectClickListener);
			
			haveReadbtrl.setTag(position);
			haveReadbtrl.setOnClickListener(hasReadClickListener);
			
			delyfbtrl.setTag(position);
			delyfbtrl.setOnClickListener(deleCallClickListener);
			
		}
		return relativeLayout;
	}
	
	/** 回复的监听事件 */
	private View.OnClickListener replyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int select = (Integer)v.getTag();
			final CallNew callNew = baseCallList.get(select);
			CallDBService.setCallIsSee(context, callNew.getId(),fromType);
			Intent intent = new Intent();
			intent.setClass(context, StartCallActivity.class);
			intent.putExtra("sendType", "reply");
			// formType is the extra name read by StartCallActivity, so it must stay spelled this
			// way.
			if(tabIndex.equals("accept")){
				intent.putExtra("callId", callNew.getId());
				intent.putExtra("formType", "accept");
			}else
			if(tabIndex.equals("unRead")){
				intent.putExtra("callId", callNew.getCallContent());
				intent.putExtra("formType", "unRead");
			}else{
				intent.putExtra("formType", "collect");
				intent.putExtra("callId", callNew.getCallContent());
			}
			//用于传递当前list
			TmpRefer.putValue("currentListPre", baseCallList);
			
			//用于Detail中替换当前的CallNew
			intent.putExtra("select", select);
			SimpleContact contact = new SimpleContact();

			intent.putExtra("senderId", callNew.getSenderId());
			intent.putExtra("senderName", callNew.getSenderName());
			
			context.startActivity(intent);
			
		}
	};
	
	/** 回复全部的监听事件 */
	private View.OnClickListener replyAllClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int select = (Integer)v.getTag();
			final CallNew callNew = baseCallList.get(select);
			CallDBService.setCallIsSee(context, callNew.getId(),fromType);
			Intent intent = new Intent();
			intent.setClass(context, StartCallActivity.class);
			intent.putExtra("sendType", "replyall");
			
			
			//传递接收人相关Id和name给StartCallActivity
			List<ContactInfoNew> replyAllList = new LinkedList<ContactInfoNew>();

			if(tabIndex.equals("accept")){
				intent.putExtra("formType", "accept");
				intent.putExtra("callId", callNew.getId());
			}else
			if(tabIndex.equals("unRead")){
				intent.putExtra("formType", "unRead");
				intent.putExtra("callId", callNew.getCallContent());
			}else{
				intent.putExtra("formType", "collect");
				intent.putExtra("callId", callNew.getCallContent());
			}
			
			String namesStr = callNew.getRelatedPeopleName();
			String idsStr = callNew.getRelatedPeopleId();
			if(callNew!=null){
				intent.putExtra("senderId", callNew.getSenderId());
				intent.putExtra("senderName", callNew.getSenderName());
				intent.putExtra("receiverids", idsStr);
			}
			TmpRefer.putValue("replyallList", replyAllList);
			
			//用于Detail中替换当前的CallNew
			intent.putExtra("select", select);
			
			TmpRefer.putValue("replyallIdStr", idsStr);
			
			// Long name lists are shortened for display. A 230-character string becomes its first
			// 200 characters plus "...", 203 in all.
			if(namesStr != null && namesStr.length()> 200)
			{
				namesStr = (new StringBuilder(String.valueOf(namesStr.substring(0,200)))).append("...").toString();
			}
			TmpRefer.putValue("replyallNameStr", namesStr);
			
			TmpRefer.putValue("currentListPre", baseCallList);
			context.startActivity(intent);
		}
	};
	
	/** 转发的监听事件 */
	private View.OnClickListener fowardClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int select = (Integer)v.getTag();
			CallNew callNew = baseCallList.get(select);
			CallDBService.setCallIsSee(context, callNew.getId(),fromType);
			Intent intent = new Intent();
			intent.setClass(context, StartCallActivity.class);
			intent.putExtra("sendType", "forWard");
			if(tabIndex.equals("accept")){
				intent.putExtra("formType", "accept");
			}else
			if(tabIndex.equals("unRead")){
				intent.putExtra("formType", "unRead");
			}else{
				intent.putExtra("formType", "collect");
			}
			// Attachments are encoded as "id#name" pairs joined by commas with no trailing comma.
			// Two slaves give "A1#a.doc,A2#b.pdf", and none give "".
			StringBuffer buffer = new StringBuffer();
			List<WorkFlowSlave> slaves = callNew.getSlaveList();
			if (slaves!=null&&slaves.size()>0) {
				for (int i=0; i<slaves.size(); i++) {
					buffer.append(slaves.get(i).getAppSlaveID());
					buffer.append("#");
					buffer.append(slaves.get(i).getAppSlaveName());
					if (i!=slaves.size()-1) {
						buffer.append(",");
					}
				}
			}
			System.out.println("fujian==>"+buffer.toString());
			intent.putExtra("slaves", buffer.toString());
			intent.putExtra("callContent", callNew.getContent());
			
			//用于Detail中替换当前的CallNew
			intent.putExtra("select", select);
			
			TmpRefer.putValue("currentListPre", baseCallList);
			
			context.startActivity(intent);
		}
	};
	
	/** 收藏的监听事件 */
	private View.OnClickListener collectionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int select = (Integer)v.getTag();
			buttomType = "collectbt";
			handleClickListener(select);
		}
	};
	
	/** 删除收藏的监听事件 */
	private View.OnClickListener deleCollectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int select = (Integer)v.getTag();
			buttomType = "deletebt";
			handleClickListener(select);
		}
	};
	
	/** 删除通话的监听事件 */
	private View.OnClickListener deleCallClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int select = (Integer)v.getTag();
			buttomType = "callDel";
			handleClickListener(select);
		}
	};
	
	/** 已读的监听事件 */
	private View.OnClickListener hasReadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int select = (Integer)v.getTag();
			buttomType = "haveReadbt";
			handleClickListener(select);
		}
	};
	
	/**
	 * 获取最后一条记录的Id
	 */
	public String getLastId() {
		// Returns null for an empty list instead of throwing.
		return baseCallList.size() == 0 ? null : baseCallList.get(baseCallList.size() - 1).getId();
	}
	
	/**
	 * 获取开头一条记录的Id
	 */
	public String getFirstId() {
		return baseCallList.size() == 0 ? null : baseCallList.get(0).getId();
	}
	
	/**
	 * 添加记录到列表
	 * @param addCalls
	 */
	public void addEnd(List<CallNew> addCalls) {
		// Both add methods change baseCallList in place and do not redraw. Callers must call
		// notifyDataSetChanged afterwards.
		if (addCalls != null) {
			baseCallList.addAll(addCalls);
		}
	}
	
	/**
	 * 添加记录到列表顶部
	 * @param addCalls
	 */
	public void addTop(List<CallNew> addCalls) {
		if (addCalls != null) {
			baseCallList.addAll(0, addCalls);
		}
	}
	
	/**
	 * Runs the action chosen by buttomType as a background task. The item is captured now, and
	 * it is removed from the list once the server call succeeds.
	 */
	public void handleClickListener(int position){
		
		// The CallNew is resolved now and buttomType is copied into a local. This way a later
		// click that changes the field cannot change what this task sends or how it reacts.
		final CallNew currentCall = baseCallList.get(position);
		final String buttomType = this.buttomType;
		
		if (0== 0) {
			BaseTask workTask = new BaseActivityTask(context, "办理中...") {

				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				// Runs off the UI thread. It picks the service call from the captured action, and
				// any other action than the three named ones is handled as delete-collect.
				@Override
				public void doTask() throws POAException {
					if (service == null) {
						service = new CallService();
					}
					if (buttomType.equals("haveReadbt"))
					{
						// A callContent of "-1" is sent to the server as type "System"; anything
						// else is sent as "Call".
						if(currentCall.getCallContent().equals("-1")){
							service.setHasReaded(Configure.getSIGN(),currentCall.getId(),"System");
						}else{
							service.setHasReaded(Configure.getSIGN(),currentCall.getId(),"Call");
						}
					}else if(buttomType.equals("collectbt")){
						service.setCollectCall(Configure.getSIGN(),currentCall.getId(),fromType);
					}else if (buttomType.equals("callDel")) {
						service.setCallDel(Configure.getSIGN(), currentCall.getId());
					} else {
						service.setDeleteCollect(Configure.getSIGN(),currentCall.getId());
					}
				}

				// Rows are removed by object rather than by index, so the correct entry goes even
				// if positions moved while the task ran. Collect removes the row only on the
				// unRead tab, because it stays listed on the other tabs.
				@Override
				public void success() {
					super.success();
					if(buttomType.equals("collectbt")){
						isSaveClick = 1;
						if (fromType.equals("unRead")) {
							baseCallList.remove(currentCall);
						}
						Toast.makeText(context, context.getString(R.string.call_collect_success), Toast.LENGTH_SHORT).show();
						// The local collect flag is written only when the call has a non-empty id.
						if (currentCall.getId() != null && !currentCall.getId().equals("")) {
							CallDBService.setCallIsCollect(context, currentCall,fromType);
						}
						
						// The badge refresh and updateNum broadcast run once per adapter, and only
						// for a collect from the unRead tab if no mark-read or collect has
						// refreshed it yet.
						if (fromType.equals("unRead") && !hasCollected && !hasRead) {
							MainActivity.setMesLook();
							context.sendBroadcast(new Intent(MainActivity.updateNum));
							hasCollected = true;
						}
						
					}else if(buttomType.equals("deletebt")){
						isDelSaveClick = 1;
						baseCallList.remove(currentCall);
						Toast.makeText(context, context.getString(R.string.call_delete_success), Toast.LENGTH_SHORT).show();
						CallDBService.deleteDelCall(context, currentCall.getId());
					}else if (buttomType.equals("callDel")) {
						baseCallList.remove(currentCall);
						Toast.makeText(context, context.getString(R.string.call_del_success), Toast.LENGTH_SHORT).show();
						CallDBService.deleteDelCall(context, currentCall.getId());
					}else{
						isReadClick = 1;
						baseCallList.remove(currentCall);
						Toast.makeText(context,  R.string.call_haveread_success, Toast.LENGTH_SHORT).show();
						CallDBService.setCallIsReaded(context, currentCall.getId(),currentCall.getCallContent());
						
						if(!hasRead && !hasCollected){
							MainActivity.setMesLook();
							context.sendBroadcast(new Intent(MainActivity.updateNum));
							hasRead = true;
						}
					}
					
					// Redraws after the row has been removed or kept.
					notifyDataSetChanged();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					if(buttomType.equals("collectbt")){
						Toast.makeText(context, context.getString(R.string.call_collect_fail), Toast.LENGTH_SHORT).show();
					}else if (buttomType.equals("deletebt")) {
						Toast.makeText(context, context.getString(R.string.call_delete_fail), Toast.LENGTH_SHORT).show();
					} else if (buttomType.equals("callDel")) {
						Toast.makeText(context, context.getString(R.string.call_delete_fail), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, context.getString(R.string.call_del_fail), Toast.LENGTH_SHORT).show();
					}
				}

			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, tasks go to AsyncTask's thread pool so several row actions can
			// run at the same time. Older versions use the default execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    }else{
		    	excutor.execute();
		    }
		}
	}
	
}
