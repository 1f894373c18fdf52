/*
 * Binds KnowledgeInfo records to the same knowledge_item layout, reading each field straight from
 * the list. Rows with isSeePower true are gray and hide attachments. Tapping their title builds an
 * AlertDialog from the dailog layout, and confirming passes the reason and the record id to
 * RecommendActivity.dialogService only when the context is that activity. Other rows are black,
 * show the attachment container when the record has attachments, and open
 * KnowledgeParticularsActivity with the whole list and the tapped position.
 */
package com.jh.c6.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.KnowledgeParticularsActivity;
import com.jh.c6.activity.R;
import com.jh.c6.activity.RecommendActivity;
import com.jh.c6.entity.KnowledgeInfo;
import com.jh.c6.entity.WorkFlowSlave;
import com.jh.c6.util.OwnTextWatcher;

import java.io.Serializable;
import java.util.List;

/**
 * 热点知识
 * 
 */
public class KnowledgeAdapter extends BaseAdapter {

	private List<KnowledgeInfo> list;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Overwritten on every getView call, so it holds the attachments of whichever row was bound
	 * last.
	 */
	private List<WorkFlowSlave> workFlowSlaves;
	private TextView title;
	private TextView admin;
	private EditText resons;
	private TextView author;

	public KnowledgeAdapter(List<KnowledgeInfo> list, Context context) {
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
		Item item = null;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.knowledge_item, null);
			item.title = (TextView) convertView.findViewById(R.id.title);
			item.number = (TextView) convertView.findViewById(R.id.numbers);
			item.author = (TextView) convertView.findViewById(R.id.author);
			item.time = (TextView) convertView.findViewById(R.id.time);
			item.accessory_0 = (LinearLayout) convertView.findViewById(R.id.accessory_0);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		
		final KnowledgeInfo knowledgeInfo = list.get(position);
		// The read count is shown for every row here, followed by the suffix 次.
		item.number.setText(list.get(position).getReadNumber()+"次");  
		item.author.setText(list.get(position).getAuthor());
		// The publish time is shown exactly as stored, with no date formatting.
		item.time.setText(list.get(position).getPublishTime());
		item.title.setText(list.get(position).getTitle());
		workFlowSlaves = list.get(position).getSlaves();
		if (list.get(position).isSeePower()) {
			item.title.setTextColor(context.getResources().getColor(R.color.gray));
			item.accessory_0.setVisibility(View.GONE);
			item.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("文件标题", "sdfg" + v);
					AlertDialog.Builder builder;
					View inflate = LayoutInflater.from(context).inflate(R.layout.dailog, null, false);
					title = (TextView) inflate.findViewById(R.id.title);
					admin = (TextView) inflate.findViewById(R.id.name);
					author = (TextView) inflate.findViewById(R.id.author);
					// Reassigned each time a dialog is built; the confirm listener reads this
					// field when it is tapped, so it sees the latest dialog's text box.
					resons = (EditText) inflate.findViewById(R.id.reson);
					resons.addTextChangedListener(new OwnTextWatcher(200, context, resons));
					title.setText(list.get(position).getTitle());
					admin.setText(list.get(position).getManagerName());
					author.setText(list.get(position).getAuthor());
					builder = new AlertDialog.Builder(context).setView(inflate).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// In any other host activity the confirm button only closes
									// the dialog, and nothing is submitted.
									if (context instanceof RecommendActivity) {
										RecommendActivity activity = (RecommendActivity) context;
										activity.dialogService(resons.getText().toString(), knowledgeInfo.getKnowledgeId());
									}
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			});
		} else {
			// Both branches set the title colour and listener, because a recycled row keeps the
			// values from the record it showed before.
			item.title.setTextColor(context.getResources().getColor(R.color.black));
			workFlowSlaves = list.get(position).getSlaves();
			// A null or empty slave list hides the container.
			if (workFlowSlaves != null && !workFlowSlaves.isEmpty()) {
				item.accessory_0.setVisibility(View.VISIBLE);
				for (int i = 0; i < workFlowSlaves.size(); i++) {
				}
			} else {
				item.accessory_0.setVisibility(View.GONE);
			}
			item.title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("文件标题", "sdfg" + v);
					Intent intent = new Intent(context, KnowledgeParticularsActivity.class);
					// The list must be a Serializable implementation such as ArrayList, or this
					// cast throws when the title is tapped.
					intent.putExtra("list", (Serializable) list);
					intent.putExtra("position", position);
					v.getContext().startActivity(intent);
				}
			});

		}

		return convertView;
	}

	class Item {
		LinearLayout accessory_0;
		TextView number, title, author, time;
	}

}
