/*
 * Renders one list row that says whether purchases can be made in a space, built from a
 * PurchaseAvailability snapshot. The row always shows a header, the reason text, a disclaimer and
 * a divider. In between, it shows the partner budget details when purchases are available, or else
 * two sandbox setup buttons when the space is a sandbox. Both buttons run their work through act,
 * which also receives the shared error and rev states.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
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
import uniffi.tern_mobile.PurchaseAvailability

/**
 * Holds no state of its own: availability and colors are read on each composition, and error and
 * rev are only passed on to act.
 */
internal class AvailabilityItem(
        private val availability: PurchaseAvailability,
        private val colors: TernColors,
        private val spaceId: String,
        private val error: MutableState<String?>,
        private val rev: MutableIntState
    ) {
                @Composable operator fun LazyItemScope.invoke() {

                        // Sandbox decides both the wording and the colour, so a sandbox row is
                        // headed by the warning text in colors.warn whether or not purchases are
                        // available.
                        Text(
                            if (availability.sandbox) "🧪 Sandbox — nothing here moves real money" else "Purchases",
                            color = if (availability.sandbox) colors.warn else colors.text,
                            style = TernTheme.type.bodyMedium
                        )
                        Text(availability.reason, color = colors.textMuted, style = TernTheme.type.labelSmall)
                        // The checks are ordered: when available is true the budget lines show
                        // even in sandbox, so the setup buttons appear only for a sandbox that is
                        // not yet available, and a non-sandbox, unavailable space gets neither.
                        if (availability.available) {
                            // The remaining and ceiling amounts are each passed to money with the
                            // same currency, and expiresMs goes to whenText.
                            Text(
                                "${availability.partner} · credential …${availability.credentialHint} · " +
                                    "${money(
                                        availability.remainingMinor,
                                        availability.currency
                                    )} of ${money(availability.ceilingMinor, availability.currency)} left " +
                                    "until ${whenText(availability.expiresMs)}",
                                color = colors.textMuted,
                                style = TernTheme.type.labelSmall
                            )
                            Text(
                                availability.partnerKillSwitch,
                                color = colors.textMuted,
                                style = TernTheme.type.labelSmall
                            )
                        } else if (availability.sandbox) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                TextButton(onClick = {
                                    act(error, rev) {
                                        // With GBP and the £200 label, 20_000 is in minor units,
                                        // that is pence, and the expiry is now plus 86,400,000 ms,
                                        // one day later.
                                        TernStore.client.purchaseSandboxProvision(
                                            spaceId, "GBP", 20_000,
                                            System.currentTimeMillis() + 86_400_000,
                                            listOf("shop.example", "flaky.example"), true
                                        )
                                    }
                                }) { Text("Load £200 sandbox budget") }
                                TextButton(onClick = {
                                    act(error, rev) { ConfirmationKey.ensureRegistered() }
                                }) { Text("Register confirmation key") }
                            }
                        }
                        Text(
                            "Tern is not a wallet: it holds no cards and moves no money. " +
                                "A purchase needs your fingerprint, face or device credential " +
                                "every time — a tap is never enough.",
                            color = colors.textMuted,
                            style = TernTheme.type.labelSmall
                        )
                        HorizontalDivider()
                    

                }
            }
