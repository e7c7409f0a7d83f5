/*
 * Shows a full-screen dialog of one Space's agent settings, loading the policy, delegations,
 * identity card, purchase availability and action log from TernStore.client. Each load is
 * remembered under the rev counter, and the Space loads also under spaceId, so bumping rev reloads
 * them all on the next composition. The state holders go to AgentsListContent and AgentUnlockOrAct
 * as objects, so a change made there triggers recomposition here. The purchase, identity-lifecycle
 * and revoke-all dialogs are layered after the main one, each driven by its own state. Two helpers
 * convert between minutes since midnight and "HH:MM" text.
 */
package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import kotlin.math.max

/**
 * "What my agents can do": the per-Space agent policy and limits, delegations, the agent
 * identity card with its purchase availability, and the log of agent actions.
 */
@Composable
fun AgentsScreen(initialSpaceId: String? = null, onClose: () -> Unit) {
    val colors = TernTheme.colors
    val roomsState = TernStore.rooms.collectAsStateWithLifecycle()
    val rooms by roomsState

    // The states are held as objects as well, so the list content and the action classes can
    // read and write them.
    val spaceIdState = remember { mutableStateOf(initialSpaceId ?: rooms.firstOrNull()?.id.orEmpty()) }
    val spaceId by spaceIdState
    val revState = remember { mutableIntStateOf(0) }
    var rev by revState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val showPurchaseState = remember { mutableStateOf(false) }
    var showPurchase by showPurchaseState
    val confirmRevokeState = remember { mutableStateOf(false) }
    var confirmRevoke by confirmRevokeState
    val lifecycleState = remember { mutableStateOf<String?>(null) } // "delegate" | "rotate" | "revoke"
    var lifecycle by lifecycleState

    // A policy failure stores the exception message in error and yields null; the other loads
    // below swallow failures silently.
    val policy = remember(rev, spaceId) {
        if (spaceId.isEmpty()) null else try { TernStore.client.agentPolicy(spaceId) } catch (e: Throwable) { error = e.message; null }
    }
    // Keyed only on rev, so switching Space does not reload the log; the call passes 200u and a
    // failure shows an empty log.
    val actions = remember(rev) { try { TernStore.client.agentActions(200u) } catch (_: Throwable) { emptyList() } }
    val delegations = remember(rev, spaceId) {
        if (spaceId.isEmpty()) emptyList() else try { TernStore.client.agentDelegations(spaceId) } catch (_: Throwable) { emptyList() }
    }
    val card = remember(rev, spaceId) {
        if (spaceId.isEmpty()) null else try { TernStore.client.agentIdentityCard(spaceId) } catch (_: Throwable) { null }
    }
    val availability = remember(rev, spaceId) {
        if (spaceId.isEmpty()) null else try { TernStore.client.purchaseAvailability(spaceId) } catch (_: Throwable) { null }
    }

    // Runs a client call, records its error (or clears it) and refreshes everything keyed on rev.
    fun act(block: () -> Unit) {
        try { block(); error = null } catch (e: Throwable) { error = e.message }
        // Runs after failures too, so the screen always reloads what the client now reports.
        rev++
    }

    val limits = policy?.limits
    // These form fields are rebuilt whenever a new policy object loads, discarding unsaved edits;
    // quiet hours count as on only when quietStartMinute is zero or more, and missing limits mean
    // off.
    val quietOn = remember(policy) { mutableStateOf(limits?.quietStartMinute?.let { it >= 0 } ?: false) }
    // Without limits the fields default to 1320 and 420 minutes, shown as "22:00" and "07:00".
    val quietStart = remember(policy) { mutableStateOf(minuteText(limits?.quietStartMinute ?: 1320)) }
    val quietEnd = remember(policy) { mutableStateOf(minuteText(limits?.quietEndMinute ?: 420)) }
    // Velocity and cooling-off are held as text for editing, defaulting to 30 and 60 when limits
    // are missing.
    val velocity = remember(policy) { mutableStateOf((limits?.velocityMax ?: 30u).toString()) }
    val cooling = remember(policy) { mutableStateOf((limits?.coolingOffSeconds ?: 60u).toString()) }

    // Turning off the platform default width lets fillMaxSize cover the whole screen.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier
                .fillMaxSize()
                .background(colors.bg)
                .safeDrawingPadding()
        ) {
            Row(Modifier.padding(horizontal = TernSpace.s2), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onClose) {
                    Icon(Icons.Filled.Close, contentDescription = "Close", tint = colors.text)
                }
                Text(
                    "What my agents can do",
                    color = colors.text,
                    style = TernTheme.type.titleLarge,
                )
            }

            LazyColumn(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = TernSpace.gutter),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
                // The rooms, the policy and its capabilities, the limits, memory and tasks, the
                // action log, the assistant's identity and the revoke-all entry.
                content = AgentsListContent(
                    policy, actions, errorState, colors, roomsState, spaceIdState, revState,
                    quietOn, quietStart, quietEnd, velocity, cooling,
                    delegations, card, availability, lifecycleState, showPurchaseState, confirmRevokeState,
                ),
            )
        }
    }

    // Closing the purchase screen bumps rev, so the card and availability reload with any change
    // it made.
    if (showPurchase) {
        PurchaseScreen(
            spaceId = spaceId,
            onClose = { showPurchase = false; rev++ },
        )
    }

    // Any value other than "delegate" or "rotate" gets the revoke wording.
    lifecycle?.let { which ->
        val (title, detail, verb) = when (which) {
            "delegate" -> Triple(
                "Give the assistant its own identity in this room?",
                "Your key will sign a 30-day certificate for a new key the assistant holds, and the assistant joins this room's encryption as its own member. Everyone in the room can see it is yours.",
                "Delegate",
            )
            "rotate" -> Triple(
                "Rotate the assistant's key?",
                "The current certificate is revoked and a fresh key and certificate are issued. Use this if you think the assistant's key was exposed.",
                "Rotate",
            )
            else -> Triple(
                "Revoke the assistant's identity?",
                "The certificate is killed and the assistant is removed from this room's encryption. Always allowed.",
                "Revoke",
            )
        }
        // Read here during composition because the button's onClick lambda cannot read composition
        // locals.
        val ctx = LocalContext.current
        // Confirming runs the AgentUnlockOrAct action and then clears lifecycle, closing this
        // dialog; only the revoke verb uses the danger color.
        AlertDialog(
            onDismissRequest = { lifecycle = null },
            confirmButton = {
                TextButton(onClick = {
                    AgentUnlockOrAct(which, ctx, lifecycleState, spaceIdState, errorState, revState).invoke()
                    lifecycle = null
                }) { Text(verb, color = if (which == "revoke") colors.danger else colors.accent) }
            },
            dismissButton = { TextButton(onClick = { lifecycle = null }) { Text("Cancel") } },
            title = { Text(title) },
            text = { Text(detail) },
        )
    }

    // The dialog is closed before act runs, and act then records any error and bumps rev.
    if (confirmRevoke) {
        AlertDialog(
            onDismissRequest = { confirmRevoke = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmRevoke = false
                    act { TernStore.client.revokeAllAgents() }
                }) { Text("Revoke", color = colors.danger) }
            },
            dismissButton = { TextButton(onClick = { confirmRevoke = false }) { Text("Cancel") } },
            title = { Text("Revoke what you've allowed?") },
        )
    }
}

/**
 * Negative minutes clamp to "00:00"; there is no upper clamp, so 1500 gives "25:00", and 1320
 * gives 22 and 0, "22:00".
 */
private fun minuteText(m: Int): String {
    val v = max(m, 0)
    return "%02d:%02d".format(v / 60, v % 60)
}

/** Parse "HH:MM" to minutes since midnight; -1 when malformed. */
internal fun parseMinute(s: String): Int {
    // Only the first two parts are read, so "7:30:15" gives 450.
    val parts = s.trim().split(":")
    val h = parts.getOrNull(0)?.toIntOrNull() ?: return -1
    // A missing minute part counts as 0 ("7" gives 420), but a non-numeric one returns -1 from the
    // whole function ("7:xx").
    val m = parts.getOrNull(1)?.let { it.toIntOrNull() ?: return -1 } ?: 0
    // Hours must lie in 0..23 and minutes in 0..59, so "24:00" gives -1 while "23:59" gives 1439.
    if (h < 0 || h > 23 || m < 0 || m > 59) return -1
    return h * 60 + m
}
