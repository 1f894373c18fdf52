/*
 * Lets the user pick several accepting users for a countersign step, optionally in a fixed order
 * or with a maximum count, and then submits the workflow action. On start it loads the next-step
 * info in a background task, lists the first step's accept users, and builds pinyin search tables
 * on a separate thread so that the search header can filter the list. Selection lives in the
 * static index-keyed map WorkFlowSignAdapter.state, which the filter, move and save handlers all
 * read and rewrite, so its keys must stay in step with the rows of userList. Saving chains tasks
 * in a fixed order: office content upload if a local file was given, then voice opinion upload if
 * given, then the deal call, each started from the previous task's success. onDestroy nulls that
 * map and other static state shared with the selector screens.
 */
package com.jh.c6.workflow.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.BaseTask;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.PinYin;
import com.jh.c6.workflow.adapter.WorkFlowSignAdapter;
import com.jh.c6.workflow.adapter.WorkFlowSignSelectAdpter;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.WFNextStepListResult;
import com.jh.c6.workflow.entity.WorkFlowButton;
import com.jh.c6.workflow.entity.WorkFlowFieldInfo;
import com.jh.c6.workflow.entity.WorkFlowNextStep;
import com.jh.c6.workflow.webservices.WorkFlowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 功能：会签时选择多个陈述人跳转的activity
 */
