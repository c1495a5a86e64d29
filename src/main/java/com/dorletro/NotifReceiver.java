package com.dorletro;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.syneno.freecameraeffects.MainActivity;
import com.syneno.freecameraeffects.R;

import java.util.Random;

/**
 * Broadcast Receiver which is used to catch the notification alarm. It creates a new
 * notification and shows it when the alarm is received.
 */
public class NotifReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Random rn = new Random();
        // Picks one of four texts. The same value 1..4 is also used as the notification id, so a
        // new notification replaces a shown one with the same number.
        int notificationId = rn.nextInt(4) + 1;


        // Never shown, since the switch covers every value 1..4.
        String msg = "unused";
        switch (notificationId)
        {
            case 1:
                msg =  context.getResources().getString(R.string.notif_text1);
                break;
            case 2:
                msg =  context.getResources().getString(R.string.notif_text2);
                break;
            case 3:
                msg =  context.getResources().getString(R.string.notif_text3);
                break;
            case 4:
                msg =  context.getResources().getString(R.string.notif_text4);
                break;
        }

        //setAutoCancel() --> do remove when it is clicked.
        Intent resultIntent = new Intent(context , MainActivity.class);
        resultIntent.putExtra("notifikacija_id" , notificationId);
        // Each notification id has its own request code, so a tap opens with that id.
        // FLAG_ONE_SHOT lets each intent be sent only once.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, notificationId, resultIntent , PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setContentIntent(resultPendingIntent)
                .setChannelId("com.syneno.freecameraeffects");

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        builder.setSound(defaultSoundUri);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. This id must match the one passed to
        // setChannelId, or the notification is not posted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = "com.syneno.freecameraeffects";

            try{
                NotificationChannel mChannel = new NotificationChannel("com.syneno.freecameraeffects", name, NotificationManager.IMPORTANCE_HIGH);

                mNotifyMgr.createNotificationChannel(mChannel);
            }
            catch (Exception e){}
        }

        mNotifyMgr.notify(notificationId, builder.build());

    }
}
