/*
 * Lists the uploads held in UploadService.attsTask, one row per AttachmentTask showing its file
 * type, size, percent and a progress bar. onCreate builds the layout and a broadcast filter for
 * MainActivity.updateDowload. onStart registers the receiver and binds the adapter to the shared
 * list, and onStop unregisters it, so rows redraw on each broadcast only while the screen is
 * started. A row's delete icon asks for confirmation, then passes the task's uri to UploadService
 * through startService.
 */
package com.jh.c6.activity;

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

import com.jh.c6.entity.AttachmentTask;
import com.jh.c6.service.UploadService;
import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.BitmapCache;
import com.jh.c6.util.FileUtil;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

public class UploadAttachmentActivity extends BaseActivity
{
	private boolean downloadSuccess = false;

	Bitmap bitmap = null;

	private ListView upload_attachtment_listview;

	public List<AttachmentTask> AtttachmentList;

	private AlertDialog alert;

	private DownloadUpdate dowload;

	private IntentFilter filter;

	private uploadAdaper adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.upload_attachment_layout);
		upload_attachtment_listview = (ListView) findViewById(R.id.upload_attachtment_listview);
		init();
		
		// The filter is built once here; registration itself waits for onStart.
		filter = new IntentFilter();
		filter.addAction(MainActivity.updateDowload);
		dowload = new DownloadUpdate();
	}
	
	@Override
	protected void onStart()
	{
		registerReceiver(dowload, filter);
		
		// This is the same list object the service holds, so changes the service makes appear on
		// the next notifyDataSetChanged without rebinding. With an empty list on a first start no
		// adapter is set, and broadcasts are ignored until onStart runs again with tasks.
		AtttachmentList = UploadService.attsTask;
		if (AtttachmentList.size() > 0)
		{
			adapter = new uploadAdaper();
			upload_attachtment_listview.setAdapter(adapter);
		}
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Must stay paired with the registration in onStart; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(dowload);
	}
	
	class DownloadUpdate extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The adapter stays null until onStart has seen at least one task.
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
				System.out.println("down update");
			}
		}
		
	}
	
	/**
	 * getCount, getItem and getView all read the activity's shared list, so its size and order
	 * decide the rows.
	 */
	final class uploadAdaper extends BaseAdapter
	{
		private RelativeLayout relativeLayout;
		private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		private TextView tv_name, tv_current_progress, tv_size;
		private ProgressBar progressBar;
		private ImageView iv_image, iv_delete;

		public uploadAdaper()
		{
		}
		
		@Override
		public int getCount()
		{
			return AtttachmentList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return AtttachmentList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final AttachmentTask task = AtttachmentList.get(position);
			// Rows are recycled, so each view below is looked up again and rebound to the current
			// task rather than kept per row.
			if (convertView == null)
			{
				relativeLayout = (RelativeLayout) inflater.inflate(R.layout.attachment_list_item, null);
			}
			else
			{
				relativeLayout = (RelativeLayout) convertView;
			}
			tv_name = (TextView) relativeLayout.findViewById(R.id.tv_name);
			tv_current_progress = (TextView) relativeLayout.findViewById(R.id.tv_current_progress);
			tv_size = (TextView) relativeLayout.findViewById(R.id.tv_size);
			progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
			iv_delete = (ImageView) relativeLayout.findViewById(R.id.iv_delete);
			iv_image = (ImageView) relativeLayout.findViewById(R.id.iv_image);
			tv_name.setText(task.getFileType());
			
			// Skipping a zero total keeps getPercent from dividing by zero.
			if ((task.getToalSize() != 0))
			{
				tv_current_progress.setText(getPercent(task.getCurrentProgress(), task.getToalSize(), task.isOver()));
			}
			
			progressBar.setMax((int) task.getToalSize());
			progressBar.setProgress((int) task.getCurrentProgress());
			// Example: total 2000 and current 2000 with the task not over gives a bar of 1800 of
			// 2000.
			if ((int) task.getToalSize() == (int) task.getCurrentProgress())
			{
				if (task.isOver())
				{
					progressBar.setProgress((int) task.getCurrentProgress());
				}
				else
				{
					// all bytes sent but the task is not finished yet: hold the bar at 90%
					progressBar.setProgress((int) (task.getCurrentProgress() * 0.9));
				}
			}
			else
			{
				progressBar.setProgress((int) task.getCurrentProgress());
			}
			
			tv_size.setText(FileUtil.getFileSize(task.getToalSize()));
			
			// The placeholder is set first so a recycled row does not show the previous task's
			// picture while its bitmap loads.
			iv_image.setImageResource(R.drawable.fujian_pic);
			
			if (task.getIsPicture())
			{
				BitmapCache cache = BitmapCache.getInstance();
				final ImageView rowImage = iv_image;
				final String rowUri = task.getUri();
				// Tagging the view with the uri lets the callback check that the row still shows
				// this task before drawing a bitmap that arrives late.
				rowImage.setTag(rowUri);
				cache.getBitmap(task.getUri(), UploadAttachmentActivity.this, new BitmapCache.LoadBitmap()
				{
					@Override
					public void loadbitmap(Bitmap bitmap, String url)
					{
						if (rowUri != null && rowUri.equals(rowImage.getTag()))
						{
							rowImage.setImageBitmap(bitmap);
						}
						notifyDataSetChanged();
					}
				});
			}
			else
			{
				iv_image.setImageResource(R.drawable.fujian_pic);
			}
			
			iv_delete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					deleteActtch(task.getUri());
				}
			});
			
			return relativeLayout;
		}
	}
	
	private String getPercent(long curr, long toal, boolean downloadSuccess)
	{
		
		// The "0" pattern rounds to a whole number with no decimals.
		Format format = new DecimalFormat("0");
		// Example: 512 of 2048 bytes gives 25.0, returned as "25%". Only an exact 100 enters the
		// branch below.
		double percent = ((double) curr / (double) toal) * 100;
		// a complete transfer reads 90% until the task reports success
		if (percent == 100f)
		{
			if (downloadSuccess)
			{
				percent = 100;
			}
			else
			{
				percent = 90;
			}
		}
		
		return format.format(percent) + "%";
	}
	
	public void deleteActtch(String uri)
	{
		// The dialog is built and shown in one chain. OK sends only the uri as an extra to
		// UploadService, and cancel just dismisses the dialog.
		alert = new AlertDialog.Builder(UploadAttachmentActivity.this).setMessage("确定删除当前附件").setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Intent stopDownload = new Intent(UploadAttachmentActivity.this, UploadService.class);
				stopDownload.putExtra("uri", uri);
				startService(stopDownload);
			}
		}).setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		}).show();
	}

	@Override
	public void init()
	{
		// The back control closes this screen, which runs onStop and so unregisters the receiver.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UploadAttachmentActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.out.println(getClass().getName() + "    start destroy");
	}
	
}