public class WorkFlowCounterSignActivity extends BaseActivity{
	private Button backButton, saveButton;
	private TextView titleTextView,maxNumView,smsView,callView;
	private Button moveUpButton ,moveDownButton;
	private ListView userListView;
	private FrameLayout usersortLayout;
	private CheckBox orderBox,smsBox,callBox;
	private EditText maxNumText,promptText;
	/**
	 * Index of the highlighted row in userList, or -1 when none; the move buttons act on this row.
	 */
	private int position = -1;
	/**
	 * True while the ordered mode is on; workFlowDeal turns it into isOrder "1" or "0".
	 */
	private boolean isChecked = false;
	/**
	 * uploadResult is shared by both upload tasks and holds the server reply, compared against
	 * "ok".
	 */
	private String officeLocalPath = "",officeHttpPath = "",uploadResult,voiceLocalPath ="";
	/**
	 * userList is the list currently shown, which can be filtered and reordered; acceptUserList is
	 * rebuilt from the selected rows on each save.
	 */
	private List<WorkFlowFieldInfo> userList,acceptUserList;
	private WorkFlowButton flowButton;
	private WFNextStepListResult stepInfoResult;
	private WorkFlowService service;
	/**
	 * Zero means no maximum count is sent; it is set only from a value that passed checkInteger.
	 */
	private int maxNumber = 0;
	private WorkFlowDBService dbService;
	private WorkFlowSignAdapter adapter;
	private String appCondition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_countersign2_layout);
		
		// Without an account id, return to the main screen with the back stack cleared, before any
		// view is bound or extras are read.
		if(Configure.getACCOUNTID() == null || Configure.getACCOUNTID().trim().length() == 0){
			Intent intent = new Intent(WorkFlowCounterSignActivity.this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		
		moveUpButton = (Button) findViewById(R.id.wf_move_btnUp);
		moveDownButton = (Button) findViewById(R.id.wf_move_btnDown);
		userListView = (ListView) findViewById(R.id.wf_sign_listview);
		usersortLayout = (FrameLayout) findViewById(R.id.wf_sign_usersort);
		orderBox = (CheckBox) findViewById(R.id.wf_cs_checkbox);
		maxNumView = (TextView) findViewById(R.id.wf_cs_zdblrview);
		maxNumText = (EditText) findViewById(R.id.wf_cs_zdblrtext);
		promptText = (EditText) findViewById(R.id.wf_countsign_idea);
		smsView = (TextView) findViewById(R.id.wf_countsign_smstitle);
		smsBox = (CheckBox) findViewById(R.id.wf_countsign_sms);
		callView = (TextView) findViewById(R.id.wf_countsign_calltitle);
		callBox = (CheckBox) findViewById(R.id.wf_countsign_call);
		
		//添加头部查询框
		View searchLay = LayoutInflater.from(this).inflate(R.layout.contact_searchtitle, null);
		// The search box is a list header, so item click positions are shifted by
		// getHeaderViewsCount.
		userListView.addHeaderView(searchLay);
		search_text = (EditText) searchLay.findViewById(R.id.search_text);

		search_text.addTextChangedListener(searchContacts);
		// Move buttons stay hidden until ordered mode is switched on.
		moveUpButton.setVisibility(View.GONE);
		moveDownButton.setVisibility(View.GONE);
		
		init();
	}
	
	/**
	 * Runs on a worker thread and builds two lists parallel to list_worker: list_name holds
	 * initials for all-Chinese names (CJK range) or else the full uppercase spelling, and list
	 * holds the full uppercase spelling.
	 */
	private void PingyinChange() {
		List<String> names = new ArrayList<String>();
		List<String> spells = new ArrayList<String>();
		for(int i = 0;i<list_worker.size();i++){
			String name = list_worker.get(i).getAppFieldValue();
			String pingyin = PinYin.getFullSpell(name).toUpperCase();
			StringBuffer sb = new StringBuffer();
			if (name.matches("[\\u4e00-\\u9fa5]+")) {
				for (int j = 0; j < name.length(); j++) {
					String xing = name.substring(j, j + 1).toUpperCase();
					String pingyin2_ch = PinYin.getFirst(xing).toUpperCase();
					sb.append(pingyin2_ch);
				}
				names.add(sb.toString());
			} else {
				names.add(pingyin);
			}
			spells.add(pingyin);
		}
		// Both lists are built locally and swapped in together under the lock, so getNewData never
		// sees one updated without the other.
		synchronized (this) {
			list_name = names;
			list = spells;
		}
	}

	/**
	 * list_worker keeps every accept user in load order; list and list_name are indexed the same
	 * way once the pinyin thread has finished.
	 */
	private List<WorkFlowFieldInfo> list_work = new LinkedList<WorkFlowFieldInfo>();
	private List<WorkFlowFieldInfo> list_worker = new LinkedList<WorkFlowFieldInfo>();
	private List<String> list = new ArrayList<String>();
	private List<String> list_name = new ArrayList<String>();
	private EditText search_text;

	/**
	 * Returns the users of list_worker whose name, its uppercase form, its initials or its full
	 * spelling contains the input, which arrives trimmed and uppercased. For a non-Chinese name
	 * such as "Tom", typing "tom" becomes "TOM" and matches "TOM". Empty input matches every user,
	 * because contains("") is true.
	 */
	private List<WorkFlowFieldInfo> getNewData(String input_info) {
	List<String> list_name, list;
	synchronized (this) {
		list_name = this.list_name;
		list = this.list;
	}
	// Until the pinyin thread has finished, list is still empty and its size differs, so only the
	// raw name is matched and the spelling lists are not indexed.
	boolean spelled = list.size() == list_worker.size();
	list_work = new LinkedList<WorkFlowFieldInfo>();
	for(int i = 0;i<list_worker.size();i++){
		if ((spelled && list_name.get(i).toString().contains(input_info))
				|| list_worker.get(i).getAppFieldValue().contains(input_info)
				|| list_worker.get(i).getAppFieldValue().startsWith(input_info)
				|| (spelled && list.get(i).toString().contains(input_info))
				|| list_worker.get(i).getAppFieldValue().toUpperCase()
				.contains(input_info)) {
			list_work.add(list_worker.get(i));
		}
	}
		return list_work;
	}

	/**
	 * Message 1 is sent once the pinyin tables are ready and only logs; message 2 refreshes and
	 * rebinds the adapter.
	 */
	Handler handler = new Handler() {
		private Intent intent;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				System.out.println("转换成功");
			} else if (msg.what == 2) {
				adapter.notifyDataSetChanged();
				userListView.setAdapter(adapter);
			}
		};
	};

	private TextWatcher searchContacts = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit rebuilds userList from the full list, so reorderings made while in ordered
			// mode are lost when the filter text changes.
			String searchText = s.toString().trim().toUpperCase();
			if (searchText != null) {
				// Selection keys are row indices, so they are remapped from the old list to the
				// new one before the adapter is rebuilt.
				List<WorkFlowFieldInfo> oldList = userList;
				userList = getNewData(searchText);
				moveSelectState(oldList, userList);
				// Indices changed, so the highlight is cleared and both move buttons disabled
				// until a row is clicked again.
				position = -1;
				moveUpButton.setEnabled(false);
				moveUpButton.setBackgroundResource(R.drawable.wf_move_up_disable);
				moveDownButton.setEnabled(false);
				moveDownButton.setBackgroundResource(R.drawable.wf_move_down_disable);

				adapter = new WorkFlowSignAdapter(userList,
						WorkFlowCounterSignActivity.this,-1);
				adapter.notifyDataSetChanged();
				userListView
						.setAdapter(adapter);
				} else {
					userList.addAll(list_worker);
					adapter = new WorkFlowSignAdapter(userList,
							WorkFlowCounterSignActivity.this,-1);
					adapter.notifyDataSetChanged();
					userListView
							.setAdapter(adapter);
				}
			// Puts focus back on the search box after the list has been rebound.
			if (search_text.isInTouchMode()) {
				search_text.setFocusableInTouchMode(true);
				search_text.requestFocusFromTouch();
			} else {
				search_text.setFocusable(true);
				search_text.requestFocus();
			}
		}
	};

	/**
	 * Reads the launch extras: btnInfo, the condition, the office and voice paths, and the office
	 * upload URL. officeLocalPath must be present because it is trimmed without a null check.
	 */
	@Override
	public void init() {
		Bundle bundle = this.getIntent().getExtras();
		flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
		officeLocalPath = bundle.getString("officeLocalPath");
		appCondition = bundle.getString("condition");
		
		// The upload URL is read only when a local office file was given.
		if(!officeLocalPath.trim().equals(""))
			officeHttpPath = bundle.getString("officeHttpPath");
		voiceLocalPath = bundle.getString("voiceLocalPath");
			
		titleTextView.setText(R.string.countersign);
		loading();
		
		handledClickListener();
	}

	/**
	 * Fetches the step info for the button in a background task, then fills the list or leaves the
	 * screen when there is nothing to show.
	 */
	private void loading() {
		
		if(true){
		
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)){
		
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					service = new WorkFlowService();
					// Passes the sign, the app id, the button id and the condition, with two null
					// arguments and the fixed flag "1".
					stepInfoResult = service.GetWFStepInfo(
							Configure.getSIGN(),flowButton.getAppID(),null,null, flowButton.getButtonId(),appCondition,"1");
				}

				@Override
				public void success() {
					super.success();
					boolean goBack = false;
					if(stepInfoResult!=null){
						List<WorkFlowNextStep> list = stepInfoResult.getWfNextStepList();
						if(list!=null && list.size()>0){
							// The sms and call options are hidden when the first step has no flag
							// for them.
							if(list.get(0).getSmsFlag() == null || list.get(0).getSmsFlag().equals("")){
								smsBox.setVisibility(View.GONE);
								smsView.setVisibility(View.GONE);
							}
							
							if(list.get(0).getCallFlag() == null || list.get(0).getCallFlag().equals("")){
								callBox.setVisibility(View.GONE);
								callView.setVisibility(View.GONE);
							}
							
							// Only the first next step is used. list_worker becomes a separate
							// copy so that later filtering or reordering of userList leaves the
							// full list intact.
							userList = list.get(0).getAcceptUserInfo();
							list_worker = userList == null ? null : new ArrayList<WorkFlowFieldInfo>(userList);
							
							if(userList!=null && userList.size() >0)
							{
								adapter = new WorkFlowSignAdapter(userList,
										WorkFlowCounterSignActivity.this,-1);
								userListView.setAdapter(adapter);
								// Pinyin conversion runs off the UI thread; searching still works
								// on raw names until it finishes.
								Thread thread = new Thread(new Runnable() {
									@Override
									public void run() {
										PingyinChange();
										handler.sendEmptyMessage(1);
										
									}
								});
								thread.start();
							}else
								goBack = true;
						}else
							goBack = true;
					}else
						goBack = true;
					
					// Reached when the result, its step list or the first step's users are null or
					// empty.
					if(goBack){
						showToast(getString(R.string.wf_no_stepInfo));
						Intent intent = new Intent(WorkFlowCounterSignActivity.this,WorkFlowListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					showToast(getString(R.string.wf_no_stepInfo));
					finish();
				}	
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}

	/**
	 * Wires back, save, row click, move up, move down and the order checkbox.
	 */
	private void handledClickListener() {
		View.OnClickListener backListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backButton.setOnClickListener(backListener);
		
		View.OnClickListener saveListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Non-null entries in the static map mark the selected row indices.
				HashMap<Integer, String> selectState = WorkFlowSignAdapter.state;    
				
				if(acceptUserList == null)
					acceptUserList = new ArrayList<WorkFlowFieldInfo>();
				else
					acceptUserList.clear();
					
				// Collects the selected rows in their current display order, which is the order
				// sent when ordered mode is on.
				for(int i=0 ;i < adapter.getCount() ;i++){
					if(selectState.get(i)!= null){
						try {
							acceptUserList.add(userList.get(i));
						} catch (NullPointerException e) {
						}
					}
				}
				
				// Nothing selected shows a toast, and no upload or deal is started.
				if(acceptUserList!=null && acceptUserList.size()>0){
					// An empty max-count field keeps maxNumber unchanged and goes straight into
					// the upload chain.
					if(maxNumText.getText() == null || maxNumText.getText().toString().equals(""))
					{
						if(officeLocalPath!= null && !officeLocalPath.trim().equals(""))
							officeUpload();
						else{
							if(voiceLocalPath!= null && !voiceLocalPath.equals(""))
								voiceIdeaUpload();
							else
								workFlowDeal();
						}
					}else{
						// Only a positive integer without a leading zero is accepted; otherwise
						// the field is cleared and nothing is sent.
						if(checkInteger(maxNumText.getText().toString()))
						{
							maxNumber = Integer.parseInt(maxNumText.getText().toString());
							if(!officeLocalPath.trim().equals(""))
								officeUpload();
							else{
								if(!voiceLocalPath.equals(""))
									voiceIdeaUpload();
								else
									workFlowDeal();
							}
						}else{
							showToast(getString(R.string.wf_Integer));
							maxNumText.setText("");
						}
					}
				}else
					showToast(getString(R.string.wf_noacceptuser));
				
			}	
		};
		saveButton.setOnClickListener(saveListener);
		
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clicks on the search header row are ignored.
				if(arg2 < userListView.getHeaderViewsCount())
					return;
				// Converts the list position to an index into userList by removing the header
				// offset.
				position = arg2 - userListView.getHeaderViewsCount();
				adapter = new WorkFlowSignAdapter(userList,
						WorkFlowCounterSignActivity.this, position);
				userListView.setAdapter(adapter);
				
				// The up button is disabled on the first row and the down button on the last.
				if(position == 0){
					moveUpButton.setEnabled(false);
					moveUpButton.setBackgroundResource(R.drawable.wf_move_up_disable);
				}else{
					moveUpButton.setEnabled(true);
					moveUpButton.setBackgroundResource(R.drawable.wf_move_up);
				}
					
				if(position == userList.size()-1){
					moveDownButton.setEnabled(false);
					moveDownButton.setBackgroundResource(R.drawable.wf_move_down_disable);
				}else{
					moveDownButton.setEnabled(true);
					moveDownButton.setBackgroundResource(R.drawable.wf_move_down);
				}
				userListView.setSelection(position);
			}	
		};
		userListView.setOnItemClickListener(itemClickListener);
		
		View.OnClickListener moveUpListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Both move buttons are disabled whenever position is -1, so these handlers run
				// only after a row has been clicked.
				if(position > 0){
					int temp = position;
					WorkFlowFieldInfo content = userList.get(position);
					userList.remove(position);
					position--;
					userList.add(position, content);
					
					HashMap<Integer, String> selectState = WorkFlowSignAdapter.state;
					
					// Swaps the selection flags of the two exchanged rows when exactly one of them
					// is selected. For example, if row 3 is selected and row 2 is not, moving row
					// 3 up clears key 3 and sets key 2. When both or neither are selected the map
					// already fits.
					if(selectState.get(temp)!= null){
						if(selectState.get(position)== null){
							selectState.remove(temp);
							selectState.put(position, userList.get(position).getAppFieldValue());
						}
					}else{
						if(selectState.get(position)!= null){
							selectState.remove(position);
							selectState.put(temp, userList.get(temp).getAppFieldValue());
						}
					}
					userListView.setAdapter(new WorkFlowSignAdapter(userList,
							WorkFlowCounterSignActivity.this, position));
					
					if(position == 0){
						moveUpButton.setEnabled(false);
						moveUpButton.setBackgroundResource(R.drawable.wf_move_up_disable);
					}
					
					// Moving up from the last row leaves position at size-2, so moving down
					// becomes possible again.
					if(position == userList.size()-2){
						moveDownButton.setEnabled(true);
						moveDownButton.setBackgroundResource(R.drawable.wf_move_down);
					}
					userListView.setSelection(position);
				}
			}	
		};
		moveUpButton.setOnClickListener(moveUpListener);
		
		View.OnClickListener moveDownListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The same swap as move up, in the other direction; the flags follow the moved
				// user to its new index.
				if(position < userList.size()-1){
					int temp = position;
					WorkFlowFieldInfo content = userList.get(position);
					userList.remove(position);
					position++;
					userList.add(position, content);
					
					HashMap<Integer, String> selectState = WorkFlowSignAdapter.state;
					
					if(selectState.get(temp)!= null){
						if(selectState.get(position)== null){
							selectState.remove(temp);
							selectState.put(position, userList.get(position).getAppFieldValue());
						}
					}else{
						if(selectState.get(position)!= null){
							selectState.remove(position);
							selectState.put(temp, userList.get(temp).getAppFieldValue());
						}
					}
					
					userListView.setAdapter(new WorkFlowSignAdapter(userList,
							WorkFlowCounterSignActivity.this, position));
					
					// Moving down from row 0 lands on row 1, so the up button is re-enabled there;
					// landing on the last row disables down.
					if(position == userList.size()-1){
						moveDownButton.setEnabled(false);
						moveDownButton.setBackgroundResource(R.drawable.wf_move_down_disable);
					}
					if(position == 1){
						moveUpButton.setEnabled(true);
						moveUpButton.setBackgroundResource(R.drawable.wf_move_up);
					}
					userListView.setSelection(position);
				}
			}	
		};
		moveDownButton.setOnClickListener(moveDownListener);
		
		View.OnClickListener orderListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Entering ordered mode hides and clears the max-count field and shows the move
				// buttons. Leaving it does the reverse; in both cases the highlight is reset and
				// the list rebound.
				if(!isChecked){
					isChecked = true;
					maxNumView.setVisibility(View.GONE);
					maxNumText.setVisibility(View.GONE);
					maxNumText.setText("");
					position = -1;
					moveUpButton.setVisibility(View.VISIBLE);
					moveDownButton.setVisibility(View.VISIBLE);
					moveDownButton.setEnabled(false);
					moveDownButton.setBackgroundResource(R.drawable.wf_move_down_disable);
					moveUpButton.setEnabled(false);
					moveUpButton.setBackgroundResource(R.drawable.wf_move_up_disable);

					adapter = new WorkFlowSignAdapter(userList,
							WorkFlowCounterSignActivity.this, position);
					
					userListView.setAdapter(adapter);
				}else{
					isChecked = false;
					maxNumView.setVisibility(View.VISIBLE);
					maxNumText.setVisibility(View.VISIBLE);
					position = -1;
					moveUpButton.setVisibility(View.GONE);
					moveDownButton.setVisibility(View.GONE);
					adapter = new WorkFlowSignAdapter(userList,
							WorkFlowCounterSignActivity.this, position);
					userListView.setAdapter(adapter);
				}
			}	
		};
		orderBox.setOnClickListener(orderListener);
	}

	/**
	 * Uploads the office content when an upload URL is set; a blank URL counts as "ok". On success
	 * it continues with the voice upload if a voice path exists, or else with the deal call.
	 */
	private void officeUpload(){
		if(true){
			BaseTask workTask = new BaseActivityTask(this, "正文上传中..."){
		
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					Configure.PrintLn("开始伤处了哟");
					if(!officeHttpPath.trim().equals("")){
						uploadResult = UploadService.officeContentUpload(officeHttpPath,officeLocalPath);
					}else{
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					// Any reply other than "ok" stops the chain with a toast and submits nothing.
					if(uploadResult!= null &&  uploadResult.trim().equals("ok")){
						if(voiceLocalPath != null && !voiceLocalPath.equals(""))
							voiceIdeaUpload();
						else
							workFlowDeal();
					}else{
						showToast("对不起,正文上传失败");
					}

				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}	
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
		
	}
	
	/**
	 * Uploads the voice opinion for the app and its appTID. An "ok" reply, or a blank path which
	 * counts as "ok", continues to workFlowDeal.
	 */
	private void voiceIdeaUpload() {

		if(true){
			BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中..."){
		
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if(!voiceLocalPath.trim().equals("")){
						uploadResult = UploadService.voiceIdeaUpload(flowButton.getAppID(), flowButton.getAppTID(), voiceLocalPath);
					}else{
						uploadResult = "ok";
					}
				}

				@Override
				public void success() {
					super.success();
					Configure.PrintLn("回来了哟");
					Configure.PrintLn("uploadResult:"+uploadResult);
					if(uploadResult!= null &&  uploadResult.trim().equals("ok")){
						workFlowDeal();
					}else{
						showToast("对不起,语音审批意见上传失败");
					}

				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Configure.PrintLn("正文上传失败");
					showToast("对不起,正文上传失败");
				}	
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
		
	}
	
	/**
	 * Builds the deal request from the current UI state and submits it; success finishes the
	 * screen with a result that tells the caller to remove the item.
	 */
	private void workFlowDeal() {

		if(true){
			BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)){
				// Set only when the server reports success, so that success() returns to the
				// caller only after a real deal.
				private boolean dealt = false;
		
				@Override
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws POAException {
					if(service == null)
						service = new WorkFlowService();
					
					MessagesInfo result = new MessagesInfo();
					// The opinion text is copied only when it is not empty.
					if(promptText.getText().toString()!=null && !promptText.getText().toString().equals(""))
						flowButton.setPromptContent(promptText.getText().toString());
					
					// Max count goes out only in unordered mode and only when a value was entered;
					// ordered mode sends isOrder "1" with no count.
					if(isChecked)
						flowButton.setIsOrder("1");
					else{
						flowButton.setIsOrder("0");
						if(maxNumber != 0)
							flowButton.setMaxCount(String.valueOf(maxNumber));
					}

					// Sends a single next step that copies the id and name of the first loaded
					// step and carries the selected users and the sms and call flags as "1" or
					// "0".
					List<WorkFlowNextStep> list = stepInfoResult.getWfNextStepList();
					
					WorkFlowNextStep nextStep = new WorkFlowNextStep();
					nextStep.setNextStepID(list.get(0).getNextStepID());
					nextStep.setNextStepName(list.get(0).getNextStepName());
					nextStep.setAcceptUserInfo(acceptUserList);
					nextStep.setSmsFlag(String.valueOf(smsBox.isChecked()?1:0));
					nextStep.setCallFlag(String.valueOf(callBox.isChecked()?1:0));
					
					WFNextStepListResult nextStepListResult = new WFNextStepListResult();
					List<WorkFlowNextStep> nextList2 = new ArrayList<WorkFlowNextStep>();
					nextList2.add(nextStep);
					nextStepListResult.setWfNextStepList(nextList2);
					flowButton.setNextStepList(nextStepListResult);
					result = service.WorkFlowDeal(Configure.getSIGN(),flowButton);
					
					// On success the local copy of this workflow is deleted, and when the template
					// preference is "wfToDo" the main screen's counts are refreshed through a
					// broadcast.
					if(result!=null && result.getSuccess()==1){
						dbService = new WorkFlowDBService(WorkFlowCounterSignActivity.this);
						dbService.deleteWorkFlow(flowButton.getAppID());
						dealt = true;
						
						if(Configure.getTemplateIdPf(WorkFlowCounterSignActivity.this).equals("wfToDo")){
							MainActivity.setWorkLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
						}
						if(result.getMes()!=null && !result.getMes().equals(""))
							showToast(result.getMes());
						else	
							showToast(getString(R.string.wf_dealt_succeed));
					}
					else
						showToast(R.string.wf_dealt_fail);
				}

				// Returns RESULT_OK with isDelete=true to the caller only after a successful deal;
				// otherwise the screen stays open.
				@Override
				public void success() {
					super.success();
					if(!dealt)
						return;
					Intent intent = new Intent(WorkFlowCounterSignActivity.this,WorkFlowDetailActivity.class);
					intent.putExtra("isDelete", true);
					setResult(RESULT_OK, intent);
					finish();
				}

				// Any task error sends the user back to the workflow list with the back stack
				// cleared.
				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					Intent intent = new Intent(WorkFlowCounterSignActivity.this,WorkFlowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}	
				
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}
	}
	
	/**
	 * Accepts only positive decimal integers without a leading zero: "12" passes, while "0", "012"
	 * and "" fail.
	 */
	private boolean checkInteger(String data) {
		Pattern pattern = Pattern.compile("[1-9][0-9]*");
		return pattern.matcher(data).matches();
	}

	/**
	 * Re-keys the selection map from indices in oldList to indices of the same users in newList,
	 * found with indexOf. For example, with old [A,B,C], C selected at key 2, and new [C], the map
	 * becomes {0}. Users missing from newList lose their selection.
	 */
	private void moveSelectState(List<WorkFlowFieldInfo> oldList, List<WorkFlowFieldInfo> newList) {
		HashMap<Integer, String> selectState = WorkFlowSignAdapter.state;
		if(selectState == null || oldList == null)
			return;
		HashMap<Integer, String> moved = new HashMap<Integer, String>();
		for(Integer key : selectState.keySet()){
			// Keys outside oldList are dropped rather than looked up.
			if(key >= 0 && key < oldList.size()){
				int index = newList.indexOf(oldList.get(key));
				if(index >= 0)
					moved.put(index, selectState.get(key));
			}
		}
		selectState.clear();
		selectState.putAll(moved);
	}
		
	/**
	 * Drops references on destroy and nulls the static selection maps and lists shared with the
	 * selector screens, so the next countersign starts with nothing selected.
	 */
	@Override
	protected void onDestroy() {
		System.out.println(getClass().getName() + "    start destroy");
		super.onDestroy();
		if(adapter!= null)
			adapter = null;
		if(acceptUserList!= null)
			acceptUserList = null;
		if(service!= null)
			service = null;
		if(dbService!= null)
			dbService = null;
		if(stepInfoResult!= null)
			stepInfoResult = null;
		if(WorkFlowSignSelectAdpter.state!= null)
			WorkFlowSignSelectAdpter.state = null;
		if(WorkFlowSignSelectorActivity.userList!= null)
			WorkFlowSignSelectorActivity.userList = null;
		if(WorkFlowSignSelectorActivity.nextStepId!= null)
			WorkFlowSignSelectorActivity.nextStepId = null;
		if(WorkFlowSignAdapter.state!= null)
			WorkFlowSignAdapter.state = null;
	}
}
