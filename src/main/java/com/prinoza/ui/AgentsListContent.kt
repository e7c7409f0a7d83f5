/*
 * Builds the body of the agents screen's lazy list. AgentsListContent is a function object that a
 * caller invokes on a LazyListScope, and it appends items in a fixed order. An error banner and
 * the room picker always come first; every later section appears only once a policy is loaded. The
 * list keeps no state of its own: every value it reads or writes lives in the State holders handed
 * to its constructor, so chips, buttons and the screen's dialog all share them. Picking a room
 * writes spaceIdState, and Refresh-style buttons bump revState, the counter that the existing
 * comments tie to re-reading data.
 */
package com.prinoza.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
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
internal class AgentsListContent(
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
    private val card: AgentIdentityCard?,
    private val purchase: PurchaseAvailability?,
    private val lifecycleState: MutableState<String?>,
    private val showPurchaseState: MutableState<Boolean>,
    private val confirmRevokeState: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Item order here is display order. The per-capability and per-action items carry stable keys,
     * so Compose can keep each row's state when those lists change.
     */
    override fun invoke(scope: LazyListScope) {
        // A non-null error shows above everything else, even before a policy has loaded.
        errorState.value?.let { err ->
            scope.item { ErrorBanner(colors, err) }
        }

        // The room picker is emitted before the policy check, so a user with no policy yet can
        // still choose a space or see that one is needed.
        scope.item { RoomsSection(colors, roomsState, spaceIdState) }

        // With no policy loaded, the list stops after the rooms, because every later section reads
        // fields of p.
        val p = policy ?: return

        // Revoked-all banner.
        if (p.revokedAll) {
            scope.item { RevokedAllBanner(colors, errorState, revState) }
        }

        scope.item { with(CapabilitiesHeader(colors)) { invoke() } }

        // One lazy item per capability, keyed by its id. LazyColumn requires keys to be unique, so
        // two capabilities with the same id would fail here. Each row gets the whole list plus its
        // index.
        scope.items(
            p.capabilities.size,
            key = { p.capabilities[it].id },
        ) { index ->
            AgentsItemContent(p.capabilities, colors, p, spaceIdState, errorState, revState)(this, index)
        }

        scope.item {
            // Quiet hours, velocity and cooling drafts live in holders owned outside this item, so
            // their values outlast the item scrolling out of view and being disposed.
            AgentsLimitsItem(colors, p, quietOnState, quietStartState, quietEndState, velocityState, coolingState, errorState, revState)(this)
        }

        // Reads spaceIdState.value and revState.value when invoke runs, so the memory and task
        // sections are rebuilt for the current space and revision. ActReference bundles the error
        // and revision holders for their actions.
        scope.memoryAndTasksSections(spaceIdState.value, revState.value, ActReference(errorState, revState))

        // The actions header item sits directly above the feed rows that follow.
        scope.item { AgentActionsItem(p, colors, actions)(this) }

        // Activity feed — one lazy item per row.
        scope.items(
            actions,
            key = { AgentActionId(it) },
        ) { action ->
            Column(Modifier.fillMaxWidth()) {
                // Status mark first, then the capability label taking the remaining width through
                // weight(1f), then the timestamp at its natural width.
                Row {
                    // A check emoji marks allowed actions and a no-entry sign marks refused ones,
                    // each followed by a space.
                    Text(if (action.allowed) "\u2705 " else "\u26d4 ", style = TernTheme.type.bodyMedium)
                    Text(
                        action.capabilityLabel,
                        Modifier.weight(1f),
                        color = colors.text,
                        style = TernTheme.type.bodyMedium,
                    )
                    // atMs is treated as epoch milliseconds and shown in the device locale's short
                    // date and time style. A formatter is fetched each time the row composes.
                    Text(
                        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(action.atMs)),
                        color = colors.textMuted,
                        style = TernTheme.type.labelSmall,
                    )
                }
                Text(action.subject, color = colors.text, style = TernTheme.type.labelSmall)
                // Joins the outcome word, the rule and the reason with middle dots, for example
                // "Refused · rule · reason".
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
                // The top padding keeps each entry's divider apart from its last line of text.
                HorizontalDivider(Modifier.padding(top = 4.dp))
            }
        }

        // Delegations, lifecycle and purchase.
        scope.item {
            // Delegations, the identity card, lifecycle and purchase share one item, so they
            // scroll as a single unit.
            AgentDelegationBlock(
                delegations, colors, card, p, purchase,
                lifecycleState, errorState, revState, showPurchaseState,
            )
        }

        // Last item of the list, reached only when a policy is loaded.
        scope.item { RevokeEverythingSection(colors, p, errorState, confirmRevokeState) }
    }
}

