/*
 * Click handler for a call to a named target: it clears pickFor first, then hands its captured
 * context, permission launchers, space id, pending-call state, video flag and name to dial.
 */
package com.prinoza.ui

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ChatScreenDialNamed(
    private val videoWanted: Boolean,
    private val name: String,
    private val pickFor: MutableState<Boolean?>,
    private val ctx: Context,
    private val camAsk: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val micAsk: ManagedActivityResultLauncher<String, Boolean>,
    private val spaceId: String,
    private val pendingCall: MutableState<Pair<Boolean, String?>?>
) : () -> Unit {
    override fun invoke() {
        pickFor.value = null
        dial(
            ctx,
            camAsk,
            micAsk,
            spaceId,
            pendingCall,
            videoWanted,
            name
        )
    }
}
