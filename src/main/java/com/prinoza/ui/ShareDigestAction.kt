/*
 * Shares the digest's plain-text form through a system chooser of apps that accept ACTION_SEND.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent
import uniffi.tern_mobile.WeeklyDigest

internal class ShareDigestAction(
    private val context: Context,
    private val digest: WeeklyDigest,
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, digest.asText)
        }
        // The chooser wrapper shows the app picker every time rather than using a remembered
        // default.
        context.startActivity(Intent.createChooser(intent, "Share the digest"))
    }
}
