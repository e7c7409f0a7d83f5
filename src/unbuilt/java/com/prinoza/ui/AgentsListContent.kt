package com.prinoza.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

import java.text.DateFormat
import java.util.Date

import uniffi.tern_mobile.AgentActionView
import uniffi.tern_mobile.AgentDelegationView
import uniffi.tern_mobile.AgentIdentityCard
import uniffi.tern_mobile.AgentPolicyView
import uniffi.tern_mobile.PurchaseAvailability
import uniffi.tern_mobile.SpaceView

/**
 * The agents screen's list: rooms, the policy header, per-capability rows,
 * quiet hours, memory and tasks, the activity feed, delegations and the
 * revoke confirmation.
 */
private class AgentsListContent(
    private val policy: AgentPolicyView?,
    private val actions: List<AgentActionView>,
    private val errorState: MutableState<String?>,
    private val colors: TernColors,
    private val roomsState: State<List<SpaceView>>,
    private val spaceIdState: MutableState<String>,
    private val revState: MutableIntState,
    private val quietOnState: MutableState<Boolean>,
    private val quietStartState: MutableState<String>,
    private val quietEndState: MutableState<String>,
    private val velocityState: MutableState<String>,
    private val coolingState: MutableState<String>,
    private val delegations: List<AgentDelegationView>,
    private val card: AgentIdentityCard,
    private val purchase: PurchaseAvailability,
    private val lifecycleState: MutableState<String>,
    private val showPurchaseState: MutableState<Boolean>,
    private val confirmRevokeState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Items are added in display order, so moving a call here moves that section on screen.
     */
    override fun invoke(scope: LazyListScope) {
        errorState.value?.let { err ->
            scope.item { ErrorBanner(colors, err) }
        }

        // Rooms come before the policy check so a space can still be picked while no policy is
        // loaded.
        scope.item { RoomsSection(colors, roomsState, spaceIdState) }

        // With no policy, the list ends after the rooms; nothing below is shown.
        val p = policy ?: return

        // Revoked-all banner.
        if (p.revokedAll) {
            scope.item { RevokedAllBanner(colors, errorState, revState) }
        }

        scope.item { PolicyHeader(colors) }

        // Keys keep each row's state with its capability when the list changes; they must be
        // unique across the whole list.
        scope.items(
            p.capabilities,
            key = { capabilityKey(it) },
        ) { cap ->
            CapabilityItem(cap, colors, p, spaceIdState, errorState, revState)
        }

        scope.item {
            QuietHoursSection(p, colors, quietOnState, quietStartState, quietEndState, velocityState, coolingState, errorState, revState)
        }

        // Space id and revision are read once here, so these sections get the values current when
        // the list is built.
        memoryAndTasksSections(scope, spaceIdState.value, revState.value, ReloadAction(errorState, revState))

        scope.item { ActionsHeader(p, colors, actions) }

        // Activity feed — one lazy item per row.
        scope.items(
            actions,
            key = { actionKey(it) },
        ) { action ->
            Column(Modifier.fillMaxWidth()) {
                Row {
                    // The marker shows at a glance whether the action was allowed or refused.
                    Text(if (action.allowed) "\u2705 " else "\u26d4 ", style = TernTheme.type.bodyMedium)
                    Text(
                        action.capabilityLabel,
                        Modifier.weight(1f),
                        color = colors.text,
                        style = TernTheme.type.bodyMedium,
                    )
                    // atMs is epoch milliseconds, formatted with the device's default locale and
                    // time zone.
                    Text(
                        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(action.atMs)),
                        color = colors.textMuted,
                        style = TernTheme.type.labelSmall,
                    )
                }
                Text(action.subject, color = colors.text, style = TernTheme.type.labelSmall)
                // Outcome, rule and reason are joined on one line with a middle dot.
                Text(
                    "${if (action.allowed) "Allowed" else "Refused"} \u00b7 ${action.rule} \u00b7 ${action.reason}",
                    color = colors.textMuted,
                    style = TernTheme.type.labelSmall,
                )
                // Fall back to the space id when the space has no name.
                Text(
                    "${action.spaceName.ifEmpty { action.spaceId }} \u00b7 ${action.actingModel}",
                    color = colors.textMuted,
                    style = TernTheme.type.labelSmall,
                )
                // The divider is inside each item, so the last row also gets one.
                HorizontalDivider(Modifier.padding(top = 4.dp))
            }
        }

        // Delegations, lifecycle and purchase.
        scope.item {
            DelegationsSection(
                delegations, colors, card, p, purchase,
                lifecycleState, errorState, revState, showPurchaseState,
            )
        }

        scope.item { ConfirmRevokeDialog(colors, p, errorState, confirmRevokeState) }
    }
}
