/*
 * Receives push messages and either posts a system notification or, when the app is in the
 * foreground, leaves the text in static fields for the app to pick up. onMessage looks for a
 * foreground process whose name matches this package, reads the message extra, splits off the
 * leading icon digit, and picks the path from that check. The other callbacks only log and defer
 * to the base class.
 */
package com.tencent.tmgp.underworld;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService { 
	/**
	 * strMSG and bMSG are set only on the foreground path: bMSG flags a waiting message in strMSG.
	 * iType holds the icon digit on both paths.
	 */
	public static String  strMSG    = null;
	public static int     iType     = 0;
	public static boolean bMSG      = false;
	
	private static final String TAG = "GCMIntentService";
	
	public GCMIntentService() {
	    super("YOUR_GCM_SENDER_ID");
	    Log.d(TAG, "GCMIntentService() called.");
	}
	public void onRegistered(Context context, String registrationId) {
	    Log.d(TAG, "onRegistered called : "+registrationId);
	}
	public void onUnregistered(Context context, String registrationId) {
	    Log.d(TAG, "onUnregistered called.");
	}
	public void onError(Context context, String errorId) {
	    Log.d(TAG, "onError called.");
	}
	protected void onDeletedMessages(Context context, int total) {
	    Log.d(TAG, "onDeletedMessages called.");
	    super.onDeletedMessages(context, total);
	}
	protected boolean onRecoverableError(Context context, String errorId) {
	    Log.d(TAG, "onRecoverableError called.");
	    return super.onRecoverableError(context, errorId);
	}
	@Override 
	public void onMessage(Context context, Intent intent) { 
		boolean bOnNoti = true;
		
		
		PackageManager pm = getPackageManager(); 
		String pack           = null; 
		try { 
			// If the lookup fails, pack stays null; equalsIgnoreCase(null) is then false, so a
			// notification is posted.
			pack        = pm.getPackageInfo(getPackageName(), 0).packageName; 
		} catch (PackageManager.NameNotFoundException e1) { 
			e1.printStackTrace(); 
		} 
		// no notification while the app itself is in the foreground
		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> proceses = 
								am.getRunningAppProcesses(); 
		for( ActivityManager.RunningAppProcessInfo process : proceses ){ 
			if( process.importance == 
					ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ){ 
				if( process.processName.equalsIgnoreCase( pack ) ){ 
					bOnNoti = false; 
					break;
				} 
			} 
		} 
		
	    // the text is the "message" extra; the others are the push service's own
	    String    strTemp        = intent.getStringExtra("message");
	    Log.d(TAG, "onMessage. message : "+strTemp);
	    // no text, or no icon type in front of it: nothing to show
	    if( strTemp == null || strTemp.length() == 0 || !Character.isDigit( strTemp.charAt(0) ) ) return;
	    
	    // first character is the icon type, the rest is the message
	    iType       = Integer.parseInt( strTemp.substring( 0 , 1 ) );
	    strTemp     = strTemp.substring( 1 , strTemp.length() );
		
		String contentTitle = "템페스트 사가";
		if( bOnNoti ){	
			NotificationManager mManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE); 
			Notification n = new Notification();
			n.defaults    = Notification.DEFAULT_SOUND;
			n.flags       = Notification.FLAG_ONLY_ALERT_ONCE;
			n.flags      |= Notification.FLAG_AUTO_CANCEL;
			n.icon        = R.drawable.icon;  
			n.when        = System.currentTimeMillis();
			n.number      = 0;
			n.defaults   |= Notification.DEFAULT_VIBRATE;
			n.flags      |= Notification.FLAG_AUTO_CANCEL;
			
		
			n.tickerText = "템페스트 사가 알림이 있습니다.";
			// Tapping the notification opens Underworld, and auto-cancel removes it.
			Intent i = new Intent (context, Underworld.class);
			PendingIntent pi = PendingIntent.getActivity (context, 0, i, 0); 
			n.setLatestEventInfo(context, contentTitle, strTemp, pi); 
		
			// The fixed id 0 makes each new push replace the previous notification instead of
			// stacking.
			mManager.notify(0, n);
		} 
		else { 
			// A leading space is added to the text. This class only sets bMSG and never clears it.
			strMSG = " " + strTemp;
			bMSG   = true; 
		} 
	} 
}
