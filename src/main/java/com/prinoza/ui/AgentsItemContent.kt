/*
 * Renders one entry of the agent capability list: its label and description, a row of mode chips,
 * and a divider. Each instance holds the whole item list plus shared state holders (space id,
 * error, revision counter) and passes them to AgentModeChange for every chip's click, so clicks in
 * all rows write into the same holders. Every chip is disabled while the policy reports all agents
 * revoked.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.AgentCapabilityView
import uniffi.tern_mobile.AgentMode
import uniffi.tern_mobile.AgentPolicyView

internal class AgentsItemContent(
  private val items: List<AgentCapabilityView>,
  private val colors: TernColors,
  private val policy: AgentPolicyView,
  private val spaceId: MutableState<String>,
  private val error: MutableState<String?>,
  private val rev: MutableIntState,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // The index must lie within items; an out-of-range index throws instead of rendering nothing.
    val cap = items[index]
    Column(
      modifier = Modifier.fillMaxWidth(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      Text(cap.label, color = colors.text, style = TernTheme.type.bodyMedium)
      Text(cap.description, color = colors.textMuted, style = TernTheme.type.labelSmall)
      // Chip order is fixed: a non-automatable capability shows SUGGEST and CONFIRM, while an
      // automatable one also gets AUTOMATE. The chip equal to cap.mode is selected, so no chip is
      // highlighted if that mode was filtered out.
      Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
      ) {
        // AUTOMATE is only offered for capabilities that can be automated.
        listOf(AgentMode.SUGGEST, AgentMode.CONFIRM, AgentMode.AUTOMATE)
          .filter { cap.automatable || it != AgentMode.AUTOMATE }
          .forEach { mode ->
            FilterChip(
              selected = cap.mode == mode,
              onClick = AgentModeChange(cap, mode, spaceId, error, rev),
              label = { AgentModeLabel(mode)() },
              enabled = !policy.revokedAll,
            )
          }
      }
      HorizontalDivider(
        modifier = Modifier.padding(top = 4.dp),
      )
    }
  }
}
