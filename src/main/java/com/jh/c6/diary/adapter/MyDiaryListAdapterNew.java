/*
 * Renders diary entries as list rows, one per DiaryInfo, and sends each row's button presses back
 * to the owning activity. getView reuses or inflates a row and wires the forward, instruction,
 * read, save and remove-save buttons; each button's tag holds the row position. It then fills the
 * date header, the submission time, the avatar, attachment links and an HTML body built from
 * delimiter-separated content, instructions and forwards. The diaryType string set by setDiaryType
 * decides which buttons and header parts appear, and defaults to "personal". Button handlers first
 * write public fields on the activity (setReadDiaryList, saveDiaryInfo) and then call its methods,
 * which read those fields.
 */
package com.jh.c6.diary.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.DateParse;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.diary.activity.MyDiaryListActivityNew;
import com.jh.c6.diary.entity.DiaryInfo;
import com.jh.c6.workflow.entity.WorkFlowSlave;
import com.jh.c6.workflow.view.SlaveTextHtml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyDiaryListAdapterNew extends BaseAdapter {
	private Context context;
	/**
	 * Activity that receives every button action from the rows.
	 */
	MyDiaryListActivityNew Atcontext;

	/**
	 * 日志类型：
	 * 
	 * personal: 个人日志 attention: 门户关注日志 all: 门户全体日志 save: 收藏日志
	 */
	private String diaryType = "personal";

	private LayoutInflater inflater;
	/**
	 * Backing list; getCount and getView read it directly, so it must be non-null.
	 * setBaseDiaryList only swaps the reference, and the ListView redraws only after
	 * notifyDataSetChanged.
	 */
	private List<DiaryInfo> diaryInfoLists;

	public MyDiaryListAdapterNew(MyDiaryListActivityNew curActivity,
			Context context, List<DiaryInfo> diaryInfoLists) {
		this.context = context;
		this.Atcontext = curActivity;
		this.diaryInfoLists = diaryInfoLists;
		inflater = LayoutInflater.from(context);
	}

	public List<DiaryInfo> getBaseDiaryList() {
		return diaryInfoLists;
	}

	public void setBaseDiaryList(List<DiaryInfo> diaryInfoList) {
		this.diaryInfoLists = diaryInfoList;
	}

	public void setDiaryType(String type) {
		this.diaryType = type;
	}

	@Override
	public int getCount() {

		return diaryInfoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return diaryInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DiaryInfo diaryInfoList = diaryInfoLists.get(position);

		LinearLayout layout = null;

		if (convertView == null) {
			layout = (LinearLayout) inflater.inflate(
					R.layout.mydiarylist_item_new2, null);
		} else {
			// Rows are recycled, so every view property that is set under a condition below must
			// also be set in the other branch, or an earlier item's state leaks into this row.
			layout = (LinearLayout) convertView;
		}
		// 单个日志标题

		TextView tv_date = (TextView) layout.findViewById(R.id.tv_date);
		TextView tv_day = (TextView) layout.findViewById(R.id.tv_day);
		TextView tv_content = (TextView) layout
				.findViewById(R.id.tv_diarycontent);
		ImageUrlView tv_headImageView = (ImageUrlView) layout
				.findViewById(R.id.diary_item_headImage);

		TextView slaveTextHtmle = (TextView) layout
				.findViewById(R.id.diary_slave_scroll);
		TextView slaveTitle = (TextView) layout
				.findViewById(R.id.diary_slave_title);

		TextView time_buji = (TextView) layout.findViewById(R.id.tv_time_buji);

		// Shown again here because a recycled row may have hidden these for an earlier entry
		// without attachments.
		slaveTextHtmle.setVisibility(View.VISIBLE);
		slaveTitle.setVisibility(View.VISIBLE);
		Button btn_zf = (Button) layout.findViewById(R.id.btnZf);
		Button btn_sc = (Button) layout.findViewById(R.id.btnSc);
		Button btn_yw = (Button) layout.findViewById(R.id.btnYw);
		Button btn_ps = (Button) layout.findViewById(R.id.btnPs);
		Button btn_scDel = (Button) layout.findViewById(R.id.btnscDel);
		// The handlers pass the tag plus one to the activity, so the activity gets a 1-based
		// index: row 0 arrives as 1.
		btn_zf.setTag(position);
		btn_sc.setTag(position);
		btn_yw.setTag(position);
		btn_ps.setTag(position);
		btn_scDel.setTag(position);

		// 设置转发
		btn_zf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only entries with a non-empty id can be forwarded; rows for days with no diary,
				// which render the unwritten prompt below, get a toast instead.
				if (diaryInfoList.getdId() != null
						&& !diaryInfoList.getdId().equals("")) {
					Atcontext.diaryForWordAndInstructionNew("forWard",
							diaryInfoList, (Integer) (v.getTag()) + 1);
				} else {
					Toast.makeText(v.getContext(), "该日记不能被转发", Toast.LENGTH_LONG).show();
				}
			}
		});

		// 设置批示
		btn_ps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (diaryInfoList.getdId() != null
						&& !diaryInfoList.getdId().equals("")) {
					Atcontext.diaryForWordAndInstructionNew("instruction",
							diaryInfoList, (Integer) (v.getTag()) + 1);
				} else {
					Toast.makeText(v.getContext(), "不能对该日记进行批示", Toast.LENGTH_LONG).show();
				}
			}
		});

		// 设置已阅
		btn_yw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The list is reused and cleared, so it holds only this entry's id when
				// setDiaryIsReadNew runs.
				if (Atcontext.setReadDiaryList == null) {
					Atcontext.setReadDiaryList = new ArrayList<String>();
				} else {
					Atcontext.setReadDiaryList.clear();
				}
				Atcontext.setReadDiaryList.add(diaryInfoList.getdId());
				Atcontext.setDiaryIsReadNew((Integer) (v.getTag()) + 1);
			}
		});

		// 设置收藏
		btn_sc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (diaryInfoList.getdId() != null
						&& !diaryInfoList.getdId().equals("")) {
					// saveDiaryInfo must be set before setDiarySaveOrNo, which acts on the entry
					// stored there.
					Atcontext.saveDiaryInfo = diaryInfoList;
					if (Atcontext.saveDiaryInfo != null) {
						Atcontext.setDiarySaveOrNo("add");
					}
				} else {
					Toast.makeText(v.getContext(), "该日记不能被收藏", Toast.LENGTH_LONG).show();
				}

			}
		});

		btn_scDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal acts only in "save" mode, the only mode where this button is made
				// visible below.
				if (diaryType.equals("save")) {

					if (diaryInfoList.getdId() != null
							&& !diaryInfoList.getdId().equals("")) {
						Atcontext.saveDiaryInfo = diaryInfoList;
						if (Atcontext.saveDiaryInfo != null) {
							Atcontext.setDiarySaveOrNo("delete");
						}
					} else {
						Toast.makeText(v.getContext(), "收藏移除失败",
								Toast.LENGTH_LONG).show();
					}

				}

			}
		});

		if (diaryInfoLists != null && diaryInfoLists.size() > 0) {

			// 设置时间

			// 日期格式化
			DateParse dateParse = new DateParse(diaryInfoList.getdTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date dsubTime = null;
			Date dTime = null;
			// Both strings have slashes turned into dashes and are parsed as yyyy-MM-dd; parse
			// reads only the leading date, so any time of day is ignored and the comparison is by
			// day. A diary submitted on a later day than its own date gets the "补记" suffix, while
			// one submitted the same day shows the plain time.
			if (diaryInfoList.getdSubTime() != null
					&& diaryInfoList.getdTime() != null
					&& !diaryInfoList.getdSubTime().equals("")
					&& !diaryInfoList.getdTime().equals("")) {
				String strdsubTime = diaryInfoList.getdSubTime().replace("/",
						"-");
				String strdTime = diaryInfoList.getdTime().replace("/", "-");
				try {
					dsubTime = sdf.parse(strdsubTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				try {
					dTime = sdf.parse(strdTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (dsubTime.getTime() > dTime.getTime()) {
					time_buji.setText(diaryInfoList.getdSubTime() + "  补记");
				} else {
					time_buji.setText(diaryInfoList.getdSubTime());
				}
			} else {
				time_buji.setText(diaryInfoList.getdSubTime());
			}

			// 设置底部按钮显示
			btn_ps.setVisibility(View.VISIBLE);
			// All four buttons are shown first and then hidden per type below, so a recycled row
			// never keeps an earlier row's hidden buttons.
			btn_sc.setVisibility(View.VISIBLE);
			btn_yw.setVisibility(View.VISIBLE);
			btn_zf.setVisibility(View.VISIBLE);
			if (diaryType.equals("save")) {
				btn_scDel.setVisibility(View.VISIBLE);
			} else {
				btn_scDel.setVisibility(View.GONE);
			}

			// 此处实现判断个人日志和门户日志的显示问题
			if (diaryType.equals("personal")) {
				// Personal mode has no avatar and keeps only the forward button; its date header
				// is always shown.
				tv_headImageView.setVisibility(View.GONE);
				btn_ps.setVisibility(View.GONE);
				btn_sc.setVisibility(View.GONE);
				btn_yw.setVisibility(View.GONE);
				tv_date.setVisibility(View.VISIBLE);
				tv_date.setText(dateParse.getYearAndMonthAndDay() + "    "
						+ dateParse.getWeeks());
				tv_day.setVisibility(View.VISIBLE);
				tv_day.setText(diaryInfoList.getdUserName());
			} else {// 门户日志
				tv_headImageView.setVisibility(View.VISIBLE);
				tv_headImageView.setDefaultResId(R.drawable.user_head_bg);
				// In portal modes the instruction and forward buttons always stay visible; "all"
				// hides the read button, while "save" and "attention" hide both save and read.
				if (diaryType.equals("all")) {
					btn_yw.setVisibility(View.GONE);

				} else if (diaryType.equals("save") || diaryType.equals("attention")) {
					btn_sc.setVisibility(View.GONE);
					btn_yw.setVisibility(View.GONE);

				}

				String headUrlString = diaryInfoList.getHeadPhoto();
				if (TextUtils.isEmpty(headUrlString)) {
					tv_headImageView.setUrl(null);
				} else {
					tv_headImageView.setUrl(DownloadService
							.getDownLoadPath(headUrlString));
				}

				// The header appears on the first row, or when dTime differs (ignoring case) from
				// the previous row, so consecutive same-day entries share one header. For dTime
				// values A, A, B, rows 0 and 2 show it. If either value is null, the header is
				// hidden.
				if (position == 0) {
					tv_date.setVisibility(View.VISIBLE);
				} else {

					String lastTime = "";
					if (position == 0) {
						lastTime = diaryInfoLists.get(0).getdTime();
					} else {
						lastTime = diaryInfoLists.get(position - 1).getdTime();
					}
					String currentTime = diaryInfoLists.get(position).getdTime();

					if (lastTime != null
							&& currentTime != null
							&& !currentTime.equalsIgnoreCase(lastTime) == true) {
						tv_date.setVisibility(View.VISIBLE);
					} else {
						tv_date.setVisibility(View.GONE);
					}

				}

				// 标签显示当前日志的日期
				tv_date.setText(dateParse.getYearAndMonthAndDay() + "    "
						+ dateParse.getWeeks());
				tv_day.setVisibility(View.VISIBLE);
				tv_day.setText(diaryInfoList.getdUserName());
			}

			// 设置附件
			String slaveHtml = "";
			// Attachments are separated by "<br>--<font>" and their fields by "<font><br>" in the
			// order id, name, url, size. Any piece that does not split into exactly four fields is
			// skipped, and a size that is not numeric makes Long.parseLong throw
			// NumberFormatException.
			if (diaryInfoList.getdSlaveList() == null
					|| diaryInfoList.getdSlaveList().equals("")) {
				slaveTitle.setVisibility(View.GONE);
				slaveTextHtmle.setVisibility(View.GONE);

			} else {
				// 将slaveList传来的String串转换为WorkFlowSlave的List
				List<WorkFlowSlave> slavelist = new ArrayList<WorkFlowSlave>();
				String slaveString = diaryInfoList.getdSlaveList();
				String[] slavenArray = slaveString.split("<br>--<font>");
				for (int j = 0; j < slavenArray.length; j++) {
					String[] arrayStrings = slavenArray[j].split("<font><br>");
					if (arrayStrings.length == 4) {
						WorkFlowSlave slave = new WorkFlowSlave();
						slave.setAppSlaveID(arrayStrings[0]);
						slave.setAppSlaveName(arrayStrings[1]);
						slave.setAppSlaveUrl(arrayStrings[2]);
						slave.setAppSlaveSize(Long.parseLong(arrayStrings[3]));
						slavelist.add(slave);
					}
				}
				if (slavelist.size() > 0) {
					for (int j = 0; j < slavelist.size(); j++) {
						// The href holds index j into slavelist, the same list passed with this
						// view to SlaveTextHtml, so a link maps back to its attachment.
						slaveHtml = slaveHtml
								+ "<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\""
								+ j + "\">" + slavelist.get(j).getAppSlaveName()
								+ "</a>";
						slaveHtml = slaveHtml + "<br>";
					}
				}
				slaveTextHtmle.setText(Html.fromHtml(slaveHtml));
				new SlaveTextHtml(context, slaveTextHtmle, slavelist);
			}

			String html = "";

			// 日志编号为空时显示未写日记提示，否则拼接日志内容
			if (diaryInfoList.getdId() == null
					|| diaryInfoList.getdId().equals("")) {
				// An empty id means no diary was written. Only personal mode shows a prompt: dTime
				// equal to today's yyyy-MM-dd gives the "today" prompt, and any other value gives
				// the backfill prompt. Forward is hidden because there is nothing to forward. In
				// other modes html stays empty.
				if (diaryType.equals("personal")) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					String date = sDateFormat.format(new java.util.Date());

					if (diaryInfoList.getdTime().equals(date)) {

						html += "<font color='red'>今天未写日记！</font><font style='font-weight:lighter;height:25px;' color='black'>立即书写</font>";
						btn_zf.setVisibility(View.GONE);
					} else {
						html += "<font color='red'>当日未写日记！</font><font style='font-weight:lighter;height:25px;' color='black'>立即补记</font>";
						btn_zf.setVisibility(View.GONE);
					}
				}
			} else {

				String content = diaryInfoList.getdContent();// 日志内容
				if (content != null && !content.equals("")) {
					// Piece 0 of the split is dropped. Non-empty odd pieces are grey and light,
					// and the rest are bold black. For "x<font><br>A<font><br>B", A is grey and B
					// is bold.
					if (content.indexOf("<font><br>") > -1) {
						String[] dArray = content.split("<font><br>");
						for (int i = 1; i < dArray.length; i++) {
							if (i % 2 == 1 && !dArray[i].equals("")) {
								html += "<font style='font-weight:lighter;' color='#666666'>"
										+ dArray[i] + "</font><br>";
							} else {
								html += "<font style='font-weight:bold;' color='black'>"
										+ dArray[i] + "</font><br>";
							}
						}
					} else {
						html += "<br><font style='font-weight:bold;' color='black'>"
								+ content + "</font>";
					}

				}

				// Instructions are separated by "</font><br>"; each splits at the red-font marker
				// into text and then author, and is rendered as bold "author：" followed by the
				// text. For "ok<br>--<font color=#ff0000>X</font><br>" the line reads "X：ok".
				// Pieces without the marker are skipped.
				if (diaryInfoList.getdIdea() != null
						&& !diaryInfoList.getdIdea().equals("")) {
					html += "<font style='font-weight:lighter;' color='#666666'><br>领导批示：</font><br>";
					String ideaString = diaryInfoList.getdIdea();
					String[] ideaArray = ideaString.split("</font><br>");
					for (int j = 0; j < ideaArray.length; j++) {
						String[] arrayStrings = ideaArray[j]
								.split("<br>--<font color=#ff0000>");
						if (arrayStrings.length > 1) {
							html += "<font color='black'><b>" + arrayStrings[1]
									+ "：</b></font>";
							html += "<font color='black'>" + arrayStrings[0]
									+ "</font>";
							html += "<br>";
						}
					}
				}

				// Forwards use the same format and rendering as instructions.
				if (diaryInfoList.getdTurn() != null
						&& !diaryInfoList.getdTurn().equals("")) {
					html += "<font style='font-weight:lighter;' color='#666666'><br>相关转发：</font><br>";
					String trun = diaryInfoList.getdTurn();
					String[] trunArray = trun.split("</font><br>");
					for (int j = 0; j < trunArray.length; j++) {
						String[] arrayStrings = trunArray[j]
								.split("<br>--<font color=#ff0000>");
						if (arrayStrings.length > 1) {
							html += "<font color='black'><b>" + arrayStrings[1]
									+ "：</b></font>";
							html += "<font color='black'>" + arrayStrings[0]
									+ "</font>";
							html += "<br>";
						}
					}
				}
			}
			// Set even when html is empty, which clears text left on a recycled row.
			tv_content.setText(Html.fromHtml(html));

		}

		return layout;
	}

	// 格式化日期
	public String parseDate(String data) {
		data.substring(0, 7);
		// Splits on dashes and returns the first two parts with 年 and 月, so yyyy-MM-dd input
		// yields yyyy年MM月. Input needs at least one dash, or ym[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] ym = data.split("-");
		String yyyy = ym[0];
		String mm = ym[1];
		return yyyy + "年" + mm + "月";
	}

	// 格式化日期
	public String parseDateNew(String data) {
		data.substring(0, 9);
		// Same as parseDate but adds the day with 日, so the input needs at least two dashes.
		String[] ym = data.split("-");
		String yyyy = ym[0];
		String mm = ym[1];
		String dd = ym[2];
		return yyyy + "年" + mm + "月" + dd + "日";
	}
}
