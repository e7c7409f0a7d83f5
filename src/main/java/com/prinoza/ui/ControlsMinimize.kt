/*
 * Singleton handler that calls CallManager.minimize with true; readResolve returns this same
 * instance.
 */
package com.prinoza.ui

import com.prinoza.CallManager

internal object ControlsMinimize: () -> Unit {
    private fun readResolve(): Any = ControlsMinimize
    override fun invoke() = CallManager.minimize(true)
}
