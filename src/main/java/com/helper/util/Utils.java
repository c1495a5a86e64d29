/*
 * Static helpers for an Android app, covering analytics, view trees, time formatting, reminder
 * alarms and small I/O tasks. All analytics calls funnel into one private method that rewrites the
 * event name and sends it to Firebase Analytics. Reminder scheduling runs in this order:
 * ScheduleNotifications computes a weekend time, which is deduplicated per calendar week through
 * the default SharedPreferences, and a two-week time. Each time then goes to SetNotifAlarm, which
 * registers a broadcast to NotifReceiver under one of the two fixed request codes. The remaining
 * helpers have no shared state; they walk view hierarchies, convert units, copy streams, serialize
 * Parcelables and open store pages.
 */
package com.helper.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorletro.NotifReceiver;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syneno.freecameraeffects.MyApplication;
import com.syneno.freecameraeffects.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;

/**
 * A collection of helper methods. All methods are static.
 */
public class Utils {

    /**
     * Request code for the weekend reminder's PendingIntent. It differs from twoWeekNotifID, so
     * the two alarms are separate and one never replaces the other.
     */
    public static final int weekendNotifID = 123456;
    public static final int twoWeekNotifID = 234567;
    /*             MUSIC HELPER                                                       */
    private static MediaPlayer mp;

    /**
     * Tag used by LogToConsole for Log.i output.
     */
    private static String UTILS_CLASS_LOG_TAG = "UTILS_CLASS_LOG_TAG";
    /**
     * Kind of interstitial being logged. The naming helpers only check whether it is
     * NATIVE_FULLSCREEN_INTERSTITIAL; the int value is exposed through getValue.
     */
    public enum INTERSTIAL_TYPE
    {
        STANDARD_INTERSTITIAL (1),
        NATIVE_FULLSCREEN_INTERSTITIAL (2);

        private int value;

        INTERSTIAL_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Builds the per-ad-unit name. Example: "Main" with
     * NATIVE_FULLSCREEN_INTERSTITIAL gives "Int_Main_ntv_cl", and with STANDARD_INTERSTITIAL gives
     * "Int_Main_cl".
     */
    private static String FormEventNameForInterstitialClicked(String eventName , INTERSTIAL_TYPE interstialType)
    {
        return "Int_" + eventName + (interstialType == INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL ? "_ntv" : "") + "_cl";
    }

    /**
     * Logs two events per click: the per-unit name built above, and an aggregate event shared by
     * every ad unit.
     */
    public  static void LogInterstitialClicked(Context context , String eventId , INTERSTIAL_TYPE interstialType)
    {
        LogIntersttialAndNativeEventsOnFirebase(context,FormEventNameForInterstitialClicked(eventId , interstialType));

        //used to get the sum of clicks for all ad ids
        String genericEventNameCL = "Interstitial_all_cl";
        LogIntersttialAndNativeEventsOnFirebase(context , genericEventNameCL);
    }

    /**
     * Same pattern as the click name but with an "_imp" suffix, e.g. "Main" with
     * STANDARD_INTERSTITIAL gives "Int_Main_imp".
     */
    private static String FormEventNameForInterstitialImpression(String eventName , INTERSTIAL_TYPE interstialType)
    {
        return "Int_" + eventName + (interstialType == INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL ? "_ntv" : "") + "_imp";
    }

    /**
     * Like LogInterstitialClicked, this logs both the per-unit impression event and the shared
     * aggregate impression event.
     */
    public  static void LogInterstitialImpression(Context context , String eventId , INTERSTIAL_TYPE interstialType)
    {
        LogIntersttialAndNativeEventsOnFirebase(context , FormEventNameForInterstitialImpression (eventId , interstialType));

        //used to get the sum of impressions for all ad ids
        String genericEventNameIMP = "Interstitial_all_imp";
        LogIntersttialAndNativeEventsOnFirebase(context , genericEventNameIMP);
    }

    public static void LogIntersttialAndNativeEventsOnFirebase(Context context , String eventName)
    {
        LogEventUsingFirebase(context , eventName);
    }

    public  static void LogMoreAppsEvent(Context context  , String eventName)
    {
        LogEventUsingFirebase(context , eventName);
    }

