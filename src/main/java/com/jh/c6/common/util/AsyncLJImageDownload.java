/*
 * Downloads a login or jump background image for a given pixel size and file extension and saves
 * it under the data directory, but only when a network is available. loadBitmap copies its
 * arguments into instance fields and starts a BitmapWorkerTask. The task reads those fields on a
 * background thread, builds the URL and file name from Configure.getIPADDRESS(), and calls
 * ImageFactory.getURLBitmap. A later loadBitmap call overwrites the fields, which a task that has
 * not yet read them will then use.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.jh.c6.common.exception.POAException;

public class AsyncLJImageDownload {
	 private String imageType;
	//启动页及跳转页分辨率
	 private String widthPixel;
	 private String heightPixel;
	 
	 private String picType;
	 
	public Bitmap loadBitmap(Context context, String imageUrl,String WidthPixel,String HeightPixel, String PicType,String ImageType) {
		//首先判断网络是否连接
		if (is_Intent(context)) {
			//下载背景图片		
			imageType=ImageType;
			widthPixel=WidthPixel;
			heightPixel=HeightPixel;
			picType=PicType;
			new BitmapWorkerTask().execute(imageUrl);
		}
		// Always null, even after starting a download: the image is only written to disk, never
		// returned.
		return null;
	}

	// 判断网络状态
	public static boolean is_Intent(Context context) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = con.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}
	class BitmapWorkerTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 后台下载数据.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				String ip = Configure.getIPADDRESS()
						.replace("/JHSoft.WCF/POSTServiceForAndroid.svc", "")
						.replace("http://", "").replace("/", "").replace(".","").replace(":","");
				
				String url;
				// Only exactly "login" selects the LoginPic folder; any other value fetches from
				// JumpPic.
				if(imageType.equals("login")){
					// With sizes 720 and 1280 and type jpg, the service path becomes
					// "/Jhsoft.Web.addmenu/LoginPicSet/LoginPic/720_1280.jpg".
					url = Configure.getIPADDRESS().replace("/JHSoft.WCF/POSTServiceForAndroid.svc","/Jhsoft.Web.addmenu/LoginPicSet/LoginPic/" + widthPixel + "_" + heightPixel+"."+picType);
					ImageFactory.getURLBitmap(url,
					new StringBuilder(String.valueOf(Configure
									.getDATADIR())).append("loginImageFile//")
									.toString(),
									new StringBuilder(String.valueOf(ip))
									.append(".")
									.append(picType)
									.toString());
					Configure.PrintLn("下载登录背景图");
				}else{
					url = Configure.getIPADDRESS().replace("/JHSoft.WCF/POSTServiceForAndroid.svc","/Jhsoft.Web.addmenu/LoginPicSet/JumpPic/" + widthPixel + "_" + heightPixel+"."+picType);
					ImageFactory.getURLBitmap(url,
							new StringBuilder(String.valueOf(Configure
											.getDATADIR())).append("jumpImageFile//")
											.toString(),
											new StringBuilder(String.valueOf(ip))
											.append(".")
											.append(picType)
											.toString());
					Configure.PrintLn("下载跳转背景图");
				}
			} catch (POAException e) {
				// The exception is only printed; onPostExecute still runs and logs completion.
				System.out.println("errror: "+e.getMessage());
			}
			return null;
		}
		/**
		 * 后台数据下载完成.
		 */
		@Override
		protected void onPostExecute(Void result) {
			Configure.PrintLn("下载背景图完成 onPostExecute");
			super.onPostExecute(result);
		}
	}
}
