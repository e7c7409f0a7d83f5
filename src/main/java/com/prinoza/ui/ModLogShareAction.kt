/*
 * Tap handler that shares the export text as plain text through the system chooser, with the room
 * name in the subject.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent

internal class ModLogShareAction(
    private val ctx: Context,
    private val roomName: String,
    private val export: String,
) : () -> Unit {
    override fun invoke() {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "$roomName moderation records")
            putExtra(Intent.EXTRA_TEXT, export)
        }
        // The chooser wrapper makes the user pick the target app on every share.
        ctx.startActivity(Intent.createChooser(send, "Export records"))
    }
}
