/*
 * Robolectric tests for the reminders that are scheduled when MainActivity starts or when
 * Utils.ScheduleNotifications is called. Each alarm is found on the shadow AlarmManager by the
 * request code of its PendingIntent, so Utils.weekendNotifID and Utils.twoWeekNotifID tell the two
 * reminders apart. Firing the weekend alarm and idling the main looper leads to a posted
 * notification, whose text and content intent are then checked. NotifReceiver is also driven
 * directly, to check that each shown notification opens MainActivity with its own
 * "notifikacija_id". The application and its shadow alarm manager are shared fields that every
 * test reads.
 */
package com.helper.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorletro.NotifReceiver;
import com.syneno.freecameraeffects.MainActivity;
import com.syneno.freecameraeffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held as a shadow so that the tests can list and fire the alarms that have been set, instead
     * of waiting for real time.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Returns the first scheduled alarm whose PendingIntent has this request code, or null when
     * none matches. Callers that pass the result straight on expect the alarm to exist, while
     * assertNull uses null to mean "not scheduled".
     */
    private ScheduledAlarm Alarm(int notifID) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == notifID) return alarm;
        }
        return null;
    }

    /** The alarm's time, checked to be a Friday or Saturday between 19:00 and 20:59. */
    private static Calendar InWeekendWindow(ScheduledAlarm alarm) {
        // Calendar.getInstance uses the default time zone, so the day and hour are checked in
        // local time.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.triggerAtTime);
        int day = time.get(Calendar.DAY_OF_WEEK);
        assertTrue(time.getTime().toString(), day == Calendar.FRIDAY || day == Calendar.SATURDAY);
        // Only the hour is tested, so 19 or 20 with any minute covers 19:00 through 20:59.
        assertTrue(time.getTime().toString(), time.get(Calendar.HOUR_OF_DAY) == 19 || time.get(Calendar.HOUR_OF_DAY) == 20);
        return time;
    }

    @Test
    public void startSetsBothRemindersAndTheAlarmPostsOneThatOpensMainActivity() {
        Robolectric.buildActivity(MainActivity.class).setup();

        long now = System.currentTimeMillis();
        // The weekend reminder must lie in the future, and the two-week reminder must lie more
        // than seven days ahead of now.
        assertTrue(InWeekendWindow(Alarm(Utils.weekendNotifID)).getTimeInMillis() > now);
        assertTrue(InWeekendWindow(Alarm(Utils.twoWeekNotifID)).getTimeInMillis() > now + 7 * AlarmManager.INTERVAL_DAY);

        // fireAlarm sends the alarm's PendingIntent, and idling the main looper runs the receiver
        // work it posts before the notification is read.
        alarms.fireAlarm(Alarm(Utils.weekendNotifID));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, which this test expects to be the only one.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        String text = shadowOf(posted).getContentText().toString();
        // The text must be one of the four reminder strings, and the assertion message shows any
        // text that does not match.
        assertTrue(text, Arrays.asList(app.getString(R.string.notif_text1), app.getString(R.string.notif_text2),
                app.getString(R.string.notif_text3), app.getString(R.string.notif_text4)).contains(text));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // A missing extra reads as 0, which fails the 1 to 4 range check.
        assertTrue(opens.getIntExtra("notifikacija_id", 0) >= 1 && opens.getIntExtra("notifikacija_id", 0) <= 4);
    }

    @Test
    public void eachShownReminderOpensMainActivityWithItsOwnId() throws Exception {
        // The receiver is called directly with an empty intent until at least two notifications
        // are shown, so that more than one id is checked below.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        while (shadowOf(notifications).size() < 2) new NotifReceiver().onReceive(app, new Intent());

        for (int id = 1; id <= 4; id++) {
            Notification posted = shadowOf(notifications).getNotification(id);
            // Ids that were never posted are skipped, so only the notifications that are actually
            // shown are checked.
            if (posted == null) continue;
            posted.contentIntent.send();
            // Each send starts one activity, and getNextStartedActivity takes starts in order, so
            // every id is matched with the start that its own notification caused.
            assertEquals(id, shadowOf(app).getNextStartedActivity().getIntExtra("notifikacija_id", 0));
        }
    }

    @Test
    public void secondStartInTheSameWeekSetsNoSecondWeekendReminder() {
        // The first start schedules both reminders, and cancelling the weekend alarm then lets the
        // second start show whether it schedules that alarm again.
        Robolectric.buildActivity(MainActivity.class).setup();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(Alarm(Utils.weekendNotifID).operation);

        Robolectric.buildActivity(MainActivity.class).setup();

        // Within the same week the weekend alarm stays unset, while the two-week alarm is still
        // present.
        assertNull(Alarm(Utils.weekendNotifID));
        assertNotNull(Alarm(Utils.twoWeekNotifID));
    }

    @Test
    public void slotBoundsAreInclusive() {
        Set<Integer> hours = new HashSet<>();
        Set<Integer> minutes = new HashSet<>();
        // Over 3000 rounds the random slot should hit both hours and all 60 minutes, which shows
        // that 19:00 and 20:59 are both reachable ends of the window.
        for (int i = 0; i < 3000; i++) {
            Utils.ScheduleNotifications(app);
            Calendar slot = InWeekendWindow(Alarm(Utils.twoWeekNotifID));
            hours.add(slot.get(Calendar.HOUR_OF_DAY));
            minutes.add(slot.get(Calendar.MINUTE));
        }
        assertEquals(2, hours.size());
        assertEquals(60, minutes.size());
    }
}
