/*
 * Broadcast receiver for incoming SMS. It forwards each message part's sender and body to the
 * running SingleLogin instance. When the sender contains the configured MESSAGE_SENDER, it saves
 * the joined body in per-user preferences keyed by the current time.
 */
package com.zenvotec.unicampus.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.zenvotec.dps.SingleLogin;

public class SingleSms extends BroadcastReceiver {

	/**
	 * Set by setMainActivityHandler. onReceive does not read this field, because it looks up
	 * SingleLogin.instance() into a local of the same name.
	 */
	SingleLogin	 main=null;
	
	 public void setMainActivityHandler(SingleLogin main) {
		  this.main = main;
		 }

	@Override
   public void onReceive(Context context, Intent intent) {
           final Bundle bundle = intent.getExtras();
           String senderNum = "";
           String Storing_message="";
           AppSettings m_appSettings=new AppSettings(context);

           try { 
                   if (bundle != null) {

                           // The "pdus" extra holds one raw PDU byte array per part of a
                           // multi-part message.
                           final Object[] pdusObj = (Object[]) bundle.get("pdus");

                           for (int i = 0; i < pdusObj.length; i++) {

                                   SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                                   String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                                   // After the loop, this holds the sender of the last part.
                                   senderNum = phoneNumber;
                                    String message  = currentMessage.getDisplayMessageBody();
                                    // Parts are joined in order, so "Hel" then "lo" gives "Hello".
                                    Storing_message=Storing_message+message;
                                    
                                    Log.i("SmsReceiver", "senderNum: "+ senderNum);
                                    // Pass the message to the login screen
                                    SingleLogin main = SingleLogin.instance();
                                   if (null != main) {
                                        // Each part is forwarded separately, not the joined text.
                                        main.ReceiveMessage(senderNum, message);
                                       }
                           }
                           String message_sender=m_appSettings.getAppSetting("MESSAGE_SENDER");
                           // This is a substring test, so a configured "SCHOOL" matches a sender
                           // "AD-SCHOOL".
                           if(message_sender!=null && message_sender.length()>0 && senderNum.contains(message_sender))
                           {
                           // The key is the time in milliseconds as a string. Two messages saved
                           // in the same millisecond share a key, and the later one replaces the
                           // earlier.
                           String  strDate = ""+System.currentTimeMillis();
                			  String loginuser = m_appSettings.getAppSetting("USERNAME");
                              // The stored value has the form "sender:::joined body".
                              saveMessage(context, loginuser, strDate, senderNum+":::"+Storing_message);
                           }
                           
                   }

           } catch (Exception e) {
                   // Any failure, such as a missing "pdus" extra, is logged here, and nothing is
                   // stored.
                   Log.e("SmsReceiver", "Exception smsReceiver" +e);

           }
   }
	private static void saveMessage(Context context,String loginuser,String date,String message)
	{
		// One preferences file per user; user "u1" writes to "u1Msg_storage".
		String SF_filename=loginuser+"Msg_storage";
   	 	SharedPreferences gcmPrefs  = context.getSharedPreferences(SF_filename, Context.MODE_PRIVATE);
   	    
		SharedPreferences.Editor editor = gcmPrefs.edit();
		editor.putString(date, message);
		  // commit writes synchronously before returning.
		  editor.commit();
	}
	

}
