/*
 * Renders one lazy-list item that shows the assistant's delegated identity, then its key-custody
 * state, then an optional purchase entry. It never changes a delegation itself. Rotate, Revoke and
 * Delegate only set the caller's lifecycle string, the purchase button only sets showPurchase, and
 * export failures or sealing results go into the shared error state. Custody status is read from
 * TernStore.client and cached against the rev counter, so any button that bumps rev forces a fresh
 * read on recomposition.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.prinoza.AgentCustody
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

import java.io.File
import java.text.DateFormat
import java.util.Date

import uniffi.tern_mobile.AgentDelegationView
import uniffi.tern_mobile.AgentIdentityCard
import uniffi.tern_mobile.AgentPolicyView
import uniffi.tern_mobile.PurchaseAvailability

/**
 * List item for the assistant's identity in this space: the active
 * delegation (or the offer to create one), key custody, and the entry
 * to an agent purchase.
 */
@Composable
internal fun LazyItemScope.AgentDelegationBlock(
    delegations: List<AgentDelegationView>,
    c: TernColors,
    card: AgentIdentityCard?,
    policy: AgentPolicyView,
    purchase: PurchaseAvailability?,
    lifecycle: MutableState<String?>,
    error: MutableState<String?>,
    rev: MutableIntState,
    showPurchase: MutableState<Boolean>,
) {
    // Only the first active delegation is shown, and any other active ones are ignored here. With
    // none active, the offer branch below is drawn instead.
    val delegation = delegations.firstOrNull { it.active }
    Text(
        "The assistant's identity in this space",
        color = c.accent,
        style = TernTheme.type.labelSmall,
    )
    if (delegation != null) {
        Text(
            "🤖 ${delegation.agentName} · AI",
            color = c.text,
            style = TernTheme.type.bodyMedium,
        )
        Text(
            "Agent key ${delegation.agentCode}",
            color = c.textMuted,
            style = TernTheme.type.labelSmall,
        )
        // The expiry uses the device's short date style, so the text depends on locale. The
        // encryption-membership suffix is added only when leafInRoom is true.
        Text(
            "Delegated by your key ${delegation.ownerCode} until " +
                "${DateFormat.getDateInstance(DateFormat.SHORT)
                    .format(Date(delegation.notAfterMs))}" +
                if (delegation.leafInRoom) " · a member of this room's encryption" else "",
            color = c.textMuted,
            style = TernTheme.type.labelSmall,
        )
        Text(
            "May: ${delegation.capabilities.joinToString(", ")}",
            color = c.textMuted,
            style = TernTheme.type.labelSmall,
        )
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // These handlers only record the requested action as a string, and whoever owns
            // lifecycle acts on "rotate" or "revoke".
            TextButton(
                onClick = { lifecycle.value = "rotate" },
            ) { Text("Rotate") }
            TextButton(
                onClick = { lifecycle.value = "revoke" },
            ) { Text("Revoke", color = c.warn) }
        }
        // A null card hides this paragraph. It can only appear beside an active delegation.
        if (card != null) {
            Text(
                "What a shop would be shown: key id ${card.keyid}. A 169-byte " +
                    "attestation — your key vouches for the agent key until " +
                    "${DateFormat.getDateInstance(DateFormat.SHORT)
                        .format(Date(card.expiresMs))}. Not the certificate: " +
                    "no rooms, no capabilities, no names leave this phone.",
                color = c.textMuted,
                style = TernTheme.type.labelSmall,
            )
        }
    } else {
        Text(
            "The assistant acts under your own key in this room. Give it its " +
                "own identity and everyone in the room can see which actions are " +
                "the assistant's, and you can revoke it without touching your key.",
            color = c.textMuted,
            style = TernTheme.type.labelSmall,
        )
        // The button is disabled once the policy reports revokedAll, so no new identity can be
        // offered after a blanket revocation.
        TextButton(
            onClick = { lifecycle.value = "delegate" },
            enabled = !policy.revokedAll,
        ) { Text("🤖 Give the assistant its own identity") }
    }
    // The button appears when any listed delegation, active or not, is revoked, regardless of
    // which branch ran above.
    if (delegations.any { it.revoked }) {
        val context = LocalContext.current
        TextButton(
            onClick = AgentsScreenShareLog(this, context, error),
        ) { Text("🤖 Share the agent log") }
    }
    Text(
        "A certificate lives 30 days and is renewed with your approval. " +
            "Rotating or revoking is always allowed and always recorded.",
        color = c.textMuted,
        style = TernTheme.type.labelSmall,
    )
    HorizontalDivider(modifier = Modifier.padding(top = 4.dp))

    // Key custody: re-read whenever the revision counter changes.
    val revision = rev.intValue
    // Keyed on revision, so Refresh and Enable, which both bump rev, re-run the read. A thrown
    // exception becomes null, which hides the whole custody section.
    val custody = remember(revision) {
        runCatching { TernStore.client.agentCustodyStatus() }.getOrNull()
    }
    if (custody != null) {
        val context = LocalContext.current
        Text(
            if (custody.enabled) "🔐 Keys sealed in the Android Keystore"
            else "🔓 Keys in Tern's files",
            color = if (custody.enabled) c.trust else c.warn,
            style = TernTheme.type.bodyMedium,
        )
        Text(
            "${custody.status} Store: ${AgentCustody.where()}.",
            color = c.textMuted,
            style = TernTheme.type.labelSmall,
        )
        // Sealing counts as done only when it is enabled with zero plain records, and Refresh is
        // then offered only while unlocked. For example, enabled with 3 plain records falls to the
        // else branch and shows "Retry sealing (3 still plain)".
        if (custody.enabled && custody.plainRecords == 0u) {
            if (custody.unlocked) {
                TextButton(
                    onClick = { rev.intValue += 1 },
                ) { Text("Refresh") }
            }
        } else {
            // The enable call runs synchronously on click with the "tern" folder under filesDir.
            // Its boolean result is reported through error, then rev is bumped so the new status
            // is read.
            TextButton(
                onClick = {
                    error.value = if (AgentCustody.enable(
                            context,
                            File(context.filesDir, "tern").absolutePath,
                        )
                    ) {
                        "Enabled — the next approval seals the key files"
                    } else {
                        "Could not create a keystore key"
                    }
                    rev.intValue += 1
                },
            ) {
                Text(
                    if (!custody.enabled) "Enable keystore sealing"
                    else "Retry sealing (${custody.plainRecords} still plain)",
                )
            }
        }
        HorizontalDivider(modifier = Modifier.padding(top = 4.dp))
    }

    // Agent purchase entry, offered when purchases are available or sandboxed.
    purchase?.takeIf { it.available || it.sandbox }?.let { probe ->
        TextButton(
            onClick = { showPurchase.value = true },
        ) { Text("🤖 Agent purchase" + if (probe.sandbox) " (sandbox)" else "") }
        // This line is reached only when purchase is non-null and available or sandboxed.
        // Otherwise the button, reason and divider are all omitted.
        Text(probe.reason, color = c.textMuted, style = TernTheme.type.labelSmall)
        HorizontalDivider(modifier = Modifier.padding(top = 4.dp))
    }
}
