/*
 * Singleton handler that calls CallManager.toggleCamera; readResolve returns this same instance.
 */
package com.prinoza.ui

import com.prinoza.CallManager

internal object ControlsToggleCamera: () -> Unit {
    private fun readResolve(): Any = ControlsToggleCamera
    override fun invoke() = CallManager.toggleCamera()
}
