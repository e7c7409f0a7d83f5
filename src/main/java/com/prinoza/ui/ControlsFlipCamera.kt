/*
 * Singleton handler that calls CallManager.flipCamera; readResolve returns this same instance.
 */
package com.prinoza.ui

import com.prinoza.CallManager

internal object ControlsFlipCamera: () -> Unit {
    private fun readResolve(): Any = ControlsFlipCamera
    override fun invoke() = CallManager.flipCamera()
}
