/*
 * Avatar widget that inflates a layout with three children: a picture, a text label and a status
 * icon. The picture can come from a URL, a local file path, a Bitmap or a URI. When a source is
 * empty or the literal "null", the view falls back to the default drawable and labels it with the
 * last character of the stored content text. URL loading goes through ImageLoaderLocal and
 * registers the ImageView in its shared static maps (isGrays and urltoImageViews). The static
 * clear removes a context's views from those maps. The status icon is shared, so the line-status
 * and operate-status setters overwrite each other. Call setDefaultContent before an image setter
 * so the fallback has text to show.
 */
package com.jh.common.headview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.ImageFactory;
import com.jh.common.app.util.ImageLoaderLocal;
import com.jh.common.test.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 头像控件
 */
public class HeadImageView extends RelativeLayout {

	public HeadImageView(final Context context) {
		super(context);
		// The context must be assigned before initView, because the layout is inflated with it.
		// The other two constructors repeat this order.
		this.contexts = context;
		initView();
	}

	public HeadImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.contexts = context;
		initView();
	}

	public HeadImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.contexts = context;
		initView();
	}

	private View view;
	private Context contexts;
	private ImageView headImageContent;// 头像图片
	private TextView defluteContent;// 默认头像内容
	private lineStatus lStatus;
	private operateStatus oStatus;
	private ImageView headImageStatus;// 头像状态图片
	/**
	 * The fallback branches apply this only when it is positive. setDefaultContent instead uses
	 * common_head_view when it is not positive.
	 */
	private int defaultHeadImage = R.drawable.common_head_view;// 头像默认资源图片ID
	private int mProgress;// 进度值
	private String content;// 默认的文字
	/**
	 * Index 0 is shown for lineStatus.onLine and index 1 for outLine. A replacement array needs at
	 * least two entries.
	 */
	private int[] lineStatusR = new int[] { R.drawable.common_about_online, R.drawable.common_about_outline };

	/**
	 * Index 0 is shown for operateStatus.onSend and index 1 for onCall.
	 */
	private int[] sendSmsStatus = new int[] { R.drawable.common_about_outline, R.drawable.common_about_outline };

	public int[] getLineStatusR() {
		return lineStatusR;
	}

	public void setLineStatusR(final int[] lineStatusR) {
		this.lineStatusR = lineStatusR;
	}

	public int[] getSendSmsStatus() {
		return sendSmsStatus;
	}

	public void setSendSmsStatus(final int[] sendSmsStatus) {
		this.sendSmsStatus = sendSmsStatus;
	}

	public void initView() {
		// initView is public, so this guard stops a second call from inflating a second copy of
		// the layout into this view.
		if (view == null) {
			view = LayoutInflater.from(contexts).inflate(R.layout.common_head_image_view, this, true);
			/*------------------获取控件实例-------------------*/
			headImageContent = (ImageView) view.findViewById(R.id.common_head_bg_img);
			defluteContent = (TextView) view.findViewById(R.id.common_head_bg_tv);
			headImageStatus = (ImageView) view.findViewById(R.id.common_head_st_img);
			/*-----------------------------------------------*/
		}

	}

	/**
	 * 更新进度值
	 * 
	 * @param progress
	 */
	public void updateProgress(final int progress) {
		mProgress = progress;
	}

	/**
	 * 设置头像url
	 * 
	 * @param url
	 *            头像url地址
	 */
	public void setHeadImageUrl(final String url) {
		setHeadImageUrl(url, false);
	}

	/**
	 * 设置头像url
	 * 
	 * @param url
	 *            头像url地址
	 * @param isGray
	 *            是否加滤镜
	 */
	public void setHeadImageUrl(final String url, boolean isGray) {
		headImageContent.setVisibility(View.VISIBLE);
		defluteContent.setVisibility(View.INVISIBLE);

		// Any letter case of "null" is treated the same as an empty URL, for example "NULL".
		if (TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url)) {
			defluteContent.setVisibility(View.VISIBLE);

			if (defaultHeadImage > 0) {
				headImageContent.setImageResource(defaultHeadImage);
			}

			if (!TextUtils.isEmpty(content)) {
				// Only the last character is shown. For example, content "abc" shows "c".
				defluteContent.setText(content.substring(content.length() - 1, content.length()));
			} else {
				defluteContent.setText("");
			}
		} else {

			if (isGray) {
				
				// isGrays is keyed by the ImageView itself. A reused view is removed in the else
				// branch, so it does not keep a gray flag from an earlier URL.
				ImageLoaderLocal.isGrays.put(headImageContent, isGray);

			}else{
				
				ImageLoaderLocal.isGrays.remove(headImageContent);
			}
			// fieldHeadImage is passed as the drawable to use when loading fails. Set it with
			// setFailedResId before this call.
			ImageLoaderLocal.getInstance().loadDrawable(url, headImageContent, fieldHeadImage);
			// 记录该url对应的所有头像控件
			if (ImageLoaderLocal.urltoImageViews.containsKey(url)) {
				List<ImageView> imageViews = ImageLoaderLocal.urltoImageViews.get(url);
				imageViews.add(headImageContent);
			} else {
				List<ImageView> concurrentImageViews = new ArrayList<ImageView>();
				concurrentImageViews.add(headImageContent);
				ImageLoaderLocal.urltoImageViews.put(url, concurrentImageViews);
			}
		}
	}

	/**
	 * 设置背景 带边框 或 默认
	 * 
	 * @param backgroup
	 */
	public void setBackgroup(final boolean backgroup) {
		if (backgroup) {
			headImageContent.setBackgroundResource(R.drawable.common_head_view);
		} else {
			headImageContent.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * 设置头像本地地址
	 * 
	 * @param localPath
	 *            文件地址
	 */
	public void setHeadImageLocalPath(final String localPath) {
		headImageContent.setVisibility(View.VISIBLE);
		defluteContent.setVisibility(View.INVISIBLE);

		if (TextUtils.isEmpty(localPath) || "null".equalsIgnoreCase(localPath)) {
			if (defaultHeadImage > 0) {
				headImageContent.setImageResource(defaultHeadImage);
			}
			defluteContent.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content)) {
				defluteContent.setText(content.substring(content.length() - 1, content.length()));
			} else {
				defluteContent.setText("");
			}
		} else {
			// The file is turned into a bitmap by ImageFactory.getBitmapByPath, and the result is
			// shown as is.
			headImageContent.setImageBitmap(ImageFactory.getBitmapByPath(localPath));
		}
	}

	/**
	 * 设置头像Bitmap
	 * 
	 * @param bitmap
	 *            图片
	 */
	public void setHeadImageBitmap(final Bitmap bitmap) {
		headImageContent.setVisibility(View.VISIBLE);
		defluteContent.setVisibility(View.INVISIBLE);
		if (bitmap != null) {
			headImageContent.setImageBitmap(bitmap);
		} else {
			if (defaultHeadImage > 0) {
				headImageContent.setImageResource(defaultHeadImage);
			}
			defluteContent.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content)) {
				defluteContent.setText(content.substring(content.length() - 1, content.length()));
			} else {
				defluteContent.setText("");
			}
		}
	}

	/**
	 * 设置头像Uri
	 * 
	 * @param uriPath
	 *            uri地址
	 */
	public void setHeadImageByUri(final String uriPath) {
		headImageContent.setVisibility(View.VISIBLE);
		defluteContent.setVisibility(View.INVISIBLE);
		if (TextUtils.isEmpty(uriPath) || "null".equalsIgnoreCase(uriPath)) {
			if (defaultHeadImage > 0) {
				headImageContent.setImageResource(defaultHeadImage);
			}
			defluteContent.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(content)) {
				defluteContent.setText(content.substring(content.length() - 1, content.length()));
			} else {
				defluteContent.setText("");
			}
		} else {
			// The string is parsed with Uri.parse, and ImageView resolves the image itself.
			headImageContent.setImageURI(Uri.parse(uriPath));
		}
	}

	/**
	 * 设置头像
	 * 
	 * @param mContent
	 *            TextView 内容
	 */
	public void setDefaultContent(final String mContent) {

		// The text is stored so that later image setters can show its last character when their
		// source is missing.
		this.content = mContent;
		headImageContent.setVisibility(View.VISIBLE);
		defluteContent.setVisibility(View.VISIBLE);
		if (defaultHeadImage > 0) {
			headImageContent.setImageResource(defaultHeadImage);
		} else {
			// Unlike the other fallbacks, this one always sets an image, using the built-in
			// drawable when no positive default is set.
			headImageContent.setImageResource(R.drawable.common_head_view);
		}
		if (!TextUtils.isEmpty(content)) {
			defluteContent.setText(content.substring(content.length() - 1, content.length()));
		} else {
			defluteContent.setText("");
		}
	}

	private boolean showProgress;// 显示进度

	public void setShowProgress(final boolean showProgress) {
		this.showProgress = showProgress;

	}

	private boolean showLineStatus;// 显示上下线

	public void setShowLineStatus(final boolean showLineStatus) {
		this.showLineStatus = showLineStatus;
		// setShowOperateStatus toggles the same icon view, so whichever of the two is called last
		// decides the icon's visibility.
		if (this.showLineStatus) {
			headImageStatus.setVisibility(View.VISIBLE);
		} else {
			headImageStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置上下线状态
	 * 
	 * @param lStatus
	 */
	public void setlStatus(final lineStatus lStatus) {
		this.lStatus = lStatus;
		// Any other value, including null, is stored but leaves the current icon unchanged.
		if (lStatus == lineStatus.onLine) {
			headImageStatus.setImageResource(lineStatusR[0]);
		} else if (lStatus == lineStatus.outLine) {
			headImageStatus.setImageResource(lineStatusR[1]);
		}
	}

	private boolean showOperateStatus;// 显示进行操作状态

	public void setShowOperateStatus(final boolean showOperateStatus) {
		this.showOperateStatus = showOperateStatus;
		if (this.showOperateStatus) {
			headImageStatus.setVisibility(View.VISIBLE);
		} else {
			headImageStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * 进行操作的改变
	 * 
	 * @param oStatus
	 */
	public void setoStatus(final operateStatus oStatus) {
		this.oStatus = oStatus;
		// Any other value, including null, is stored but leaves the current icon unchanged.
		if (oStatus == operateStatus.onSend) {
			headImageStatus.setImageResource(sendSmsStatus[0]);
		} else if (oStatus == operateStatus.onCall) {
			headImageStatus.setImageResource(sendSmsStatus[1]);
		}
	}

	/**
	 * 设置头像通用的默认图片
	 * 
	 * @param defaultResId
	 *            资源的ID
	 */
	public void setDefaultResId(final int defaultResId) {
		// The new default is shown at once and hides the text label, while later fallbacks will
		// use it.
		this.defaultHeadImage = defaultResId;
		headImageContent.setVisibility(View.VISIBLE);
		defluteContent.setVisibility(View.INVISIBLE);
		headImageContent.setImageResource(defaultHeadImage);
	}

	private int fieldHeadImage = R.drawable.common_head_view;

	/**
	 * 设置头像图片加载失败时使用的图片
	 * 
	 * @param failedResId
	 *            资源的ID
	 */
	public void setFailedResId(final int failedResId) {
		// The new failure image takes effect only on later setHeadImageUrl calls. The view shows
		// defaultHeadImage right now.
		this.fieldHeadImage = failedResId;
		headImageContent.setVisibility(View.VISIBLE);
		defluteContent.setVisibility(View.INVISIBLE);
		headImageContent.setImageResource(defaultHeadImage);
	}

	private boolean canClick;

	public boolean isCanClick() {
		return canClick;
	}

	/**
	 * 设置是否可点击及点击事件
	 * 
	 * @param canClick
	 */
	public void setCanClick(final boolean canClick, final View.OnClickListener onClickListener) {
		this.canClick = canClick;
		// When false, the listener is not replaced. The view is only made non-clickable.
		if (canClick) {
			headImageContent.setClickable(true);
			headImageContent.setOnClickListener(onClickListener);
		} else {
			headImageContent.setClickable(false);
		}
	}

	public void setTextViewColor(final ColorStateList csl) {
		defluteContent.setTextColor(csl);
	}

	public void setTextViewSize(final float size) {
		defluteContent.setTextSize(size);
	}

	public void setImageViewGray(final ImageView headImageContent) {
	}

	public void setHeadImageScaleType(final ImageView.ScaleType scaleType) {
		headImageContent.setScaleType(scaleType);
	}

	public enum lineStatus {
		onLine, // 上线
		outLine// 离线
	}

	public enum operateStatus {
		onSend, // 发短信
		onCall// 拨打电话
	}

	/**
	 * 删除此上下文中的所有图片的队列
	 * 
	 * @param context
	 */
	public static void clear(Context context) {
		// Prunes both shared ImageLoaderLocal maps of image views created with the given context.
		// In urltoImageViews, URL keys stay in the map even when their list ends up empty.
		Iterator<Map.Entry<String, List<ImageView>>> it;
		if (ImageLoaderLocal.isGrays.size() > 0) {

			Iterator<Map.Entry<ImageView, Boolean>> isgrays = ImageLoaderLocal.isGrays.entrySet().iterator();

			while (isgrays.hasNext()) {
				Map.Entry<ImageView, Boolean> imageSet = isgrays.next();
				ImageView imageSetKey = imageSet.getKey();
				// Contexts are compared by reference, so only views created with this exact
				// Context object are removed.
				if (context == imageSetKey.getContext()) {
					isgrays.remove();
				}
			}

		}

		it = ImageLoaderLocal.urltoImageViews.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, List<ImageView>> imageSet = it.next();

			List<ImageView> imageSetValue = imageSet.getValue();

			Iterator<ImageView> iterator = imageSetValue.iterator();
			while (iterator.hasNext()) {
				ImageView image = iterator.next();
				// Views are removed through the iterator, so the list can be pruned while it is
				// being walked.
				if (context == image.getContext()) {
					iterator.remove();
				}
			}
		}
	}
}
