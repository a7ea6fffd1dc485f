/*
 * Wraps one BroadcastReceiver for the SMS retrieved broadcast. startSmsRetriver builds and
 * registers it; a success status goes to smsCallback and any other status to connectionFailed.
 * stopSmsReciever unregisters it. The receiver is kept in smsReceiver between the two calls, so
 * stop must run on the same object, and so the same context, that started it.
 */
package id.quadador.cariparkir.consumer.modules.auto_otp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the OTP SMS delivered by the Play services SMS Retriever broadcast and hands its text
 * to the callback. The retriever client itself (play-services-auth-api-phone) is not on this
 * build's class path, so nothing here starts it; the receiver only gets what a started retriever
 * delivers.
 */
class AutoDetectOTP(private val context: Context) {

    /**
     * Holds the receiver from the latest start only; it is null before any start and after a stop.
     */
    private var smsReceiver: BroadcastReceiver? = null

    interface SmsCallback {
        fun smsCallback(sms: String)
        fun connectionSuccess(aVoid: Void)
        fun connectionFailed()
    }

    fun startSmsRetriver(callback: SmsCallback) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Other actions, and intents without a Status extra, are ignored.
                if (intent.action != SMS_RETRIEVED_ACTION) return
                val status = intent.extras?.get(EXTRA_STATUS) as? Status ?: return
                if (status.statusCode == CommonStatusCodes.SUCCESS) {
                    // A success that carries no message text passes an empty string.
                    callback.smsCallback(intent.extras?.getString(EXTRA_SMS_MESSAGE) ?: "")
                } else {
                    callback.connectionFailed()
                }
            }
        }
        // Play services sends the broadcast from its own process, so from API 33 the receiver has to
        // be registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The permission argument means only a sender that holds SMS_SEND_PERMISSION can
            // deliver to this receiver.
            context.registerReceiver(receiver, IntentFilter(SMS_RETRIEVED_ACTION), SMS_SEND_PERMISSION, null, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, IntentFilter(SMS_RETRIEVED_ACTION), SMS_SEND_PERMISSION, null)
        }
        smsReceiver = receiver
    }

    fun stopSmsReciever() {
        // Does nothing when no receiver is held, so a second stop has no effect.
        smsReceiver?.let { context.unregisterReceiver(it) }
        smsReceiver = null
    }

    companion object {
        private const val SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
        private const val EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE"
        private const val EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS"
        private const val SMS_SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND"
    }
}
