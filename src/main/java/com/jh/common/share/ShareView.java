package com.jh.common.share;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseToast;
import com.jh.common.about.service.AboutService;
import com.jh.common.about.view.GetShareInfoDTO;
import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AppSystem;
import com.jh.common.test.R;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareView extends RelativeLayout {
	/**
	 * shareToFriend compares a tapped entry's start class with these two names to choose between
	 * the friend share and the timeline share inside WX_PACKAGENAME.
	 */
	private static final String WX_CLASS_NAME = "com.tencent.mm.ui.tools.ShareImgUI";
	private static final String WX_GROUP_CLASS_NAME = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

	private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
	private static final String RENREN_PACKAGENAME = "com.renren.mobile.android";

	/**
	 * getShareAppInfos compares these names with activityInfo.packageName; the Bluetooth and
	 * RENREN matches set no label, so their activities never reach the grid.
	 */
	private static final String BLUETOOTH_PACKAGENAME = "com.android.bluetooth";
	private static final String MMS_PACKAGENAME = "com.android.mms";
	private static final String MMS_SONY_PACKAGENAME = "com.sonyericsson.conversations";

	private static final String SINAWB_HD_PACKAGENAME = "com.sina.weibotab";
	private static final String TENCENTWB_PACKAGENAME = "com.tencent.WBlog";
	private static final String SINAWB_PACKAGENAME = "com.sina.weibo";
	
	private static final String WX_PACKAGENAME = "com.tencent.mm";

	private LayoutInflater inflater;
	private GridView gridView;
	private TextView shareListTitle;

	/**
	 * This is filled once by initView and never refreshed, so apps installed later do not appear
	 * until a new ShareView is built; positions from the adapter index into it.
	 */
	private List<ShareInfo> shareInfos; // 分享信息
	private Button button;// 取消分享按钮
	private String shareWebPageUrl; // 分享网址
	private String shareTitle; // 要分享的图文标题
	private String shareContent; // 要分享的图文描述
	private String shareImageUrl; // 要分享的图片地址
	private String shareMessage; // 要分享的消息（人人网有效）
	private String shareActionName; // 要分享的动作名称

	/**
	 * This is optional; it is told success (with the package name), faild, or cancle, and it is
	 * replaced on every setShareContent call.
	 */
	private shareResult sResult;

	private Context context;
	private ProgressBar progressBar;

	public ShareView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * The cancel button calls this listener first, then sResult.cancle.
	 */
	public void setCancleButton(cancleButton cButton) {
		this.cButton = cButton;
	}

	/**
	 * 设置分享信息
	 * 
	 * @param shareWebPageUrl
	 * @param shareTitle
	 * @param shareContent
	 * @param shareImageUrl
	 * @param shareMessage
	 * @param shareActionName
	 */
	public void setShareContent(String shareWebPageUrl, String shareTitle, String shareContent, String shareImageUrl, String shareMessage,
			String shareActionName) {
		// Passing null here clears any shareResult stored by an earlier call.
		setShareContent(shareWebPageUrl, shareTitle, shareContent, shareImageUrl, shareMessage, shareActionName, null);

	}

	/**
	 * 设置分享信息
	 * 
	 * @param shareWebPageUrl
	 * @param shareTitle
	 * @param shareContent
	 * @param shareImageUrl
	 * @param shareMessage
	 * @param shareActionName
	 * @param sResult
	 */
	public void setShareContent(String shareWebPageUrl, String shareTitle, String shareContent, String shareImageUrl, String shareMessage,
			String shareActionName, shareResult sResult) {
		this.shareWebPageUrl = shareWebPageUrl;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareImageUrl = shareImageUrl;
		this.shareMessage = shareMessage;
		this.shareActionName = shareActionName;
		this.sResult = sResult;
	}

	/**
	 * 是否支持分享
	 * 
	 * @return
	 */
	public boolean checkSupportShare() {
		// This is true when the device has at least one recognised share target, so a caller can
		// hide the panel otherwise.
		if (shareInfos == null || shareInfos.size() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * This is the time of the last getShareContent call in milliseconds; starting at 1 makes the
	 * first call's gap far above 500, so it always runs.
	 */
	long lastTime = 1;

	@SuppressLint("ResourceAsColor")
	private void initView() {
		// The third argument set to true attaches the inflated layout to this view, so the
		// returned view is this ShareView itself.
		View view = inflater.inflate(R.layout.shareviewlayout, this, true);
		view.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView = (GridView) view.findViewById(R.id.shareview_grade);
		button = (Button) view.findViewById(R.id.shareview_cancel);
		this.setBackgroundColor(getResources().getColor(R.color.gray));
		// The list is read before the adapter is built; when it is empty no adapter is set and the
		// grid stays blank.
		shareInfos = getShareAppInfos();
		shareListTitle = (TextView) view.findViewById(R.id.share_list_title);
		if (shareInfos != null && shareInfos.size() > 0) {
			ShareAdapter shareAdapter = new ShareAdapter(context, shareInfos);
			shareAdapter.setButtonClick(new ShareAdapter.ImageButtonClick() {

				@Override
				public void click(int pos) {
					// Content already set by the caller is shared at once; otherwise the tap
					// triggers a server fetch that shares when it finishes.
					if (!TextUtils.isEmpty(shareContent)) {
						shareToFriend(pos);
					} else {
						getShareContent(pos);
					}

				}
			});
			gridView.setAdapter(shareAdapter);
		}
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cButton != null) {
					cButton.click();
				}
				if (sResult != null) {
					sResult.cancle();
				}
			}
		});
	}

	public void setShareTitleVisibility(int visibility) {
		shareListTitle.setVisibility(visibility);
	}

	/**
	 * 本机所有可用分享工具
	 */
	private List<ShareInfo> getShareAppInfos() {
		List<ShareInfo> infos = new ArrayList<ShareInfo>();
		List<ResolveInfo> mApps = getLocalShareApps(context);
		if (mApps != null && mApps.size() > 0) {
			for (ResolveInfo obj : mApps) {
				// Each entry is classified only by its package name (and, for WX_PACKAGENAME, its
				// activity class); an entry whose branch leaves aname null is dropped below.
				String pName = obj.activityInfo.packageName;
				String aname = null;
				int resId = 0;
				if (pName.equals(BLUETOOTH_PACKAGENAME)) {
				} else if (pName.equals(MMS_PACKAGENAME) || pName.equals(MMS_SONY_PACKAGENAME)) {// 短信
					aname = "信息";
					resId = R.drawable.share_platform_sms;
				} else if (pName.equals(SINAWB_PACKAGENAME)) {// 新浪微博
					aname = "新浪微博";
					resId = R.drawable.share_platform_sina;
				} else if (pName.equals(QQ_PACKAGENAME)) {// QQ
					aname = "腾讯QQ";
					resId = R.drawable.share_platform_qq;
				} else if (pName.equals(TENCENTWB_PACKAGENAME)) {// 腾讯微博
					aname = "腾讯微博";
					resId = R.drawable.share_platform_tencent;
				} else if (pName.equals(RENREN_PACKAGENAME)) {// 人人网
				} else if (pName.equals(WX_PACKAGENAME)) {// 微信
					// Any activity of WX_PACKAGENAME other than ShareImgUI is labelled as the
					// timeline target, but shareToFriend acts only for WX_GROUP_CLASS_NAME in that
					// case.
					if (obj.activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
						aname = "微信好友";
						resId = R.drawable.share_platform_wxfriend;
					} else {
						aname = "朋友圈";
						resId = R.drawable.share_platform_wxgroup;
					}

				}
				if (!TextUtils.isEmpty(aname)) {
					ShareInfo shareInfo = new ShareInfo();
					shareInfo.setAppName(aname);
					shareInfo.setPackageName(pName);
					shareInfo.setStartClass(obj.activityInfo.name);
					shareInfo.setResId(resId);
					infos.add(shareInfo);

				}
			}
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.setAppName("人人网");
			shareInfo.setPackageName(RENREN_PACKAGENAME);
			shareInfo.setStartClass("");
			shareInfo.setResId(R.drawable.share_platform_renren);
		}
		return infos;
	}

	private List<ResolveInfo> getLocalShareApps(Context context) {
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/*");
		PackageManager pManager = context.getPackageManager();
		mApps = pManager.queryIntentActivities(intent, 0);
		return mApps;
	}

	private void doShareByGoogle(String PackageName, String LaucherActivityName, String type, String filepath, String subject, String text,
			String url) {
		// It does nothing when the package, activity, or text is empty, so a share with blank
		// content never opens the target.
		if (TextUtils.isEmpty(PackageName) || TextUtils.isEmpty(LaucherActivityName) || TextUtils.isEmpty(text)) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(PackageName, LaucherActivityName));
		if (type == null)
			intent.setType("image/*");
		else
			intent.setType(type);
		if (filepath != null) {
			File file = new File(filepath);
			if (file != null && file.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} else {
				intent.setType("text/*");
			}
		}
		if (subject != null)
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (url != null) {
			if (text.indexOf("http://") < 0) {
				intent.putExtra(Intent.EXTRA_TEXT, text + url);
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, text);
			}
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}

	/**
	 * 是否显示取消按钮
	 * 
	 * @param isVisible
	 */
	public void setCancleButtonVisibile(boolean isVisible) {
		if (isVisible)
			button.setVisibility(VISIBLE);
		else
			button.setVisibility(GONE);
	}

	/**
	 * 设置gridView的属性
	 * 
	 * @param numcolums
	 *            设置列数
	 * @param spacing
	 *            设置之间的间隔
	 */
	public void setGridView(int numcolums, int spacing) {
		if (gridView != null) {
			gridView.setNumColumns(numcolums);
			gridView.setHorizontalSpacing(spacing);
		}
	}

	/**
	 * 获取分享内容
	 * 
	 * @param position
	 */
	public void getShareContent(final int position) {
		// Calls closer than 500 ms to the previous call are ignored, and lastTime is updated on
		// every call, so rapid repeated taps keep being dropped.
		if (lastTime > 0) {
			long diffTime = System.currentTimeMillis() - lastTime;
			if (diffTime > 500) {
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... arg0) {
						String rs = null;
						// Without a network the task returns null, which onPostExecute treats as a
						// failed share.
						if (NetStatus.hasNet(AppSystem.getInstance().getContext())) {
							AboutService aboutServer = new AboutService();
							ShareReq reqInfo = new ShareReq();
							reqInfo.setAppId(AppSystem.getInstance().getAppId());
							rs = aboutServer.getShareContent(null, reqInfo);
						}
						return rs;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// progressBar is dereferenced here and in onPreExecute, so setProgressBar
						// is called before any tap that has no stored content.
						progressBar.setVisibility(View.GONE);
						if (TextUtils.isEmpty(result)) {
							Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
							if (sResult != null) {
								sResult.faild();
							}
						} else {
							// The server fields map onto the share fields as goto URL to web page
							// URL, topic to title, content to content, desc to message and mess
							// src to action name.
							GetShareInfoDTO dto = GsonUtil.parseMessage(result, GetShareInfoDTO.class);
							if (checkSupportShare()) {
								// The current sResult is passed on, so any shareResult set
								// earlier is kept when shareToFriend runs.
								// The image URL is also reset to null.
								setShareContent(dto.getShareGotoUrl(), dto.getShareTopic(), dto.getShareContent(), null, dto.getShareDesc(),
										dto.getShareMessSrc(), sResult);
								shareToFriend(position);
							}
						}
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						progressBar.setVisibility(View.VISIBLE);
					}

				}.execute();
			}
		}
		lastTime = System.currentTimeMillis();

	}


	/**
	 * 分享方法
	 * 
	 * @param position
	 *            所点击的位置
	 */
	public void shareToFriend(int position) {
		// position is an adapter position, so it lies within shareInfos.
		String packName = shareInfos.get(position).getPackageName();
		// Success is reported with the package name only when there is content to share.
		if (shareContent == null || shareContent.equals("")) {
			BaseToast.getInstance(context, "分享失败").show();
			if (sResult != null) {
				sResult.faild();
			}
		} else {
			// success is reported before the target app is launched, so it signals only that a
			// share was started.
			if (sResult != null) {
				sResult.success(packName);
			}

			if (packName.equals(WX_PACKAGENAME))
			{

				// For WX_PACKAGENAME the start class decides between a friend share and a timeline
				// share; any other class starts nothing.
				if (shareInfos.get(position).getStartClass().equals(WX_CLASS_NAME))
				{
					// 微信好友
					ShareToWeixin.getInstance(context).doShareToWeiXin(ShareToWeixin.AppName.weiXin, shareWebPageUrl, shareTitle, shareContent, shareImageUrl,
							context);
				}
				else
				{
					if (shareInfos.get(position).getStartClass().equals(WX_GROUP_CLASS_NAME))
					{
						ShareToWeixin.getInstance(context).doShareToWeiXin(ShareToWeixin.AppName.PYQ, shareWebPageUrl, shareTitle, shareContent,
								shareImageUrl, context);
					}
				}
			}
			else if (packName.equals(QQ_PACKAGENAME))
			{
				// QQ
				ShareToQQ.getInstance(context).setContext(context);
				ShareToQQ.getInstance(context).doShareToQQ(shareTitle, shareContent, shareImageUrl, shareWebPageUrl, shareActionName);
			}
			else if (packName.equals(RENREN_PACKAGENAME))
			{
				ShareToRenRen.getInstance(context).doShareEdit(shareMessage, shareTitle, shareContent, shareActionName, shareImageUrl,
						shareWebPageUrl);
			}
			else
			{
				// Any other recognised package (SMS, the two weibo packages) goes through a plain
				// explicit ACTION_SEND with the image URL tried as a local file path.
				doShareByGoogle(shareInfos.get(position).getPackageName(), shareInfos.get(position).getStartClass(), "image/*", shareImageUrl,
						shareTitle, shareContent, shareWebPageUrl);
			}

		}

	}

	/**
	 * The spelled names cancle and faild are the method names callers implement.
	 */
	public interface shareResult {
		public void success(String shareType);
		public void cancle();
		public void faild();
	}

	public interface cancleButton {
		public void click();
	}
	
	private cancleButton cButton;

	/**
	 * getShareContent shows this bar while the fetch runs and hides it when it ends.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the MeasureSpec size bits, so
        // AT_MOST lets the content, including the grid, take its full height, for example inside a
        // scrolling parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));

    }
}
