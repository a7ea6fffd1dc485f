/*
 * Handles a broadcast that carries a true REMINDER flag and a TICKET string by posting a
 * high-priority notification whose tap opens TicketViewActivityNew for that ticket. onReceive
 * filters the intent and passes the ticket to showNotification. That method builds a one-shot
 * PendingIntent and the notification, creates the channel on Android O and later, and then posts
 * it. After posting, it clears VALET_REMINDER in the default shared preferences.
 */
package id.quadador.cariparkir.consumer.modules.valetreminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import com.google.gson.Gson

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.ticket.ticketview.TicketViewActivityNew

import java.util.Random

class ValetReminder : BroadcastReceiver() {

    /**
     * Assigned again on each showNotification call and only read when the builder attaches it, so
     * nothing carries over between broadcasts.
     */
    private var resultPendingIntent: PendingIntent? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        // The comparison with true also rejects a null intent, and a missing TICKET extra skips
        // the notification without any error.
        if (intent?.getBooleanExtra("REMINDER", false) == true) {
            intent.getStringExtra("TICKET")?.let {
                showNotification(context!!, it)
            }
        }
    }

    companion object {
        /**
         * The builder and the channel created on O and later share this id, so the notification is
         * posted to that channel.
         */
        const val CHANNEL_ID = "CARIPARKIRNOTIF"
    }

    private fun showNotification(context: Context, ticket: String) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val resultIntent = Intent(context, TicketViewActivityNew::class.java)
        // The ticket view sends its ticket JSON through Gson once more (a quoted string), so it is
        // read back here to the JSON text the ticket screen parses.
        resultIntent.putExtra("ticket", Gson().fromJson(ticket, String::class.java))
        resultIntent.putExtra("ischeckin", false)
        // FLAG_IMMUTABLE exists only from API 23, so older releases build the same PendingIntent
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A request code taken from the ticket gives each ticket its own PendingIntent,
            // and FLAG_ONE_SHOT lets it fire only once.
            resultPendingIntent = PendingIntent.getActivity(
                context,
                ticket.hashCode(),
                resultIntent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            resultPendingIntent = PendingIntent.getActivity(
                context,
                ticket.hashCode(),
                resultIntent,
                PendingIntent.FLAG_ONE_SHOT
            )
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.ic_launcher_round
                )
            )
            .setContentTitle("REMINDER VALET CariParkir")
            .setContentText("Parkir valet Anda memasuki durasi 2 jam 30 menit.\nPromo 90% hanya berlaku jika parkir kurang dari 3 jam.\nTerima kasih. CariParkir – Cara Tepat Dapat Tempat.")
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    "Parkir valet Anda memasuki durasi 2 jam 30 menit.\nPromo 90% hanya berlaku jika parkir kurang dari 3 jam.\nTerima kasih. CariParkir – Cara Tepat Dapat Tempat."
                )
            )
            .setContentIntent(resultPendingIntent)

        // This runs on every reminder, and creating a channel with an existing id does not reset
        // the settings the user changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "CARIPARKIRNOTIF"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel =
                NotificationChannel(CHANNEL_ID, channelName, importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // With a random id from 0 to 9999, each reminder usually gets its own entry, but two
        // reminders that draw the same id replace each other.
        notificationManager.notify(Random().nextInt(10000), builder.build())
        // apply writes in the background, so the receiver does not wait on disk.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean("VALET_REMINDER", false)
            .apply()
    }
}
