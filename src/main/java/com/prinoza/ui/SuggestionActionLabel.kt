/*
 * Chooses the label on a suggestion's action button from the agent mode that applies to the
 * suggestion's capability. mode is given the policy, which may be null, along with that
 * capability.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import uniffi.tern_mobile.AgentMode
import uniffi.tern_mobile.AgentPolicyView
import uniffi.tern_mobile.BoardSuggestion

internal class SuggestionActionLabel(
    private val suggestion: BoardSuggestion,
    private val policy: AgentPolicyView?,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        scope: RowScope,
    ) {
        val text: String

        // Only AgentMode.SUGGEST gives Add; any other result from mode gives Confirm, including
        // the result for a null policy.
        text =
            if (mode(policy, suggestion.capability) ==
                AgentMode.SUGGEST
            ) {
                "Add"
            } else {
                "Confirm"
            }
        Text(
            text = text,
        )
    }
}
