/*
 * Rebroadcasts every broadcast it receives as BROADCAST_CHANGE_NETSTATE with no extras, ignoring
 * what the incoming intent carries.
 */
package com.soltevio.myshare.service.mainservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统网络连接变化时发出 BROADCAST_CHANGE_NETSTATE，接收方自己通过 CoreConf 读取当前网络状态。
 */
public class NetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent(MessageDef.BROADCAST_CHANGE_NETSTATE.getName()));
	}

}
