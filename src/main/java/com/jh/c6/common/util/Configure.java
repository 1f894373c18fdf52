/*
 * Keeps the app's session state (account id, server address, permission flags, sign data and
 * assorted flags) in static fields, and wraps reading and writing of related values in the stores
 * returned by Preferences.getSystemInstance and Preferences.getUserInstance. Many preference keys
 * are built at call time by prefixing ACCOUNTID or IPADDRESS to a fixed name, so those fields must
 * be loaded first, by setAccountIDPf or init, before the keyed accessors reach the right account
 * or server. init copies stored account and permission values into the fields and creates local
 * folders under getDATADIR. clearLogin ends a session by stopping services, emptying databases and
 * caches, and only then nulling ACCOUNTID. Date formatting, file save/load under the data folder,
 * a network check and a module-name-to-icon lookup are also provided.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.jh.c6.activity.R;
import com.jh.c6.common.activity.MainActivity;
import com.jh.c6.common.entity.MainPicNewsInfo;
import com.jh.c6.common.entity.RowModuleInfo;
import com.jh.c6.common.exception.POAException;
import com.jh.c6.common.services.HeartService;
import com.jh.c6.common.view.ImageUrlView;
import com.jh.c6.contacts.db.ContactDBService;
import com.jh.c6.contacts.services.GetLocallocalContacsService;
import com.jh.c6.contacts.services.ToGetContactService;
import com.jh.c6.diary.db.JCSDiaryDB;
import com.jh.c6.netcall.db.CallDBService;
import com.jh.c6.portal.db.PortalDB;
import com.jh.c6.portal.entity.PicNewsInfo;
import com.jh.c6.workflow.db.WorkFlowDBService;
import com.jh.c6.workflow.entity.TableModuleInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Every member is static, so the state below lives for the whole process and is shared by every
 * caller and thread that touches it.
 */
public class Configure {

    /**
     * Subfolder names appended to getDATADIR. init creates six of them; jumpImageFile and
     * loginImageFile are not created there. The doubled slash produces an empty path segment,
     * which java.io.File collapses when it normalizes the path.
     */
    public static final String DownloadFile = "DownloadFile//";
    public static final String formerImageFile = "formerImageFile//";
    public static final String jumpImageFile = "jumpImageFile//";
    public static final String loginImageFile = "loginImageFile//";
    public static final String thumbImageFile = "thumbImageFile//";
    public static final String uploadFile = "uploadFile//";
    public static final String officeContent = "officeContent/";
    public static final String voice = "voice//";

