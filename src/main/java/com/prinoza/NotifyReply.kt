package com.prinoza

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Reply-or-dismiss from the message notification itself, without opening the
 * app. Sending goes through the same TernStore the app itself uses.
 */
class NotifyReply : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent) {
        // Without a space handle there is nothing to send, mark or cancel, so the intent is
        // ignored.
        val handle = intent.getStringExtra(EXTRA_SPACE) ?: return
        // These actions can run while the app is not open, so the store may not
        // be initialised yet.
        runCatching { TernStore.init(ctx.applicationContext) }
        // Refused, not queued for later.
        if (AppLockController.blocksBackgroundActions(ctx)) {
            AppLockController.refuseLockedReply(ctx, handle)
            return
        }
        // Any other action does nothing.
        when (intent.action) {
            ACTION_REPLY -> {
                // A missing RemoteInput bundle or key becomes an empty string, so nothing is sent.
                val text = RemoteInput.getResultsFromIntent(intent)
                    ?.getCharSequence(KEY)?.toString()?.trim().orEmpty()
                if (text.isNotEmpty()) {
                    TernStore.send(handle, text)
                    // Replying from the notification also marks the conversation read.
                    TernStore.markRead(handle)
                }
                // The notification id is the handle's hashCode, so whatever posts it must use the
                // same id. This runs even when the text is blank, so an empty reply still
                // dismisses it.
                ctx.getSystemService(NotificationManager::class.java).cancel(handle.hashCode())
            }
            ACTION_READ -> {
                TernStore.markRead(handle)
                ctx.getSystemService(NotificationManager::class.java).cancel(handle.hashCode())
            }
        }
    }

    companion object {
        const val ACTION_REPLY = "com.prinoza.NOTIFY_REPLY"
        const val ACTION_READ = "com.prinoza.NOTIFY_READ"
        const val EXTRA_SPACE = "space"
        const val KEY = "tern_reply"
    }
}
