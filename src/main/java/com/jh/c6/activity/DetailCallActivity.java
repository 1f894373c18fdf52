/*
 * Shows one call picked from a list and lets the user step to neighbouring entries, view its
 * related people or related calls, and reply, reply to all, forward, collect, delete or mark it
 * read. init reads the selected call, its position and the list stored in TmpRefer under
 * "currntList". It then shows a system entry directly, or calls loading, which fetches a
 * DetailCallNew on a background task and fills the views in success. Paging, the two related tabs
 * and the bottom buttons share position (1-based into the list), fatherCall, detailCallNew, the
 * previousClick/nextClick/firstin flags and toolBarName. Reply, reply-all and forward pass data to
 * StartCallActivity through intent extras and TmpRefer; collect, delete and mark-read run
 * handleClickListener and then update local storage through CallDBService.
 */
package com.jh.c6.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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

import com.jh.c6.entity.Call;
import com.jh.c6.entity.CallNew;
import com.jh.c6.entity.ContactInfoNew;
import com.jh.c6.entity.DetailCallNew;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.ReturnRelatedPeopleNew;
import com.jh.c6.entity.WorkFlowSlave;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.CallDBService;
import com.jh.c6.impl.CallService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.BaseTask;
import com.jh.c6.util.Configure;
import com.jh.c6.util.TmpRefer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 业务说明：详细招呼界面，点击具体的招呼时进入这个页面。 该页面包括回复，向上翻页、向下翻页，回复全体，转发，标记为已读，收藏，删除等功能
 * 
 * @ClassName: DetailCallActivity
 */
public class DetailCallActivity extends BaseActivity implements View.OnClickListener {

