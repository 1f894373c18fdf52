/*
 * An ArrayAdapter that suggests contacts for a MultiAutoCompleteTextView. It keeps every contact
 * in list. MyFilter fills tmplist with the contacts whose name or mobile starts with the typed
 * text. The count, items and rows all come from tmplist. Tapping a row swaps the text segment
 * being typed for the contact's BmpTextView text and attempts to draw it as an image. The tap
 * handler uses tView and hightResolution, so it relies on the five-argument constructor.
 */
package com.jh.c6.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.BmpTextView;
import com.jh.c6.activity.R;
import com.jh.c6.entity.ContactInfoNew;

import java.util.LinkedList;
import java.util.List;

/**
 * 联系人自动补全Adapter
 */
public class SMSAutoAdapter extends ArrayAdapter<ContactInfoNew>{
	private Context context; //上下文对象
	private LayoutInflater inflater;  	//layout文件的实例化类
	private List<ContactInfoNew> list; //联系人的全体集合
	public int state = 0;
	
	private MultiAutoCompleteTextView tView; //MultiAutoCompleteTextView的实例
	/**
	 * Passed to BmpTextView.setPaint together with the text view's paint.
	 */
	private float hightResolution;
	
	/**
	 * Leaves tView null, so only the five-argument constructor gives the tap handler a text view
	 * to edit.
	 */
	public SMSAutoAdapter(Context context, int textViewResourceId,
			List<ContactInfoNew> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		list = objects;
		inflater = LayoutInflater.from(this.context);
	}
	public SMSAutoAdapter(Context context, int textViewResourceId,List<ContactInfoNew> objects,MultiAutoCompleteTextView tView,float hightResolution){
		super(context, textViewResourceId, objects);
		this.context = context;
		list = objects;
		this.tView = tView;
		this.hightResolution = hightResolution;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Empty until the first filter result is published, so the dropdown has no rows before any
	 * typing. publishResults replaces this list rather than changing it.
	 */
	List<ContactInfoNew> tmplist = new LinkedList<ContactInfoNew>();
	
	@Override
	public int getCount() {
		return tmplist.size();
	}
	@Override
	public ContactInfoNew getItem(int position) {
		return tmplist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
      RelativeLayout linearLayout = null;
		 if (convertView == null) {
				linearLayout = (RelativeLayout)inflater.inflate(R.layout.smsautoitemlayout, null);
		 } 
	     else {
			linearLayout = (RelativeLayout) convertView;
		 }
		TextView name_textview=(TextView)linearLayout.findViewById(R.id.sms_autoitem_uname);
		TextView call_textview=(TextView)linearLayout.findViewById(R.id.sms_autoitem_ucall);
		TextView tel_textview=(TextView)linearLayout.findViewById(R.id.sms_autoitem_utel);
		name_textview.setText(tmplist.get(position).getName());
		// A phone of "-1" makes the middle column show the name instead. getPhone must not be null
		// here.
		if(tmplist.get(position).getPhone().equals("-1")){
			call_textview.setText(tmplist.get(position).getName());
		}else{
			call_textview.setText(tmplist.get(position).getPhone());
		}
		tel_textview.setText(tmplist.get(position).getPhone());
		
    	// The position is stored as the tag so the shared listener can find the tapped contact.
    	linearLayout.setTag(position);
    	linearLayout.setOnClickListener(onClickListener);
		return linearLayout;
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Integer tag goes through its string form and back, for example 3 becomes "3" and
			// then 3, an index into tmplist.
			int curPos=Integer.parseInt(v.getTag().toString());
			int start=0;
			// A negative selection start, meaning no cursor, is treated as the start of the text.
			if(tView.getSelectionStart()<0){
				start=0;}
			else{
				start=tView.getSelectionStart();
			}
			String userCall=tmplist.get(curPos).getNickName();
			// The nickname is the text inserted; a null or blank nickname falls back to the name.
			if(userCall==null||userCall.trim().equals("")){
				userCall = tmplist.get(curPos).getName();
			}
			String content=tView.getText().toString();
			// Only the text before the cursor counts. The segment being typed starts just after
			// its last comma. For example, with "Ann,Bo" and the cursor at 6, the last comma is at
			// 3, so tmppo is 4 and "Bo" (4 to 6) is replaced.
			content=content.substring(0, start);
			int tmppo = 0;
			if(content.lastIndexOf(",")<0){
				tmppo = 0;}
			else{
				tmppo = content.lastIndexOf(",")+1;
			}
				// getDisplayDepartId must be non-null, because toString is called on it.
				BmpTextView view = new BmpTextView(R.drawable.smsacceptbackground, tmplist.get(curPos).getID(), tmplist.get(curPos).getName(), userCall, tmplist.get(curPos).getMobile(), tmplist.get(curPos).getTag()+"", tmplist.get(curPos).getDisplayDepartId().toString(),context);
				Paint p=tView.getPaint();
				view.setPaint(p,hightResolution);
			  // Replaces the range from tmppo up to the cursor with the BmpTextView's text.
			  tView.getText().replace(tmppo, start,view.getText().toString());
			//将选中项设置图片
			tView.getText().setSpan(new ImageSpan(view.getDrawable()), tmppo, tmppo-1+view.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	};
	class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			// The matches go into a new list, so the results hold only the latest constraint and
			// the list shown is replaced only on the UI thread, in publishResults.
			List<ContactInfoNew> matches = new LinkedList<ContactInfoNew>();
			// Contacts are checked in list order, so the matches keep that order.
			for (int ii = 0; ii < list.size(); ii++) {
				try{
				// A case-sensitive prefix test, and a null constraint matches nothing. The name is
				// tested first. A null name, or a null mobile when the name fails, throws inside
				// the try, and that contact is left out.
				if (constraint != null && ((list.get(ii).getName().startsWith(constraint.toString())) || list.get(ii).getMobile().startsWith(constraint.toString()))) {
					matches.add(list.get(ii));
				}
				} catch (NullPointerException e) {

				}
			}
			result.count = matches.size();
			result.values =matches;
			return result;
		}
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// The cast holds because performFiltering always stores a List in values.
			tmplist = (List<ContactInfoNew>) results.values;
			notifyDataSetChanged();
		}
	}
	@Override
	public Filter getFilter() {

		// A new filter on each call is fine, because the filter keeps no state of its own; results
		// land in tmplist.
		return new MyFilter();
	}
	
}
