/*
 * Posts a daily reminder about coupons that are close to expiring. scheduleDailyAlarm registers a
 * repeating wake-up alarm whose broadcast comes back to this receiver. On each delivery, onReceive
 * reads the alert settings from the database, creating and saving defaults when none exist. It
 * then asks for coupon names in the alert window and, if any come back, posts one notification
 * that opens MainActivity. cancelAlarm rebuilds the same broadcast PendingIntent to remove the
 * alarm.
 */
package com.dorrirel.android.app.couponkeeper.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.a.CommonUtils;
import android.support.v4.app.NotificationCompat;

import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;
import com.dorrirel.android.app.couponkeeper.MainActivity;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	public final static String TAG="SKS"+AlarmManagerBroadcastReceiver.class.getName();
	
	public static String WAKE_TAG="SKS_COUPON_WAKE_TAG";
	/**
	 * The id is fixed, so a new alert replaces one that is still shown instead of stacking beside
	 * it.
	 */
	public static int NOTIFICATION_ID=80001;

    @Override
    public void onReceive(Context context, Intent intent) {  
    	String message=null;
    	
    	DatabaseHelper dbHelper=DatabaseHelper.createInstance(context.getApplicationContext());
    	dbHelper.openDatabase();
    	
    	// Settings are read again on every broadcast, so changes to the alert day or favorite
    	// threshold apply at the next alarm without rescheduling.
    	AppSettings settings=dbHelper.getSetting();
    	if(settings==null) {
    		settings=CouponUtils.createDefaultCoupon();
    		dbHelper.saveSetting(settings);
    	}
    	int notifDay=settings.getAlertDay();
    	int favoriteThreshold=settings.getAlertFavorite();
    	// AppSettings.ALERT_NEVER turns the alert off, so no query runs and no notification is
    	// posted.
    	if(notifDay!=AppSettings.ALERT_NEVER) {
    		// The range runs from CouponUtils.formatDateOffset(0) to CouponUtils.formatDateOffset(notifDay); favoriteThreshold is passed through from
    		// getAlertFavorite().
    		ArrayList<String> coupons=dbHelper.getCouponNamesInRange(CouponUtils.formatDateOffset(0), CouponUtils.formatDateOffset(notifDay), favoriteThreshold);
    		// Only the first name is shown and the rest are counted. With three names A, B and C,
    		// the text becomes "A" (and 2 more) will expire soon.
    		if(coupons!=null && coupons.size()>0) {
    			String couponTitle=coupons.get(0);
    			int more=coupons.size()-1;
    			if(more<=0)
    				message="\""+couponTitle+"\" will expire soon.";
    			else
    				message="\""+couponTitle+"\" (and "+more+" more) will expire soon.";
    		}
    	}
		// Reached on every path, including ALERT_NEVER, so the database opened above is released
		// before any notification work.
		dbHelper.close();
    	
    	if(!CommonUtils.isEmptyString(message)) {
	        NotificationManager notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentTitle("Expiring Coupon(s)");
			builder.setContentText(message);
			Intent launchIntent = new Intent(context,MainActivity.class);
			launchIntent.setAction(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pendingIntent);
			Notification notification=builder.getNotification();
	
			// This assignment replaces the builder's flags. FLAG_AUTO_CANCEL removes the
			// notification when tapped, FLAG_INSISTENT repeats its sound until it is cancelled or
			// the notification window is opened, and FLAG_SHOW_LIGHTS requests the LED.
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT | Notification.FLAG_SHOW_LIGHTS;
	        notificationManager.notify(NOTIFICATION_ID, notification);
    	}
    }
    
    public void scheduleDailyAlarm(Context context, String timeToStart) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        //Use Intent for BroadcastReceiver, not for activity
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // cancelAlarm builds an equal PendingIntent (same receiver, request code 0), which lets it
        // find this alarm. Calling this method again replaces the scheduled alarm instead of
        // adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        
        // Index 0 is the hour and index 1 the minute; a -1 entry leaves that field at the current
        // time.
        int[] time=CouponUtils.parseTime(timeToStart);

        //Set the alarm to start at the specified time.
        Date date=new Date();
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        if(time[0]!=-1)
        	calendar.set(Calendar.HOUR_OF_DAY, time[0]);
        if(time[1]!=-1)
        	calendar.set(Calendar.MINUTE, time[1]);
        calendar.set(Calendar.SECOND, 0);
        date=calendar.getTime();
        Date present=new Date();
        long firstTime;
        // A time not later than now is moved one day ahead, and the alarm then repeats every
        // INTERVAL_DAY. Example: at 14:30 with "09:00", today's 09:00:00 has passed, so the first
        // run is tomorrow at 09:00; with "18:00" it runs today.
        if(date.compareTo(present)<=0)
        	firstTime=date.getTime()+AlarmManager.INTERVAL_DAY;
        else
        	firstTime=date.getTime();

		//Repeat the alarm daily.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY ,pendingIntent);
    }
    
    
    public void cancelAlarm(Context context) {
        //Use Intent for BroadcastReceiver, not for activity
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
