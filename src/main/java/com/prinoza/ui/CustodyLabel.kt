/*
 * Picks one of two fixed label texts based on the custody view's enabled flag.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uniffi.tern_mobile.AgentCustodyView

/**
 * Declared on RowScope, so it can only be called inside a Row content block.
 */
@Composable
private fun RowScope.CustodyLabel(custody: AgentCustodyView) =
    Text(
        if (custody.enabled) {
            "Seal the older keys"
        } else {
            "Seal the assistant's keys behind your biometric"
        },
    )