    /**
     * Single path to analytics for every public logging helper. Exceptions are swallowed, so a
     * logging failure never reaches the caller.
     */
    private static void LogEventUsingFirebase(Context context  , String eventName)
    {
        try {
            // Spaces and colons become underscores, so "Main: Top" turns into "Main__Top". The
            // rewritten name is used both as the event name and as the "event_name" parameter.
            String firebaseEventName = eventName.replace(" ", "_").replace(":", "_");
            Bundle bundle = new Bundle();
            bundle.putString("event_name", firebaseEventName);
            FirebaseAnalytics inst = FirebaseAnalytics.getInstance(context);
            inst.logEvent(firebaseEventName, bundle);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Turns a millisecond duration into "mm:ss". For example, 125000 gives seconds (125000 %
     * 60000) / 1000 = 5 and minutes 2, which yields "02:05". Minutes are not capped, so 100
     * minutes or more gives three digits.
     */
    public static String FormatTime(long songDuration)
    {
        String seconds =  String.valueOf((songDuration % 60000) / 1000);

        String minutes = String.valueOf(songDuration / 60000);

        if(minutes.length() == 1)
            minutes = "0"+minutes;
        if(seconds.length() == 1)
            seconds = "0"+seconds;
        return minutes + ":" + seconds;
    }

    public  static String ReturnMp3Durration(Context context,int idOfAudioResourceFile)
    {
        String durration = "--:--";
        try
        {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            // Addresses a raw resource of this app by its id through an android.resource URI.
            mediaMetadataRetriever.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + idOfAudioResourceFile));
            String dur = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();
            // A missing duration makes parseLong throw, and the catch then leaves the "--:--"
            // placeholder as the result.
            durration =  FormatTime(Long.parseLong(dur));
        }
        catch (Exception e)
        {
        }

        return durration ;
    }
    private static void LogToConsole(String message)
    {
        Log.i(UTILS_CLASS_LOG_TAG, message);
    }

    /**
     * Maps an adapter position to an on-screen child. For example, with the first visible position
     * at 10 and 1 header, the offset is 9, so position 12 maps to child 3. It returns null when
     * the row is scrolled out of view.
     */
    public static View returnListItemView(ListView listView, int position) {
        int positionOffset = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int indexToGet = position - positionOffset;

        if (indexToGet < 0 || indexToGet >= listView.getChildCount()) {
            Log.w("test_list", "Unable to get view for desired position, because it's not being displayed on screen.");
            return null;
        }

        return listView.getChildAt(indexToGet);
    }

