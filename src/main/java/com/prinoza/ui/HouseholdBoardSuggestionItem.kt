/*
 * Renders one pending suggestion in a lazy list: it casts the item at the given index to a
 * suggestion, then shows a headline, an optional summary line, the quoted evidence, two action
 * buttons and a divider. Confirm and dismiss both write to the shared error and revision states.
 * Only confirm also gets the notice state.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.AgentPolicyView
import uniffi.tern_mobile.BoardKind
import uniffi.tern_mobile.BoardSuggestion

// Lazy list item showing one board suggestion with accept and dismiss actions.
class HouseholdBoardSuggestionItem(
    private val items: List<Any?>,
    private val colors: TernColors,
    private val spaceId: String,
    private val noticeState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val revState: MutableIntState,
    private val policy: AgentPolicyView?,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The list is untyped, so the caller must put a suggestion at every index routed here. Any
        // other item makes the cast throw.
        val suggestion = items[index] as BoardSuggestion
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "${boardIcon(suggestion.kind)} ${suggestion.text}",
                color = colors.text,
                style = TernTheme.type.bodyMedium,
            )
            // Subscriptions pass an empty string instead of their detail, so the summary line
            // never shows a subscription's detail field.
            val meta =
                boardMeta(
                    suggestion.whenText,
                    suggestion.amountMinor,
                    suggestion.currency,
                    suggestion.cadence,
                    if (suggestion.kind == BoardKind.SUBSCRIPTION) "" else suggestion.detail,
                )
            // Skips the line when boardMeta returns an empty string, so no blank row is drawn.
            if (meta.isNotEmpty()) {
                Text(meta, color = colors.textMuted, style = TernTheme.type.labelSmall)
            }
            // The evidence is capped at two lines so a long quote cannot stretch the row.
            Text(
                "${suggestion.sourceAuthor}: “${suggestion.evidence}”",
                color = colors.textMuted,
                style = TernTheme.type.labelSmall,
                maxLines = 2,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // Only the confirm action receives the notice state, since dismiss is built
                // without it.
                Button(
                    onClick = ConfirmSuggestionAction(spaceId, suggestion, noticeState, errorState, revState),
                    enabled = true,
                ) {
                    // The label is built from the suggestion and the policy, which may be null,
                    // and is then invoked with the button's row scope as its receiver.
                    SuggestionActionLabel(suggestion, policy)(this)
                }
                TextButton(
                    onClick = DismissSuggestionAction(spaceId, suggestion, errorState, revState),
                    enabled = true,
                ) {
                    Text("Dismiss")
                }
            }
            HorizontalDivider(modifier = Modifier.padding(top = 4.dp))
        }
    }
}