	/* 回复按钮 */
	private ImageView replybt;
	/**
	 * Layout cell around the reply icon; init and the paging code hide the cell, not the icon, so
	 * the whole button slot disappears. The other ...rl fields below follow the same pattern.
	 */
	private RelativeLayout replybtrl;
	/* 回复所有按钮 */
	private ImageView replyallbt;
	private RelativeLayout replyallbtrl;
	/* 转发按钮 */
	private ImageView forWardbt;
	private RelativeLayout forWardbtrl;
	/* 收藏按钮 */
	private ImageView collectbt;
	private RelativeLayout collectbtrl;
	/* 删除按钮 */
	private ImageView deletebt;
	private RelativeLayout deletebtrl;
	/* 设置已读按钮 */
	private ImageView haveReadbt;
	private RelativeLayout haveReadbtrl;
	/* 返回按钮 */
	private Button cancelbt;
	/* 当前招呼 */
	private CallNew fatherCall;
	/* 跳转到当前招呼详细界面的招呼列表 */
	private List<CallNew> currentListFromPre;
	/* 跳转到当前招呼详细界面的招呼的位置 */
	private Integer position;
	/* 标题 */
	private TextView title;
	/* 招呼的发送人 */
	private TextView sendertv;
	/* 招呼的内容 */
	private TextView callContenttv;
	/* 招呼的从实体 */
	private TextView slaveVale;
	private TextView slaveTitle;
	/* 招呼的发送时间 */
	private TextView timetv;
	/**
	 * Intent extras; they are read once in init and then set to null.
	 */
	private Bundle bundle;
	/**
	 * Result of the last getRP call; paging resets it to null so a stale list is not reused.
	 */
	private ReturnRelatedPeopleNew returnRelatedPeople;
	/**
	 * Created lazily by the loading and handleClickListener tasks, but replaced with a new
	 * instance on every getRP call.
	 */
	private CallService service;
	private CallDBService dbService;
	/* 详情招呼实体对象 */
	private DetailCallNew detailCallNew;
	/* 相关人相关对象操作的资源文件 */
	private Button relatedPelopleRP;
	/* 相关人个数 */
	private int relatedRPNum;
	/* 相关招呼相关对象操作的资源文件 */
	private Button relatedCallRC;
	// 相关招呼个数
	private int relatedRCNum;
	/* 向上翻页，向下翻页 */
	private ImageButton previous;
	private ImageButton next;
	/* 按钮的类型：标识标记为已读，收藏，删除 */
	private String buttomType;
	/* 标记当前操作类型：标识是已收信息状态还是未收信息还是收藏信息 */
	private String fromType;
	/* 相关人，相关招呼 */
	private LinearLayout addRPCLinearLayout;
	/**
	 * Used by addItem to inflate one row per related call.
	 */
	private LayoutInflater inflater;
	/* 相关人 */
	private List<ContactInfoNew> realtedPeopleList;
	/* 相关人对应的textview */
	private TextView RPtextView;
	/* 向上按钮, 向下按钮的额外标记操作 */
	private boolean previousClick, nextClick;
	/**
	 * Reset in loading's success; each is set once its action has notified MainActivity, so an
	 * unread call notifies at most once per load.
	 */
	private boolean hasRead=false, hasCollected=false;
	/* 确保相关人与相关招呼相对应 */
	private boolean firstin = true;
	/**
	 * While false, a click on the related-calls tab rebuilds the rows; the related-people click
	 * sets it false and the related-calls click sets it back to true.
	 */
	private boolean relatedCallRCFirstClick = true;
	/* 如果当前招呼更新了，其相关人、相关招呼就相应更新 */
	private boolean callHasChage = false;
	/**
	 * When true, or when callHasChage is set, opening the related-people tab fetches from the
	 * server through getRP instead of reusing realtedPeopleList.
	 */
	private boolean relatedCallRPFirstClick = true;
	/* 在回复全体状态时，不需要写入相关人textview */
	private boolean replayAllClick;
	/* 在回复，转发时的选择插入条数 */
	private int select;
	/* 当前显示的内容类型是相关人还是相关招呼 */
	private String toolBarName = "call";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are bound before init, which configures and hides them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_call_layout);
		cancelbt = (Button) findViewById(R.id.detail_call_layout_cancel);
		replybt = (ImageView) findViewById(R.id.call_detail_replay);
		replybtrl = (RelativeLayout) findViewById(R.id.call_detail_replayrl);
		replyallbt = (ImageView) findViewById(R.id.call_detail_replayall);
		replyallbtrl = (RelativeLayout) findViewById(R.id.call_detail_replayallrl);
		forWardbt = (ImageView) findViewById(R.id.call_detail_forwarding);
		forWardbtrl = (RelativeLayout) findViewById(R.id.call_detail_forwardingrl);
		collectbt = (ImageView) findViewById(R.id.call_detail_collect);
		collectbtrl = (RelativeLayout) findViewById(R.id.call_detail_collectrl);
		deletebt = (ImageView) findViewById(R.id.call_detail_delete);
		deletebtrl = (RelativeLayout) findViewById(R.id.call_detail_deleterl);
		haveReadbt = (ImageView) findViewById(R.id.call_detail_haveread);
		haveReadbtrl = (RelativeLayout) findViewById(R.id.call_detail_havereadrl);
		title = (TextView) findViewById(R.id.detail_call_layout_title);
		sendertv = (TextView) findViewById(R.id.detail_call_layout_sendertv);
		callContenttv = (TextView) findViewById(R.id.detail_call_layout_callcontenttv);
		slaveTitle=(TextView)findViewById(R.id.detail_call_slave_title);
		slaveVale=(TextView)findViewById(R.id.detail_call_slave);
		timetv = (TextView) findViewById(R.id.detail_call_layout_timetv);
		relatedPelopleRP = (Button) findViewById(R.id.btRP);
		relatedCallRC = (Button) findViewById(R.id.btRC);
		previous = (ImageButton) findViewById(R.id.previous);
		next = (ImageButton) findViewById(R.id.next);
		addRPCLinearLayout = (LinearLayout) findViewById(R.id.RPitemLL);
		// Inflater service kept for addItem.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		init();

	}

	/**
	 * Reads the call, position, list and view type, sets button visibility for that type, and
	 * either shows a system entry or starts loading.
	 */
	@Override
	public void init() {
		// 上下按钮，这里是相关人或者相关招呼中还有点问题，跳转顺序自己不能控制，只能在成功失败后等上下翻页设置是否设为false;
	 previous.setEnabled(false);
		// Both paging buttons are enabled again only at the end of loading's success, so for a
		// system entry shown directly here both stay disabled.
		next.setEnabled(false);

		// 传来的招呼
		bundle = this.getIntent().getExtras();
		fatherCall = (CallNew) bundle.getSerializable("call");
		position = bundle.getInt("position");
		// The list is passed through TmpRefer rather than the intent; position indexes it 1-based,
		// so entry position-1 is the one shown.
		currentListFromPre = (List<CallNew>) (TmpRefer).getValue("currntList");
		// 此处应该初始化
		select = position;
		// 标记当前操作类型：标识是已收信息状态还是未收信息还是收藏信息
		fromType = bundle.getString("fromType");
		bundle = null;
		// Without the call or the list nothing can be shown, so the screen closes with a toast.
		if (fatherCall == null || currentListFromPre == null
				|| position == null) {
			showToast("寻呼详情获取失败");
			finish();
			return;
		}

		dbService = new CallDBService();

		cancelbt.setText(getString(R.string.back));
		title.setText(getString(R.string.detail_call_layout_callcontent));

		// 根据招呼类型初始化收藏删除等按钮
		if (fromType.equals("accept")) {
			deletebtrl.setVisibility(View.GONE);
			haveReadbtrl.setVisibility(View.GONE);
		} else if (fromType.equals("collect")) {
			collectbtrl.setVisibility(View.GONE);
			haveReadbtrl.setVisibility(View.GONE);
		} else {
			deletebtrl.setVisibility(View.GONE);
		}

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

		// The flag is still true here, so the related-calls tab always starts disabled; it only
		// gets a listener from the related-people click.
		if (relatedCallRCFirstClick) {
			relatedCallRC.setClickable(false);
			relatedCallRC.setEnabled(false);
		}

		// 如果是招呼类型，需要加载；如果是系统类型，直接显示即可，不需要加载
		if (fatherCall.getCallContent().equals("-1")) {
			replybtrl.setVisibility(View.GONE);
			forWardbtrl.setVisibility(View.GONE);
			replyallbtrl.setVisibility(View.GONE);
			sendertv.setText(fatherCall.getSenderName());
			callContenttv.setText(fatherCall.getContent());
			timetv.setText(fatherCall.getStartTime());
		} else {
			// 这里是招呼类型，需要加载。
			loading(Configure.getSIGN(), fatherCall.getId(), fromType);
		}

	}

	/**
	 * 加载当前招呼详细信息
	 * 
	 * @param sign
	 *            登录标识
	 * @param Callid
	 *            当前招呼的Id
	 * @param fromTpyeStr
	 *            标记当前操作类型：标识是已收信息状态还是未收信息还是收藏信息
	 */
	public void loading(final String sign, final String Callid, final String fromTpyeStr) {
		// Builds a BaseActivityTask whose doTask runs off the UI thread and whose success or fail
		// then update the views.
		if (null == null) {
			BaseTask workTask = new BaseActivityTask(DetailCallActivity.this,
					"加载中...") {
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				};

				// Stores the server result in detailCallNew, which success reads after the task
				// returns.
				public void doTask() throws POAException {
					if (service == null) {
						service = new CallService();
					}
					detailCallNew = service.getDetailCallNew(sign, Callid,
							fromTpyeStr);
				}

				public void success() {
					// Cleared for each newly loaded call so a later collect or mark-read can
					// notify MainActivity once for it.
					hasCollected =false;
					hasRead=false;
					if (detailCallNew != null) {
						// A fresh load always shows related calls, so the tab state returns to
						// "call".
						toolBarName = "call";

						relatedRPNum = detailCallNew.getRelatedPeopleNum();
						relatedRCNum = detailCallNew.getRelatedCallNum();

						// The related-people tab is usable only if the server reports at least one
						// person.
						if (relatedRPNum == 0) {
							relatedPelopleRP.setEnabled(false);
						} else {
							relatedPelopleRP.setEnabled(true);
						}

						// The related-calls tab is disabled even when its count is non-zero; it
						// becomes usable only after the related-people tab is opened.
						relatedCallRC.setEnabled(false);
						relatedPelopleRP.setText("相关人(" + relatedRPNum + ")");
						relatedCallRC.setText("相关寻呼(" + relatedRCNum + ")");

						// As the toasts state, mes "-1" means the call was already marked read or,
						// in the collect view, uncollected; local storage is updated to match and
						// result 200 is returned.
						if (detailCallNew.getMes() != null
								&& detailCallNew.getMes().equals("-1")) {
							if (!fromType.equals("collect")) {
								showToast("该寻呼已被置为已阅");
								MainActivity.setMesLook();
								CallDBService.setCallIsReadedNew(
										getApplicationContext(), Callid);
								setResult(200);

							} else {
								showToast("该寻呼已被取消收藏");
								CallDBService.deleteCollectCall(
										getApplicationContext(), Callid);
								setResult(200);
							}

							// When reached from the list without paging the screen closes; after a
							// paging click it stays open, but the return below skips re-enabling
							// the paging buttons.
							if (!previousClick && !nextClick) {
								finish();
							} else {
								super.success();
							}
							return;
						} else {
							// 只要查看了就设置为已阅
							CallDBService.setCallIsSee(
									getApplicationContext(), Callid, fromType);
						}

						// 显示相关招呼
						List<Call> list = detailCallNew.getRelatedCallList();

						// On first load rows are appended once; after any paging click (either
						// flag) the old rows are cleared and rebuilt. Tab switches reset both
						// flags, so no rows are added then.
						if (list != null) {
							if (!list.isEmpty()) {
								// 插入到相关招呼
								if (firstin) {
									addItem(list, null,
											(ViewGroup) addRPCLinearLayout);
									firstin = false;
								}

								if (previousClick) {
									addRPCLinearLayout.removeAllViews();
									addItem(list, null,
											(ViewGroup) addRPCLinearLayout);
								}

								if (nextClick) {
									addRPCLinearLayout.removeAllViews();
									addItem(list, null,
											(ViewGroup) addRPCLinearLayout);
								}
							} else {
								// An empty or missing related list clears rows left from the
								// previous call.
								addRPCLinearLayout.removeAllViews();
							}
						} else {
							addRPCLinearLayout.removeAllViews();
						}
						sendertv.setText(detailCallNew.getSender());
						// A space is added after every comma, for example "a,b" becomes "a, b".
						callContenttv.setText(detailCallNew.getContent().replaceAll(",",", "));
						
						timetv.setText(detailCallNew.getStartTime());
						List<WorkFlowSlave> slavelist = detailCallNew.getSlaveLists();
						if (slavelist != null) {
								if(slavelist.size()>0){
								// Each slave becomes a link whose href is its index in slavelist;
								// two slaves give href="0" and href="1", each followed by <br>.
								String slaveHtml = "";
								slaveTitle.setVisibility(View.VISIBLE);
								for (int j = 0; j < slavelist.size(); j++) {
									slaveHtml += "<a"
											+ " style=\"color:Blue; size:16px;margin-left=5px;\""
											+ " href=\""
											+ j
											+ "\">"
											+ slavelist.get(j).getAppSlaveName()
											+ "</a>";
									slaveHtml += "<br>";
								}
								slaveVale.setVisibility(View.VISIBLE);
								slaveVale.setText(Html.fromHtml(slaveHtml));
								new SlaveTextHtml(DetailCallActivity.this,
										slaveVale, slavelist);
							}else{
								// Both slave views are hidden when there are no slaves so no empty
								// title remains.
								slaveTitle.setVisibility(View.GONE);
								slaveVale.setVisibility(View.GONE);
							}
						
						} else {
							slaveTitle.setVisibility(View.GONE);
							slaveVale.setVisibility(View.GONE);
						}
					}
					// Reached after every successful load that did not return early, even when
					// detailCallNew is null.
					previous.setEnabled(true);
					next.setEnabled(true);
					super.success();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// A failed load closes the screen, including loads started by paging.
					finish();
				}
			};
			BaseExcutor excutor = new BaseExcutor(workTask);
			// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool is
			// requested explicitly; older versions use execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}

		}

	}

	/**
	 * Fetches the related people of the entry at position-1 and shows them through showRP.
	 */
	private void getRP() {

		service = new CallService();

		if (null == null) {
			BaseTask workTask = new BaseActivityTask(DetailCallActivity.this,
					"加载中...") {
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				};

				public void doTask() throws POAException {

					// With position below 1 no request is made and returnRelatedPeople keeps its
					// previous value.
					if (position.intValue() >= 1) {
						// The accept view identifies the call by its id; other views pass
						// callContent, which collect fills with the call's previous id.
						if (fromType.equals("accept")) {
							returnRelatedPeople = service.getRelatedPeopleNew(
									Configure.getSIGN(), currentListFromPre.get(
											position.intValue() - 1).getId());
						} else {
							returnRelatedPeople = service
									.getRelatedPeopleNew(
											Configure.getSIGN(),
											currentListFromPre.get(
													position.intValue() - 1)
													.getCallContent());

						}
					}
				}

				// Shows the fetched people in the shared related area, replacing any related-call
				// rows.
				public void success() {
					super.success();
					realtedPeopleList = returnRelatedPeople
							.getRealtedPeopleList();
					showRP(realtedPeopleList);
				}

				@Override
				public void fail(String errorMessage) {

					// Clears the flag that makes showRP return early, so later displays are not
					// skipped.
					replayAllClick = false;
					super.fail(errorMessage);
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
	 * 
	 * @Title: addItem
	 * @param list
	 *            添加到当前view的列表
	 * @param ChildView
	 *            当前view
	 * @param parentView
	 *            父view
	 */
	private void addItem(List<Call> list, View ChildView, View parentView) {
		
		// Inflates one related_call_list_item per call, fills sender, content and time, and
		// appends it to parentView.
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout ChildView1 = (RelativeLayout) inflater.inflate(
					R.layout.related_call_list_item, null);
			LinearLayout line = (LinearLayout) ChildView1
					.findViewById(R.id.upline);
			TextView whoSend = (TextView) ChildView1
					.findViewById(R.id.related_call_list_item_whosend);
			TextView callContent = (TextView) ChildView1
					.findViewById(R.id.related_call_list_item_callcontent);
			TextView time = (TextView) ChildView1
					.findViewById(R.id.related_call_list_item_time);
			TextView slaveTextView = (TextView) ChildView1
					.findViewById(R.id.related_call_list_item_slave);
			Call callNew = list.get(i);
			whoSend.setText(callNew.getSender());
			callContent.setText(callNew.getContent());
			time.setText(callNew.getStartTime());
			// The divider is kept only on the first row.
			if (i >= 1) {
				line.setVisibility(View.GONE);
			}
			
			// Slave links are built the same way as in loading's success, one indexed link per
			// slave.
			List<WorkFlowSlave> slavelist = callNew.getSlaveList();
			if (slavelist != null) {
				if(slavelist.size()>0){
				String slaveHtml = "";
				for (int j = 0; j < slavelist.size(); j++) {
					slaveHtml += "<a"
							+ " style=\"color:Blue; size:16px;margin-left=5px;\""
							+ " href=\"" + j + "\">"
							+ slavelist.get(j).getAppSlaveName() + "</a>";
					slaveHtml += "<br>";
				}
				slaveTextView.setVisibility(View.VISIBLE);
				slaveTextView.setText(Html.fromHtml(slaveHtml));
				new SlaveTextHtml(this, slaveTextView, slavelist);
			}else{
				slaveTextView.setVisibility(View.GONE);
			}
			}
			((ViewGroup) parentView).addView(ChildView1);
		}
	}


	@Override
	public void onClick(View v) {

		// Compares the clicked view with each bound field; the icons are the click targets, not
		// their layout cells.
		if (v == replybt) {
			// 没数据放进去，和回复所有有区别。回复所有因为是要有数据的
			Intent intent = new Intent();
			intent.setClass(this, StartCallActivity.class);
			intent.putExtra("sendType", "reply");
			// The accept view sends the call's own id; other views send callContent, the field
			// collect fills with the original id.
			if (fromType.equals("accept")) {
				intent.putExtra("callId", fatherCall.getId());
			} else {
				intent.putExtra("callId", fatherCall.getCallContent());
			}
			// Sender extras are added only once a detail has loaded; a system entry opened
			// directly has none.
			if (detailCallNew != null) {
			intent.putExtra("senderId", detailCallNew.getSendId());
			intent.putExtra("senderName", detailCallNew.getSender());
			}
			(TmpRefer).putValue("currentListPre", currentListFromPre);
			intent.putExtra("formType", fromType);
			// The current select is passed on so StartCallActivity gets the adjusted position.
			intent.putExtra("select", select);

			startActivity(intent);
		} else if (v == replyallbt) {

			// 在TmpRefer加回复全体的联系人列表

			String idStr = currentListFromPre.get(position.intValue() - 1)
					.getRelatedPeopleId();
			// Recipients come from the list entry at position-1, the one shown. Ids are stored in
			// full, but names over 200 characters are cut: a 250-character string becomes its
			// first 200 characters plus "...", 203 in all.
			String nameStr = currentListFromPre.get(position.intValue() - 1)
					.getRelatedPeopleName();
			(TmpRefer).putValue("replyallIdStr", idStr);
			if(nameStr.length()>200){
				nameStr = nameStr.substring(0, 200)+"...";
			}
			(TmpRefer).putValue("replyallNameStr", nameStr);

			Intent intent = new Intent();
			intent.setClass(this, StartCallActivity.class);
			intent.putExtra("sendType", "replyall");
			intent.putExtra("formType", fromType);
			intent.putExtra("select", select);
			if (fromType.equals("accept")) {
				intent.putExtra("callId", fatherCall.getId());
			} else {
				intent.putExtra("callId", fatherCall.getCallContent());
			}
			if (detailCallNew != null) {
			intent.putExtra("senderId", detailCallNew.getSendId());
			intent.putExtra("senderName", detailCallNew.getSender());
			}
			(TmpRefer).putValue("currentListPre", currentListFromPre);
			startActivity(intent);

		} else if (v == forWardbt) {
			Intent intent = new Intent();
			intent.setClass(this, StartCallActivity.class);
			intent.putExtra("sendType", "forWard");
			intent.putExtra("formType", fromType);
			intent.putExtra("select", select);
			StringBuffer buffer = new StringBuffer();
			List<WorkFlowSlave> slaves=detailCallNew.getSlaveLists();
			// Slaves are joined as "id#name" pairs with commas between them and no trailing comma,
			// for example "7#a,9#b".
			if(slaves!=null&&slaves.size()>0){
				for (int i = 0; i < slaves.size(); i++) {
					buffer.append(slaves.get(i).getAppSlaveID());
					buffer.append("#");
					buffer.append(slaves.get(i).getAppSlaveName());
					if (i != slaves.size() - 1) {
						buffer.append(",");
					}
				}
			}
			intent.putExtra("slaves", buffer.toString());
			// Forward text is read from the view, so it includes the ", " spacing added on
			// display.
			intent.putExtra("callContent", callContenttv.getText().toString());
			(TmpRefer).putValue("currentListPre", currentListFromPre);
			startActivity(intent);
		} else if (v == collectbt) {

			// buttomType must be set before handleClickListener, because doTask, success and fail
			// all branch on it.
			buttomType = "collectbt";
			select = select - 1;
			handleClickListener();

		} else if (v == deletebt) {

			buttomType = "deletebt";
			select = select - 1;
			handleClickListener();
		} else if (v == haveReadbt) {

			buttomType = "haveReadbt";
			select = select - 1;
			handleClickListener();
		} else if (v == cancelbt) {
			// Closing returns result 200 like the hardware back key.
			select = select - 1;
			// 后退不是getreplycallList就行，回复后其状态一定修改了
			setResult(200);
			finish();
		} else if (v == previous) {
			// Resets both tab backgrounds before moving to another entry.
			initTwoButton();
			// position is 1-based, so 1 is the first entry and cannot go back.
			if (position.intValue() > 1) {

				realtedPeopleList = null;
				previousClick = false;
				// On this click nextClick is the one set; either flag makes loading's success
				// clear and rebuild the related rows.
				nextClick = true;
				firstin = false;
				relatedCallRC.setEnabled(false);
				returnRelatedPeople = null;
				relatedCallRCFirstClick = true;
				relatedCallRPFirstClick = true;
				// Marks the call as changed so the next related-people click fetches anew.
				callHasChage = true;

				// For example position 3 becomes 2 and list index 1 is shown.
				position = position - 1;
				if (position >= 1) {

					fatherCall = currentListFromPre.get(position.intValue() - 1);

					// A system entry is shown from list data with no request; both tabs are
					// blanked and made unclickable.
					if (currentListFromPre.get(position.intValue() - 1)
							.getCallContent().equals("-1")) {

						sendertv.setText(currentListFromPre.get(
								position.intValue() - 1).getSenderName());
						timetv.setText(fatherCall.getStartTime());
						slaveTitle.setVisibility(View.GONE);
						slaveVale.setVisibility(View.GONE);
						addRPCLinearLayout.removeAllViews();
						callContenttv.setText(currentListFromPre.get(
								position.intValue() - 1).getContent().replaceAll(",",", "));
						relatedPelopleRP.setText("");
						relatedCallRC.setText("");
						relatedPelopleRP.setClickable(false);
						relatedCallRC.setClickable(false);

					} else {
						relatedPelopleRP.setClickable(true);
						relatedCallRC.setClickable(true);
						// A normal entry is reloaded from the server by its id.
						loading(Configure.getSIGN(), currentListFromPre.get(
								position.intValue() - 1).getId(), fromType);
					}

				}
			} else {
				showToast("已经到第一篇");
			}
		} else if (v == next) {

			initTwoButton();
			relatedCallRC.setEnabled(false);

			// A next entry exists while position is at most size-1; with 5 entries, position 4
			// moves to 5 and shows index 4, and at 5 the toast appears.
			if (position.intValue() <= currentListFromPre.size() - 1) {

				realtedPeopleList = null;
				returnRelatedPeople = null;
				previousClick = true;
				nextClick = false;
				firstin = false;
				relatedCallRCFirstClick = true;
				relatedCallRPFirstClick = true;
				callHasChage = true;

				position = position + 1;
				fatherCall = currentListFromPre.get(position.intValue() - 1);

				if (currentListFromPre.get(position.intValue() - 1)
						.getCallContent().equals("-1")) {

					sendertv.setText(currentListFromPre.get(
							position.intValue() - 1).getSenderName());
					timetv.setText(fatherCall.getStartTime());
					slaveTitle.setVisibility(View.GONE);
					slaveVale.setVisibility(View.GONE);
					addRPCLinearLayout.removeAllViews();
					callContenttv.setText(currentListFromPre.get(
							position.intValue() - 1).getContent().replaceAll(",",", "));
					relatedPelopleRP.setText("");
					relatedCallRC.setText("");
					relatedPelopleRP.setClickable(false);
					relatedCallRC.setClickable(false);
				} else {
					relatedPelopleRP.setClickable(true);
					relatedCallRC.setClickable(true);
					loading(Configure.getSIGN(), currentListFromPre.get(
							position.intValue() - 1).getId(), fromType);
				}

			} else {
				showToast("已经到最后一篇");

			}

		} else if (v == relatedPelopleRP) {
			// Acts only while related calls are shown; a second click on the people tab does
			// nothing.
			Configure.PrintLn("toolBarName:" + toolBarName);
			if (toolBarName.equals("call")) {
				toolBarName = "people";

				initTwoButton();
				previousClick = false;
				nextClick = false;
				firstin = false;

				// This is the only place the related-calls tab gets its listener, and only when
				// there is at least one related call.
				if (relatedRCNum > 0) {
					relatedCallRC.setEnabled(true);
					relatedCallRC.setOnClickListener(this);
				} else {
					relatedCallRC.setEnabled(false);
				}

				relatedPelopleRP.setBackgroundResource(R.drawable.zhengshi1);
				relatedCallRC.setBackgroundResource(R.drawable.zhengshi2);

				// Fetches people on the first open or after the call changed; otherwise redraws
				// the cached list.
				if (relatedCallRPFirstClick || callHasChage) {
					// 获取相关人列表
					getRP();
				} else {
					showRP(realtedPeopleList);
				}
				callHasChage = false;
				relatedCallRPFirstClick = false;
				// Cleared so the next related-calls click rebuilds the rows.
				relatedCallRCFirstClick = false;
			}
		} else if (v == relatedCallRC) {
			Configure.PrintLn("toolBarName:" + toolBarName);
			// Acts only while people are shown; it clears the area and re-adds related calls.
			if (toolBarName.equals("people")) {
				toolBarName = "call";

				previousClick = false;
				nextClick = false;
				firstin = false;
				initTwoButton();
				addRPCLinearLayout.removeAllViews();
				List<Call> list = detailCallNew.getRelatedCallList();
				if (list != null) {
					if (!list.isEmpty()) {
						// Rows are added only when the flag is false, which the related-people
						// click ensures; it is then set true.
						if (!relatedCallRCFirstClick) {
							addItem(list, null, (ViewGroup) addRPCLinearLayout);
						}
						relatedCallRCFirstClick = true;
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled: it returns result 200 and closes. Repeats and
		// other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Back
			setResult(200);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initTwoButton() {
		// Opposite pairing of drawables to what the related-people click sets.
		relatedPelopleRP.setBackgroundResource(R.drawable.zhengshi2);
		relatedCallRC.setBackgroundResource(R.drawable.zhengshi1);
	}

	/**
	 * 对底部按钮确定行为 按钮的类型：标识标记为已读，收藏，删除
	 */
	private void handleClickListener() {

		// Runs the action chosen by buttomType on a background task, then updates local storage
		// and the unread notice on success.
		if (null == null) {
			BaseTask workTask = new BaseActivityTask(DetailCallActivity.this,
					getString(R.string.wf_dealing)) {
				public void prepareTask(Void... params) {
					super.prepareTask(params);
				};

				public void doTask() throws POAException {
					if (service == null) {
						service = new CallService();
					}
					if (buttomType.equals("haveReadbt")) {
						// System entries are marked with type "System", normal calls with "Call".
						if (fatherCall.getCallContent().equals("-1")) {
							service.setHasReaded(Configure.getSIGN(),
									fatherCall.getId(), "System");
						} else {
							service.setHasReaded(Configure.getSIGN(),
									fatherCall.getId(), "Call");
						}
					} else if (buttomType.equals("collectbt")) {
						// Outside the unRead view fatherCall is rewritten: its id becomes the
						// returned mes and the old id moves to callContent. For example id "A"
						// with mes "B" ends as id "B", callContent "A".
						MessagesInfo info = service.setCollectCall(Configure.getSIGN(),
								fatherCall.getId(), fromType);
						if(!fromType.equals("unRead")){
						String callcontent=fatherCall.getId();
						fatherCall.setId(info.getMes());
						fatherCall.setCallContent(callcontent);}
					} else {
						service.setDeleteCollect(Configure.getSIGN(),
								fatherCall.getId());
					}
				}

				public void success() {
					super.success();
					if (buttomType.equals("collectbt")) {
						showToast(getString(R.string.call_collect_success));
						// The local collect record is written only for a non-empty id.
						if (fatherCall.getId() != null
								&& !fatherCall.getId().equals("")) {
							CallDBService.setCallIsCollect(
									getApplicationContext(), fatherCall, fromType);
						}
						// In the unRead view the first successful collect or mark-read calls
						// MainActivity.setMesLook and broadcasts updateNum; either flag blocks a
						// repeat for this call.
						if(fromType.equals("unRead")&&hasCollected==false&&hasRead==false){
							MainActivity.setMesLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
							hasCollected=true;
						}
					} else if (buttomType.equals("deletebt")) {
						showToast(getString(R.string.call_delete_success));
						CallDBService.deleteCollectCall(
								getApplicationContext(), fatherCall.getId());
					} else {
						showToast(getString(R.string.call_haveread_success));
						CallDBService.setCallIsReaded(getApplicationContext(),
								fatherCall.getId(), fatherCall.getCallContent());
						if(fromType.equals("unRead")&&hasCollected==false&&hasRead==false){
							MainActivity.setMesLook();
							sendBroadcast(new Intent(MainActivity.updateNum));
							hasRead=true;
						}
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// The failure toast matches the attempted action.
					if (buttomType.equals("collectbt")) {
						showToast(getString(R.string.call_collect_fail));
					} else if (buttomType.equals("deletebt")) {
						showToast(getString(R.string.call_delete_fail));
					} else {
						showToast(getString(R.string.call_haveread_fail));
					}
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
	 * 显示相关人
	 * 
	 * @param realtedPeopleList
	 *            相关人列表
	 */

	private void showRP(List<ContactInfoNew> realtedPeopleList) {

		// Splits the people by getHasRead (0 unread, 1 read; other values are left out) and shows
		// both groups as one coloured TextView.
		List<ContactInfoNew> unreadPeopleList = new ArrayList<ContactInfoNew>();
		List<ContactInfoNew> hasreadedPeopleList = new ArrayList<ContactInfoNew>();
		StringBuffer buffer = new StringBuffer();
		String hasreadedStr = null;
		// Returns before touching the layout when there is no list or while replayAllClick is set.
		if (realtedPeopleList == null || (replayAllClick == true)) {
			return;
		}
		for (Iterator iterator = realtedPeopleList.iterator(); iterator
				.hasNext();) {
			ContactInfoNew info = (ContactInfoNew) iterator.next();
			if (info.getHasRead() == 0) {
				unreadPeopleList.add(info);

			} else if (info.getHasRead() == 1) {

				hasreadedPeopleList.add(info);
			}
		}

		for (Iterator iterator = unreadPeopleList.iterator(); iterator
				.hasNext();) {
			ContactInfoNew info = (ContactInfoNew) iterator.next();
			buffer.append(info.getName() + " ");
		}
		// Each name is followed by a space, and one comma separates the groups. For unread [A] and
		// read [B, C] the buffer is "A ,B C ".
		buffer.append(",");

		for (Iterator iterator = hasreadedPeopleList.iterator(); iterator
				.hasNext();) {
			ContactInfoNew info = (ContactInfoNew) iterator.next();
			buffer.append(info.getName() + " ");
		}

		// In that example the last comma is at index 2, so unreadedStr is "A " and hasreadedStr is
		// "B C" with its final space dropped; with no read names the tail is empty and
		// hasreadedStr stays null.
		int index = buffer.toString().lastIndexOf(",");
		String unreadedStr = buffer.substring(0, index);

		if (buffer.substring(index + 1).length() > 0) {
			hasreadedStr = buffer.substring(index + 1,
					buffer.toString().length() - 1);
		}
		RPtextView = new TextView(this);
		// With no read names only the unread ones appear in #cccccc; otherwise read names in
		// #ffcc66 come first, then a line break and the unread names.
		if (hasreadedStr == null) {
			RPtextView.setText(Html.fromHtml("<font color=#cccccc>"
					+ unreadedStr + "</font> "));
		} else {
			RPtextView.setText(Html.fromHtml("<font color=#ffcc66>"
					+ hasreadedStr + "</font>" + "<br>"
					+ "<font color=#cccccc>" + unreadedStr + "</font> "));
		}
		// Replaces whatever the shared area held, such as related-call rows.
		addRPCLinearLayout.removeAllViews();
		RPtextView.setPadding(15, 0, 0, 0);
		addRPCLinearLayout.addView(RPtextView);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Drops the references to the services, the loaded detail and the current call.
		super.onDestroy();
		if (service != null) {
			service = null;
		}
		if (dbService != null) {
			dbService = null;
		}
		if (detailCallNew != null) {
			detailCallNew = null;
		}
		if (fatherCall != null) {
			fatherCall = null;
		}
	}
}
