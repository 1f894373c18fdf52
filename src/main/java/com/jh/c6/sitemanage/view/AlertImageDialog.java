/*
 * Shows one image or a list of images in a full-screen dialog without a title, and pages through
 * the list when the user flings sideways. show() builds the dialog through create(), which
 * inflates the layout, routes touches to a GestureDetector, sizes the image view and starts a
 * loadImage task for position 0. The task finds a local file through CacheDB or downloads the
 * image, stores the decoded result in the shared bitmap field and posts message 1 (success) or 2
 * (failure) to the handler. The handler then shows that bitmap or a default drawable. The postion
 * field is shared by the fling handler and initImageView(int), and the bitmap is recycled on
 * cancel, on click and before each page change.
 */
package com.jh.c6.sitemanage.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.c6.activity.R;
import com.jh.c6.common.db.CacheDB;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.util.Configure;
import com.jh.c6.common.util.ImageFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

public class AlertImageDialog implements View.OnTouchListener {
	private Context context;
	private ImageView image;
	private GestureDetector detector;
	// 原图
	private List<String> imageList;
	private Bitmap bitmap;
	private ProgressBar bar;
	private Dialog dialog;
	private int postion = 0;
	private TextView hintText;
	private int defaultImageId = 0;
	/**
	 * Receives results from the background task. Message 1 with a non-null bitmap shows it.
	 * Message 2, or a bitmap left null because BitmapFactory.decodeFile could not decode the file,
	 * hides the progress bar and shows a fallback drawable instead.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("msg=" + msg.arg1);
			if (msg.what == 1 && bitmap != null) {
				image.setImageBitmap(bitmap);
				bar.setVisibility(View.GONE);
			} else {
				bar.setVisibility(View.GONE);
				Drawable drawable = null;
				// Only the three-argument constructor sets defaultImageId, so 0 means the built-in
				// default_load_icon is used.
				if (defaultImageId != 0) {
					drawable = context.getResources().getDrawable(
							defaultImageId);
				} else
					drawable = context.getResources().getDrawable(
							R.drawable.default_load_icon);
				image.setImageDrawable(drawable);
				Toast.makeText(context, "图片不存在！", 500).show();
			}
		}

	};
	/**
	 * Read only inside initImageView(), so setHintShow must be called before show() to have any
	 * effect.
	 */
	private boolean hintShow = true;

	public AlertImageDialog(Context context, String originalImage) {
		this.context = context;
		imageList = new LinkedList<String>();
		imageList.add(originalImage);
	}

	public AlertImageDialog(Context context, String originalImage,
			int defaultImageId) {
		this.context = context;
		imageList = new LinkedList<String>();
		imageList.add(originalImage);
		this.defaultImageId = defaultImageId;
	}

	/**
	 * Keeps the caller's list rather than a copy. create() reads element 0, so an empty list
	 * throws IndexOutOfBoundsException.
	 */
	public AlertImageDialog(Context context, List<String> originalImage) {
		this.context = context;
		imageList = originalImage;
	}

	/**
	 * 图片的显示方法
	 */
	public void show() {
		// Every call builds a new Dialog and starts again at the first image.
		create();
		dialog.show();
	}

