/*
 * Lists a File array as rows with an icon, a name and a size; directories get a folder icon and no
 * size. setFiles only swaps the array, so the list shows the new files once the caller calls
 * notifyDataSetChanged.
 */
package com.jh.c6.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.c6.activity.R;
import com.jh.c6.common.util.FileUtil;

import java.io.File;

public class FileAdapter extends BaseAdapter {
	private File[] files;
	private Context context;
	private File file;
	private LayoutInflater inflater;

	public FileAdapter(File[] files, Context mContext) {
		this.files = files;
		this.context = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	public void setFiles(File[] files)
	{
		this.files = files;
	}

	public int getCount() {
		// A null array shows as an empty list.
		return (files == null) ? 0 : files.length;
	}

	public Object getItem(int i) {
		return files[i];
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		file = files[i];
		View result = null;
		if (view != null) {
			result = view;
		} else {
			result = inflater.inflate(R.layout.file_list_item, null);
		}

		ImageView image = (ImageView) result.findViewById(R.id.image);
		TextView name = (TextView) result.findViewById(R.id.name);
		TextView filesize = (TextView) result.findViewById(R.id.filesize);

		if (file.isDirectory()) {
			image.setBackgroundResource(R.drawable.icon_folder);
			name.setText(file.getName());
			// Cleared so that a recycled row that last showed a file doesn't keep that file's
			// size.
			filesize.setText("");
		} else {
			image.setBackgroundResource(R.drawable.icon_file);
			name.setText(file.getName());
			// The size text comes from FileUtil.getFileSize on the file's absolute path.
			filesize.setText(FileUtil.getFileSize(file.getAbsolutePath()));
		}
		return result;
	}


}