    /**
     * Recurses through ViewGroups but sets visibility only on leaf views; the groups themselves
     * keep their own visibility. INVISIBLE is used, not GONE, so hidden leaves still take up
     * layout space.
     */
    public  static  void SetChildViewsVisibility(View view , boolean visibility)
    {
        if (view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                SetChildViewsVisibility(viewGroup.getChildAt(i) , visibility);
            }
        }
        else{
            if(visibility)
                view.setVisibility(View.VISIBLE);
            else
                view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds up getY of the view and each ancestor until the parent is the root view, which gives
     * the Y offset relative to the root. getY includes translationY.
     */
    public static float getRelativeYofView(View view) {
        if(view.getParent() == view.getRootView())
            return view.getY();
        else
            return view.getY() + getRelativeYofView((View)view.getParent());
    }

    /**
     * Walks up through every ViewGroup ancestor, not just the direct parent, so a child drawn
     * outside its bounds is not clipped at any level.
     */
    public static void setAllParentsClip(View view , boolean enabled) {
        while (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.setClipChildren(enabled);
            viewGroup.setClipToPadding(enabled);
            view = viewGroup;
        }
    }


    /**
     * Returns true if any network reported as WIFI or MOBILE is both connected and available. It
     * returns false when the connectivity service is unavailable.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        if (connMgr != null)
        {
            final android.net.NetworkInfo[] netinfo = connMgr.getAllNetworkInfo();
            for(int i = 0;i < netinfo.length;i++)
            {
                NetworkInfo netWorkInfo = netinfo[i];
                if ((netWorkInfo.getTypeName().equalsIgnoreCase("WIFI") || (netWorkInfo.getTypeName().equalsIgnoreCase("MOBILE"))) && netWorkInfo.isConnected() && netWorkInfo.isAvailable())
                {
                    result = true;
                }
            }
        }
        return result;

    }

    /**
     * Copies until end of stream in chunks of up to 1 MiB. Neither stream is flushed or closed
     * here, so the caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024*1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }



    /**
     * The loop body runs at most once, since each path returns or breaks. The result is the
     * default SMS app package, or null below KitKat, on any exception, or when that package is
     * null or equals "com.android.mms".
     */
    public static String GetDefaultSmsPackage(Context context)
    {
        while(true)
        {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String defaultSms = android.provider.Telephony.Sms.getDefaultSmsPackage(context);
                    if (defaultSms != null && !defaultSms.equals("com.android.mms")) {
                        return defaultSms;
                    }
                    break;
                }
            }
            catch (Exception e)
            {
                break;
            }
            break;
        }
        return null;
    }
    private static Calendar ReturnDateForWeekendNotif(Context context)
    {
        Calendar possiblyScheduledNotifTime = Calendar.getInstance();


        ///////////FIRST LETS SQUEDULE SOME TIME FOR NOTIFICATION////////////////
        int dayOfWeekToStart = 0;
        // nextInt(999) + 1 gives 1..999. The 499 values from 501 to 999 pick Friday and the 500
        // values from 1 to 500 pick Saturday, so the two days are almost equally likely.
        if(new Random().nextInt(999) + 1 > 500)
            dayOfWeekToStart = Calendar.FRIDAY;
        else
            dayOfWeekToStart = Calendar.SATURDAY;

        // Setting DAY_OF_WEEK keeps the current calendar week, so the chosen day can already lie
        // in the past; the checks below handle that.
        possiblyScheduledNotifTime.set(Calendar.DAY_OF_WEEK , dayOfWeekToStart);

        java.util.Random r = new java.util.Random();
        int Low = 19;
        int High = 20;
        // Both bounds are inclusive, so the hour is 19 or 20.
        int randomHourOfDay = r.nextInt(High-Low + 1) + Low;

        Low = 0;
        High = 59;
        // nextInt(60) yields 0..59, so the slot falls between 19:00 and 20:59.
        int randomMinuteOfDay = r.nextInt(High-Low + 1) + Low;

        possiblyScheduledNotifTime.set(Calendar.HOUR_OF_DAY , randomHourOfDay);
        possiblyScheduledNotifTime.set(Calendar.MINUTE , randomMinuteOfDay);
        possiblyScheduledNotifTime.set(Calendar.SECOND , 0);

        ///////////THEN LETS CHECK IF SQUEDULED TIME IS IN FUTURE ?? IF IT IS IF IT SHOULD BE SHOWN AGAIN THIS WEEK OR NEXT////////////////
        long timeDiffMilis = possiblyScheduledNotifTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() ;

        // First fallback: the latest slot of this week's weekend is Saturday at 20:59.
        if(timeDiffMilis <= 0)// if timeDiff is not positive that means that last squedule time is allready in past
        {

            //so set the date to 20.59 and SATURDAY day of week
            possiblyScheduledNotifTime.set(Calendar.HOUR_OF_DAY , 20);
            possiblyScheduledNotifTime.set(Calendar.MINUTE , 59);
            possiblyScheduledNotifTime.set(Calendar.SECOND , 0);
            possiblyScheduledNotifTime.set(Calendar.DAY_OF_WEEK , Calendar.SATURDAY);
        }

        timeDiffMilis = possiblyScheduledNotifTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis() ;

        // Even Saturday 20:59 has passed, so the random day and time are restored and moved 7 days
        // ahead. At that point the calendar is still in the current week because of the Saturday
        // set just above.
        if(timeDiffMilis <= 0)// if it is still not positive that means that it is after 20.59 on saturday so we should schedule new time but starting from next week
        {
            possiblyScheduledNotifTime.set(Calendar.HOUR_OF_DAY , randomHourOfDay);
            possiblyScheduledNotifTime.set(Calendar.MINUTE , randomMinuteOfDay);
            possiblyScheduledNotifTime.set(Calendar.SECOND , 0);
            possiblyScheduledNotifTime.set(Calendar.DAY_OF_WEEK , dayOfWeekToStart);
            //its next week so days add 7 to get time of next week
            possiblyScheduledNotifTime.add(Calendar.DATE, 7);
        }




        /////////////////CHECK IF NOTIFICATION IS SCHEDULED FOR THIS WEEKEND////////////////////////////////
        int WeekOfYear = possiblyScheduledNotifTime.get(Calendar.WEEK_OF_YEAR);
        // The key is the year followed by the week number of the scheduled date, with no
        // separator. For example, week 5 appends "5" to the year string.
        String currYear = Integer.toString(possiblyScheduledNotifTime.get(Calendar.YEAR));
        String key = currYear + Integer.toString(WeekOfYear);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A key that already exists means a weekend reminder was already registered for that week.
        // In that case null is returned and the caller sets no alarm.
        boolean alreadyExists = mPrefs.contains(key);

        if(!alreadyExists)
        {
            //lets save the new value of now squedueled date
            SharedPreferences.Editor ed = mPrefs.edit();
            // The marker is written before any alarm is set, and it is never removed here, so each
            // week is scheduled at most once for as long as the preferences persist.
            ed.putString(key, "squeduled");
            ed.apply();
        }
        else//if it already exists return null to denote that nothing new could be scheduled for this weekend, because it is already squeduled
        {
            possiblyScheduledNotifTime = null;
        }

        return possiblyScheduledNotifTime;
    }

