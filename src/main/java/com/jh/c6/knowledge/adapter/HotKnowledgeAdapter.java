/*
 * Binds KnowledgeInfo rows to knowledge_item views for the knowledge lists, reusing row views
 * through an Item holder kept as the view tag. Rows the user may view get black titles that open
 * KnowledgeParticularsActivity, plus one clickable label per attachment that hands it to
 * LoadFilesForManage. Other rows are grey, and their title opens ShenqingDialog, which collects a
 * reason and submits an access request through KnowledgeService.PowerApply. The read count appears
 * only when the context is a HotKnowledgeActivity. The dialog assigns the adapter's title, admin,
 * author and resons fields, so those views belong to whichever dialog was created last.
 */
package com.jh.c6.knowledge.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.entity.MessagesInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.AsyncFilesLoader;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BaseActivityTask;
import com.jh.c6.common.util.BaseExcutor;
import com.jh.c6.common.util.CommonUtil;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.LoadFilesForManage;
import com.jh.c6.common.util.OwnTextWatcher;
import com.jh.c6.knowledge.activity.HotKnowledgeActivity;
import com.jh.c6.knowledge.activity.KnowledgeParticularsActivity;
import com.jh.c6.knowledge.entity.KnowledgeInfo;
import com.jh.c6.knowledge.webservices.KnowledgeService;
import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.io.File;
import java.util.List;

/**
 * Holds the caller's list by reference, so the caller changes it and then calls
 * notifyDataSetChanged. The context must be a BaseActivity for the dialog and toast casts to work.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HotKnowledgeAdapter extends BaseAdapter {

	private List<KnowledgeInfo> list;
	private Context context;

	private LayoutInflater inflater;

	/**
	 * Used only by ShenqingDialog, which fills these views in its onCreate.
	 */
	private TextView title;
	// 管理员
	private TextView admin;
	// 作者
	private TextView author;
	// 申请理由
	private EditText resons;
	
	private AsyncFilesLoader asyncFilesLoader ;
	//附件
	private List<WorkFlowSlave> workFlowSlaves;
	

	public HotKnowledgeAdapter(List<KnowledgeInfo> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size() > 0 ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		final KnowledgeInfo knowledgeInfo = list.get(position);
		// A row view is inflated only when no recycled view is passed in. Its children are looked
		// up once and kept in the Item tag, so a recycled view skips findViewById.
		if (null == convertView) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.knowledge_item, null);
			item.title = (TextView) convertView.findViewById(R.id.title);
			item.number = (TextView) convertView.findViewById(R.id.numbers);
			item.author = (TextView) convertView.findViewById(R.id.author);
			item.time = (TextView) convertView.findViewById(R.id.time);
			item.accessory_0 = (LinearLayout) convertView
					.findViewById(R.id.accessory_0);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// The read count, e.g. "12次", is shown only inside HotKnowledgeActivity and hidden
		// elsewhere.
		if(context instanceof HotKnowledgeActivity){
			item.number.setVisibility(View.VISIBLE);
			item.number
			.setText(knowledgeInfo.getReadNumber() + "次");
		}else{
			item.number.setVisibility(View.GONE);
		}
		item.author.setText(knowledgeInfo.getAuthor());
		item.time.setText(CommonUtil.getStringForDatestr(
				knowledgeInfo.getPublishTime(), "yyyy-MM-dd"));
		item.title.setText(knowledgeInfo.getTitle());

		// ** 是否可查看
		if (knowledgeInfo.isSeePower()) {
			item.accessory_0.setVisibility(View.VISIBLE);
			item.title.setTextColor(Color.BLACK);
			item.number.setTextColor(Color.BLACK);
			item.title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Log.d("文件标题", "sdfg" + v);
					Intent intent = new Intent(context,
							KnowledgeParticularsActivity.class);
					// The row is read from the list at click time, using whatever item sits at
					// this position then.
					intent.putExtra("knowledgeTitle", list.get(position).getTitle());
					intent.putExtra("knowledgeId", list.get(position).getKnowledgeId());
					v.getContext().startActivity(intent);
				}
			});

			// Clears labels left by the previous row bound to this recycled view before this row's
			// attachments are added.
			item.accessory_0.removeAllViews();
			// ** 多附件
			if (knowledgeInfo.getSlaves().size() > 0) {
				item.accessory_0.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each attachment label gets 5 pixels of margin above and below and fills the
				// width.
				lp.setMargins(0, 5, 0, 5);

				for (final WorkFlowSlave workFlowSlave : knowledgeInfo
						.getSlaves()) {
					TextView lable = new TextView(context);
					lable.setText(workFlowSlave.getAppSlaveName().trim());
					lable.setTextColor(Color.BLACK);
					lable.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Each label captures its own WorkFlowSlave, so a click opens that
							// attachment.
							showFile(workFlowSlave);
						}
					});
					item.accessory_0.addView(lable, lp);
				}
			} else {
				item.accessory_0.setVisibility(View.GONE);
			}

		} else {
			item.title.setTextColor(Color.GRAY);
			item.number.setTextColor(Color.GRAY);
			item.accessory_0.setVisibility(View.GONE);
			item.title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.d("文件标题", "sdfg" + v);
					// Casts the adapter's context to BaseActivity; the dialog gets the
					// KnowledgeInfo captured when this row was bound.
					ShenqingDialog dialog = new ShenqingDialog((BaseActivity) context,knowledgeInfo);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				}
			});

		}
		return convertView;
	}
	private void showFile(WorkFlowSlave workFlowSlave){
		// Hands the attachment to LoadFilesForManage with the adapter's context and starts it.
		LoadFilesForManage loadFiles = new LoadFilesForManage(context, workFlowSlave);
		loadFiles.startLoad();
	}

	/**
	 * 打开附件
	 * 
	 * @param absFilePath
	 */
	private void openFile(String absFilePath) {
		// A missing path shows the "deleted" toast, a null intent the "unsupported format" toast,
		// and any exception, such as no app to open it, the "install a reader" toast.
		try {
			File f = new File(absFilePath);
			if (f.isFile()) {
				Intent intent = CommonUtil.getIntentOpenFile(
						context, f);
				if (intent != null) {
					context.startActivity(intent);
				} else {
					((BaseActivity) context).showToast("对不起，文件格式不支持");
				}
			} else {
				((BaseActivity) context).showToast("对不起，文件已经被删除");
			}
		} catch (Exception e) {
			((BaseActivity) context).showToast("请安装相应的阅读软件");
		}

	}
	
	/**
	 * View holder kept as each row's tag; its fields are filled once per inflated view.
	 */
	class Item {
		// 标题
		TextView title;
		// 发布时间
		TextView time;
		// 作者
		TextView author;
		// 浏览次数
		TextView number;
		// 多附件列表
		LinearLayout accessory_0;

	}

	/**
	 * 知识库申请权限
	 */

