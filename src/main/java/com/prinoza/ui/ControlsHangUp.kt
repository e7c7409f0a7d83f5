/*
 * Singleton handler that calls CallManager.hangUp; readResolve returns this same instance.
 */
package com.prinoza.ui

import com.prinoza.CallManager

internal object ControlsHangUp: () -> Unit {
    private fun readResolve(): Any = ControlsHangUp
    override fun invoke() = CallManager.hangUp()
}
