/*
 * Reacts to Firebase Cloud Messaging messages. For each one it builds a one-shot PendingIntent to
 * MainActivity and registers the "messages" channel. It then fills a notification from the
 * message's notification payload, posts it under the fixed id 0 and launches MainActivity in a new
 * task.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity

class  MyFirebaseMessagingService : FirebaseMessagingService()
{

    /**
     * Every message posts a notification and also starts MainActivity directly. When a
     * notification payload exists, its body is passed as the "message" extra.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage)
    {
        val intent = Intent(this, MainActivity:: class.java)
        // If MainActivity is already in the task, the activities above it are finished and it
        // comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(this , 0 , intent , PendingIntent.FLAG_ONE_SHOT)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Android 8 and later show a notification only on a registered channel.
        val channel = NotificationChannelCompat.Builder("messages", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.app_name)).build()
        // Creating a channel whose id already exists makes no duplicate, so repeating this for
        // every message still leaves one channel.
        NotificationManagerCompat.from(this).createNotificationChannel(channel)
        val notification = NotificationCompat.Builder(this, channel.id)
                .setContentTitle(remoteMessage.notification?.title)
                .setContentText(remoteMessage.notification?.body)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setSound(soundUri)
                .setColor(ContextCompat.getColor(this, R.color.blue_accent_color))
                .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Because the id is always 0, each new message replaces the previous notification instead
        // of adding another.
        notificationManager.notify(0, notification.build())
        Intent(this, MainActivity::class.java).also { messageIntent ->
            messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            remoteMessage.notification?.let { messageIntent.putExtra("message", it.body) } }.also { startActivity(it) }

    }
}