public class ShenqingDialog extends Dialog implements View.OnClickListener {
	private BaseActivity context;
	private KnowledgeInfo knowledgeInfo;

	/**
	 * Keeps the activity for toasts and the row's KnowledgeInfo for the header text and the
	 * request id.
	 */
	public ShenqingDialog(BaseActivity context,KnowledgeInfo knowledgeInfo) {
		super(context);
		this.context = context;
		this.knowledgeInfo = knowledgeInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// btn_cancle and btn_ok both route to this dialog's onClick.
		setContentView(R.layout.dailog);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		admin = (TextView) findViewById(R.id.name);
		author = (TextView) findViewById(R.id.author);
		resons = (EditText) findViewById(R.id.reson);
		resons.addTextChangedListener(new OwnTextWatcher(200,
				context,resons));
		// The header shows the item's title, manager name and author so the user knows what is
		// being requested.
		title.setText(knowledgeInfo.getTitle());
		admin.setText(knowledgeInfo.getManagerName());
		author.setText(knowledgeInfo.getAuthor());

	}

	private void ok(View v) {

		// Only an empty reason is rejected; text made of spaces still passes. On acceptance the
		// dialog closes at once, before the request returns.
		if (resons.getText().toString() != null
				&& resons.getText().toString()
						.length() == 0) {
			showToast("申请内容不能为空！");
		} else {
			// 调用申请接口
			dialogService(resons.getText().toString(), knowledgeInfo.getKnowledgeId());
			this.dismiss();
		}
	}

	private void cancle(View v) {
		this.dismiss();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancle) {
			cancle(v);
		} else if (v.getId() == R.id.btn_ok) {
			ok(v);
		}
	}

	private void showToast(String toask) {
		context.showToast(toask);
	}
	
	/**
	 * Builds its own KnowledgeService inside doTask. Toasts go through the activity, so results
	 * can still appear after the dialog is dismissed.
	 */
	public void dialogService(final String reson,final String knowledgeId) {
		BaseActivityTask Task = new BaseActivityTask(context, "提交中...") {
			
			MessagesInfo messagesInfo;
			@Override
			public void doTask() throws POAException {
				KnowledgeService service = new KnowledgeService();
				messagesInfo = service.PowerApply(Configure.getSIGN(), reson, knowledgeId);
			}
			@Override
			public void success() {
				super.success();
				// Only getSuccess() == 1 shows a confirmation. Any other value shows the server's message, or a
				// failure message when it gives none.
				if(messagesInfo!=null&&messagesInfo.getSuccess()==1){
					ShenqingDialog.this.showToast("提交成功!");
				} else if(messagesInfo!=null&&messagesInfo.getMes()!=null&&!messagesInfo.getMes().equals("")){
					ShenqingDialog.this.showToast(messagesInfo.getMes());
				} else {
					ShenqingDialog.this.showToast("提交失败!");
				}
			}
			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				ShenqingDialog.this.showToast(errorMessage);
			}
		};
		// Same dispatch as the activity: thread pool from Honeycomb on, plain execute before.
		BaseExcutor excutor = new BaseExcutor(Task);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			excutor.execute();
		}
	}
}

}
