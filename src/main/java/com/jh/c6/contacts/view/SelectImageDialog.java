/*
 * Offers a camera-or-gallery dialog and launches the matching activity for result; the host
 * activity then asks isSelectImage and getFilePath with the returned request code. A camera shot
 * goes to a timestamped file whose path is stored in filePath, so the same instance that started
 * the capture must answer for its result.
 */
package com.jh.c6.contacts.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jh.c6.common.util.BaseActivity;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.FileUtil;
import com.jh.c6.common.util.ImageFactory;

import java.io.File;
import java.io.IOException;

public class SelectImageDialog implements DialogInterface.OnClickListener{
	/**
	 * Request codes passed to startActivityForResult; isSelectImage recognizes only these two.
	 */
	private static final int Camera = 200;
	private static final int File = 201;
	private BaseActivity activity;
	private AlertDialog selectImage;
	private String title="选择图片";
	private CharSequence[] options = { "相机", "图库"};
	private String filePath;

	public SelectImageDialog(BaseActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The title is read when the dialog is built, so setTitle must be called before createDialog;
	 * item clicks arrive at onClick.
	 */
	public AlertDialog createDialog(){
		selectImage = new AlertDialog.Builder(activity).setTitle(title).setItems(options, this)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create();
		return selectImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item 0 is the camera: the target file is created first and its URI passed as
		// EXTRA_OUTPUT; a failure to create it is only printed and the camera still starts.
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			filePath = Configure.getDATADIR() + "uploadFile//"
					+ "contact" + System.currentTimeMillis() + ".jpg";
			File out = new File(filePath);
			try {
				FileUtil.createSdcardFile(filePath);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FileUtil.SDCardInValidException e) {
				e.printStackTrace();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
			activity.startActivityForResult(intent, Camera);
		} else if (which == 1) {
			// Item 1 is the gallery; any failure to start it shows a toast instead.
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);

				activity.startActivityForResult(intent, File);
			} catch (Exception e) {
				activity.showToast("没有找到相应的资源");
			}
		}
	}
	
	public boolean isSelectImage(int requestCode){
		return requestCode  == Camera || requestCode == File;
	}
	
	public String getFilePath(int requestCode, Intent data){
		String image;
		// For the camera the stored path is returned and data is ignored; for the gallery the path
		// is resolved from the returned URI; any other code gives null.
		if (requestCode == Camera) {
			image = filePath;
		} else if (requestCode == File){
			image = ImageFactory.GetImagePath(data.getData().toString(),
					activity);
		}else{
			image = null;
		}
		return image;
	}

}
