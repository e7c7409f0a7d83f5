package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore

/**
 * Delegates or rotates the agent identity for the selected space, depending
 * on [which].
 */
private class AgentsScreenAction(
    private val which: String,
    private val spaceIdState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Any value other than "delegate", including an empty string, rotates instead.
        if (which == "delegate") {
            TernStore.client.agentDelegate(spaceIdState.value)
        } else {
            TernStore.client.agentRotate(spaceIdState.value)
        }
    }
}
