/*
 * Singleton handler that calls CallManager.switchToVideo; readResolve returns this same instance.
 */
package com.prinoza.ui

import com.prinoza.CallManager

internal object ControlsSwitchToVideo: () -> Unit {
    private fun readResolve(): Any = ControlsSwitchToVideo
    override fun invoke() = CallManager.switchToVideo()
}
