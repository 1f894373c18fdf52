/*
 * Starts background services based on stored preferences. DoControl does nothing unless an account
 * ID is stored. After that, the location service starts only when the site-control code is 1 and
 * the auto-GPS preference is true. The heart service starts whenever its own preference is true,
 * whatever the site control says.
 */
package com.jh.c6.common.util;

import android.content.Context;
import android.content.Intent;

import com.jh.c6.common.services.HeartService;
import com.jh.c6.sitemanage.services.MyLocationService;

/*    自行控制服务的启动和停止
 * 需要的条件:
 * 1.控制GPS，要求有员工帐号和站点控制，按照上次服务状态设定
 * 2.是否打开服务器心跳，由是否有员工帐号及心跳设定确定*/
public class ControlLocationService {
	public static void DoControl(Context context){
		//检查是否有人员帐号
		Boolean haveEmpaccount=HasAccoun(context);
		if(haveEmpaccount){
			//检查是否有站点控制
			boolean havesitcontrol=HasSiteControl(context);
			if(havesitcontrol)
			{
				//读取上次服务状态
				if(Configure.getUpdateGPSAutoPf(context))
				 ControlLocationService.OpenLocationService(context);
			}
			//如果可以，并且设定打开心跳，则打开
			if(Configure.getStartWFNServicePf(context))
			{
				OpenWFNService(context);
				
			}
		}
	}
	public static boolean HasAccoun(Context context){
		boolean hasaccount=true;//是否有人员帐号
		String account=Configure.getAccountIDPf(context);
		// Treats both null and an empty account ID as never logged in.
		if(account==null||account.isEmpty())
		{
			hasaccount=false;
			System.out.println("以前无人员登录过");
		}
		return hasaccount;
	}
	/*站点控制标志为1时，说明是有权限打开gps的*/
	public static boolean HasSiteControl(Context context)
	{
		boolean hassitecontrol=false;
		int controlcode=Configure.getHasSiteControlPf(context);
	    // Any code other than 1 denies GPS control.
	    if (controlcode==1)
	    {
	    	hassitecontrol=true;
	    }
		return hassitecontrol;
	}
	public static void OpenLocationService(Context context){
		//定位
		context.startService(new Intent(context,MyLocationService.class));
	}
	public static void ClosedLocationService(Context context){
		//定位
		context.stopService(new Intent(context,MyLocationService.class));
	}
	public static void OpenWFNService(Context context)//心跳服务
	{
		 Intent heartserveice=new Intent(context,HeartService.class);
			 
		    // Converts the stored minutes to milliseconds; for example, 5 gives 1000*60*5 =
		    // 300000. The static is assigned before startService.
		    HeartService.sysnTimeRate=1000*60*Configure.getStartWFNFrequencyPf(context);
			Configure.PrintLn("Controllocationservice 开启 herartserveic 时间为" +Configure.getStartWFNFrequencyPf(context)+"分钟");
			
            context.startService(heartserveice);
	}
}
