package com.prinoza

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.app.RemoteInput
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.prinoza.move.Handover

/**
 * A foreground service with one persistent, quiet, low-importance
 * notification in a silent channel, keeping the relay connection alive.
 * Messages post as MessagingStyle ("You" as the signed-in user, the room as
 * the title) in a separate messages channel.
 */
class TernSyncService : Service() {
    /**
     * Started only, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Once frozen, the old phone's sync service never stands.
        if (Handover.isFrozen(this)) { stopSelf(); return }
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_QUIET, "Stay connected",
                NotificationManager.IMPORTANCE_MIN).apply {
                description = "Keeps the encrypted relay connection alive"
            })
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_MSG, "Messages",
                NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "New messages in your rooms"
            })
        // The specialUse type is only passed from API 34.
        if (Build.VERSION.SDK_INT >= 34)
            // Try the specialUse type first; if the OS refuses it, leave a
            // note and start without a type.
                        try {
                startForeground(ID_FOREGROUND, quietNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
            } catch (t: Throwable) {
                // Logging is wrapped so a failing note can't stop the fallback start below.
                runCatching {
                    TernStore.client.callNote("SYNC FGS specialUse refused: ${t.javaClass.simpleName}: ${t.message?.take(120)}")
                }
                // After startForegroundService, startForeground must still be called, so this
                // always runs when the typed call throws.
                startForeground(ID_FOREGROUND, quietNotification()) // fallback
            }
        else startForeground(ID_FOREGROUND, quietNotification())
    }

    /** The OS ended this foreground service at its time limit: leave a note, then stop. */
    override fun onTimeout(startId: Int, fgsType: Int) {
        try {
            TernStore.client.callNote("SYNC FGS TIMEOUT type=$fgsType: the OS ended the always-on socket; rings wait until it restarts")
        } catch (_: Throwable) {}
        // Every path ends in stopSelf, even when the note itself fails.
        stopSelf()
    }

    override fun onStartCommand(intent: android.content.Intent?, flags: Int, startId: Int): Int {
        // A frozen install never restarts; otherwise stay sticky.
        if (Handover.isFrozen(this)) { stopSelf(); return START_NOT_STICKY }
        // Sticky so the OS recreates the service after killing it. The frozen check above then
        // stops that restart.
        return START_STICKY
    }

    private fun quietNotification(): Notification {
        val open = PendingIntent.getActivity(this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE)
        return Notification.Builder(this, CHANNEL_QUIET)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle("Tern is connected")
            .setContentText("Messages arrive even while the app is closed.")
            .setContentIntent(open)
            .setOngoing(true)
            .build()
    }

    companion object {
        const val CHANNEL_QUIET = "tern.sync"
        const val CHANNEL_MSG = "tern.messages"

        /**
         * The quiet notification always reuses this id, so restarts update one row.
         */
        private const val ID_FOREGROUND = 1

        /** Starts the service unless the install is frozen or the store isn't ready yet. */
        fun start(ctx: Context) {
            if (Handover.isFrozen(ctx)) return
            // The service's notes go through TernStore.client, so it is not started before the
            // store is ready.
            if (!TernStore.ready) return
            ctx.startForegroundService(
                Intent(ctx, TernSyncService::class.java))
        }

        /** Posts a message notification, one per Space (hashCode id) so a
         *  chatty room keeps updating a single row. `line` is "sender: text";
         *  without a sender, the title names the message's author. */
        fun notifyMessage(ctx: Context, spaceId: String, title: String, line: String) {
            val nm = ctx.getSystemService(NotificationManager::class.java)
            // The space's hashCode is the request code, so each space gets its own PendingIntent;
            // the tap opens that space (updated, since a refused locked reply's intent shares the code).
            val open = PendingIntent.getActivity(ctx, spaceId.hashCode(),
                Intent(ctx, MainActivity::class.java).putExtra("space", spaceId),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            // For "x: hi", sender is "x" and text is "hi". For "hi", sender is "" and text is
            // "hi", so the title names the author.
            val sender = line.substringBefore(": ", "")
            val text = line.substringAfter(": ", line)
            val me = Person.Builder().setName("You").build()
            val other = Person.Builder()
                .setName(sender.ifEmpty { title }).build()
            val style = Notification.MessagingStyle(me)
                .setConversationTitle(title)
                .addMessage(text, System.currentTimeMillis(), other)
            // Inline reply via RemoteInput, handled by the NotifyReply receiver.
            val reply = RemoteInput.Builder("tern_reply").setLabel("Reply").build()
            // FLAG_UPDATE_CURRENT refreshes the "space" extra on an existing PendingIntent with
            // the same request code. Mutable, so the system can add the typed reply.
            val replyPi = PendingIntent.getBroadcast(ctx, spaceId.hashCode(),
                Intent(ctx, NotifyReply::class.java)
                    .setAction("com.prinoza.NOTIFY_REPLY")
                    .putExtra("space", spaceId),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            val replyAction = Notification.Action.Builder(
                null,
                "Reply", replyPi).addRemoteInput(reply).build()
            // Mark the space read straight from the notification.
            val readPi = PendingIntent.getBroadcast(ctx, spaceId.hashCode() + 1,
                Intent(ctx, NotifyReply::class.java)
                    .setAction("com.prinoza.NOTIFY_READ")
                    .putExtra("space", spaceId),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val readAction = Notification.Action.Builder(
                null,
                "Mark read", readPi).build()
            // Notification failures are only noted, never thrown to the caller.
            try {
                val b = Notification.Builder(ctx, CHANNEL_MSG)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setStyle(style)
                    .setContentIntent(open)
                // Under App Lock the notification carries no reply or read
                // actions; opening the app is the only way to answer.
                if (AppLockController.isEnabled(ctx)) {
                    b.addAction(Notification.Action.Builder(null,
                        "Open Tern to reply", open).build())
                } else {
                    b.addAction(replyAction)
                    b.addAction(readAction)
                }
                // Same id as the content intent's request code, so each space replaces its own
                // row. Auto-cancel clears it on tap.
                nm.notify(spaceId.hashCode(), b.setAutoCancel(true).build())
            } catch (t: Throwable) {
                runCatching {
                    TernStore.client.callNote("NOTIFY FAILED: ${t.javaClass.simpleName}: ${t.message?.take(140)}")
                }
            }
        }

}
}
