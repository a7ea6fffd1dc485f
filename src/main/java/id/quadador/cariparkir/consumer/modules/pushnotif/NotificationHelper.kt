/*
 * Posts local notifications of four kinds through one shared builder routine and can clear them
 * all. Each public show method calls getNotification with a fixed notification id: check-out 0,
 * check-in/promo 1, session expired 2, news/promo 3. Because of this, a new notification of one
 * kind replaces the previous one of that kind, while different kinds can be shown side by side.
 * Each returned NotificationManager is kept in a per-kind field that cancelAllNotification reuses.
 */
package id.quadador.cariparkir.consumer.modules.pushnotif

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import id.quadador.cariparkir.consumer.R

object NotificationHelper {

    /**
     * All four fields hold the same system NotificationManager service; each stays null until its
     * show method or cancelAllNotification fills it.
     */
    private var notificationManagerCheckOut: NotificationManager? = null
    private var notificationManagerCheckInAndPromo: NotificationManager? = null
    private var notificationManagerSessionExpired: NotificationManager? = null
    private var notificationManagerNewsAndPromo: NotificationManager? = null

    fun showNotificationCheckInAndPromo(
        context: Context, pendingIntent: PendingIntent, defaultSoundUri: Uri,
        title: String, message: String
    ) {
        notificationManagerCheckInAndPromo =
            getNotification(context, pendingIntent, defaultSoundUri, title, message, 1)
    }

    fun showNotificationCheckOut(
        context: Context, pendingIntent: PendingIntent, defaultSoundUri: Uri,
        title: String, message: String
    ) {
        notificationManagerCheckOut =
            getNotification(context, pendingIntent, defaultSoundUri, title, message, 0)
    }

    fun showNotificationExpired(
        context: Context, pendingIntent: PendingIntent, defaultSoundUri: Uri,
        title: String, message: String
    ) {
        notificationManagerSessionExpired =
            getNotification(context, pendingIntent, defaultSoundUri, title, message, 2)
    }

    fun showNotificationNewAndPromo(
        context: Context, pendingIntent: PendingIntent, defaultSoundUri: Uri,
        title: String, message: String
    ) {
        notificationManagerNewsAndPromo =
            getNotification(context, pendingIntent, defaultSoundUri, title, message, 3)
    }

    /**
     * The parameter i is the notification id; posting again with an id that is already shown
     * updates that notification instead of adding one.
     */
    private fun getNotification(
        context: Context, pendingIntent: PendingIntent, defaultSoundUri: Uri,
        title: String, message: String, i: Int
    ): NotificationManager {

        // On Android 8.0 and later the notification appears only if a channel with this id has
        // been created. BigTextStyle shows the full message when expanded, and setContentText
        // gives the one-line collapsed text.
        val builder = NotificationCompat.Builder(context, "Push CariParkir")
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.ic_launcher_round
                )
            )
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentText(message)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // For example, two check-out events in a row both use id 0, so only the second message
        // stays visible.
        notificationManager.notify(i, builder.build())

        return notificationManager
    }

    fun cancelAllNotification(context: Context) {
        // Any field still null is filled from the context first, so this works even if no show
        // method ran since process start; the !! calls below throw if getSystemService returns
        // null.
        if (notificationManagerCheckOut == null) notificationManagerCheckOut =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        if (notificationManagerCheckInAndPromo == null) notificationManagerCheckInAndPromo =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        if (notificationManagerSessionExpired == null) notificationManagerSessionExpired =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        if (notificationManagerNewsAndPromo == null) notificationManagerNewsAndPromo =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        notificationManagerCheckOut!!.cancelAll()
        // cancelAll removes every notification this app has posted, not only one kind, so the
        // first call already clears all four ids.
        notificationManagerCheckInAndPromo!!.cancelAll()
        notificationManagerSessionExpired!!.cancelAll()
        notificationManagerNewsAndPromo!!.cancelAll()
    }
}
