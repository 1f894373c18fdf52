/*
 * Binds a list of KnowledgeInfo records to rows inflated from knowledge_item, keeping each row's
 * views in an Item holder stored as the view's tag so recycled rows skip the findViewById lookups.
 * getView branches on isSeePower. Rows where it is true get a gray title and no attachment area,
 * and tapping the title opens a dialog whose confirm button sends the typed reason and the
 * knowledge id to RecommendActivity.dialogService. Other rows get a black title, show the
 * attachment area when the record has slaves, and open KnowledgeParticularsActivity with the whole
 * list and the tapped position.
 */
package com.jh.c6.knowledge.adapter;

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

import com.jh.c6.activity.R;
import com.jh.c6.common.util.OwnTextWatcher;
import com.jh.c6.knowledge.activity.KnowledgeParticularsActivity;
import com.jh.c6.knowledge.activity.RecommendActivity;
import com.jh.c6.knowledge.entity.KnowledgeInfo;
import com.jh.c6.workflow.entity.WorkFlowSlave;

import java.io.Serializable;
import java.util.List;

public class KnowledgeAdapter extends BaseAdapter{
	/**
	 * Overwritten with the slaves of whichever row getView bound last, so it holds no per-row
	 * state.
	 */
	private List<WorkFlowSlave> workFlowSlaves;
	private Context context;
	private LayoutInflater inflater;
	private List<KnowledgeInfo> list;
	/**
	 * title, admin, resons and author point into the most recently opened dialog. Each title tap
	 * reassigns them, and the confirm handler reads resons from here when it is clicked.
	 */
	private TextView title;
	private TextView admin;
	private EditText resons;
	private TextView author;
	
	public KnowledgeAdapter(List<KnowledgeInfo> list, Context context) {
		this.list=list;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Equivalent to list.size(): an empty list gives 0 and three records give 3.
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position,View convertView, ViewGroup arg2) {
		Item item;
		if(convertView==null){
			item=new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.knowledge_item, null);
			item.title=(TextView) convertView.findViewById(R.id.title);
			item.number=(TextView) convertView.findViewById(R.id.numbers);
			item.author=(TextView) convertView.findViewById(R.id.author);
			item.time=(TextView) convertView.findViewById(R.id.time);
			item.accessory_0=(LinearLayout) convertView.findViewById(R.id.accessory_0);
			// Storing the holder as the tag is what lets the else branch get it back when the
			// ListView hands over a recycled row.
			convertView.setTag(item);
		}else{
			item=(Item) convertView.getTag();
		}

		// Captured as final so that the dialog's confirm handler, which runs later, sends this
		// record's id.
		final KnowledgeInfo knowledgeInfo=list.get(position);
		item.number.setText(list.get(position).getReadNumber()+"次");
		item.author.setText(list.get(position).getAuthor());
		item.time.setText(list.get(position).getPublishTime());
		item.title.setText(list.get(position).getTitle());
		workFlowSlaves=list.get(position).getSlaves();
		if(list.get(position).isSeePower()){
			item.title.setTextColor(context.getResources().getColor(R.color.gray));
			item.accessory_0.setVisibility(View.GONE);
			// A new listener is set on every bind, replacing the one a recycled row kept from its
			// previous record.
			item.title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("文件标题", "sdfg"+v);
					final View view = LayoutInflater.from(context).inflate(R.layout.dailog, null, false);
					title=(TextView) view.findViewById(R.id.title);
					admin=(TextView) view.findViewById(R.id.name);
					 author=(TextView) view.findViewById(R.id.author);
					resons=(EditText) view.findViewById(R.id.reson);
					resons.addTextChangedListener(new OwnTextWatcher(200,context,resons));
					title.setText(list.get(position).getTitle());
					admin.setText(list.get(position).getManagerName());
					author.setText(list.get(position).getAuthor());
					
					AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view).setPositiveButton(
								"确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,int arg1) {
										// Only a RecommendActivity context receives the reason;
										// from any other context the button just closes the
										// dialog.
										if(context instanceof RecommendActivity){
											RecommendActivity r=(RecommendActivity)context;
											r.dialogService(resons.getText().toString(),knowledgeInfo.getKnowledgeId());
										}
										arg0.dismiss();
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
		
		}else{
			item.title.setTextColor(context.getResources().getColor(R.color.black));
			workFlowSlaves=list.get(position).getSlaves();
			if(workFlowSlaves!=null&&!workFlowSlaves.isEmpty()){
				item.accessory_0.setVisibility(View.VISIBLE);
					for (int i = 0; i < workFlowSlaves.size(); i++) {
				}
			}else{
				item.accessory_0.setVisibility(View.GONE);
			}
			item.title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("文件标题", "sdfg"+v);
					Intent intent = new Intent(context,KnowledgeParticularsActivity.class);
					// The whole list travels as a Serializable extra, so the cast needs the
					// concrete list and its KnowledgeInfo elements to be serializable at runtime.
					// The detail screen receives the index alongside it.
					intent.putExtra("list", (Serializable) list);
					intent.putExtra("position", position);
					v.getContext().startActivity(intent);
				}
			});
	
		}
		return convertView;
	}
	class Item{
		TextView title;
		TextView time;
		TextView author;
		TextView number;
		LinearLayout accessory_0;
	}
}
