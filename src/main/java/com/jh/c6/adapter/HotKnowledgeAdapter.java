/*
 * Binds a list of KnowledgeInfo records to knowledge_item rows, and lets the user ask for access
 * to records they may not open. Rows with isSeePower true are black; tapping the title opens
 * KnowledgeParticularsActivity with the record's title and id, and each attachment gets a tappable
 * label that starts a LoadFilesForManage load. Other rows are gray and hide attachments; tapping
 * the title shows a ShenqingDialog. That dialog gathers a reason and submits it through
 * KnowledgeService.PowerApply in a background task, then shows the result as a toast. The dialog
 * stores its views in this adapter's title, admin, author and resons fields, so those fields point
 * at the most recently created dialog.
 */
package com.jh.c6.adapter;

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

import com.jh.c6.activity.HotKnowledgeActivity;
import com.jh.c6.activity.KnowledgeParticularsActivity;
import com.jh.c6.activity.R;
import com.jh.c6.entity.KnowledgeInfo;
import com.jh.c6.entity.MessagesInfo;
import com.jh.c6.entity.WorkFlowSlave;
import com.jh.c6.exception.POAException;
import com.jh.c6.impl.KnowledgeService;
import com.jh.c6.util.AsyncFilesLoader;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BaseActivityTask;
import com.jh.c6.util.BaseExcutor;
import com.jh.c6.util.CommonUtil;
import com.jh.c6.util.Configure;
import com.jh.c6.util.LoadFilesForManage;
import com.jh.c6.util.OwnTextWatcher;

import java.io.File;
import java.util.List;

/**
 * 热点知识
 */
public class HotKnowledgeAdapter extends BaseAdapter {

	private List<KnowledgeInfo> list;
	private LayoutInflater inflater;
	private Context context;
	private AsyncFilesLoader asyncFilesLoader;

	/**
	 * Filled by ShenqingDialog.onCreate rather than by the adapter, so they stay null until a
	 * dialog has been created.
	 */
	private List<WorkFlowSlave> workFlowSlaves;
	private TextView title;
	private TextView admin;
	private EditText resons;
	private TextView author;

	public HotKnowledgeAdapter(List<KnowledgeInfo> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size() > 0 ? list.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item wholeItem = null;
		// Taken before the row is inflated or recycled, so both click branches below can capture
		// it as a final value.
		final KnowledgeInfo knowledgeInfo = list.get(position);
		if (convertView == null) {
			wholeItem = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.knowledge_item, null);
			wholeItem.title = (TextView) convertView.findViewById(R.id.title);
			wholeItem.number = (TextView) convertView.findViewById(R.id.numbers);
			wholeItem.author = (TextView) convertView.findViewById(R.id.author);
			wholeItem.time = (TextView) convertView.findViewById(R.id.time);
			wholeItem.accessory_0 = (LinearLayout) convertView.findViewById(R.id.accessory_0);
			convertView.setTag(wholeItem);
		} else {
			// A recycled row carries the Item holder set on it when it was first inflated, so no
			// lookups by id are repeated.
			wholeItem = (Item) convertView.getTag();
		}
		
		// 阅读次数只在热点知识页面显示
		if (context instanceof HotKnowledgeActivity) {
			wholeItem.number.setVisibility(View.VISIBLE);
			wholeItem.number.setText(knowledgeInfo.getReadNumber()+"次");  
		}else{
			wholeItem.number.setVisibility(View.GONE);
		}
		
		wholeItem.author.setText(knowledgeInfo.getAuthor());
		wholeItem.time.setText(CommonUtil.getStringForDatestr(knowledgeInfo.getPublishTime(), "yyyy-MM-dd"));
		wholeItem.title.setText(knowledgeInfo.getTitle());

