/*
 * Share callback that fetches the revocation bundle from the shared client and sends it to the
 * system share sheet as plain text. Any exception from fetching the bundle or launching the share
 * sheet is caught, and its message is stored in the error state instead of propagating.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import com.prinoza.TernStore

internal class ShareRevocationAction(
    private val thisItem: LazyItemScope,
    private val context: Context,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // If the caught exception has no message, error becomes null, which also clears an earlier
        // error.
        runCatching {
                thisItem.run {
                    val bundle =
                        TernStore.client.agentRevocationBundle()

                    val send =
                        Intent(
                            Intent.ACTION_SEND,
                        ).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, bundle)
                        }

                    // Wrapping the intent in createChooser makes the system show its app picker
                    // every time, instead of going straight to a remembered default app.
                    context.startActivity(
                        Intent.createChooser(
                            send,
                            "Share the revocation list",
                        ),
                    )
                }
            }
            .onFailure { error.value = it.message }
    }
}
