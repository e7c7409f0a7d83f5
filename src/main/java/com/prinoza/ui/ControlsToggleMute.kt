/*
 * Singleton handler that calls CallManager.toggleMute; readResolve returns this same instance.
 */
package com.prinoza.ui

import com.prinoza.CallManager

internal object ControlsToggleMute: () -> Unit {
    private fun readResolve(): Any = ControlsToggleMute
    override fun invoke() = CallManager.toggleMute()
}
