/*
 * Shares the room's invite link as plain text through the system chooser, which is started from
 * the given context.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent
import uniffi.tern_mobile.SpaceView

internal class InviteLambda(private val room: SpaceView?, private val ctx: Context) : () -> Unit {
    override fun invoke() {
        // A null room leaves the fragment empty, and the message then says "a room".
        val link = "https://invite.example/join#${room?.inviteCode ?: ""}"
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, "Join ${room?.name ?: "a room"} on Tern: $link")
        }
        ctx.startActivity(Intent.createChooser(send, "Invite"))
    }
}
