/*
 * Takes Firebase messages that carry only data and stores their "authcode" in the shared
 * preferences that MainActivity reads in onResume. If the main screen is in front, it sends a
 * local broadcast so the screen can react at once. Otherwise it posts a high-priority notification
 * whose tap reopens MainActivity. The two paths are chosen by the static isForeground flag, which
 * MainActivity sets in onResume and clears in onPause.
 */
package com.quadenex.artstrongid;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import app.util.AppVariant;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import com.quadenex.artstrongid.sec.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

/**
 * isForeground is shared, unsynchronized state written by MainActivity's lifecycle and read here
 * when a message arrives.
 */
public class FCMService extends FirebaseMessagingService {
	
	/*****************************************************************************
	 * 
	 * Constants
	 * 
	 *****************************************************************************/
	
	private static final int NOTI_ID = 99999;
	
	/*****************************************************************************
	 * 
	 * Variables
	 * 
	 *****************************************************************************/
	
	public static boolean isForeground = false;
	
	/*****************************************************************************
	 * 
	 * Override and Implements
	 * 
	 *****************************************************************************/
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		
		RemoteMessage.Notification notification = remoteMessage.getNotification();
		
		Map<String, String> data = remoteMessage.getData();
		// Messages with a notification part, and data messages with an empty map, are ignored
		// here.
		if (notification == null && data.size() >= 1) {
			//백그라운드(data만) 수신
			SharedPreferences.Editor editor;
			
			//인증코드 수신
			String authcode = data.get("authcode");
			
			//SharedPrefrences 저장 & 본앱 알림
			editor =	 getApplicationContext().getSharedPreferences("artStrongIdSec", MODE_PRIVATE).edit();

			editor.putString("authcode", authcode);
			// commit writes synchronously, so the code is already stored when the broadcast below
			// or a later onResume reads it.
			editor.commit();
			
			//로컬 브로드케스트로 방송
			if (isForeground) {
				// The action string must equal the one MainActivity registers its receiver filter
				// with; the intent carries no extras, so the receiver has to read the code from
				// preferences.
				Intent i = new Intent(AppVariant.getNotificationChannel());
				androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(i);
				
				
			} else {
				PendingIntent pendingIntent;
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward through
				// onNewIntent instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				
				// The app name serves as the channel id, and the same id is used for the builder
				// and the channel created below.
				String channel = AppVariant.getAppName();
				String channelName = getString(R.string.txt_notification);
				Uri notiSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel);
				builder.setSmallIcon(AppVariant.getLauncherIcon());
				builder.setColor(Color.parseColor("#00ff00"));
				builder.setContentTitle(data.get("title"));
				builder.setContentText(data.get("body"));
				builder.setAutoCancel(true);
				builder.setSound(notiSoundUri);
				// Sets the notification priority to PRIORITY_MAX, the highest.
				builder.setPriority(NotificationCompat.PRIORITY_MAX);
				builder.setContentIntent(pendingIntent);
				
				//Android Oreo 이상에서는 Notification Channel 필요
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager != null) {
					// Channels exist only from Android O on; creating an existing channel again
					// does not change its importance.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationChannel notificationChannel = new NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_HIGH);
						notificationChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
						notificationManager.createNotificationChannel(notificationChannel);
					}
					
					// The fixed id means each new push replaces the previous notification rather
					// than adding another.
					notificationManager.notify(NOTI_ID, builder.build());
				}
			}
			
			
		}
	}
}