    /**
     * Set once when the class is loaded, so it records the first use of Configure in this process,
     * not the time of any later call.
     */
    public static final long LASTTIME = System.currentTimeMillis();
    /**
     * Server service address, filled by init from the personal IP preference or by setIPADDRESS.
     * It prefixes the log-title and login/jump picture keys, so those values are kept per server.
     * getIP strips the service path from it.
     */
    private static String IPADDRESS = "";
    /**
     * Host used only by getBaseDir. Nothing in this class loads it from preferences; it changes
     * only through setADDRESS.
     */
    private static String ADDRESS = "";
    /**
     * Current account id, read each time an account-prefixed key is built. With id u1 the message
     * count key is u1mesCount. While it is empty the key is just mesCount. After clearLogin sets
     * it to null, string concatenation makes the same accessor use nullmesCount.
     */
    private static String ACCOUNTID = "";
    private static String ACCOUNTNAME = "";
    /**
     * 本地手机号码
     */
    private static String ownMobileNumber = "";
    /**
     * 联系人改变标示，true 为 改变，false 为没有改变.
     */
    private static boolean hasUpdateContact = false;
    /**
     * 有下载通讯录权限的员工群体是否查看过通讯录
     */
    private static boolean isVisited = false;
    /**
     * 是否有现场记录设置权限.
     */
    private static int hasSiteControls = 0;
    /**
     * Permission flag loaded by init from the account-prefixed hasNotify preference. The flags
     * below follow the same 0/1 pattern, and init fills each from its matching preference.
     */
    private static int hasNotify = 0;
    /**
     * 是否由短信协同权限(0为没有，1为有)
     */
    private static int hasCall = 0;
    /**
     * 是否有日志管理权限(0为没有，1为有)
     */
    private static int hasCRM = 0;
    /**
     * 是否有数据采集器权限(0为没有，1为有)
     */
    private static int hasDattaCollect = 0;
    /**
     * 是否有日志权限(0为没有，1为有)
     */
    private static int hasDiary = 0;
    /**
     * 是否有情报权限(0为没有，1为有)
     */
    private static int hasMessage = 0;
    /**
     * 是否现场记录权限(0为没有，1为有)
     */
    private static int hasSite = 0;
    /**
     * 是否有工作流权限(0为没有，1为有)
     */
    private static int hasWorkFlow = 0;
    /**
     * 业务、职能员工属性(0为业务员。1为职能员)
     */
    private static String Department = "";
    /**
     * Value that setSIGNPf writes, taken from this field as it stands at that moment, and that
     * init reloads from the sign preference.
     */
    private static String SIGN = "";
    private static String SIGNID = "";
    /**
     * clearDBdatta resets these diary flags to isManageDiary false and isFirstDiary true, so a new
     * login starts from the same state as a fresh process.
     */
    private static boolean isManageDiary = false;
    private static boolean isFirstDiary = true;
    private static boolean isFristLoding = true;
    private static String lastLoginTime = "";
    private static boolean securityBind = false;
    private static boolean isOnLine = false;
    /**
     * 人员自定义模块信息
     */
    private static String sysModuleInfos;
    private static String applyModuleList;
    private static String smsMessage;
    private static boolean smsFlag;
    /**
     * No method here reads or writes these public fields, so their values are set and read
     * directly by whichever code uses them.
     */
    public static boolean firstManage = true;
    public static boolean firstLocation = true;
    public static boolean firstMates = true;
    public static boolean dealAllow = true;
    public static boolean dealFirst = true;
    public static int dealStart = 0;
    public static int dealEnd = 0;
    /**
     * 首页Module模块信息保存
     *
     * @param datas
     */
    public static void setMainModulePf(Context mContext, List<RowModuleInfo> datas) {
        // Wrapping the list in a TableModuleInfo lets the whole set be serialized as one JSON
        // string under the unprefixed mainModule key. If formatting throws POAException, the trace
        // is printed and the earlier stored value stays unchanged.
        try {
            TableModuleInfo moduleInfos = new TableModuleInfo();
            moduleInfos.setModuleInfos(datas);
            Preferences.getSystemInstance(mContext).edit()
                    .putString("mainModule",
                            JSONUtil.format(moduleInfos)).commit();
        } catch (POAException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reverses setMainModulePf. It returns null when nothing was stored (the default is the empty
     * string), when parsing throws POAException, or when parsing yields null. Otherwise it returns
     * the list held inside the parsed wrapper.
     */
    public static List<RowModuleInfo> getMainModulePf(Context mContext) {
        String modulejson = Preferences.getSystemInstance(mContext).getString("mainModule", "");
        if(!TextUtils.isEmpty(modulejson)) {
            try {
                TableModuleInfo tableModuleInfo = JSONUtil.parse(modulejson, TableModuleInfo.class);
                if(tableModuleInfo != null) {
                    return tableModuleInfo.getModuleInfos();
                }
            } catch (POAException e) {
                e.printStackTrace();
            }


        }
        return null;
    }
    /**
     * 保存首页头部图片信息.
     *
     * @param mContext
     * @param picNewsInfos
     */
    public static void setMainPicNewsInfosPf(Context mContext,
            List<PicNewsInfo> picNewsInfos) {
        // Same pattern as setMainModulePf, using a MainPicNewsInfo wrapper and the picNews key; a
        // POAException leaves the stored value untouched.
        try {
            MainPicNewsInfo picNewsInfo = new MainPicNewsInfo();
            picNewsInfo.setPicNewsInfo(picNewsInfos);
            Preferences.getSystemInstance(mContext).edit()
                    .putString("picNews",JSONUtil.format(picNewsInfo)).commit();
        } catch (POAException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an unset key, a parse failure or a null parse result, matching
     * getMainModulePf, so callers must handle null rather than an empty list.
     */
    public static List<PicNewsInfo> getMainPicNewsInfosPf(Context mContext){
        String picnews =Preferences.getSystemInstance(mContext).getString("picNews", "");
        if(!TextUtils.isEmpty(picnews)) {
            try {
                MainPicNewsInfo picNewsInfo = JSONUtil.parse(picnews, MainPicNewsInfo.class);
                if(picNewsInfo != null) {
                    return picNewsInfo.getPicNewsInfo();
                }
            } catch (POAException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 设置 有下载通讯录权限的员工群体是否查看过通讯录.
     *
     * @param isvisited
     */
    public static void setIsVisitedPf(Context mContext, boolean isvisited) {
        // Stored per account. The in-memory isVisited field is separate and is changed only by
        // setIsVisited and clearDBdatta, so the two can disagree.
        Preferences.getSystemInstance(mContext).edit()
                .putBoolean(ACCOUNTID + "isVisited", isvisited).commit();
    }
    /**
     * 获取 有下载通讯录权限的员工群体是否查看过通讯录.
     *
     * @return
     */
    public static boolean getIsVisitedPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getBoolean(
                ACCOUNTID + "isVisited", false);
    }

    /**
     * 设置员工 是否绑定安全中心.
     *
     * @param securityBind
     */
    public static void setSecurityBindPf(Context mContext, boolean securityBind) {
        // Per-account employee binding flag, read back as false when the account has never stored
        // it. The in-memory securityBind field is not updated here.
        Preferences.getSystemInstance(mContext).edit()
                .putBoolean(ACCOUNTID + "securityBind", securityBind).commit();
    }

    /**
     * 获取 员工 是否绑定安全中心.
     *
     * @return
     */
    public static boolean getIsSecurityBindPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getBoolean(
                ACCOUNTID + "securityBind", false);
    }

    /**
     * 设置 公司 是否绑定安全中心.
     *
     * @param securityBind
     */
    public static void setCompanySecurityBindPf(Context mContext, boolean securityBind) {
        // Writer and reader share the account-prefixed key compaySecurityBind; any other code
        // reading this flag must use the same spelling.
        Preferences.getSystemInstance(mContext).edit()
                .putBoolean(ACCOUNTID + "compaySecurityBind", securityBind)
                .commit();
    }

    /**
     * 获取 公司 是否绑定安全中心.
     *
     * @return
     */
    public static boolean getIsCompanySecurityBindPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getBoolean(
                ACCOUNTID + "compaySecurityBind", false);
    }

    /***
     * 设置 是否有日志管理权限
     */
    public static void setHasCRMPf(Context mContext, int hascrm) {
        // Stored under the account-prefixed hasCRM key. init copies the stored value into the
        // hasCRM field, and getHasCRMPf reads 0 when it is unset.
        Preferences.getSystemInstance(mContext).edit().putInt(ACCOUNTID + "hasCRM", hascrm).commit();
    }

    public static int getHasCRMPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getInt(ACCOUNTID + "hasCRM", 0);
    }

    /**
     * Stored without an account prefix, so it is shared by every account on the device. init reads
     * it into IPADDRESS.
     */
    public static void setPersonalIPAddressPf(Context mContext, String ipAddress) {
        Preferences.getSystemInstance(mContext).edit()
                .putString("personalIpAddress", ipAddress).commit();
    }

    /**
     * Returns null when unset; init then places that null in IPADDRESS, which getIP cannot handle.
     */
    public static String getPersonalIPAddressPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getString("personalIpAddress",
                        null);
    }

    /**
     * The old service address, the old app name and the address version below use unprefixed keys
     * and read null when never set.
     */
    public static void setOldServiceIPAddressPf(Context mContext, String ipAddress) {
        Preferences.getSystemInstance(mContext).edit()
                .putString("oldServiceIPAddress", ipAddress).commit();
    }

    public static String getOldServiceIPAddressPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getString("oldServiceIPAddress",
                        null);
    }

    public static void setOldAppNamePf(Context mContext, String oldAppName) {
        Preferences.getSystemInstance(mContext).edit()
                .putString("oldAppName", oldAppName).commit();
    }

    public static String getOldAppNamePf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getString("oldAppName", null);
    }

    public static void setIPAddressVersionPf(Context mContext, String ipAddress) {
        Preferences.getSystemInstance(mContext).edit()
                .putString("ipAddressVersion", ipAddress).commit();
    }

