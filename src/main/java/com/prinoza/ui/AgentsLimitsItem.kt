/*
 * Draws the editable limits section of an agent policy: a quiet-hours switch, From and Until
 * fields that appear only while it is on, per-hour and cooling-off fields, a save button and the
 * policy's spending note. Every field's text is held in a MutableState passed in by the caller, so
 * edits survive recomposition. Each input callback writes its own state directly. Pressing the
 * button hands all these states, together with error and rev, to SaveLimitsAction.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.AgentPolicyView

    /**
     * Holds no state of its own. Each constructor state belongs to the caller and is written here
     * only by the input callbacks.
     */
    internal class AgentsLimitsItem(
        private val c: TernColors,
        private val policy: AgentPolicyView,
        private val quietOn: MutableState<Boolean>,
        private val quietStart: MutableState<String>,
        private val quietEnd: MutableState<String>,
        private val velocity: MutableState<String>,
        private val cooling: MutableState<String>,
        private val error: MutableState<String?>,
        private val rev: MutableIntState,
    ) {
        @Composable
        operator fun invoke(item: LazyItemScope) {
            Text("Limits", color = c.accent, style = TernTheme.type.labelSmall)
            // The label takes weight 1f, which pushes the switch to the row's end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Quiet hours",
                    modifier = Modifier.weight(1f),
                    color = c.text,
                    style = TernTheme.type.bodyMedium,
                )
                // Toggling only flips quietOn. The From and Until fields then appear or vanish on
                // the next recomposition, and their typed text is kept while they are hidden.
                Switch(
                    checked = quietOn.value,
                    onCheckedChange = { quietOn.value = it },
                )
            }
            if (quietOn.value) {
                // Both time fields take weight 1f, so they split the row width equally with 6 dp
                // between them.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    OutlinedTextField(
                        value = quietStart.value,
                        onValueChange = { quietStart.value = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("From") },
                        singleLine = true,
                    )
                    OutlinedTextField(
                        value = quietEnd.value,
                        onValueChange = { quietEnd.value = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("Until") },
                        singleLine = true,
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                OutlinedTextField(
                    value = velocity.value,
                    onValueChange = { velocity.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Per hour") },
                    singleLine = true,
                )
                // Cooling-off text is kept exactly as typed. Only the label states that its unit
                // is seconds.
                OutlinedTextField(
                    value = cooling.value,
                    onValueChange = { cooling.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Cooling-off (sec)") },
                    singleLine = true,
                )
            }
            // Nothing typed is checked here: SaveLimitsAction parses the fields and sends the whole
            // limits record, and its act records any refusal in error and bumps rev.
            Button(
                onClick = SaveLimitsAction(policy, quietOn, quietStart, quietEnd, velocity, cooling, error, rev),
                content = { Text("Save limits") },
            )
            // The spending note is shown as the policy gives it, below the save button, and cannot
            // be edited here.
            Text(
                policy.spendingNote,
                color = c.textMuted,
                style = TernTheme.type.labelSmall,
            )
        }
    }
