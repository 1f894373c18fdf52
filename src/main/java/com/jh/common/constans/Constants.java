/*
 * Holds app-wide flags and the service endpoint URLs, each built by appending a service path to a
 * base address read from the AddressConfig singleton. The URL fields are static final values, so
 * they are computed once, when the interface is first initialized. The AddressConfig base
 * addresses must therefore be set before any URL field is first read. Changing those addresses
 * later does not change URLs that have already been built.
 */
package com.jh.common.constans;

import com.jh.common.app.application.AddressConfig;

public interface Constants {
	public static final boolean DEBUG = false;
	public static final String DIR_UPLOAD = "";
	public static final String MSG_SERVICE_NAME = "com.jh.service.message.MessageCenter";
	public static final String NOTIFYRECEIVER = "RECEIVER.ACTION.NOTIFY";

	/** 获取推荐应用 */
	public static final String GETRECOMMENDAPPSBYHOSTTYPE = AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetRecommendAppsByHostType";
	/** 获取排行榜应用 */
	public static final String GETAPPRANKBYHOSTTYPE = AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppRankByHostType";
    /** 获取应用分类 */
	public static final String GETAPPCATEGORYCOUNT = AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppCategoryCount";
    /** 应用搜索 */
	public static final String APP_CENTER_SEARCH = AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetSearchAppsByHostType";
    /** 分类下应用列表 */
	public static final String APP_CATEGORY_SEARCH = AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetCategorySearchApps";	
	/** 用户登录 */
	public static final String LOGIN = AddressConfig.getInstance().getCBCAddress()+"Pelmedor.AMP.CBC.SV.UserSV.svc/Login";
	// 用户行为记录接口
	public static final String RECORDUSERBEHAVIOUR = AddressConfig.getInstance().getBRCAddress()+"Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserBehaviour";
	public static final String RECORDUSERLOCATION = AddressConfig.getInstance().getBRCAddress()+"Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordNewUserLocation";
	public static final String RECORDUSERLOGIN = AddressConfig.getInstance().getBRCAddress()+"Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLogin";

	/**apk下载地址*/
	public static final String APK_DOWNLOAD_URL = AddressConfig.getInstance().getAPPAddress()+"FileDownload";
	/**增加应用下载次数接口**/
	public static final String ADD_DOWNLOAD_APPCOUNT = AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/DownLoadApp";
	
}
