/*
 * Turns system broadcasts into messages on this Handler's queue. Callers first add each
 * MessageDef's name as an intent action with registerMessage, then call registerReceiver, because
 * the filter is handed over at registration time. Each matching broadcast becomes a Message whose
 * what is the MessageDef index found by action name and whose obj is the Intent, and the given
 * Callback handles it.
 */
package com.soltevio.myshare.care;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.soltevio.myshare.service.mainservice.MessageDef;

public class MessageHandler extends Handler {
	
	private Context mContext;
	private MessageReceiver mReceiver;
	private IntentFilter mFilter;
	
	public MessageHandler(Context context, Callback mCallback) {
	    super(mCallback);
	    mContext = context;
	    mReceiver = new MessageReceiver();
	    mFilter = new IntentFilter();
	}
	
	/**
	 * Matches a Message against a MessageDef by comparing what with the definition's index, so it
	 * ignores the Message's obj and arguments.
	 */
	public static Boolean equals(Message message, MessageDef defMessage){
		if(message.what == defMessage.getIndex()){
			return true;
		}
		return false;
	}
	
	public void registerMessage(MessageDef message){
		if(mFilter != null){
			mFilter.addAction(message.getName());
		}
	}
	
	public void registerReceiver(){
		if(mReceiver != null){
			// Actions added to mFilter after this call are not picked up until the receiver is
			// unregistered and registered again.
			mContext.registerReceiver(mReceiver, mFilter);
		}
	}
	
	public void unregisterReceiver(){
		if(mReceiver != null){
			mContext.unregisterReceiver(mReceiver);
		}
	}
	
	private class MessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The Intent goes along as obj so the callback can read its extras.
			sendMessage(
					obtainMessage(MessageDef.getMessage(intent.getAction()).getIndex(), intent));
		}
		
	}

}
