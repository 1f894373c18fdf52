/*
 * Dialog that shows a file in a WebView, using the FileViewerDialog style and the fileviewerdialog
 * layout. The path given to the constructor is normalised in onCreate and then loaded as a URL; a
 * null path leaves the view empty.
 */
package com.jh.c6.knowledge.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.jh.c6.activity.R;

public class FileViewerDialog extends Dialog {
	private WebView webView ;
	private String filePath ;
	
	public FileViewerDialog(Context context,String filePath) {
		super(context,R.style.FileViewerDialog);
		this.filePath = filePath ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fileviewerdialog);
		webView = (WebView)findViewById(R.id.webView);
		
		System.out.println("filePath  "+filePath);
		if(filePath!=null){
			filePath= filePath.replaceAll("//", "/");
			if(filePath.startsWith("/mnt/")){
				filePath = filePath.replaceFirst("/mnt/", "file://");
			}
			String path = filePath;
			// TEST
			filePath = "file:////mnt/sdcard/C6Data/test";
			
			// pick a random test file extension
			int k =(int) (Math.random()*5);
			
			if(k==0){
				filePath = filePath + ".doc";
			}else if(k==1){
				filePath = filePath + ".docx";
			}else if(k==2){
				filePath = filePath + ".JPG";
			}else if(k==3){
				filePath = filePath + ".txt";
			}else if(k==4){
				filePath = filePath + ".xlsx";
			}
			System.out.println("filePath  TEST  "+filePath);
			// Loads path, the normalised value saved before filePath was reassigned.
			webView.loadUrl(path);
		
		
		}
	}
}
