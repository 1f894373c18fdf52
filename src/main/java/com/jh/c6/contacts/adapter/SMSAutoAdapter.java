/*
 * Suggests contacts for a MultiAutoCompleteTextView recipient box and inserts the picked contact
 * as an image chip. The full list is kept in list, but the rows shown come only from tmplist,
 * which stays empty until MyFilter publishes its name or mobile prefix matches. Tapping a row
 * replaces the text typed since the last comma with the contact's BmpTextView text. It then lays
 * an ImageSpan of that view's drawable over the inserted text.
 */
package com.jh.c6.contacts.adapter;

import android.content.Context;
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

import com.jh.c6.activity.R;
import com.jh.c6.contacts.entity.ContactInfoNew;
import com.jh.c6.contacts.view.BmpTextView;

import java.util.LinkedList;
import java.util.List;

public class SMSAutoAdapter extends ArrayAdapter<ContactInfoNew>{
	public int state=0;
	
    private List<ContactInfoNew>list;
    private Context context; 
    /**
     * Starts empty, so no rows show before the first filter pass. publishResults replaces it with
     * each new result.
     */
    List<ContactInfoNew> tmplist=new LinkedList<ContactInfoNew>();
    private LayoutInflater inflater;
    private MultiAutoCompleteTextView tView;
    
    private float hightResolution;
    
	public SMSAutoAdapter(Context context, int textViewResourceId,	List<ContactInfoNew> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		this.list=objects;
		this.inflater=LayoutInflater.from(this.context);
	}
	 /**
	  * Only this constructor sets tView and hightResolution, and the row click listener needs
	  * both.
	  */
	 public SMSAutoAdapter(Context context, int textViewResourceId,	List<ContactInfoNew> objects,MultiAutoCompleteTextView tView,float hightResolution) {
			super(context, textViewResourceId, objects);
			this.context=context;
			this.list=objects;
			this.tView=tView;
			this.hightResolution=hightResolution;
			this.inflater=LayoutInflater.from(this.context);
		}

	@Override
	public int getCount() {
		// Counts the filtered matches, not the full contact list given to the superclass.
		return tmplist.size();
	}
	@Override
	public ContactInfoNew getItem(int position) {
		return tmplist.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout relativeLayout;
		if(convertView==null){
			relativeLayout=(RelativeLayout)this.inflater.inflate(R.layout.smsautoitemlayout, null);
		}else{
			relativeLayout=(RelativeLayout) convertView;
		}
		TextView userName=(TextView)relativeLayout.findViewById(R.id.sms_autoitem_uname);
		TextView userCall=(TextView)relativeLayout.findViewById(R.id.sms_autoitem_ucall);
		TextView userTel=(TextView)relativeLayout.findViewById(R.id.sms_autoitem_utel);
		userName.setText(tmplist.get(position).getName());
		// When the phone is "-1", the call field shows the name instead, while userTel still shows
		// the raw value.
		if(tmplist.get(position).getPhone().equals("-1")){
			userCall.setText(tmplist.get(position).getName());
		}else{
			userCall.setText(tmplist.get(position).getPhone());
		}
		userTel.setText(tmplist.get(position).getPhone());
		// The position is tagged so the click listener can find the contact in tmplist.
		relativeLayout.setTag(position);
		relativeLayout.setOnClickListener(onClickListener);
		return relativeLayout;
	}

	@Override
	public Filter getFilter() {
	    return new MyFilter();	
	}
	
	class MyFilter extends Filter{    
		@Override    
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();     
		    List<ContactInfoNew> matches = new LinkedList<ContactInfoNew>();
		    for (int ii = 0; ii < list.size(); ii++) {     
		    	try {
			        if (null != constraint && (list.get(ii).getName().startsWith(constraint.toString())||list.get(ii).getMobile().startsWith(constraint.toString())
			        		))
			        {  	 	        	 	        	 	        	
			        	matches.add(list.get(ii));
			        }   
			        
		    	}catch (NullPointerException ex) {
		    	}
		    }  		        
		    result.count=matches.size();   		    
		    result.values = matches;     
		    return result;    
		}    
		    
		/**
		 * The matches replace tmplist here, on the UI thread, so the list never changes while it is
		 * read.
		 */
		@Override  
		protected void publishResults(CharSequence constraint, FilterResults results) {   
		    tmplist = (List<ContactInfoNew>) results.values;
		    notifyDataSetChanged();
		}
	}
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int start;
	        // The tag was stored as an Integer position, and toString with parseInt recovers it.
	        int curPos=Integer.parseInt(v.getTag().toString());
	        // A negative selection start means there is no cursor, so it is treated as the start
	        // of the text.
	        if(tView.getSelectionStart()<0){
 				start=0;
 			}else{
 				start=tView.getSelectionStart();
 			}
	   		 // The nickname is preferred as the chip label, and the name is used when the nickname
	   		 // is null or blank.
	   		 String userCall=tmplist.get(curPos).getNickName();	   		
	 		 if(userCall==null||userCall.trim().equals("")){
	 			userCall=tmplist.get(curPos).getName();
	 		 }
	 		String content=tView.getText().toString();
	 		content=content.substring(0, start);
	 		int i;
	 		// Only the text between the last comma before the cursor and the cursor is replaced.
	 		// Example: "Tom,Li" with the cursor at 6 gives i = 4, so "Li" (4 to 6) is swapped for
	 		// the chip text.
	 		if(content.lastIndexOf(",")<0){
	 			i=0;
	 		}else{
	 			i=content.lastIndexOf(",")+1;
	 		}
	 		BmpTextView view=new BmpTextView(R.drawable.smsacceptbackground, tmplist.get(curPos).getID(), tmplist.get(curPos).getName(), userCall,tmplist.get(curPos).getMobile(), (tmplist.get(curPos).getTag()+""),tmplist.get(curPos).getDisplayDepartId().toString(), context);
	 	    view.setPaint(tView.getPaint(), hightResolution);
	 	    tView.getText().replace(i,start,view.getText().toString());
	 	    // The image span starts at i, where the chip text was just inserted.
	 	    tView.getText().setSpan(new ImageSpan(view.getDrawable()), i, i-1+view.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	};
}
