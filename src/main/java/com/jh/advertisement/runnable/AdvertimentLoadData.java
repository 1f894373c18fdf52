/*
 * Loads advertisement lists and hands them to AdvertisementLoadManager. With a network connection
 * it posts a request built from the app id, user id and collect instance id to the "Advertisement"
 * address and parses the reply. Without a connection, or when that request fails, it reads cached
 * entries from AdvertisementDB instead. Both paths run as BaseTask objects through BaseExcutor,
 * doing the blocking work in doTask and reporting in success or fail. A completed load is padded
 * with SystemClock.sleep to roughly two seconds before notifyNew or notifyCache is reached.
 */
package com.jh.advertisement.runnable;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.jh.advertisement.bean.AdvertiseBean;
import com.jh.advertisement.bean.AdvertiseRequest;
import com.jh.advertisement.bean.AdvertiseResponse;
import com.jh.advertisement.bean.AdvertisementDTO;
import com.jh.advertisement.db.AdvertisementDB;
import com.jh.advertisement.utils.AdvertisementUtils;
import com.jh.advertisement.view.AdvertisementLoadManager;
import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.CollectConfig;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 加载广告数据
 * 
 */

public class AdvertimentLoadData {

	/**
	 * With no network and no cache, neither branch runs and no callback is made.
	 */
	public static void loadDataAdvertise(final Context context, final String advertiseId) {
		if (NetStatus.hasNet(context)) {
			loadNetwareAdvertiseInfos(context,advertiseId);
		} else if (AdvertisementUtils.hasAdvertiseCache(context)) {
			loadCacheAdvertiseContent(context);
		}
	}

	/**
	 * advertiseId, when non-empty, names the entry to move to the front of the delivered list.
	 */
	public static void loadNetwareAdvertiseInfos(final Context context,final String advertiseId) {
		BaseTask loadAdvertiseInfosTask = new BaseTask() {
			// Written by doTask and read by success; stays null when the request throws.
			String result;

			@Override
			public void doTask() throws JHException {
				AdvertiseRequest request = new AdvertiseRequest();
				AdvertisementDTO advertisementDTO = new AdvertisementDTO();
				request.setArg(advertisementDTO);
				advertisementDTO.setAppId(AppSystem.getInstance().getAppId());
				advertisementDTO.setUserId(ContextDTO.getUserId());
				advertisementDTO.setSTypeID(CollectConfig.getInstanceId());
								

				try {
					// Timestamp taken before the request so the sleep below can top the total up
					// to two seconds.
					long oldtime = System.currentTimeMillis();
					
					JHHttpClient client = ContextDTO.getWebClient();
					// Timeouts are in milliseconds: 30 s to connect and 90 s to read the reply.
					client.setConnectTimeout(30000);
					client.setReadTimeout(90000);
					
					String urlbase = AddressConfig.getInstance().getAddress("Advertisement");
					String ADVERTISEMENT_SERVER_URL =urlbase+"Pelmedor.AMP.ADM.BP.CommercialBP.svc/GetValidCommercials";
					
					
					result = client.request(ADVERTISEMENT_SERVER_URL,
							GsonUtil.format(request));
					
					long newtime = System.currentTimeMillis();
					long delaytime = newtime-oldtime;
					
					// 保证至少等待2秒
					if(delaytime<=2000){
						// Example: a request that takes 500 ms sleeps a further 1500 ms; one
						// taking longer than 2000 ms is not delayed.
						SystemClock.sleep(2000-delaytime);
					}
					
				} catch (ContextDTO.UnInitiateException e) {
					// Failures go through fail(), which falls back to cached entries when any
					// exist.
					fail(e.toString());
					e.printStackTrace();
				} catch (Exception e) {
					fail(e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				Log.e("AdvertisementView", "获取广告信息失败");
				// 通知V层显示缓存数据查询数据
				if (AdvertisementUtils.hasAdvertiseCache(context)) {
					loadCacheAdvertiseContent(context);
				}
			}

			@Override
			public void success() {
				super.success();
				
				// Covers both a request that threw and a server reply of null.
				if(result==null){
					fail("获取广告信息为null");
					Log.e("AdvertisementView", "获取广告信息为null");
					return ;
				}
				// An empty JSON array from the server is treated as a failure, so the cache is
				// shown instead.
				if(result!=null&&result.equals("[]")){
					fail("获取广告信息为[]");
					Log.e("AdvertisementView", "获取广告信息为[]");
					return ;
				}
				
					
				AdvertiseResponse reponse = GsonUtil.parseMessage(result,AdvertiseResponse.class);
				
				List<AdvertiseBean> advertisementInfos = reponse.getData();
				if (advertisementInfos != null&& advertisementInfos.size() != 0) {
					System.out.println(advertisementInfos.size());
					// A null or empty advertiseId delivers the parsed list in server order.
					if (advertiseId == null || advertiseId.equals("")) {
						AdvertisementLoadManager.getInstance().notifyNew(advertisementInfos);
						return;
					}

					// 指定的广告排在最前
					List<AdvertiseBean> infos = new ArrayList<AdvertiseBean>();
					
					// Builds a new list that keeps server order, except that an entry whose id
					// equals advertiseId is inserted at index 0. For ids a, b, c and advertiseId
					// "c" the result is c, a, b. If several entries match, the last one ends up
					// first.
					for(int i = 0 ;i<advertisementInfos.size();i++){
						AdvertiseBean bean = advertisementInfos.get(i);
						System.out.println("Id="+bean.getId()+"  CommercialCode="+bean.getCommercialCode()+"  HttpUrl="+bean.getHttpUrl()+"  IconAddress"+bean.getIconAddress()+"  Name"+bean.getName()+" beginTime"+bean.getBeginTime()+"  endTime"+bean.getEndTime());
						if(advertiseId.equals(bean.getId())){
							infos.add(0, bean);
						}
						else{
							infos.add(bean);
						}
					}
					AdvertisementLoadManager.getInstance().notifyNew(infos);
				} else {
					fail("解析数据为空");
					Log.e("AdvertisementView", "解析数据为空");
				}

			}
		};
		new BaseExcutor(loadAdvertiseInfosTask).execute(null);
	}

	protected static  void loadCacheAdvertiseContent(final Context context) {
		BaseTask loadAdvertiseInfosTask = new BaseTask() {

			List<AdvertiseBean> advertisementInfos = null;

			@Override
			public void doTask() throws JHException {
				// Passes the current time as both date arguments.
				advertisementInfos = AdvertisementDB.getAdvertisementInfos(context,new Date(),new Date());
				if(advertisementInfos!=null&&advertisementInfos.size()!=0){
					// The delay applies only when cached entries were found.
					SystemClock.sleep(2000);
				}else{
					Log.e( "AdvertimentLoadData", "广告无缓存。");
				}
			}

			@Override
			public void success() {
				super.success();
				// Passes the list as loaded, which may be null or empty.
				AdvertisementLoadManager.getInstance().notifyCache(advertisementInfos);
			}

		};
		new BaseExcutor(loadAdvertiseInfosTask).execute(null);
	}

	
}
