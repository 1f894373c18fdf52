/*
 * Shows the shared list of attachment tasks held by UploadService, with each row's name, size,
 * progress and a delete button. onStart binds that list and registers a receiver for
 * MainActivity.updateDowload broadcasts, which refresh the adapter. onStop unregisters the
 * receiver, so updates only arrive while the screen is visible. Tasks with a non-zero total size
 * show live progress; zero-size tasks are shown as finished, with the name taken from after a '#'
 * in the file type. Deleting a row removes the task from UploadService and, for a zero-size task,
 * sets result code 1.
 */
package com.jh.c6.common.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.entity.AttachmentTask;
import com.jh.c6.common.services.UploadService;
import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.BitmapCache;
import com.jh.c6.common.util.FileUtil;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

public class UploadAttachmentActivity extends BaseActivity{
	/**
	 * Points at UploadService.attsTask itself, so removals made through UploadService are seen
	 * here.
	 */
	public List<AttachmentTask> AtttachmentList;
	private ListView upload_attachtment_listview;
	private uploadAdaper adapter;
	private DownloadUpdate dowload;
	private IntentFilter filter;
	private boolean downloadSuccess = false;
	private AlertDialog alert;
	Bitmap bitmap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_attachment_layout);
		upload_attachtment_listview = (ListView) findViewById(R.id.upload_attachtment_listview);
		init();	
		
		filter = new IntentFilter();
		filter.addAction(MainActivity.updateDowload);
		// Created here but registered only between onStart and onStop.
		dowload = new DownloadUpdate();
	}
	
	protected void onStart() {
		registerReceiver(dowload, filter);
		AtttachmentList =UploadService.attsTask;
		// No adapter is set when the list is empty at start, and the receiver then does nothing
		// because adapter stays null.
		if(AtttachmentList.size() > 0){
			adapter = new uploadAdaper();
			upload_attachtment_listview.setAdapter(adapter);
		}
		super.onStart();
	}
	protected void onStop() {
		super.onStop();
		unregisterReceiver(dowload);
	};
	
	/**
	 * Formats curr/toal as a whole percent. A task that reached its full size but is not marked
	 * finished shows 90%: 500 of 500 gives "90%" when downloadSuccess is false and "100%" when
	 * true, while 250 of 500 gives "50%". Callers pass only a non-zero toal.
	 */
	private String getPercent(long curr, long toal, boolean downloadSuccess) {
		Format format = new DecimalFormat("0");
		double b = curr / (double) toal * 100;
		if (b ==100) {
			if (downloadSuccess) {
				b = 100;
			} else {
				b = 90;
			}
		}
		return format.format(b) + "%";
	}
	@Override
	public void init(){
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println(this.getClass().getName()+"    start destroy");
	}
	
	class DownloadUpdate extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before an adapter exists are ignored.
			if(adapter != null){
				adapter.notifyDataSetChanged();
				System.out.println("down update");
			}
		}
	}
	/**
	 * The row view fields are overwritten on every getView call and hold only the row bound last.
	 */
	final class uploadAdaper extends BaseAdapter {
		private RelativeLayout relativeLayout;
		private LayoutInflater inflater;
		private TextView tv_current_progress;
		private TextView tv_name;
		private ImageView iv_image;
		private TextView tv_size;
		private ProgressBar progressBar;
		private ImageView iv_delete;
		@Override
		public int getCount() {
			return AtttachmentList.size();
		}
		public uploadAdaper() {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getItem(int position) {
			return AtttachmentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AttachmentTask task = AtttachmentList.get(position);
			if (convertView == null) {
				relativeLayout = (RelativeLayout) inflater.inflate(R.layout.attachment_list_item, null);
			} else {
				relativeLayout = (RelativeLayout) convertView;
			}
			tv_name = (TextView) relativeLayout.findViewById(R.id.tv_name);
			tv_current_progress = (TextView) relativeLayout.findViewById(R.id.tv_current_progress);
			tv_size = (TextView) relativeLayout.findViewById(R.id.tv_size);
			progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
			iv_delete = (ImageView) relativeLayout.findViewById(R.id.iv_delete);
			iv_image = (ImageView) relativeLayout.findViewById(R.id.iv_image);
			// A total size of zero marks a task with no size known, and it is drawn as complete.
			if(task.getToalSize() != 0){
				tv_current_progress.setText(getPercent(task.getCurrentProgress(), task.getToalSize() , task.isOver()));
				// Sizes are cast to int for the bar, which wraps for values above
				// Integer.MAX_VALUE.
				progressBar.setMax((int) task.getToalSize());
				progressBar.setProgress((int) task.getCurrentProgress());
				
				
				// Matches getPercent: a task at full size but not yet over fills 90% of the bar,
				// so 1000 of 1000 sets progress to 900.
				if(((int)task.getToalSize()) == ((int)task.getCurrentProgress())){
					if(task.isOver()){
						progressBar.setProgress((int)task.getCurrentProgress());
					}else{
						progressBar.setProgress((int)(task.getCurrentProgress()*0.9));
					}
				}else{
					progressBar.setProgress((int)task.getCurrentProgress());
				}
				tv_size.setText(FileUtil.getFileSize(task.getToalSize()));
				tv_name.setText(task.getFileType());
			}else{
				tv_current_progress.setText("100%");
				progressBar.setMax(100);
				progressBar.setProgress(100);
				tv_size.setText("");
				// Expects a file type like "a#name" and shows the part after the first '#';
				// without a '#', temp[1] throws ArrayIndexOutOfBoundsException.
				String[] temp = task.getFileType().split("#");
				tv_name.setText(temp[1]);
			}
			
			// Resets the icon first so a recycled row does not keep an earlier row's picture while
			// the bitmap loads.
			iv_image.setImageResource(R.drawable.fujian_pic);
			if (task.getIsPicture()) {
				BitmapCache cache = BitmapCache.getInstance();
				final ImageView rowImage = iv_image;
				// The callback puts the bitmap on this row's captured ImageView and asks the
				// adapter to redraw.
				cache.getBitmap(task.getUri(),UploadAttachmentActivity.this, new BitmapCache.LoadBitmap() {

					public void loadbitmap(Bitmap bm, String url) {
						rowImage.setImageBitmap(bm);
						uploadAdaper.this.notifyDataSetChanged();
					}
				});
			} else {
				iv_image.setImageResource(R.drawable.fujian_pic);
			}

			iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alert = new AlertDialog.Builder(UploadAttachmentActivity.this).setMessage("确定删除当前附件").setPositiveButton(UploadAttachmentActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialog, int whichButton) {
							// Removes the task from the shared service list, which this adapter
							// reads directly, so the refresh below drops the row.
							UploadService.removeTask(task);
							adapter.notifyDataSetChanged();
							// Only a zero-size task sets result code 1 for the caller; tasks with
							// a size are just removed.
							if(task.getToalSize() != 0){
								System.out.println("删除的是上传附件");
							}else{
								setResult(1);
							}
						}

					}).setNegativeButton(UploadAttachmentActivity.this.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}

					}).show();
				}
			});
			return relativeLayout;
		}

	}
}
