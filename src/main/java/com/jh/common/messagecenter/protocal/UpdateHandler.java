package com.jh.common.messagecenter.protocal;

import android.content.Context;

import com.jh.common.messagecenter.JHMessage;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.messagecenter.PacketManagerImp;
import com.jh.common.messagecenter.UpdateMessage;
import com.jh.common.update.UpdateNotify;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * 更新消息处理：本机已安装且不是最新版本的应用，在通知栏提示升级
 */
public class UpdateHandler extends MessageHandler {

	private Context context;

	public UpdateHandler(Context context) {
		this.context = context;
	}

	@Override
	public MessagePacket process(List<String> msgids, List<List> msgs,
			String appId, String msgType) {
		MessagePacket packet = super.process(msgids, msgs, appId, msgType);
		for (JHMessage msg : packet.getMessages()) {
			try {
				UpdateMessage updateInfo = GsonUtil.parseMessage(msg.getContent(),
						UpdateMessage.class);
				if (updateInfo != null) {
					PacketManagerImp.AppStatus status = PacketManagerImp.getInstance(
							context).getAppStatus(updateInfo.getPackageCode(),
							Integer.parseInt(updateInfo.getVersionCode()));
					if (status.isExist() && !status.isNewest()) {
						UpdateNotify.getInstance().notifyUpdate(context, updateInfo,
								UpdateNotify.UPDATE_CODE, UpdateNotify.UPDATE_CODE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return packet;
	}
}