/**
 * The space picker: one chip per room, the selected one being the space whose policy is shown.
 * Picking a chip only changes spaceIdState; every load keyed on the space re-runs.
 */
@Composable
private fun RoomsSection(
    colors: TernColors,
    roomsState: State<List<SpaceView>>,
    spaceIdState: MutableState<String>,
) {
    // Reading roomsState.value inside composition subscribes this item to room list changes.
    val rooms = roomsState.value
    Column(Modifier.fillMaxWidth()) {
        Text("Space", color = colors.accent, style = TernTheme.type.labelSmall)
        // The hint appears above an empty chip row rather than replacing it.
        if (rooms.isEmpty()) {
            Text(
                "Agents act per space. Make or join a room first.",
                color = colors.textMuted,
                style = TernTheme.type.labelSmall,
            )
        }
        // The chips scroll sideways, so any number of rooms fits on one line.
        Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // A chip is selected only when its id equals the current space id, so no chip is
            // selected if that id matches no room. Unnamed rooms are labelled "Room".
            rooms.forEach { room ->
                FilterChip(
                    selected = room.id == spaceIdState.value,
                    onClick = { spaceIdState.value = room.id },
                    label = { Text(room.name.ifEmpty { "Room" }) },
                )
            }
        }
    }
}

/**
 * Shown while everything agents were allowed is revoked: every capability is back to
 * suggestions and no assistant identity is live. The revocation list can be handed to others.
 */
@Composable
private fun LazyItemScope.RevokedAllBanner(
    colors: TernColors,
    errorState: MutableState<String?>,
    revState: MutableIntState,
) {
    // The context is captured during composition because ShareRevocationAction runs later, on
    // click.
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth()) {
        Text(
            "⛔ You revoked everything agents were allowed to do. They can only suggest now, " +
                "and every assistant identity you gave is revoked.",
            color = colors.danger,
            style = TernTheme.type.bodyMedium,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The same share action appears in the revoke-everything section, each time with its
            // own item scope as receiver.
            TextButton(onClick = ShareRevocationAction(this@RevokedAllBanner, context, errorState)) {
                Text("Share the revocation list")
            }
            // Re-reads the policy, the log and the delegations.
            TextButton(onClick = { revState.intValue += 1 }) { Text("Refresh") }
        }
    }
}

/**
 * The revoke-all entry at the end of the list. The button only raises confirmRevokeState; the
 * confirmation itself is AgentsScreen's dialog, which revokes.
 */
@Composable
private fun LazyItemScope.RevokeEverythingSection(
    colors: TernColors,
    p: AgentPolicyView,
    errorState: MutableState<String?>,
    confirmRevokeState: MutableState<Boolean>,
) {
    val context = LocalContext.current
    Column(Modifier.fillMaxWidth()) {
        Text("Revoke everything", color = colors.accent, style = TernTheme.type.labelSmall)
        // The text says revoking is always allowed. The disabled state below covers only the case
        // where everything is already revoked.
        Text(
            "One step stops every agent in every space: each capability goes back to " +
                "suggestions and each assistant identity is revoked. Always allowed.",
            color = colors.textMuted,
            style = TernTheme.type.labelSmall,
        )
        // The revoke button turns off once p.revokedAll is true, while sharing the revocation list
        // stays available either way.
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Once everything is revoked there is nothing left to revoke.
            TextButton(onClick = AgentsScreenConfirmRevoke(confirmRevokeState), enabled = !p.revokedAll) {
                Text("Revoke what you've allowed", color = colors.danger)
            }
            TextButton(onClick = ShareRevocationAction(this@RevokeEverythingSection, context, errorState)) {
                Text("Share the revocation list")
            }
        }
    }
}