		// Colours and click listeners are reset in both branches, because a recycled row may last
		// have shown a record with the other permission.
		if (knowledgeInfo.isSeePower()) {
			wholeItem.accessory_0.setVisibility(View.VISIBLE);
		wholeItem.title.setTextColor(Color.BLACK);  
		wholeItem.number.setTextColor(Color.BLACK);
		wholeItem.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("文件标题", "sdfg" + v);
				Intent intent = new Intent(context, KnowledgeParticularsActivity.class);
				// Reads the list at click time rather than using the captured knowledgeInfo, so
				// the extras come from whatever record sits at this index when tapped.
				intent.putExtra("knowledgeTitle", list.get(position).getTitle());
				intent.putExtra("knowledgeId", list.get(position).getKnowledgeId());
				v.getContext().startActivity(intent);
			}
		});
		
			// Labels from the row's previous position are cleared first; without this, every
			// rebind of a recycled row would add more attachment labels.
			wholeItem.accessory_0.removeAllViews();
			// getSlaves() must not be null on this branch, since size() is called on it directly.
			if (knowledgeInfo.getSlaves().size() > 0) {
				wholeItem.accessory_0.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so each label gets 5 px above and below whatever the
				// screen density.
				lp.setMargins(0, 5, 0, 5);
				for (final WorkFlowSlave workFlowSlave : knowledgeInfo.getSlaves()) {
					TextView lable = new TextView(context);
					// The attachment name must not be null, because trim() is called on it.
					lable.setText(workFlowSlave.getAppSlaveName().trim());
					lable.setTextColor(Color.BLACK);   //字体颜色
					lable.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each label captures its own loop variable, so a tap loads that
							// label's attachment.
							showFile(workFlowSlave);
						}
					});
					wholeItem.accessory_0.addView(lable, lp);
				}
			} else {
				wholeItem.accessory_0.setVisibility(View.GONE);
			}
		} else {
			wholeItem.title.setTextColor(Color.GRAY);
			wholeItem.number.setTextColor(Color.GRAY);
			wholeItem.accessory_0.setVisibility(View.GONE);
			wholeItem.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("文件标题", "sdfg" + v);
					// The context passed to the adapter must be a BaseActivity on this path, or
					// the cast throws ClassCastException when the user taps.
					ShenqingDialog dialog = new ShenqingDialog((BaseActivity)context,knowledgeInfo);
					// Must come before show(), because show() triggers onCreate, which sets the
					// content view, and window features cannot be requested after that.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				}
			});
		}

		return convertView;
	}

	class Item {
		LinearLayout accessory_0;
		TextView number, title, author, time;
	}
	
	/**
	 * 显示文件
	 */
	private void showFile(WorkFlowSlave workFlowSlave) {
		// All loading and opening is left to LoadFilesForManage; the adapter only passes it the
		// context and the attachment.
		LoadFilesForManage loadFiles = new LoadFilesForManage(context,workFlowSlave);
		loadFiles.startLoad();
	}

	/**
	 * 打开文件
	 * 
	 * @param path
	 */
	private void openFile(String path) { 
		try {
			File file = new File(path);
			// A path to a directory or a missing path fails isFile(), so both get the deleted-file
			// toast.
			if (file.isFile()) {
				Intent intent = CommonUtil.getIntentOpenFile(context, file);
				// A null intent from CommonUtil.getIntentOpenFile gives the unsupported-format
				// toast instead of a launch.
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
	 * Permission-request dialog for one record; it shows the record's title, manager and author
	 * and submits the typed reason.
	 */
	public class ShenqingDialog extends Dialog implements android.view.View.OnClickListener {
		
		/**
		 * Hides the adapter's Context field, so calls inside the dialog go straight to
		 * BaseActivity methods such as showToast.
		 */
		private BaseActivity context;
		private KnowledgeInfo knowledgeInfo;

		public ShenqingDialog(BaseActivity context,KnowledgeInfo knowledgeInfo) {
			super(context);
			this.context = context;
			this.knowledgeInfo = knowledgeInfo;
		}


		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dailog);
			findViewById(R.id.btn_cancle).setOnClickListener(this);
			findViewById(R.id.btn_ok).setOnClickListener(this);
			// These assignments go to the enclosing adapter's fields, so opening a second dialog
			// replaces the references held from the first.
			title = (TextView) findViewById(R.id.title);
			admin = (TextView) findViewById(R.id.name);
			author = (TextView) findViewById(R.id.author);
			resons = (EditText) findViewById(R.id.reson);
			resons.addTextChangedListener(new OwnTextWatcher(200, context, resons));
			title.setText(knowledgeInfo.getTitle());
			admin.setText(knowledgeInfo.getManagerName());
			author.setText(knowledgeInfo.getAuthor());
		}

		/**
		 * 点击确定
		 * @param v
		 */
		private void ok(View v) {
			// Only an empty reason is rejected, and the dialog stays open; text made only of
			// spaces passes and is submitted.
			if (resons.getText().toString() != null && resons.getText().toString().length() == 0) {
				showToast("申请内容不能为空！");
			} else {
				// The task is started and the dialog is dismissed at once, so the result toast
				// appears through the activity after the dialog has closed.
				dialogService(resons.getText().toString(), knowledgeInfo.getKnowledgeId());
				dismiss();
			}

		}

		/**
		 * 点击取消
		 * @param v
		 */
		private void cancle(View v) {
			dismiss();
		}

		
		/**
		 * 权限申请的监听
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_cancle) {
				cancle(v);
			} else if (v.getId() == R.id.btn_ok) {
				ok(v);
			}
		}
		
		/**
		 * @param toask
		 */
		private void showToast(String toask) {
			context.showToast(toask);
		}

		
		/**
		 * 权限申请提交网络 
		 * @param reson
		 * @param knowledgeId
		 */
		public void dialogService(final String reson, final String knowledgeId) {

			BaseActivityTask Task = new BaseActivityTask(context, "提交中...") {
				// Written by doTask and read in success, so it stays null if the service returns
				// nothing.
				MessagesInfo messagesInfo;

				@Override
				public void doTask() throws POAException {
					KnowledgeService service = new KnowledgeService();
					messagesInfo = service.PowerApply(Configure.getSIGN(), reson, knowledgeId);
				}

				@Override
				public void success() {
					super.success();
					// getSuccess() == 1 reports success. Any other value or no result reports failure.
					if (messagesInfo != null && messagesInfo.getSuccess() == 1) {			
						ShenqingDialog.this.showToast("提交成功!");
					} else {
						ShenqingDialog.this.showToast("提交失败!");
					}
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					// The failure message from BaseActivityTask is shown as it is, not replaced by
					// the generic failure text.
					ShenqingDialog.this.showToast(errorMessage);
				}
			};
			BaseExcutor excutor = new BaseExcutor(Task);
			// On API 11 and later the task goes to AsyncTask's thread pool executor; earlier
			// versions call plain execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				excutor.execute();
			}
		}

	}

}
