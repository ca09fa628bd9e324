/*
 * Sets a daily broadcast alarm and, each time it fires, posts a notification showing one random
 * word from the database. startReminder computes the first trigger time and registers
 * ReminderReceiver with AlarmManager. ReminderReceiver then picks the word and posts it.
 */
package com.daldara.germanytravel.Views.Notification

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.daldara.germanytravel.MainActivity
import com.daldara.germanytravel.R
import com.daldara.germanytravel.data.database.DbManager.DbManager
import java.util.Calendar

/** Schedules the daily word reminder. */
object RemindersManager {
    /** A daily alarm at reminderTime ("HH:mm"): today, or tomorrow if that time has passed. */
    fun startReminder(context: Context, reminderTime: String) {
        // Needs at least two numeric parts: 8:30 gives hour 8 and minute 30, and a part that is
        // not a number makes toInt throw.
        val (hour, minute) = reminderTime.split(":").map { it.toInt() }
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // A time equal to or earlier than now moves to the same time tomorrow, so the first
            // alarm does not fire at once.
            if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
        }
        // Request code 0 and FLAG_UPDATE_CURRENT give a matching PendingIntent on every call, so a
        // later call replaces the earlier alarm instead of adding a second one.
        val intent = PendingIntent.getBroadcast(
            context, 0, Intent(context, ReminderReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Inexact, so the system may shift each daily trigger to batch it with other alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, intent)
    }
}

/** Posts a random word of the database and its translation on channel "1"; a tap opens the app. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val db = DbManager(context)
        // Collects the words of every lesson and picks one; when there are no words at all,
        // nothing is posted.
        val word = db.getMainData().flatMap { db.getDataWord(it.id) }.randomOrNull() ?: return
        val openApp = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, "1")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(word.de)
            .setContentText(word.fa)
            .setContentIntent(openApp)
            .setAutoCancel(true)
            .build()
        // From Android 13, posting needs POST_NOTIFICATIONS; without that permission the receiver
        // returns without posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return
        // Uses the fixed id 1, so a new reminder replaces a previous one that is still shown.
        NotificationManagerCompat.from(context).notify(1, notification)
    }
}
