/*
 * Feeds MyFirebaseMessagingService a message with a notification title and body, then checks both
 * of its effects. The first is exactly one posted notification, on a channel that exists, showing
 * the title and body and opening MainActivity when tapped. The second is a direct start of
 * MainActivity carrying the body as its "message" extra.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.services

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    @Test
    fun messagePostsItsNotificationAndStartsMainActivityWithTheBody() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

        // The message is built directly from a notification payload, without any Firebase
        // delivery.
        service.onMessageReceived(RemoteMessage(RemoteMessage.Notification("Title", "Body")))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        // From Android 8.0, a notification needs its channel to be registered.
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The shadow exposes the intent wrapped in the notification's PendingIntent.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("Body", started.getStringExtra("message"))
    }
}
