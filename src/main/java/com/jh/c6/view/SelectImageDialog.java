/*
 * Shows a two-option image picker that offers the camera or the gallery, and helps the hosting
 * BaseActivity read the outcome. onClick launches the chosen activity for result with this class's
 * request code. The activity's result handler then uses isSelectImage to recognise the code and
 * getFilePath to obtain the path. The same instance must serve all these calls, because the
 * camera's target path is kept in filePath.
 */
package com.jh.c6.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jh.c6.util.BaseActivity;
import com.jh.c6.util.Configure;
import com.jh.c6.util.FileUtil;
import com.jh.c6.util.ImageFactory;

import java.io.IOException;

public class SelectImageDialog implements DialogInterface.OnClickListener {
	/**
	 * These request codes are passed to startActivityForResult and matched again in isSelectImage
	 * and getFilePath.
	 */
	private final static  int Camera=200;
	private final static  int File=201;
	private String title="选择图片";
	private CharSequence[] options=new CharSequence[]{"相机","图库"};
	private AlertDialog selectImage;
	private BaseActivity activity;
	private String filePath;

	public SelectImageDialog(BaseActivity activity){
		this.activity=activity;
	}
	
	public AlertDialog createDialog()
	{
		selectImage=new AlertDialog.Builder(activity)
		.setTitle(title)
		.setItems(options, this)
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

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 自定义启动，从Key="output"中获取路径
			// The name includes currentTimeMillis, so each capture gets a new file. If creating it
			// fails, the error is only printed and the camera still starts.
			filePath = Configure.getDATADIR()+"uploadFile//contact"+System.currentTimeMillis()+".jpg";
			java.io.File out = new java.io.File(filePath);
			try {
				FileUtil.createSdcardFile(filePath);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (FileUtil.SDCardInValidException e) {
				e.printStackTrace();
			}
			Uri uri = Uri.fromFile(out);// 图片保存在SD卡里面
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(intent, Camera);
			break;
		case 1:
			/* 开启Pictures画面Type设定为image */
			Intent intent1 = new Intent();
			intent1.setType("image/*");
			intent1.setAction(Intent.ACTION_GET_CONTENT);
			/* 取得相片后返回本画面 */
			activity.startActivityForResult(intent1, File);
			break;
		default:
			break;
		}
	}
	
	public boolean isSelectImage(int requestCode){
		return requestCode==Camera||requestCode==File;
	}
	
	/**
	 * For the camera, the stored path is returned and data is ignored. For the gallery, the
	 * returned URI string is resolved through ImageFactory. Any other code gives null.
	 */
	public String getFilePath(int requestCode,Intent data){
		switch (requestCode) {
		case Camera:
			return filePath;
		case File:
			return ImageFactory.GetImagePath(data.getData().toString(), activity);
		default:
			return null;
		}
	}
}
