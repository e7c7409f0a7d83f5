/*
 * Clears needsLock, then opens the system screen for setting a new device lock through the
 * SET_NEW_PASSWORD intent action.
 */
package com.prinoza.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

private class SetNewPasswordAction(
    private val needsLock: MutableState<Boolean>,
    private val ctx: Context,
) : () -> Unit {
    override fun invoke() {
        needsLock.value = false
        // If the activity cannot be started, the error is dropped, and needsLock stays cleared.
        runCatching {
            ctx.startActivity(Intent("android.app.action.SET_NEW_PASSWORD"))
        }
    }
}
