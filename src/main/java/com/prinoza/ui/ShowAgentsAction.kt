/*
 * Click handler that sets the given showAgents state to true; it never clears it.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ShowAgentsAction(
    private val showAgents: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showAgents.value = true
    }
}