    public static String getIPAddressVersionPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getString("ipAddressVersion", null);
    }

    /**
     * The login code, password and remember/auto-start flags use unprefixed keys, so they describe
     * the last login on the device rather than one account. The strings default to empty and the
     * flags to false.
     */
    public static void setLoginCodePf(Context mContext, String loginCode) {
        Preferences.getSystemInstance(mContext).edit()
                .putString("loginCode", loginCode).commit();
    }

    public static String getLoginCodePf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getString("loginCode", "");
    }

    public static void setPassWordPf(Context mContext, String passWord) {
        Preferences.getSystemInstance(mContext).edit()
                .putString("passWord", passWord).commit();
    }

    public static String getPassWordPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getString("passWord", "");
    }

    public static void setIsRemPassWordPf(Context mContext, boolean bool) {
        Preferences.getSystemInstance(mContext).edit()
                .putBoolean("isRemPassWord", bool).commit();
    }

    public static boolean getIsRemPassWordPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getBoolean("isRemPassWord", false);
    }

    public static void setIsAutoStartPf(Context mContext, boolean bool) {
        Preferences.getSystemInstance(mContext).edit()
                .putBoolean("autoStart", bool).commit();
    }

    public static boolean getIsAutoStartPf(Context mContext) {
        return Preferences.getSystemInstance(mContext).getBoolean("autoStart", false);
    }

    /**
     * The in-memory ACCOUNTID is updated before the write, so every account-prefixed accessor
     * called afterwards uses the new id without waiting for init to run again.
     */
    public static void setAccountIDPf(Context mContext, String ACCOUNTID) {
        Configure.ACCOUNTID = ACCOUNTID;
        Preferences.getUserInstance(mContext).edit()
                .putString("userId", ACCOUNTID).commit();
    }

    /**
     * Reads only the stored value and returns null if none exists; init copies that result into
     * ACCOUNTID.
     */
    public static String getAccountIDPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString("userId", null);
    }

    /**
     * The message, work and task counters are longs under account-prefixed keys in the user store,
     * and each reads 0 when unset.
     */
    public static void setMesCountPf(Context mContext, long mesCount) {
        Preferences.getUserInstance(mContext).edit()
                .putLong(ACCOUNTID + "mesCount", mesCount).commit();
    }

    public static long getMesCountPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getLong(
                ACCOUNTID + "mesCount", 0);
    }

    public static void setMesageCountPf(Context mContext, long mesageCount) {
        Preferences.getUserInstance(mContext).edit()
                .putLong(ACCOUNTID + "mesageCount", mesageCount).commit();
    }

    public static long getMesageCountPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getLong(
                ACCOUNTID + "mesageCount", 0);
    }

    public static void setWorkCountPf(Context mContext, long workCount) {
        Preferences.getUserInstance(mContext).edit()
                .putLong(ACCOUNTID + "workCount", workCount).commit();
    }

    public static long getWorkCountPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getLong(
                ACCOUNTID + "workCount", 0);
    }

    public static void setTaskCountPf(Context mContext, long taskCount) {
        Preferences.getUserInstance(mContext).edit()
                .putLong(ACCOUNTID + "taskCount", taskCount).commit();
    }

    public static long getTaskCountPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getLong(
                ACCOUNTID + "taskCount", 0);
    }

    /**
     * The first call time and content use unprefixed keys and read null when unset.
     */
    public static void setFirstCallTimePf(Context mContext, String callTime) {
        Preferences.getUserInstance(mContext).edit()
                .putString("firstCallTime", callTime).commit();
    }

    public static String getFirstCallTimePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString("firstCallTime", null);
    }

    public static void setFirstCallContentPf(Context mContext, String callContent) {
        Preferences.getUserInstance(mContext).edit()
                .putString("firstCallContent", callContent).commit();
    }

    public static String getFirstCallContentPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString("firstCallContent",
                null);
    }

    /**
     * Each permission setter from here on stores an int under ACCOUNTID plus the flag name, and
     * each getter defaults to 0. init copies every one into its static field, so a change here
     * reaches those fields only after the next init.
     */
    public static void sethasNotifyPf(Context mContext, int hasNotify) {
        Preferences.getUserInstance(mContext).edit()
                .putInt(ACCOUNTID + "hasNotify", hasNotify).commit();
    }

    public static int gethasNotifyPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(
                ACCOUNTID + "hasNotify", 0);
    }

    public static void sethasSitePf(Context mContext, int hasSite) {
        Preferences.getUserInstance(mContext).edit()
                .putInt(ACCOUNTID + "hasSite", hasSite).commit();
    }

    public static int gethasSitePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(
                ACCOUNTID + "hasSite", 0);
    }

    public static void sethasWorkFlowPf(Context mContext, int hasWorkFlow) {
        Preferences.getUserInstance(mContext).edit()
                .putInt(ACCOUNTID + "hasWorkFlow", hasWorkFlow).commit();
    }

    public static int gethasWorkFlowPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(
                ACCOUNTID + "hasWorkFlow", 0);
    }

    public static void sethasMessagePf(Context mContext, int hasMessage) {
        Preferences.getUserInstance(mContext).edit()
                .putInt(ACCOUNTID + "hasMessage", hasMessage).commit();
    }

    public static int gethasMessagePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(
                ACCOUNTID + "hasMessage", 0);
    }

    public static void sethasDiaryPf(Context mContext, int hasDiary) {
        Preferences.getUserInstance(mContext).edit()
                .putInt(ACCOUNTID + "hasDiary", hasDiary).commit();
    }

    public static int gethasDiaryPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(
                ACCOUNTID + "hasDiary", 0);
    }

    public static void sethasCallPf(Context mContext, int hasCall) {
        Preferences.getUserInstance(mContext).edit()
                .putInt(ACCOUNTID + "hasCall", hasCall).commit();
    }

    public static int gethasCallPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(
                ACCOUNTID + "hasCall", 0);
    }

    public static void sethasDataCollectPf(Context mContext, int hasDataCollect) {
        Preferences.getUserInstance(mContext).edit()
                .putInt(ACCOUNTID + "hasDataCollect", hasDataCollect)
                .commit();
    }

    public static int gethasDataCollectPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(
                ACCOUNTID + "hasDataCollect", 0);
    }

    /**
     * 是否首次打开软件
     *
     * @return false:首次未打开,true:已打开
     */
    public static boolean getIsOneLinePf(Context mContext) {
        // Unprefixed key, so it tracks the device rather than the account. It reads false until
        // setIsOneLinePf(true) is called.
        return Preferences.getUserInstance(mContext).getBoolean("IsOneLine",false);
    }
    public static void setIsOneLinePf(Context mContext, boolean status){
        Preferences.getUserInstance(mContext).edit().putBoolean("IsOneLine", status).commit();
    }

    /**
     * Persists the current SIGN field rather than a parameter, so setSIGN must run first.
     * getSIGNPf returns null if nothing was ever stored.
     */
    public static void setSIGNPf(Context mContext) {
        Preferences.getUserInstance(mContext).edit().putString("sign", SIGN)
                .commit();
    }

    public static String getSIGNPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString("sign", null);
    }

    /**
     * 返回下载状态
     *
     * @param mContext 0 为不下载，1为下载中，2为下载完全
     */
    public static int getDownStatusPf(Context mContext){
       // An unset status reads as ToGetContactService.DOWNLOAD. hasnotDownloadContacts compares
       // the result with ToGetContactService.HASDONE.
       return Preferences.getUserInstance(mContext).getInt(ACCOUNTID+"hasdownloadcontact", ToGetContactService.DOWNLOAD);
    }
    public static void setDownStatusPf(Context mContext,int number){
        Preferences.getUserInstance(mContext).edit().putInt(ACCOUNTID+"hasdownloadcontact", number).commit();
    }
    /**
     * 返回是否更新
     * 0 为 有更新， 1为 下载中， 2为没有更新
     * @return
     */
    public static int getUpdateContactPf(Context mContext){
        // When the account has never stored a value the default of 2 is returned, which the
        // comment above defines as no update.
        return Preferences.getUserInstance(mContext).getInt(ACCOUNTID+"hasUpdateContact", 2);
    }
    public static void setUpdateContactPf(Context mContext,int number){
        Preferences.getUserInstance(mContext).edit().putInt(ACCOUNTID+"hasUpdateContact", number).commit();
    }
    /**
     * 设置是否打开声音
     * @param mContext
     * @param bool
     */
    public static void setIsOpenSoundPf(Context mContext,boolean bool){
        // The sound and shake settings are per account and both read false when unset.
        Preferences.getUserInstance(mContext).edit().putBoolean(ACCOUNTID+"hasopensound", bool).commit();
    }
    public static boolean getIsOpenSoundPf(Context mContext){
        return Preferences.getUserInstance(mContext).getBoolean(ACCOUNTID+"hasopensound", false);
    }
    /**
     * 设置是否打开震动
     * @param mContext
     * @param bool
     */
    public static void setIsOpenShakePf(Context mContext,boolean bool){
        Preferences.getUserInstance(mContext).edit().putBoolean(ACCOUNTID+"hasopshake", bool).commit();
    }
    public static boolean getIsOpenShakePf(Context mContext){
        return Preferences.getUserInstance(mContext).getBoolean(ACCOUNTID+"hasopshake", false);
    }
    /**
     * 设置是否开启自动同步工作流服务
     *
     * @param mContext
     * @param bool
     */
    public static void setStartWFNServicePf(Context mContext, boolean bool) {
        // stopServices reads this at logout: when it is false, HeartService is stopped, and when
        // it is true the service keeps running.
        Preferences.getUserInstance(mContext).edit().putBoolean(ACCOUNTID + "StartWFNService", bool).commit();
    }

    public static boolean getStartWFNServicePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getBoolean(ACCOUNTID + "StartWFNService", false);
    }

    /**
     * 设置工作流同步时间
     *
     * @param mContext
     * @param Frequency
     */
    public static void setStartWFNFrequencyPf(Context mContext, int Frequency) {
        // Read back with a default of 5 when the account has never set it.
        Preferences.getUserInstance(mContext).edit().putInt(ACCOUNTID + "StartWFNFrequency", Frequency).commit();
    }

    public static Integer getStartWFNFrequencyPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(ACCOUNTID + "StartWFNFrequency", 5);
    }

    /**
     * 现场记录设置权限
     *
     * @param mContext
     * @param hasSiteControl
     */
    public static void setHasSiteControlPf(Context mContext, int hasSiteControl) {
        // Per-account flag read back as 0 when unset; init copies it into hasSiteControls.
        Preferences.getUserInstance(mContext).edit().putInt(ACCOUNTID + "hasSiteControl", hasSiteControl).commit();
    }

    /**
     * 现场记录获取权限
     *
     * @param mContext
     */
    public static Integer getHasSiteControlPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(ACCOUNTID + "hasSiteControl", 0);
    }

    /**
     * 现场记录设置自动刷新GPS坐标
     *
     * @param mContext
     * @param updateGPSAuto
     */
    public static void setUpdateGPSAutoPf(Context mContext, boolean updateGPSAuto) {
        // stopServices reads this at logout: when it is false,
        // ControlLocationService.ClosedLocationService closes location tracking.
        Preferences.getUserInstance(mContext).edit().putBoolean(ACCOUNTID + "updateGPSAuto", updateGPSAuto).commit();
    }

    public static boolean getUpdateGPSAutoPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getBoolean(ACCOUNTID + "updateGPSAuto", false);
    }

    /**
     * 现场记录设置GPS刷新频率（小时 分钟）单位
     *
     * @param mContext
     * @param updateGPSCycle
     */
    public static void setUpdateGPSCyclePf(Context mContext, String updateGPSCycle) {
        // Stored as an opaque string with no parsing or validation here; null is returned when
        // unset.
        Preferences.getUserInstance(mContext).edit().putString(ACCOUNTID + "updateGPSCycle", updateGPSCycle).commit();
    }

    public static String getUpdateGPSCyclePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(ACCOUNTID + "updateGPSCycle", null);
    }

    /**
     * 现场记录设置GPS刷新开始时间
     *
     * @param mContext
     * @param startTime
     */
    public static void setUpdateGPSSTimePf(Context mContext, String startTime) {
        // The start and end times are opaque strings stored per account, both null when unset.
        Preferences.getUserInstance(mContext).edit().putString(ACCOUNTID + "updateGPSSTime", startTime).commit();
    }

    public static String getUpdateGPSSTimePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(ACCOUNTID + "updateGPSSTime", null);
    }

    /**
     * 现场记录设置GPS刷新结束时间
     *
     * @param mContext
     * @param endTime
     */
    public static void setUpdateGPSETimePf(Context mContext, String endTime) {
        Preferences.getUserInstance(mContext).edit().putString(ACCOUNTID + "updateGPSETime", endTime).commit();
    }

    public static String getUpdateGPSETimePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(ACCOUNTID + "updateGPSETime", null);
    }

    /**
     * 现场记录设置GPS刷新频率（次数）
     *
     * @param mContext
     * @param Frequency
     */
    public static void setUpdateGPSFrequencyPf(Context mContext, int Frequency) {
        // The count-based frequency is read back as 1 when the account has never set it.
        Preferences.getUserInstance(mContext).edit().putInt(ACCOUNTID + "updateGPSFrequency", Frequency).commit();
    }

    public static Integer getUpdateGPSFrequencyPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(ACCOUNTID + "updateGPSFrequency", 1);
    }

    /**
     * 现场记录设置启动服务上一次时间点
     *
     * @param mContext
     * @param prTime
     */
    public static void setGPSTacticsPreTimePf(Context mContext, String prTime) {
        // Per-account string kept as is, null when unset.
        Preferences.getUserInstance(mContext).edit().putString(ACCOUNTID + "GPSTacticsPreTime", prTime).commit();
    }

    public static String getGPSTacticsPreTimePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(ACCOUNTID + "GPSTacticsPreTime", null);
    }

    /**
     * 日记管理，日记主题，缓存显示内容
     *
     * @param mContext
     * @param logtitle
     */
    public static void setLogTitlePf(Context mContext, String logtitle) {
        // Keyed by IPADDRESS rather than ACCOUNTID, so the value is shared by every account on the
        // same server. While IPADDRESS is null the key becomes nullLogTitle.
        Preferences.getUserInstance(mContext).edit().putString(IPADDRESS + "LogTitle",logtitle).commit();
    }

    public static String getLogTitlePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(IPADDRESS + "LogTitle", null);
    }
    /**
     * 存储登录页面版本号
     * @param mContext
     * @param version
     */
    public static void setLoginPicVersionPf(Context mContext, String version) {
        // Login and jump picture versions read 0.0 when unset, and their type keys read null. All
        // four are prefixed by IPADDRESS, so each server keeps its own values.
        Preferences.getUserInstance(mContext).edit().putString(IPADDRESS + "LoginPicVersion", version).commit();
    }

    public static String getLoginPicVersionPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(IPADDRESS + "LoginPicVersion", "0.0");
    }
    /**
     * 存储登录页面跳转html地址
     * @param mContext
     * @param version
     */
    public static void setLoginPicTypePf(Context mContext, String version) {
        Preferences.getUserInstance(mContext).edit().putString(IPADDRESS + "LoginPicType", version).commit();
    }

    public static String getLoginPicTypePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(IPADDRESS + "LoginPicType",null);
    }
    /**
     * 存储跳转页面版本号
     * @param mContext
     * @param version
     */
    public static void setJumpPicVersionPf(Context mContext, String version) {
        Preferences.getUserInstance(mContext).edit().putString(IPADDRESS + "JumpPicVersion", version).commit();
    }

    public static String getJumpPicVersionPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(IPADDRESS + "JumpPicVersion","0.0");
    }
    /**
     * 存储跳转页面类型
     * @param mContext
     * @param version
     */
    public static void setJumpPicTypePf(Context mContext, String version) {
        Preferences.getUserInstance(mContext).edit().putString(IPADDRESS + "JumpPicType", version).commit();
    }

    public static String getJumpPicTypePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(IPADDRESS + "JumpPicType",null);
    }

    /**
     * Per-account stored time, separate from the in-memory lastLoginTime field set by
     * setLastLoginTime.
     */
    public static void setLastLoginTimePf(Context mContext, String time) {
        Preferences.getUserInstance(mContext).edit().putString(ACCOUNTID + "LastLoginTime", time).commit();
    }

    public static String getLastLoginTimePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString(ACCOUNTID + "LastLoginTime", null);
    }

    /**
     * Per-account int read back as 5 when unset.
     */
    public static void setSysnTimePf(Context mContext, int time) {
        Preferences.getUserInstance(mContext).edit().putInt(ACCOUNTID + "sysnTime", time).commit();
    }

    public static int getSysnTimePf(Context mContext) {
        return Preferences.getUserInstance(mContext).getInt(ACCOUNTID + "sysnTime", 5);
    }
    /**
     * Stored unprefixed under mainCompany, shared by all accounts; the getter returns an empty
     * string when unset.
     */
    public static void setMainCompanyPf(Context mContext, String time) {
        Preferences.getUserInstance(mContext).edit().putString("mainCompany", time).commit();
    }

    public static String getMainCompanyPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString("mainCompany", "");
    }
    /**
     * 设置短信中心同步时间
     * @param mContext
     * @param time
     */
    public static void setSmsLastTimeKeyPf(Context mContext, String time) {
        // Unprefixed sync-time string, null until first stored.
        Preferences.getUserInstance(mContext).edit().putString("SmsLastTimeKey", time).commit();
    }

    public static String getSmsLastTimeKeyPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString("SmsLastTimeKey", null);
    }
    /**
     * 设置短信提醒模板Id
     * @param mContext
     * @param temId
     */
    public static void setTemplateIdPf(Context mContext, String temId) {
        // Reads back as wfToDo when no template id has been stored.
        Preferences.getUserInstance(mContext).edit().putString("templateId", temId).commit();
    }

    public static String getTemplateIdPf(Context mContext) {
        return Preferences.getUserInstance(mContext).getString("templateId", "wfToDo");
    }
    /**
     * 设置短信提醒模板Id
     * @param mContext
     * @param temIds
     */
    public static void setTemplateIdDy(Context mContext, String temIds) {
        // Uses the separate templateIds key, whose default is toBeRead, so it does not overwrite
        // the value of setTemplateIdPf.
        Preferences.getUserInstance(mContext).edit().putString("templateIds", temIds).commit();
    }

    public static String getTemplateIdDy(Context mContext) {
        return Preferences.getUserInstance(mContext).getString("templateIds", "toBeRead");
    }
    /**
     * Rebuilt from ADDRESS on every call, with an http scheme in front and a trailing jcs segment.
     * An empty ADDRESS therefore gives a path with no host.
     */
    public static String getBaseDir() {
        return "http://" + ADDRESS + "/jcs/";
    }

    /**
     * 初始化本地文件夹
     */
    public static void init(Context mContext) {
        /**
         * 初始化 账号、权限状态........
         ***/
        ACCOUNTID=getAccountIDPf(mContext);
        // ACCOUNTID was loaded on the line above because the permission getters below build their
        // keys from it. Loading it later would read flags stored under the previous or empty id.
        SIGN=getSIGNPf(mContext);
        // Becomes null if the personal address was never stored, which affects getIP and the
        // IPADDRESS-prefixed keys.
        IPADDRESS=getPersonalIPAddressPf(mContext);
        hasCRM=getHasCRMPf(mContext);
        hasSiteControls=getHasSiteControlPf(mContext);
        hasNotify=gethasNotifyPf(mContext);
        hasCall=gethasCallPf(mContext);
        hasDattaCollect=gethasDataCollectPf(mContext);
        hasDiary=gethasDiaryPf(mContext);
        hasMessage=gethasMessagePf(mContext);
        hasSite=gethasSitePf(mContext);
        hasWorkFlow=gethasWorkFlowPf(mContext);

        // Each folder is created only when missing, and mkdirs also creates the C6Data parent on
        // the first run. Which root is used depends on the media state when init runs.
        File file1 = new File(Configure.getDATADIR() + Configure.thumbImageFile);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file2 = new File(Configure.getDATADIR() + Configure.formerImageFile);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        File file3 = new File(Configure.getDATADIR() + Configure.uploadFile);
        if (!file3.exists()) {
            file3.mkdirs();
        }
        File file4 = new File(Configure.getDATADIR() + Configure.DownloadFile);
        if (!file4.exists()) {
            file4.mkdirs();
        }
        File file5 = new File(Configure.getDATADIR() + Configure.officeContent);
        if (!file5.exists()) {
            file5.mkdirs();
        }
        File file6 = new File(Configure.getDATADIR() + Configure.voice);
        if(!file6.exists()){
            file6.mkdirs();
        }
    }

    /**
     * 退出登录
     *
     * @param mContext
     */
    public static void exitLogin(final Context mContext) {
        // clearLogin runs on a new thread, so the caller returns at once and nothing waits for it.
        // Code that runs right after exitLogin may still see the old ACCOUNTID.
        new Thread() {
            @Override
            public void run() {
                // 清空数据、停止服务
                clearLogin(mContext);
                super.run();
            }
        }.start();
    }

    /**
     * 检测退出登陆窗口是否需要跳转
     *
     * @param e
     * @return
     */
    public static boolean reLogin(Context mContext, POAException e) {
        boolean hasrelogin = false;
        // Only error code -10 triggers the forced logout. A null exception or any other code
        // returns false and has no side effects.
        if (e != null && e.getCode() == -10) {
            // 清空数据，停止服务,并跳转到登录窗口重新登录
            clearLogin(mContext);
            Intent intent = new Intent();
            intent.setClass(mContext, MainActivity.class);
            // NEW_TASK lets a context that is not an Activity start the activity, and CLEAR_TOP
            // removes activities above an existing MainActivity. The exit extra is passed along to
            // MainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("exit", true);
            mContext.startActivity(intent);
            hasrelogin = true;
        }

        return hasrelogin;
    }

    /**
     * Unconditional form of reLogin(Context, POAException). It clears the session synchronously on
     * the caller's thread before starting MainActivity.
     */
    public static void reLogin(Context mContext) {
        // 清空数据，停止服务,并跳转到登录窗口重新登录
        clearLogin(mContext);
        Intent intent = new Intent();
        intent.setClass(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("exit", true);
        mContext.startActivity(intent);
    }

    /**
     * 清空数据、关闭服务
     */
    public static void clearLogin(Context mContext) {
        // Order matters: stopServices reads account-prefixed preferences and clearDBdatta deletes
        // rows by ACCOUNTID, so both must run before ACCOUNTID is set to null.
        stopServices(mContext);
        clearDBdatta(mContext);
        // 清空accoutid
        setACCOUNTID(null);
    }

    // 清空数据库
    private static void clearDBdatta(Context mContext) {
        // Clears the portal database, the WebView caches, cached images, the workflow lists, and
        // the call and diary rows for the current ACCOUNTID. It then resets the diary and visited
        // flags and ends with DBUtil.close.
        PortalDB.emptyPortalDB(mContext);
        clearWebViewCache(mContext);
        // 清空图片缓存
        ImageUrlView.clearImages();
        // 清除流程消息
        WorkFlowDBService workFLowDB = new WorkFlowDBService(mContext);
        workFLowDB.emptyWorkFLowList();
        workFLowDB.emptyMesFLowList();
        JSONUtil.close();

        CallDBService.emptyCallById(mContext, ACCOUNTID);

        JCSDiaryDB dariaDB = new JCSDiaryDB();
        dariaDB.emptyDiaryList(mContext, ACCOUNTID);
        isFirstDiary = true;
        isManageDiary = false;
        // 设为未第一次查看通讯录
        isVisited = false;

        new CallDBService();
        CallDBService.emptyCallById(mContext, ACCOUNTID);

        DBUtil.close();
    }

    /**
     * 停止所有服务
     */
    private static void stopServices(Context mContext) {
        // The contact services are always stopped. HeartService and location tracking are stopped
        // only when their per-account settings are off, so they can outlive a logout.
        mContext.stopService(new Intent(mContext, ToGetContactService.class));

        mContext.stopService(new Intent(mContext, GetLocallocalContacsService.class));

        if (!getStartWFNServicePf(mContext)) {
            PrintLn("退出程序，停止HeartService");
            mContext.stopService(new Intent(mContext, HeartService.class));
        }
        if (!getUpdateGPSAutoPf(mContext)) {
            ControlLocationService.ClosedLocationService(mContext);
        }
    }

    /**
     * 清理webview cache
     *
     * @param mContext
     */
    public static void clearWebViewCache(Context mContext) {
        // Deletes the WebView database files by name from the app's database directory.
        // Context.deleteDatabase returns false instead of throwing when a file is absent.
        mContext.deleteDatabase("webview.db");
        mContext.deleteDatabase("webviewCache.db");
    }

    public static String DateParse(long time) {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads. Output uses the device's default time zone, and every field is zero-padded to
        // the pattern width.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sDateFormat.format(new Date(time));
    }

    public static String dateParse(long time) {
        // Date-only counterpart of DateParse, using the pattern yyyy-MM-dd in the default time
        // zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sDateFormat.format(new Date(time));
    }

    /**
     * Maps module display names to drawable ids by exact string match; for example 门户 returns
     * R.drawable.new_home_portal. An unknown name returns 0, and a null moduleName throws
     * NullPointerException from equals.
     */
    public static int getImageRId(String moduleName) {
        int val = 0;
        if (moduleName.equals("门户")) {
            val = R.drawable.new_home_portal;
        }

        else if (moduleName.equals("协同")) {
            val = R.drawable.new_home_call;
        }

        else if (moduleName.equals("待办流程")) {

            val = R.drawable.workflowdealt;
        }
        else if (moduleName.equals("已办流程")) {
            val = R.drawable.workflownew;
        }
        else if (moduleName.equals("发起流程")) {
            val = R.drawable.workflowstart;
        } else if (moduleName.equals("日记")) {
            val = R.drawable.new_home_diary;
        }
        else if (moduleName.equals("现场记录")) {
            val = R.drawable.sitemanage;
        }
        else if (moduleName.equals("通讯录")) {
            val = R.drawable.home_tongxunlu;
        }
        else if (moduleName.equals("数据采集器")) {
            val = R.drawable.datacollect;
        }

        else if (moduleName.equals("个性短信")) {
            val = R.drawable.freesms;
        }

        else if (moduleName.equals("附件管理")) {
            val = R.drawable.attatchmentmanage;
        }
        else if (moduleName.equals("360手机助手")) {
            val = R.drawable.iconfor360;
        }
        else if (moduleName.equals("设置")) {
            val = R.drawable.setting;
        }else if (moduleName.equals("任务")) {
            val = R.drawable.task_icon;
        }else if (moduleName.equals("知识")) {
            val = R.drawable.knowledge_icon;
        }else if (moduleName.equals("工资条")) {
            val = R.drawable.gzt;
        }else if (moduleName.equals("成绩单")) {
            val = R.drawable.cjd;
        }else if (moduleName.equals("面试通知")) {
            val = R.drawable.mstz;
        }
        return val;
    }

    /**
     * 保存信息到SD卡。
     *
     * @param saveInfo
     * @param fileName
     * @param dirName
     */
    public static void saveSysInfoToSD(String saveInfo, String fileName, String dirName) {
        // A null saveInfo only prints a message and writes nothing. Without mounted external
        // storage the call also does nothing.
        if (saveInfo == null) {
            System.out.println("ip 保存失败！");
        } else {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                try {
                    File targetFile = null;
                    // A blank or null dirName puts the file directly in getDATADIR. Otherwise the
                    // subfolder must already exist, or RandomAccessFile raises
                    // FileNotFoundException, which is caught below as an IOException.
                    if (dirName == null || dirName.trim().equals("")) {
                        targetFile = new File(getDATADIR() + "/" + fileName);
                    } else {
                        targetFile = new File(getDATADIR() + "//" + dirName + "/" + fileName);
                    }
                    // Because the file is deleted first, the seek below goes to offset 0, so the
                    // write replaces earlier content instead of appending to it.
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    RandomAccessFile rAccessFile = new RandomAccessFile(targetFile,
                            "rw");
                    rAccessFile.seek(targetFile.length());
                    // getBytes uses the platform default charset, and getSysInfoFromSD decodes
                    // with InputStreamReader's default, so both sides agree on the same device.
                    rAccessFile.write(saveInfo.getBytes());
                    rAccessFile.close();
                } catch (IOException e) {
                    PrintLn("e:" + e.getMessage());
                }

            }

        }
    }

    // 从SD卡读取信息。
    public static String getSysInfoFromSD(String fileName, String dirName) {
        // Returns an empty string when storage is not mounted, when the file is missing or when
        // reading fails; those exceptions are printed, not thrown.
        String sysInfo = "";
        try {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                FileInputStream fStream = null;
                if (dirName == null || dirName.trim().equals("")) {
                    fStream = new FileInputStream(getDATADIR() + "/" + fileName);
                } else {
                    fStream = new FileInputStream(getDATADIR() + "//" + dirName + "/" + fileName);
                }
                BufferedReader bReader = new BufferedReader(new InputStreamReader(fStream));
                try {
                    String line = "";
                    StringBuilder sb = new StringBuilder("");
                    // readLine strips line terminators and the loop does not add them back, so a
                    // file holding a and b on two lines comes back as ab.
                    while ((line = bReader.readLine()) != null) {
                        sb.append(line);
                    }
                    sysInfo = sb.toString();
                } finally {
                    bReader.close();
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sysInfo;
    }

    /**
     * Uses the same path rule as saveSysInfoToSD; a missing file or unmounted storage ends the
     * call quietly.
     */
    public static void deleteSysInfoFromSD(String fileName, String dirName) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File targetFile = null;
            if (dirName == null || dirName.trim().equals("")) {
                targetFile = new File(getDATADIR() + "/" + fileName);
            } else {
                targetFile = new File(getDATADIR() + "//" + dirName + "/" + fileName);
            }
            if (targetFile.exists()) {
                targetFile.delete();
            }
        }
    }

    /**
     * 获取本地sdcard地址
     *
     * @return Path
     */
    public static String getDATADIR() {
        // Evaluated on every call, so the result switches between the external C6Data folder and
        // the app's internal data directory as the media state changes. Both forms end with a
        // slash.
        String dir = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            dir = Environment.getExternalStorageDirectory() + "/C6Data/";
        } else {
            dir = "/data/data/com.jh.c6.activity/";
        }

        return dir;
    }

    /**
     * dateType chooses the input pattern: a slash or a dash separator between date parts. Any
     * other value returns an empty string without parsing.
     */
    public static String DataConvert(String dateStr, String dateType, String cuYear) {

        String strRet = "";
        try {
            SimpleDateFormat readFormat = null;

            if (dateType.equals("/")) {
                readFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            } else if (dateType.equals("-")) {
                readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                return strRet;
            }

            SimpleDateFormat writeFormat = null;

            // This is a substring test anywhere in dateStr. For example, an input in yyyy/MM/dd
            // HH:mm:ss form whose year equals cuYear comes out as MM月dd日 HH时mm分, while any other
            // year keeps the yyyy年 prefix.
            if (dateStr.indexOf(cuYear) > -1) {
                writeFormat = new SimpleDateFormat("MM月dd日 HH时mm分");
            } else {
                writeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
            }

            Date convertedDate = new Date();

            // A ParseException leaves strRet empty after printing. A null dateStr, dateType or
            // cuYear throws NullPointerException, which is not caught here.
            convertedDate = readFormat.parse(dateStr);
            String date = writeFormat.format(convertedDate);
            strRet = date.toString();
        } catch (ParseException e) {
            e.printStackTrace();
            PrintLn(e.getMessage());
        }
        return strRet;
    }

    /**
     * 检测是否有网络，
     *
     * @return true:有网络 false:没有网络
     */
    public static boolean checkNet(Context mcontext) {
        // Any exception is swallowed and reported as no network. true requires an active network
        // that both reports isConnected and is in the CONNECTED state.
        ConnectivityManager connectivity = null;
        boolean mResult = false;
        try {
            connectivity = (ConnectivityManager) mcontext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info=connectivity.getActiveNetworkInfo();
                if (info != null &&info.isConnected()&& info.getState() == NetworkInfo.State.CONNECTED) {
                    mResult = true;
                }
            }
        } catch (Exception e) {
        }
        return mResult;

    }
    /**
     * Logging in this class goes through this wrapper to standard output.
     */
    public static void PrintLn(String str) {
        System.out.println(str);

    }

    /**
     * 判断联系人是否未下载，根据公司通讯录的数量和通讯录下载状态
     *
     * @param ctx
     * @param belongId
     * @return
     */
    public static boolean hasnotDownloadContacts(Context ctx, String belongId) {
        // Returns true when no company contacts are stored for belongId, or when contacts exist
        // but the stored download status is not HASDONE. It returns false only with contacts
        // present and status HASDONE.
        int count = ContactDBService.getCompanyContactCount(ctx, belongId);
        if (count == 0) {
            return true;
        } else {
            if (Configure.getDownStatusPf(ctx) != ToGetContactService.HASDONE) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Strips the service path, so X/JHSoft.WCF/POSTServiceForAndroid.svc becomes X/. replace
     * removes every occurrence and needs IPADDRESS to be non-null.
     */
    public static String getIP() {
        return IPADDRESS.replace("JHSoft.WCF/POSTServiceForAndroid.svc", "");
    }

    public static String getIPADDRESS() {
        return IPADDRESS;
    }

    public static void setIPADDRESS(String iPADDRESS) {
        IPADDRESS = iPADDRESS;
    }

    public static String getADDRESS() {
        return ADDRESS;
    }

    public static void setADDRESS(String aDDRESS) {
        ADDRESS = aDDRESS;
    }

    public static String getACCOUNTID() {
        return ACCOUNTID;
    }

    /**
     * Changes only the field, unlike setAccountIDPf, so the stored userId is untouched. clearLogin
     * passes null here as its final step.
     */
    public static void setACCOUNTID(String aCCOUNTID) {
        ACCOUNTID = aCCOUNTID;
    }

    public static String getACCOUNTNAME() {
        return ACCOUNTNAME;
    }

    public static void setACCOUNTNAME(String aCCOUNTNAME) {
        ACCOUNTNAME = aCCOUNTNAME;
    }

    public static void setOwnMobileNumber(String mobileNumber) {
        ownMobileNumber = mobileNumber;
    }

    public static String getOwnMobileNumber() {
        return ownMobileNumber;
    }

    /**
     * In-memory change flag with no link to the stored state read by getUpdateContactPf.
     */
    public static void setContactChange(boolean hasUpdateContact) {
        Configure.hasUpdateContact = hasUpdateContact;
    }

    public static boolean isContactChange() {
        return hasUpdateContact;
    }

    /**
     * clearDBdatta also resets this flag to false; the stored per-account value is handled
     * separately by setIsVisitedPf.
     */
    public static void setIsVisited(boolean vis) {
        isVisited = vis;
    }

    public static int getHasNotify() {
        return hasNotify;
    }

    public static void setHasNotify(int hasNotify) {
        Configure.hasNotify = hasNotify;
    }

    public static boolean getIsVisited() {
        return isVisited;
    }

    public static void setHasSiteControls(int sitecont) {
        hasSiteControls = sitecont;
    }

    public static int getHasSiteControls() {
        return hasSiteControls;
    }

    public static void setDepartment(String dept) {
        Department = dept;
    }

    public static String getDepartment() {
        return Department;
    }

    public static void setSIGN(String sIGN) {
        SIGN = sIGN;
    }

    public static String getSIGN() {
        return SIGN;
    }

    public static void setIsManageDiary(boolean diary) {
        isManageDiary = diary;
    }

    public static boolean getIsManageDiary() {
        return isManageDiary;
    }

    public static void setIsFirstDiary(boolean first) {
        isFirstDiary = first;
    }

    public static boolean getIsFirstDiary() {
        return isFirstDiary;
    }

    public static void setWfTime(String t) {
        wftime = t;
    }

    public static String getWfTime() {
        return wftime;
    }

    private static String wftime;

    private static String callId;

    public static void setCallId(String callId) {
        Configure.callId = callId;
    }

    public static String getCallId() {
        return callId;
    }

    public static void setHasCRM(int crm) {
        hasCRM = crm;
    }

    public static int getHasCRM() {
        return 0;
    }

    public static void setIsFristLoding(boolean first) {
        isFristLoding = first;
    }

    public static boolean getIsFristLoding() {
        return isFristLoding;
    }

    public static void setLastLoginTime(String lastTime) {
        lastLoginTime = lastTime;
    }

    public static String getLastLoginTime() {
        return lastLoginTime;
    }

    public static int getHasCall() {
        return hasCall;
    }

    public static void setHasCall(int hasCall) {
        Configure.hasCall = hasCall;
    }
    public static int getHasDattaCollect() {
        return hasDattaCollect;
    }

    public static void setHasDattaCollect(int hasDattaCollect) {
        Configure.hasDattaCollect = hasDattaCollect;
    }
   public static int getHasDiary() {
        return hasDiary;
    }

    public static void setHasDiary(int hasDiary) {
        Configure.hasDiary = hasDiary;
    }
   public static int getHasMessage() {
        return hasMessage;
    }

    public static void setHasMessage(int hasMessage) {
        Configure.hasMessage = hasMessage;
    }
   public static int getHasSite() {
        return hasSite;
    }

    public static void setHasSite(int hasSite) {
        Configure.hasSite = hasSite;
    }
   public static int getHasWorkFlow() {
        return hasWorkFlow;
    }

    public static void setHasWorkFlow(int hasWorkFlow) {
        Configure.hasWorkFlow = hasWorkFlow;
    }
    public static String getSysModuleInfos() {
        return sysModuleInfos;
    }

    public static void setSysModuleInfos(String sysModuleInfos) {
        Configure.sysModuleInfos = sysModuleInfos;
    }

    public static String getApplyModuleList() {
        return applyModuleList;
    }

    public static void setApplyModuleList(String applyModuleList) {
        Configure.applyModuleList = applyModuleList;
    }

    /**
     * In-memory binding flag, false until set; the stored per-account value lives in
     * setSecurityBindPf and getIsSecurityBindPf.
     */
    public static boolean isSecurityBind() {
        return securityBind;
    }

    public static void setSecurityBind(boolean securityBind) {
        Configure.securityBind = securityBind;
    }

    /**
     * 是否有公司下载通讯录权限.
     */
    private static boolean companyBind = true;

    /**
     * 是否有公司下载通讯录权限.
     */
    public static boolean isCompanyBind() {
        // Starts as true and changes only through setCompanyBind. It is neither persisted nor
        // reset by clearLogin.
        return companyBind;
    }

    /**
     * 是否有公司下载通讯录权限.
     */
    public static void setCompanyBind(boolean companyBind) {
        Configure.companyBind = companyBind;
    }
    /**
     * Plain in-memory holders: smsMessage is null and smsFlag is false until set, and neither is
     * stored or cleared at logout.
     */
    public static String getSmsMessage() {
        return smsMessage;
    }

    public static void setSmsMessage(String string) {
        smsMessage = string;
    }
    public static boolean isSmsFlag() {
        return smsFlag;
    }

    public static void setSmsFlag(boolean smsFlag) {
        Configure.smsFlag = smsFlag;
    }
    /**
     * Held only in memory, unlike SIGN, which setSIGNPf persists and init reloads.
     */
    public static String getSIGNID() {
        return SIGNID;
    }

    public static void setSIGNID(String sIGNID) {
        SIGNID = sIGNID;
    }
}
