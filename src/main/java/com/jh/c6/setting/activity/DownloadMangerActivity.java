/*
 * Shows two collapsible lists of attachment downloads: tasks still running, read from the static
 * task list in DownloadService, and finished files, read as paths from DownloadFileDB for the
 * current account. A receiver is registered only between onStart and onStop. It reacts to
 * MainActivity.DowloadAction broadcasts by redrawing progress, moving a finished task out of the
 * running list, or reloading after a delete. onRestart reloads both lists to catch up on
 * broadcasts missed while stopped. Long-pressing a finished file opens a DiaryAlert menu to open
 * or delete it, while the delete icon on a running row asks for confirmation and then removes the
 * task from DownloadService.
 */
package com.jh.c6.setting.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.db.DownloadFileDB;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.services.DownloadService;
import com.jh.c6.common.util.BaseToast;
import com.jh.c6.common.util.CallOtherOpeanFile;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.FileUtil;
import com.jh.c6.diary.view.DiaryAlert;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

public class DownloadMangerActivity extends Activity {
	private RelativeLayout downloadCurrentRl, downloadfinishedRl;
	private Context context;
	private ListView dowload_current_listview, download_finished_listview;
	private ImageView dowload_current_right, download_finished_right;
	private TextView dowload_current_txt, download_finished_txt;
	/**
	 * Backing list of finishedAdaper, holding full file paths; it is cleared and refilled in
	 * place, so the adapter never has to be replaced.
	 */
	private List<String> dowload2;
	private ArrayAdapter<String> finishedAdaper;
	/**
	 * Collapse state of each section, flipped on each header click; false, the starting value,
	 * means the list is shown.
	 */
	private boolean currFlag, finishedFlag;
	private IntentFilter filter;
	/**
	 * Shared with downloadadapter by reference: getDownloadTask refills this same list, so
	 * notifyDataSetChanged is enough to redraw the running rows.
	 */
	private List<AttachmentTask> tasks = new ArrayList<AttachmentTask>();
	private DownloadAdaper downloadadapter;
	/**
	 * Kept so deleteActtch can tell whether a confirmation is already on screen, and so onDestroy
	 * can cancel it.
	 */
	private AlertDialog alert;
	private DownloadUpdate dowload;
	private DiaryAlert diaryAlert;
	private Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_attachment_layout);
		context = this;
		initView();
		downloadCurrentRl.setOnClickListener(downloadCurrent);
		downloadfinishedRl.setOnClickListener(downloadfinished);
		download_finished_listview.setOnItemLongClickListener(finishedClickListener);
		filter = new IntentFilter();
		filter.addAction(MainActivity.DowloadAction);
		dowload = new DownloadUpdate();
		downloadadapter = new DownloadAdaper(tasks);
		dowload_current_listview.setAdapter(downloadadapter);
		// Each adapter and its list are created before the matching init call, which fills the
		// list and notifies that adapter.
		initCurrentData(true);
		dowload2 = new ArrayList<String>();
		finishedAdaper = new myArrayAdapter(context, 1, dowload2);
		download_finished_listview.setAdapter(finishedAdaper);
		initDownloadData(true);
	}

	@Override
	protected void onStart() {
		// Registered here and unregistered in onStop, so broadcasts only arrive while the screen
		// is started; onRestart reloads to cover the gap.
		this.registerReceiver(dowload, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterReceiver(dowload);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Both sections are reloaded because finish and delete broadcasts sent while stopped were
		// never received.
		initCurrentData(false);
		initDownloadData(true);
	}

	/**
	 * Copies the service's current task list into tasks; a null or empty list leaves tasks empty.
	 */
	private void getDownloadTask() {
		tasks.clear();
		List<AttachmentTask> tasklist = DownloadService.getTaskList();
		if (tasklist != null && tasklist.size() > 0)
			tasks.addAll(tasklist);
	}

	public void initCurrentData(boolean first) {
		int size = DownloadService.getTaskSize();
		// The label count comes from getTaskSize, while the rows come from getTaskList; these are
		// two separate calls to DownloadService.
		dowload_current_txt.setText("正在下载(" + size + ")");
		getDownloadTask();
		downloadadapter.notifyDataSetChanged();
	}

	/**
	 * With isUpdate true the old paths are dropped first; with false the database rows are
	 * appended after the existing ones. Example: 3 saved paths, loaded twice with true, show 3
	 * rows and "(3)".
	 */
	public void initDownloadData(boolean isUpdate) {
		if (isUpdate) {
			if (dowload2 != null && dowload2.size() > 0) {
				dowload2.clear();
			}
		}
		List<String> dowload1 = new DownloadFileDB().getDownloadPath(context,
				Configure.getACCOUNTID());
		if (dowload1 != null) {
			download_finished_txt.setText("已完成下载" + "(" + dowload1.size() + ")");
			dowload2.addAll(dowload1);
			finishedAdaper.notifyDataSetChanged();
		} else {
			download_finished_txt.setText("已完成下载" + "(0)");
		}
	}

	public void initView() {
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing and starting MainActivity with CLEAR_TOP and NEW_TASK clears the
				// activities above MainActivity in its task instead of stacking another screen on
				// top.
				Intent intent = new Intent();
				intent.setClass(DownloadMangerActivity.this, MainActivity.class);
				finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				System.out.println(this.getClass().getName()+"    start destroy");
			}
		});
		downloadCurrentRl = (RelativeLayout) findViewById(R.id.dowload_current_task);
		downloadfinishedRl = (RelativeLayout) findViewById(R.id.dowload_finished_task);
		dowload_current_listview = (ListView) findViewById(R.id.dowload_current_listview);
		download_finished_listview = (ListView) findViewById(R.id.download_finished_listview);
		// The header icons and labels are looked up inside their own header layouts.
		dowload_current_right = (ImageView) downloadCurrentRl
				.findViewById(R.id.dowload_current_right);
		dowload_current_txt = (TextView) downloadCurrentRl
				.findViewById(R.id.dowload_current_txt);
		download_finished_right = (ImageView) downloadfinishedRl
				.findViewById(R.id.download_finished_right);
		download_finished_txt = (TextView) downloadfinishedRl
				.findViewById(R.id.download_finished_txt);
	}

	AdapterView.OnItemLongClickListener finishedClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returns the full stored path, because the finished adapter's items are full paths
			// and only their display text is shortened.
			String filepath = (String) parent.getItemAtPosition(position);
			System.out.println("filepath: " + filepath);
			showOpenFile(filepath);
			// Returning true consumes the long press, so no ordinary item click follows it.
			return true;
		}
	};

	View.OnClickListener downloadCurrent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			currFlag = !currFlag;
			changeView(currFlag, 1);
		}
	};
	View.OnClickListener downloadCurrent1 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			currFlag = !currFlag;
			changeView(currFlag, 1);
		}
	};
	View.OnClickListener downloadfinished = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finishedFlag = !finishedFlag;
			changeView(finishedFlag, 2);
		}
	};

	/**
	 * Tasktype 1 is the running section and any other value is the finished section. A true flag
	 * hides the list and shows the up icon, and false shows the list with the down icon, so the
	 * first click on a header collapses it.
	 */
	public void changeView(boolean flag, int Tasktype) {
		if (Tasktype == 1) {
			if (flag) {
				dowload_current_right.setImageResource(R.drawable.icon_up_nor);
				dowload_current_listview.setVisibility(View.GONE);
			} else {
				dowload_current_right.setImageResource(R.drawable.icon_down_nor);
				dowload_current_listview.setVisibility(View.VISIBLE);
			}
		} else {
			if (flag) {
				download_finished_right
						.setImageResource(R.drawable.icon_up_nor);
				download_finished_listview.setVisibility(View.GONE);
			} else {
				download_finished_right
						.setImageResource(R.drawable.icon_down_nor);
				download_finished_listview.setVisibility(View.VISIBLE);
			}
		}
	}

	class DownloadUpdate extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing "type" extra reads as 0 and is handled as a progress update.
				int type = bundle.getInt("type");
				if (bundle==null||type==-1) {
					return;
				}
				// Progress ticks only redraw rows from the AttachmentTask objects already held in
				// tasks, without refetching the list.
				if (type == 0) {
					if (downloadadapter != null)
						downloadadapter.notifyDataSetChanged();
				} else if (type == 1) {
					System.out.println("finished");
					// The finished task's key is removed from DownloadService before reloading, so
					// the running list drops it and the finished list is read again from the
					// database.
					String task = (String) bundle.get("task");
					System.out.println("task: " + task);
					if (task != null)
						DownloadService.removeTask(task);
					initCurrentData(false);
					initDownloadData(true);
				} else if (type == 2) {// 删除
					System.out.println("delete update");
					initCurrentData(false);
				}

			}
		}
	}

	/**
	 * Adapter over the shared tasks list. Its row widgets are held in fields and looked up again
	 * on each getView call, so they only point at the row currently being bound.
	 */
	class DownloadAdaper extends BaseAdapter {
		private LayoutInflater inflater;
		private List<AttachmentTask> listsTasks;
		private ProgressBar progressBar;
		private TextView tv_name, tv_size, tv_current_progress;
		private ImageView iv_delete, iv_image;
		private RelativeLayout relativeLayout;
		private AttachmentTask task;

		public DownloadAdaper(List<AttachmentTask> listsTask) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.listsTasks = listsTask;
		}

		@Override
		public int getCount() {
			return listsTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return listsTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row is fully rebound on each call, whether it was just inflated or recycled.
			task = listsTasks.get(position);
			if (convertView == null) {
				relativeLayout = (RelativeLayout) inflater.inflate(
						R.layout.attachment_list_item, null);
			} else {
				relativeLayout = (RelativeLayout) convertView;
			}
			tv_name = (TextView) relativeLayout.findViewById(R.id.tv_name);
			tv_current_progress = (TextView) relativeLayout
					.findViewById(R.id.tv_current_progress);
			tv_size = (TextView) relativeLayout.findViewById(R.id.tv_size);
			progressBar = (ProgressBar) relativeLayout
					.findViewById(R.id.progressBar);
			iv_delete = (ImageView) relativeLayout.findViewById(R.id.iv_delete);
			iv_image = (ImageView) relativeLayout.findViewById(R.id.iv_image);
			// A total of zero would divide by zero in getPercent, so the percentage stays blank
			// until the size is known.
			if (task.getToalSize() != 0) {
				tv_current_progress.setText(getPercent(task
						.getCurrentProgress(), task.getToalSize()));
			} else {
				tv_current_progress.setText("");
			}
			progressBar.setMax((int) task.getToalSize());
			progressBar.setProgress((int) task.getCurrentProgress());
			tv_name.setText(task.getServerPath());
			tv_size.setText(FileUtil.getFileSize(task.getToalSize()));
			iv_image.setImageResource(R.drawable.fujian_pic);
			// The task URI travels in the view tag, so a click reads the URI of the task this row
			// currently shows and not the task field, which the next getView overwrites.
			iv_delete.setTag(task.getUri());
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteActtch(v.getTag().toString());
				}
			});
			return relativeLayout;
		}

	}
	/**
	 * Builds a new DiaryAlert in "file" mode on each call. In its menu, item 0 opens the file;
	 * item 1 deletes the file from disk and its database record, then reloads the finished list.
	 */
	private void showOpenFile(final String filePath){
		diaryAlert=new DiaryAlert(this);
		diaryAlert.setDiaryType("file");
		diaryAlert
				.setTitle("附件管理");
		diaryAlert.getWindow();
		diaryAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		diaryAlert.show();
		diaryAlert.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A file removed outside this screen is caught here: its database record is
				// dropped and the list reloaded instead of opening or deleting it.
				if (!new File(filePath).exists()) {
					showToast("该文件已不存在！");
					// 删除该路径的记录
					new DownloadFileDB().deletePath(context, filePath,
							Configure.getACCOUNTID());
					// 从新刷新数据
					initDownloadData(true);
					diaryAlert.dismiss();
					return;
				}
				diaryAlert.dismiss();
				if (position == 0) {
					CallOtherOpeanFile file = new CallOtherOpeanFile();
					file.openFile(DownloadMangerActivity.this,
							new File(filePath));
				} else if (position == 1) {

					new File(filePath).delete();
					// 从新刷新数据
					new DownloadFileDB().deletePath(context, filePath,Configure.getACCOUNTID());
					initDownloadData(true);
					showToast("删除成功！");
				}
			}
		});
	}

	/**
	 * Asks before removing a running task; confirming removes the task under this URI from
	 * DownloadService and reloads the running section. While an earlier confirmation is still
	 * showing, nothing new is built, so repeated taps give one dialog.
	 */
	public void deleteActtch(final String uri) {

		if (alert != null && alert.isShowing())
			;
		else {
			alert = new AlertDialog.Builder(this)
					.setMessage("确定删除当前附件")
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									DownloadService.removeTask(uri);
									initCurrentData(false);
									dialog.cancel();
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancle),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).show();
		}
	}

	/**
	 * Gives a whole-number percentage using DecimalFormat("0") rounding: 512 of 2048 gives 25 and
	 * returns "25%", and 1 of 3 gives 33.33 and returns "33%". Callers must pass a non-zero total.
	 */
	private String getPercent(long curr, long toal) {
		String percent;
		Format format = new DecimalFormat("0");
		percent = format.format((double) curr / (double) toal * 100);
		return percent + "%";
	}

	/**
	 * Dialog id 1 builds the same removal confirmation as deleteActtch, reading the task key from
	 * the "uri" argument; other ids go to the default handler.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	protected Dialog onCreateDialog(int id, Bundle args) {
		final String key = args.getString("uri");
		System.out.println("key: " + key);
		if (id == 1) {
			if (id == 1) {
				return new AlertDialog.Builder(this)
						.setMessage("确定删除当前附件？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										DownloadService.removeTask(key);
										initCurrentData(false);
										dialog.cancel();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
			}
			System.out.println("------null---->");

		}
		return super.onCreateDialog(id, args);
	}

	/**
	 * Lists the finished paths but shows only the file name; the full path stays the item, so long
	 * clicks still receive it.
	 */
	class myArrayAdapter extends ArrayAdapter<String> {
		/**
		 * Never assigned here, so it stays 0 and the inflated row itself is cast to TextView.
		 */
		private int mFieldId;
		private LayoutInflater mInflater;

		public myArrayAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, 0, objects);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public myArrayAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			TextView text;

			if (convertView == null) {
				// The cast below expects the inflated row itself to be a TextView.
				view = mInflater.inflate(
						android.R.layout.select_dialog_item, parent, false);
			} else {
				view = convertView;
			}

			try {
				if (mFieldId == 0) {

					text = (TextView) view;
				} else {

					text = (TextView) view.findViewById(mFieldId);
				}
			} catch (ClassCastException e) {
				Configure
						.PrintLn("ArrayAdapter:You must supply a resource ID for a TextView");
				throw new IllegalStateException(
						"ArrayAdapter requires the resource ID to be a TextView",
						e);
			}

			String item = getItem(position);
			// Keeps the text after the last slash: "/sdcard/c6/report.doc" shows "report.doc". A
			// path with no slash gives index -1 + 1 = 0, which is the whole string.
			item = item.substring(item.lastIndexOf("/") + 1);
			System.out.println("enditem: " + item);
			if (item instanceof CharSequence) {
				text.setText(item);
			} else {
				text.setText(item.toString());
			}

			return view;
		}
	}

	/**
	 * Back returns to MainActivity the same way the back button does; other keys return false
	 * without being passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(DownloadMangerActivity.this, MainActivity.class);
			finish();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			flag = true;
		}
		return flag;
	}
	public void showToast(String message){
		toast=BaseToast.getInstance(this, message);
		toast.show();
	}
	/**
	 * Cancels any open confirmation dialog so it does not outlive the window, empties the task
	 * list, and drops the view and adapter references.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alert != null) {
			alert.cancel();
		}
		if (tasks != null) 
			tasks.clear();
		if(downloadCurrentRl!=null)
			downloadCurrentRl.removeAllViews();
		if(downloadfinishedRl!=null)
			downloadfinishedRl.removeAllViews();
		if(downloadadapter!=null)
			downloadadapter=null;
		if(finishedAdaper!=null)
			finishedAdaper=null;
		if(dowload_current_listview!=null)
			dowload_current_listview=null;
		if(download_finished_listview!=null)
			download_finished_listview=null;
	}
}