	private void create() {
		View view = ((LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.image_dialog, null);
		detector = new GestureDetector(new ImageGestureDetector());
		view.setOnTouchListener(this);
		dialog = new Dialog(context);
		// 哪个空告诉图片不在使用，释放图片
		dialog.setOnCancelListener(dismissListener);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		// Android requires requestWindowFeature to come before setContentView, or it throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(view);
		postion = 0;
		// Must follow setContentView, because initImageView looks its views up with
		// dialog.findViewById.
		initImageView();
		new loadImage().execute(imageList.get(postion));
	}

	/**
	 * 切图片时动画
	 * 
	 * @param isShowNext
	 */
	private void startShowAnimation(boolean isShowNext) {
		// Advancing (isShowNext true) uses the push-left animations, and going back uses the
		// push-right ones.
		image.clearAnimation();
		if (isShowNext) {
			image.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			image.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
		} else {
			image.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			image.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
		}

	}

	/**
	 * 是否显示底部的提示
	 * 
	 * @param isShowing
	 */
	public void setHintShow(boolean isShowing) {
		hintShow = isShowing;
	}

	/**
	 * Casts the context to Activity, so this dialog needs an Activity context. The image takes 4/5
	 * of each screen dimension; a 1080x1920 screen gives 864x1536.
	 */
	private void initImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((dm.widthPixels * 4) / 5,
				(dm.heightPixels * 4) / 5);
		image = (ImageView) dialog.findViewById(R.id.image);
		image.setLayoutParams(params);
		image.setAnimation(AnimationUtils.loadAnimation(context,
				com.jh.c6.activity.R.anim.push_left_out));
		bar = (ProgressBar) dialog.findViewById(R.id.pb);
		hintText = (TextView) dialog.findViewById(R.id.hintText);
		if (hintShow) {
			hintText.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.GONE);
		}
		// At position 0 of a 3-image list this reads "(1/3)".
		hintText.setText("(" + (postion + 1) + "/" + imageList.size() + ")");
		// A bitmap kept from an earlier show() is reused unless it has already been recycled.
		// Otherwise the spinner shows until the task finishes.
		if (bitmap != null && !bitmap.isRecycled()) {
			image.setImageBitmap(bitmap);
		} else {
			bar.setVisibility(View.VISIBLE);
		}
		image.setOnTouchListener(this);
		// dismiss() does not fire the cancel listener, so the bitmap is recycled here as well.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("onClick");
				if (dialog != null) {
					dialog.dismiss();
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		});

	}


	/**
	 * Looks httpPath up in the "cache" table of webviewCache.db and returns cacheDir/webviewCache/
	 * followed by the stored file path. A null httpPath returns null. A query failure closes the
	 * database and rethrows.
	 */
	public String haveDownld(String httpPath) {
		Cursor cursor = null;
		SQLiteDatabase database = null;
		String path = null;
		if (httpPath != null) {
			database = context.openOrCreateDatabase("webviewCache.db",
					Context.MODE_PRIVATE, null);
			if (database == null) {
				return path;
			}
			try {
				cursor = database.query("cache", null, "url = ?",
						new String[] { httpPath }, null, null, null);
			} catch (RuntimeException e) {
				database.close();
				throw e;
			}
			if (cursor == null) {
				return path;
			}
			// The break makes this loop run at most once, so only the first matching row is read.
			while (cursor.getCount() > 0) {// 如果存在就得到本地路径
				cursor.moveToNext();
				path = cursor.getString(cursor.getColumnIndex("filepath"));
				System.out.println("path: " + path);
				cursor.close();
				break;
			}
			try {
				// The prefix is added whether or not a row was found. A missing file only prints a
				// stack trace, and the path is still returned.
				path = context.getCacheDir() + "/webviewCache/" + path;
				File file = new File(path);
				if (!file.exists()) {
					throw new FileNotFoundException();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return path;
	}

	/**
	 * Moves by add, which is +1 or -1 from onFling. onFling does the bounds checks, so any other
	 * caller must keep postion inside the list.
	 */
	public void initImageView(int add) {

		postion = postion + add;
		hintText.setText("(" + (postion + 1) + "/" + imageList.size() + ")");
		String imagePath = imageList.get(postion);
		if (bitmap != null) {
			image.setImageBitmap(null);
			image.setOnTouchListener(this);
			bitmap.recycle();
			// Drops any pending success message so the handler cannot display the bitmap that was
			// just recycled.
			handler.removeMessages(1);
		}
		bar.setVisibility(View.VISIBLE);
		new loadImage().execute(imagePath);
	}

	/**
	 * Background loader. params[0] is an image path or URL, and it also serves as the key in
	 * CacheDB.
	 */
	class loadImage extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String path = params[0];
			if (path != null) {
				// No cache entry, or a cached file that is missing or unreadable, falls through to
				// a download.
				String localpath = CacheDB.getLocalpicPath(context, path);
				if (localpath == null) {
					downLoadImage(path);
				} else {
					File f = new File(localpath);
					if (f.exists() && f.canRead()) {
						try {
							bitmap = BitmapFactory.decodeFile(localpath);
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						downLoadImage(path);
					}
				}
			}
			return null;
		}

		/**
		 * Paths starting with "http" are used as they are. Any other path is treated as a file ID:
		 * backslashes become slashes, and the ID goes into a query string whose endpoint comes
		 * from the configured service address, with the sign URL-encoded as gb2312.
		 */
		private void downLoadImage(String path) {
			try {
				String img;
				if (path.startsWith("http")) {
					img = path;
				} else {
					img = path.replace("\\", "/");
					img = Configure.getIPADDRESS().replaceAll(
							"POSTServiceForAndroid.svc", "FileOutSteam.aspx")
							+ "?FileID="
							+ img
							+ "&fromType=portal"
							+ "&sign=" + URLEncoder.encode(Configure.getSIGN(), "gb2312")
							+ "&Decrypt=true";
				}
				System.out.println("http>: " + path);
				String localpath = ImageFactory.getURLBitmap(img, 3);
				// The cache entry is replaced under the original path, not the URL that was built,
				// so the next lookup of the same path hits it.
				CacheDB.deletePic(context, path);
				CacheDB.insertPic(context, path, localpath);
				System.out.println("localpath> " + localpath);
				if (localpath != null) {
					bitmap = BitmapFactory.decodeFile(localpath);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (POAException e) {
				handler.sendEmptyMessage(2);
			} catch (Exception e1) {
				e1.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}
	}

	private long firstClick;
	private long lastClick;
	private int count;
	private int firstId;

	/**
	 * Counts ACTION_DOWN events. If the first press is more than 300 ms old, the count starts
	 * over. A second press within 300 ms on the same view id shows a toast. For example, presses
	 * at 1000 and 1200 ms (200 < 300) trigger it. Presses at 1000 and 1400 ms reset, and the 1400
	 * ms press becomes the first click.
	 */
	public void onDouble(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (firstClick != 0
					&& firstId != 0
					&& System.currentTimeMillis() - firstClick > 300) {
				count = 0;
				firstId = 0;
			}
			count++;
			if (count == 1) {
				firstClick = System.currentTimeMillis();
				firstId = v.getId();
			} else if (count == 2) {
				lastClick = System.currentTimeMillis();
				if (lastClick - firstClick < 300) {
					int id = v.getId();
					if (id == firstId) {
						Toast.makeText(context, "两次点击！", 500).show();
					}
				}
				// The state is cleared after every second press, whether or not it qualified.
				clear();
			}

		}

	}

	private void clear() {
		count = 0;
		firstClick = 0;
		lastClick = 0;
		firstId = 0;
	}

	/**
	 * Fired by dialog.cancel(), which onSingleTapUp calls, and by the back key. It recycles the
	 * bitmap and closes the dialog.
	 */
	DialogInterface.OnCancelListener dismissListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			System.out.println(" ------------> dismissListener");
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// onDown returns true, so the detector receives the rest of the gesture and can report
		// flings and taps.
		return detector.onTouchEvent(event);

	}

	class ImageGestureDetector implements GestureDetector.OnGestureListener {
		// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
		public boolean onDown(MotionEvent e) {
			System.out.println("onDown");
			return true;
		}

		/**
		 * A fling needs more than 10 px of horizontal travel and more than 30 px/s of horizontal
		 * speed.
		 */
		private float VALUE_DISTANCE = 10;
		private float VALUE_SPEED = 30;
		/**
		 * 用户按下触摸屏、快速移动后松开即触发这个事件 参数解释： e1：第1个ACTION_DOWN MotionEvent e2：最后一个ACTION_MOVE
		 * MotionEvent velocityX：X轴上的移动速度，像素/秒 velocityY：Y轴上的移动速度，像素/秒
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			System.out.println("onFling");

			// For example, e1.x = 300 and e2.x = 100 gives 200 > 10, a left fling, which advances
			// unless the last image is showing. A fling right from the first image does nothing.
			if ((e1.getX() - e2.getX()) > VALUE_DISTANCE
					&& Math.abs(velocityX) > VALUE_SPEED) {
				System.out.println("[onFling][Fling left]");
				if (postion < imageList.size() - 1) {
					startShowAnimation(true);
					initImageView(1);
				}
			} else if ((e2.getX() - e1.getX()) > VALUE_DISTANCE
					&& Math.abs(velocityX) > VALUE_SPEED) {
				System.out.println("[onDown][Fling right]");
				if (postion > 0) {
					startShowAnimation(false);
					initImageView(-1);
				}
			}
			return true;
		}

		// 用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发
		public void onLongPress(MotionEvent e) {
			System.out.println("onLongPress");

		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			System.out.println("onScroll");
			return false;
		}

		// 用户轻触触摸屏，尚未松开或拖动，由一个1个MotionEvent ACTION_DOWN触发
		public void onShowPress(MotionEvent e) {
			System.out.println("onShowPress");

		}

		// 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发
		public boolean onSingleTapUp(MotionEvent e) {
			// A single tap cancels the dialog, which runs dismissListener.
			dialog.cancel();
			System.out.println("onSingleTapUp");
			return false;
		}

	}

}
