/*
 * Lets the user browse the file system and pick a non-empty file, returning its Uri as the
 * activity result. It starts at the path in the launching intent's data, or at /mnt/sdcard when
 * there is none. getFiles rebuilds subFiles and refreshes the adapter for each directory entered.
 * A header row and the back key both call upLevel, which climbs to the parent. At the root, the
 * first press shows a toast and a second press in a row closes the activity.
 */
package com.jh.c6.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.common.adapter.FileAdapter;
import com.jh.c6.common.util.BaseToast;

import java.io.File;

public class FileExplorer extends Activity {
	private ListView filelist;
	private FileAdapter adapter;
	private File currentFile;
	private File[] subFiles;
	/**
	 * Set by the first up-press at the root; any item click resets it, so the exit needs two
	 * presses in a row.
	 */
	boolean firstclick=false;
	private Toast info;

	private Uri uri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fileexplorer);
		uri=getIntent().getData();
		filelist = (ListView) findViewById(R.id.filelist);
		adapter = new FileAdapter(null, this);
			
		if (uri != null) {
			getFiles(uri.getPath());
		} else {
			getFiles("/mnt/sdcard");
		}
		filelist.addHeaderView(getHeader(), null, false);
		filelist.setAdapter(adapter);
		filelist.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				firstclick=false;
				// The header row takes position 0, so the first file sits at position 1 and maps
				// to subFiles[0].
				File file = subFiles[position - 1];//因为多加了一个setHeaderView
				if (file.isDirectory()) {
					getFiles(file.getPath());
				} else {
					Intent intent = new Intent();
					// Zero-byte files are refused with a toast and the explorer stays open.
					if(file.length() == 0){
						BaseToast.getInstance(FileExplorer.this, "不能上传0字节文件").show();
					}else {
						intent.setData(Uri.fromFile(file));
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	public void getFiles(String filepath) {
		currentFile = new File(filepath);
		// list() returns null when the path is not a readable directory.
		String files[] = currentFile.list();

		if (files != null && files.length > 0) {
			subFiles = new File[files.length];
			for (int i = 0; i < files.length; ++i) {
				File f = new File(currentFile.getPath() + File.separator + files[i]);
				System.out.println(i+"====="+files[i]);
				subFiles[i] = f;
			}
			adapter.setFiles(subFiles);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setFiles(null);
			adapter.notifyDataSetChanged();
		}
		// Scrolls back to the top each time a directory is loaded.
		filelist.setSelection(0);
	}

	public View getHeader() {
		View header = LayoutInflater.from(FileExplorer.this).inflate(R.layout.file_list_item, null);
		ImageView image = (ImageView) header.findViewById(R.id.image);
		TextView name = (TextView) header.findViewById(R.id.name);
		TextView filesize = (TextView) header.findViewById(R.id.filesize);
		image.setBackgroundResource(R.drawable.icon_folder);
		name.setText("...");
		filesize.setText("返回上一级");
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upLevel();
			}
		});
		return header;
	}

	private void upLevel() {
		// getParentFile returns null only at the file-system root, which is where the two-press
		// exit applies.
		if (currentFile.getParentFile() != null) {
			currentFile = currentFile.getParentFile();
			getFiles(currentFile.getPath());
		} else {
			if (firstclick) {
				FileExplorer.this.finish();
			} else {
				// The toast is built once and reused, so repeated presses show the same toast
				// instead of stacking new ones.
				if (info == null) {
					info = Toast.makeText(FileExplorer.this, "已到达顶级目录,再次点击退出", Toast.LENGTH_LONG);
				}
				info.show();
				firstclick = true;
			}
		}
	}

	/**
	 * The back key is always consumed and sent to upLevel, so it moves up a directory instead of
	 * closing the screen at once.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			upLevel();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}
}
