/*
 * Draws the heading for the agent-action list, showing the policy's action count, and adds an
 * explanatory note when the given action list is empty.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.AgentActionView
import uniffi.tern_mobile.AgentPolicyView

    internal class AgentActionsItem(
        private val policy: AgentPolicyView,
        private val c: TernColors,
        private val actions: List<AgentActionView>,
    ) {
        @Composable
        operator fun invoke(item: LazyItemScope) {
            // The count is read from policy.actionCount, not from the size of the actions list
            // passed in.
            Text(
                "What my agents did \u00b7 ${policy.actionCount}",
                color = c.accent,
                style = TernTheme.type.labelSmall,
            )
            // When the list is empty, a note saying what will appear there follows the heading.
            if (actions.isEmpty()) {
                Text(
                    "Nothing yet. Every allowed or refused action will appear here with the rule that decided it.",
                    color = c.textMuted,
                    style = TernTheme.type.labelSmall,
                )
            }
        }
    }