    /**
     * Picks the same kind of random Friday/Saturday slot between 19:00 and 20:59 in the current
     * week and adds 14 days. It does no past-time check and no SharedPreferences check, so it
     * never returns null.
     */
    private static Calendar ReturnDateForTwoWeekNotif(Context context)
    {
        Calendar possiblyScheduledNotifTime = Calendar.getInstance();


        ///////////FIRST LETS SQUEDULE SOME TIME FOR NOTIFICATION////////////////
        int dayOfWeekToStart = 0;
        if(new Random().nextInt(999) + 1 > 500)
            dayOfWeekToStart = Calendar.FRIDAY;
        else
            dayOfWeekToStart = Calendar.SATURDAY;

        possiblyScheduledNotifTime.set(Calendar.DAY_OF_WEEK , dayOfWeekToStart);

        java.util.Random r = new java.util.Random();
        int Low = 19;
        int High = 20;
        int randomHourOfDay = r.nextInt(High-Low + 1) + Low;

        Low = 0;
        High = 59;
        int randomMinuteOfDay = r.nextInt(High-Low + 1) + Low;

        possiblyScheduledNotifTime.set(Calendar.HOUR_OF_DAY , randomHourOfDay);
        possiblyScheduledNotifTime.set(Calendar.MINUTE , randomMinuteOfDay);
        possiblyScheduledNotifTime.set(Calendar.SECOND , 0);


        //add 14 days to make the notif 2 weeks far from now
        possiblyScheduledNotifTime.add(Calendar.DATE, 14);


        return possiblyScheduledNotifTime;
    }

    /**
     * Sets the weekend and the two-week reminder alarms for NotifReceiver. The weekend one is
     * skipped when a reminder is already set for that week.
     */
    public static void ScheduleNotifications(Context context)
    {
        // A null result means this week is already covered, and only the two-week alarm is set.
        Calendar weekendNotifTime = ReturnDateForWeekendNotif(context);
        if(weekendNotifTime != null)
            SetNotifAlarm(context, weekendNotifID, weekendNotifTime);
        SetNotifAlarm(context, twoWeekNotifID, ReturnDateForTwoWeekNotif(context));
    }

    /**
     * The PendingIntent is keyed by notifID. With FLAG_UPDATE_CURRENT, calling this again with the
     * same ID replaces the earlier alarm instead of adding a second one. RTC_WAKEUP fires at
     * wall-clock time and wakes the device.
     */
    private static void SetNotifAlarm(Context context, int notifID, Calendar notifTime)
    {
        Intent intent = new Intent(context, NotifReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, notifTime.getTimeInMillis(), pendingIntent);
    }

    public static int returnActionBarHeight(AppCompatActivity act)
    {
        int result = 0;
        try
        {
            // Looks up the platform dimen named status_bar_height. The result stays 0 if the
            // lookup finds nothing or throws.
            int resourceId = act.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = act.getResources().getDimensionPixelSize(resourceId);
            }
        }catch (Exception e){}

        return result;
    }

    /**
     * Converts the touch's raw screen coordinates into coordinates relative to childView's
     * top-left corner, truncating them to ints.
     */
    public static Point getRelativePosition(View childView, MotionEvent event) {
        int[] location = new int[2];
        childView.getLocationOnScreen(location);

        float x = event.getRawX();
        float y = event.getRawY();

        return new Point((int) (x  - location[0]), (int) (y - location[1]));
    }

    /**
     * Only the root view is handled, and only if it is a TextView; children of a ViewGroup are not
     * visited. Every "{{APP_NAME}}" placeholder is replaced with the app_name string.
     */
    public static void fixAppNameOccurencies(View root)
    {
        if(root == null)
            return;

        if(root instanceof TextView)
        {
            TextView tv = (TextView)root;
            tv.setText( tv.getText().toString().replace("{{APP_NAME}}" , MyApplication.appContext.getString(R.string.app_name)));
        }
    }

    /**
     * Divides by the display density. For example, 300 px at density 2.0 gives 150 dp.
     */
    public static float GetDPfromPixels(float px ,Context context )
    {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the pixels to dps, based on density scale
        return px / scale;
    }



    /**
     * Flattens a Parcelable into bytes through a pooled Parcel. The bytes can be rebuilt with
     * toParcelable using the matching Creator.
     */
    public static byte[] toByteArray(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        final byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static <T> T toParcelable(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it must be rewound before
        // the creator reads from the Parcel.
        parcel.setDataPosition(0);
        final T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    /**
     * Tries a market: URI first and falls back to the web store page if starting that activity
     * throws. A failure of the fallback is ignored.
     */
    public static void OpenHouseAdApp(Context context,String pkgToOpen)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + pkgToOpen));
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgToOpen)));
            }
            catch (Exception e1)
            {
            }
        }
    }
    /**
     * getPackageInfo throws for a package that is not installed, and that exception is mapped to
     * false.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Reads the dimension through the application context and returns it in whole pixels.
     */
    public static int ReturnPixelValueFromDimensDP (int dimensID)
    {
        return MyApplication.appContext.getResources().getDimensionPixelSize(dimensID);
    }
}
