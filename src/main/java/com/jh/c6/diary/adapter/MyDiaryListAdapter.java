/*
 * Binds diary entries to list rows and reuses recycled row views. The diaryType field, "personal"
 * unless setDiaryType changes it, picks the row style. Personal rows show day and weekday under a
 * month header; other rows show the author's head image and name under a full-date header. Each
 * row's body is HTML built from the entry's content, instructions and forwards, or a prompt to
 * write the diary when the entry has no id. Attachments are parsed from a delimited string into
 * numbered links handed to SlaveTextHtml.
 */
package com.jh.c6.diary.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.DateParse;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.diary.entity.DiaryInfo;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import com.jh.c6.workflow.view.SlaveTextHtml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日记列表显示
 */
public class MyDiaryListAdapter extends BaseAdapter {
	private Context context;//上下文对象
	private List<DiaryInfo> diaryInfoLists=null;
	private LayoutInflater inflater;
	/**
	 * Any value other than "personal" selects the layout with head image and author name.
	 */
	private String diaryType="personal";
	
	/**
	 * 构造方法
	 * @param context 
	 * @param diaryInfoLists
	 */
	public MyDiaryListAdapter(Context context,List<DiaryInfo> diaryInfoLists) {
		this.context = context;
		this.diaryInfoLists = diaryInfoLists;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 获得日记列表
	 * @return
	 */
	public List<DiaryInfo> getBaseDiaryList() {
		return this.diaryInfoLists;
	}

	/**
	 * 设置日记列表
	 * @param diaryInfoList
	 */
	public void setBaseDiaryList(List<DiaryInfo> diaryInfoList) {
		this.diaryInfoLists = diaryInfoList;
	}
	
	/**
	 * 设置日记类型
	 * @param type
	 */
	public void setDiaryType(String type){
		this.diaryType=type;
	}
	
	/**
	 * 获取日记总条数
	 */
	public int getCount() {
		return diaryInfoLists.size();
	}

	
	/**
	 * 获取日记对象
	 */
	public Object getItem(int Position) {
		return diaryInfoLists.get(Position);
	}

	/**
	 * 获取日记位置
	 */
	public long getItemId(int Position) {
		return Position;
	}

	public View getView(int position, View view, ViewGroup arg2) 
	{
		DiaryInfo diaryInfoList = this.diaryInfoLists.get(position);
		LinearLayout layout;
		if(view == null){
			layout = (LinearLayout) inflater.inflate(R.layout.mydiarylist_item_new, null);
		}
		else{
			layout = (LinearLayout) view;
		}
		
		
		TextView tv_date = (TextView)layout.findViewById(R.id.tv_date);
		TextView tv_day = (TextView)layout.findViewById(R.id.tv_day);
		TextView tv_week = (TextView)layout.findViewById(R.id.tv_week);
		TextView tv_content = (TextView)layout.findViewById(R.id.tv_diarycontent);
		ImageUrlView tv_headImageView = (ImageUrlView) layout.findViewById(R.id.diary_item_headImage);
		TextView slaveTextHtmle=(TextView)layout.findViewById(R.id.diary_slave_scroll);
		TextView slaveTitle=(TextView)layout.findViewById(R.id.diary_slave_title);
		
		// Recycled rows may have had these hidden for an entry without attachments, so they are
		// shown again and hidden below only when needed.
		slaveTextHtmle.setVisibility(View.VISIBLE);
		slaveTitle.setVisibility(View.VISIBLE);
		
		if (diaryInfoLists!=null&&diaryInfoLists.size() > 0) {
			DateParse dateParse = new DateParse(diaryInfoList.getdTime());
			if(diaryType.equals("personal")){
				tv_headImageView.setVisibility(View.GONE);
				tv_week.setVisibility(View.VISIBLE);
				// The month header shows on the first row and wherever a row's year-month differs
				// from the previous row's. For example, entries "YYYY-04-30" then "YYYY-05-01"
				// give different parseDate results, so the second row starts a new header.
				if(position == 0){
					tv_date.setVisibility(View.VISIBLE);
				}else{
					String lastTime = parseDate(diaryInfoLists.get(position-1).getdTime());
					String currentTime = parseDate(diaryInfoLists.get(position).getdTime());
					if(lastTime!=null&&currentTime!=null&&!currentTime.equalsIgnoreCase(lastTime)){
						tv_date.setVisibility(View.VISIBLE);
					}else{
						tv_date.setVisibility(View.GONE);
					}
				}
				tv_date.setText(dateParse.getYearAndMonth());
				tv_week.setText(dateParse.getWeeks());
				tv_day.setText(dateParse.getDay());
			}else{
				tv_headImageView.setVisibility(View.VISIBLE);
				//图片加载
				tv_headImageView.setDefaultResId(R.drawable.user_head_bg);
				String headUrlString=diaryInfoList.getHeadPhoto();
				if (TextUtils.isEmpty(headUrlString)) {
					tv_headImageView.setUrl(null);
				} else {
					tv_headImageView.setUrl(DownloadService.getDownLoadPath(headUrlString));
				}
				tv_week.setVisibility(View.GONE);
				if(position == 0){
					tv_date.setVisibility(View.VISIBLE);
				}else{
					String lastTime = position == 0 ? diaryInfoLists.get(0).getdTime() : diaryInfoLists.get(position-1).getdTime();
					String currentTime = diaryInfoLists.get(position).getdTime();
					if(lastTime!=null&&currentTime!=null&&!currentTime.equalsIgnoreCase(lastTime)){
						tv_date.setVisibility(View.VISIBLE);
					}else{
						tv_date.setVisibility(View.GONE);
					}
				}
				// The header carries the full date and weekday, and tv_day, used for the day
				// number in personal rows, holds the author's name instead.
				tv_date.setText(dateParse.getYearAndMonthAndDay()+"    "+dateParse.getWeeks());
				tv_day.setVisibility(View.VISIBLE);
				tv_day.setText(diaryInfoList.getdUserName());
			}


			String html="";
			//设置日记标题和内容
			if(diaryInfoList.getdId() != null && !diaryInfoList.getdId().equals("")){
				//日记主体内容
				String content = diaryInfoList.getdContent();
				if(content != null && !content.equals(""))
				{

					// Splitting starts at index 1, so text before the first marker is not shown.
					// After that, odd pieces that are not empty are blue and the rest black. For
					// "a<font><br>b<font><br>c", "b" is blue and "c" black.
					if(content.indexOf("<font><br>")>-1){
						String[]	ideaArray=content.split("<font><br>");
						for(int i=1;i<ideaArray.length;i++) {
							if(i%2==1&&!ideaArray[i].equals("")) {
								html+="<font color='#165cbc'>"+ideaArray[i]+"</font>"+"<br>";
							}else{
								html+="<font color='black'>"+ideaArray[i]+"</font>"+"<br>";
							}
						}
					}else {
						html+="<font color='black'>"+content+"</font>"+"<br>";
					}
				}
				//领导批示
				if(diaryInfoList.getdIdea() != null && !diaryInfoList.getdIdea().equals(""))
				{

					html=html+"<font color='#165cbc'>领导批示："+"</font>"+"<br>";
					String ideaString = diaryInfoList.getdIdea();
					// Each instruction ends in "</font><br>". Its text and signer are split on the
					// red marker, and the output puts the signer first in bold. "Text<br>--<font
					// color=#ff0000>Name" becomes "<b>Name：</b>Text". Pieces without the marker
					// are dropped.
					String[] ideaArray = ideaString.split("</font>"+"<br>");
					for(int j=0; j<ideaArray.length;j++)
					{
						String[] arrayStrings=ideaArray[j].split("<br>--<font color=#ff0000>");
						if(arrayStrings.length>1){
							html+="<font color='black'>"+"<b>"+arrayStrings[1]+"："+"</b></font>";
							html+="<font color='black'>"+arrayStrings[0]+"</font>";
							html+="<br>";
						}

					}

				}
				//相关转发
				if(diaryInfoList.getdTurn() != null && !diaryInfoList.getdTurn().equals(""))
				{
					html+="<font color='#165cbc'>相关转发："+"</font>"+"<br>";
					String trun = diaryInfoList.getdTurn();
					// Forwards use the same delimiter format as the instructions above and render
					// the same way.
					String[] trunArray = trun.split("</font>"+"<br>");
					for(int j=0; j<trunArray.length;j++) {
						String[] arrayStrings=trunArray[j].split("<br>--<font color=#ff0000>");
						if(arrayStrings.length>1){
							html+="<font color='black'>"+"<b>"+arrayStrings[1]+"："+"</b></font>";
							html+="<font color='black'>"+arrayStrings[0]+"</font>";
							html+="<br>";
						}
					}
				}
			}else{
				// An entry with no id stands for a day without a diary. Personal lists compare its
				// dTime with today's "yyyy-MM-dd" to choose between a prompt to write today and
				// one to make up a past day. Other list types leave the body empty.
				if(diaryType.equals("personal")){
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String date = sDateFormat.format(new Date());
					if(diaryInfoList.getdTime().equals(date)){
						html+="<font color='red'>今天未写日记！"+"</font>";
						html+="<font color='#165cbc'>立即书写"+"</font>";
					}
					else{
						html+="<font color='red'>当日未写日记！"+"</font>";
						html+="<font color='#165cbc'>立即补记"+"</font>";
					}
				}
			}
			tv_content.setText(Html.fromHtml(html));
			
			//设置日记附件列表
			if (diaryInfoList.getdSlaveList()==null||diaryInfoList.getdSlaveList().equals("")){
				slaveTitle.setVisibility(View.GONE);
				slaveTextHtmle.setVisibility(View.GONE);
			} else if (diaryInfoList.getdSlaveList()!=null&&!diaryInfoList.getdSlaveList().equals("")) {
				List<WorkFlowSlave> slavelist=new ArrayList<WorkFlowSlave>();
				String html2="";
				String slaveString = diaryInfoList.getdSlaveList();
				// Records are separated by "<br>--<font>", and fields within a record by
				// "<font><br>". Only records with exactly four fields are kept. A non-numeric size
				// makes Long.parseLong throw NumberFormatException.
				String[] slavenArray = slaveString.split("<br>--<font>");
				for(int j=0; j<slavenArray.length;j++) {
					// 附件字段：ID、名称、路径、大小
					String[] arrayStrings=slavenArray[j].split("<font><br>");
					if(arrayStrings.length==4){
						WorkFlowSlave  slave=new WorkFlowSlave();
						slave.setAppSlaveID(arrayStrings[0]);
						slave.setAppSlaveName(arrayStrings[1]);
						slave.setAppSlaveUrl(arrayStrings[2]);
						slave.setAppSlaveSize(Long.parseLong(arrayStrings[3]));
						slavelist.add(slave);
					}

				}
				if(slavelist.size()>0) {
					for(int j=0;j<slavelist.size();j++){
						// Each link's href is its index j in slavelist, which matches the link to
						// the attachment list passed to SlaveTextHtml together with this TextView.
						html2 += "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\"" + j+ "\">"+ slavelist.get(j).getAppSlaveName() + "</a>";
						html2 += "<br>";
					}
				}
				slaveTextHtmle.setText(Html.fromHtml(html2));

				SlaveTextHtml slaveTextHtml = new SlaveTextHtml(context,slaveTextHtmle,slavelist);


			}
				
	
		}

		return layout;
	}

	/**
	 * Expects a string with at least two "-" separated parts, or indexing stringSplit throws.
	 * "YYYY-MM-DD" gives "YYYY年MM月". The substring result is not kept, so the whole string is
	 * split.
	 */
	public String parseDate(String date){
		date.substring(0, 7);
		String stringSplit[] = date.split("-");
		String yyyy = stringSplit[0];
		String mm = stringSplit[1];
		return yyyy+"年"+mm+"月";
	}
	/**
	 * Needs at least three "-" separated parts. "YYYY-MM-DD" gives "YYYY年MM月DD日".
	 */
	public String parseDateNew(String date){
		date.substring(0, 9);
		String stringSplit[] = date.split("-");
		String yyyy = stringSplit[0];
		String mm = stringSplit[1];
		String dd = stringSplit[2];
		return yyyy+"年"+mm+"月"+dd+"日";
	}
	
	
}
