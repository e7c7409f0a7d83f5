/*
 * Shows one purchase preview as lazy-list item content and runs its confirm and cancel flow,
 * writing every outcome into state holders supplied by the caller. Confirm sets workingState, asks
 * ConfirmationKey to sign the preview's challenge with a prompt naming the amount and merchant,
 * then passes the signature to TernStore.client.purchaseConfirm. Success stores the result and
 * clears the preview and error; a failure in either step stores its message instead. Cancel calls
 * purchaseCancel through act and then clears the preview.
 */
package com.prinoza.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.prinoza.ConfirmationKey
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.PurchasePreviewView
import uniffi.tern_mobile.PurchaseResultView

// One purchase preview card: what will happen, and the buttons to confirm or cancel it.
internal class PurchaseScreenItem(val colors: TernColors, val view: PurchasePreviewView, val workingState: MutableState<Boolean>, val context: Context, val spaceId: String, val resultState: MutableState<PurchaseResultView?>, val previewState: MutableState<PurchasePreviewView?>, val errorState: MutableState<String?>, val revState: MutableIntState) {
    @Composable
    internal fun LazyItemScope.Content() {
        Text("Exactly what will happen", color = colors.accent, style = TernTheme.type.labelSmall)
        // A refused preview shows its rule and reason, and the else branch below offers only
        // Close, so no confirm or cancel is possible.
        if (view.refused) {
            Text(
                "⛔ Refused before you were asked — ${view.rule}: ${view.reason}",
                color = colors.danger, style = TernTheme.type.bodyMedium,
            )
        }
        // Object rows appear only when the preview carries an object.
        view.`object`?.let { ObjectRows(it) }
        Text(view.routes, color = colors.textMuted, style = TernTheme.type.labelSmall)

        if (!view.refused) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // With no object, the amount falls back to 0 and the currency to an empty string,
                // so the confirmation label can still be built.
                Button(
                    onClick = {
                        workingState.value = true
                        val minor = view.`object`?.totalMinor ?: 0L
                        val currency = view.`object`?.currency.orEmpty()
                        val label = money(minor, currency)
                        ConfirmationKey.sign(
                            context,
                            view.challengeB64,
                            "Confirm $label at ${view.`object`?.merchantName}",
                        ) { result ->
                            result.onSuccess { signatureB64 ->
                                runCatching {
                                    // runCatching turns an exception thrown here into the
                                    // onFailure branch, so the error message reaches errorState
                                    // instead of propagating.
                                    TernStore.client.purchaseConfirm(spaceId, view.previewId, "ks-1", signatureB64)
                                }.onSuccess { result ->
                                    resultState.value = result
                                    // Clearing previewState after storing the result lets the
                                    // caller stop showing this card.
                                    previewState.value = null
                                    errorState.value = null
                                }.onFailure { errorState.value = it.message }
                            }.onFailure { errorState.value = it.message }
                            // Both steps run after either outcome of signing, so Confirm is
                            // enabled again and revState rises by one, for example from 3 to 4.
                            workingState.value = false
                            revState.intValue = revState.intValue + 1
                        }
                    },
                    enabled = !workingState.value,
                ) { Text("Confirm") }
                // previewState is cleared inside the block handed to act, after purchaseCancel
                // returns.
                TextButton(onClick = { act(errorState, revState) { TernStore.client.purchaseCancel(spaceId, view.previewId); previewState.value = null } }) {
                    Text("Cancel — send nothing", color = colors.danger)
                }
            }
            Text(
                "Your biometric signs this exact purchase. If anything about it changes, " +
                    "the signature no longer fits and nothing is sent. The preview expires " +
                    "at ${whenText(view.expiresMs)}.",
                color = colors.textMuted,
                style = TernTheme.type.labelSmall,
            )
        } else {
            // Close only clears previewState locally; nothing is sent to the client.
            TextButton(onClick = { previewState.value = null }) { Text("Close") }
        }
        HorizontalDivider()
    }
}
