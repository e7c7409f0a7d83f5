/*
 * Zero-argument callback object that passes the stored context and nullable time state to
 * pickNewEventDialogWhen.
 */
package com.prinoza.ui

import android.content.Context
import androidx.compose.runtime.MutableState

internal class NewEventDialogPickWhenAction(
    private val ctx: Context,
    private val at: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() = pickNewEventDialogWhen(ctx, at)
}
