package com.prinoza.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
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
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import java.text.DateFormat
import java.util.Date
import uniffi.tern_mobile.NewPurchaseRequest
import uniffi.tern_mobile.PurchaseItem
import uniffi.tern_mobile.PurchaseObject
import uniffi.tern_mobile.PurchasePreviewView
import uniffi.tern_mobile.PurchaseResultView

/**
 * Always splits at two decimal places, whatever the currency code: 1299 with "GBP" gives "12.99
 * GBP", and 5 gives "0.05 GBP".
 */
private fun money(minor: Long, currency: String): String =
    "%d.%02d %s".format(minor / 100, minor % 100, currency)

/**
 * Formats epoch milliseconds in the device locale's short date and time style.
 */
private fun whenText(ms: Long): String =
    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        .format(Date(ms))

/// Full-screen dialog for agent purchases: get a quote from a shop,
/// buy it with escrowed funds, and list the uncollected orders.
@Composable
fun PurchaseScreen(spaceId: String, onClose: () -> Unit) {
    val c = TernTheme.colors
    val context = LocalContext.current
    // Reload counter. Both queries below are keyed on it, so any increment re-runs them on the
    // next composition.
    var rev by remember { mutableIntStateOf(0) }
    var error by remember { mutableStateOf<String?>(null) }

    var merchant by remember { mutableStateOf("shop.example") }
    var itemName by remember { mutableStateOf("Nappies size 4") }
    var quantity by remember { mutableStateOf("2") }
    var unitPrice by remember { mutableStateOf("12.99") }
    var address by remember { mutableStateOf("") }
    var preview by remember { mutableStateOf<PurchasePreviewView?>(null) }
    var result by remember { mutableStateOf<PurchaseResultView?>(null) }
    var working by remember { mutableStateOf(false) }

    // Any failure is treated the same as a null answer, which shows the "link your agent" card
    // instead of the form.
    val availability = remember(rev) {
        runCatching { TernStore.client.purchaseAvailability(spaceId) }.getOrNull()
    }
    // A failed fetch falls back to an empty list, so it shows the "No uncollected orders" text
    // rather than an error.
    val list = remember(rev) {
        runCatching { TernStore.client.purchaseReceipts(spaceId) }
            .getOrDefault(emptyList())
    }

    // Runs one step, keeps its error message (or clears it), then reloads the data.
    fun act(block: () -> Unit) {
        // Exceptions never escape a step. A throwable with a null message sets error to null, so
        // no error card appears for it.
        runCatching { block() }.onSuccess { error = null }
            .onFailure { error = it.message }
        // Bumped after success and after failure alike, so availability and receipts are always
        // re-read after a step.
        rev++
    }

    // usePlatformDefaultWidth = false lets the dialog take the full screen width.
    // safeDrawingPadding below keeps content clear of the system bars and cutouts.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .background(c.bg)
                .safeDrawingPadding(),
        ) {
            Row(
                Modifier.padding(horizontal = TernSpace.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onClose) { closeIcon(c) }
                Text(
                    "Purchases",
                    style = TernTheme.type.titleLarge,
                    color = c.text,
                )
            }
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = TernSpace.gutter),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
            ) {
                // This branch only hides the form. The error card and the orders list below still
                // render in both cases.
                if (availability == null) {
                    item {
                        TernCard(variant = TernCardVariant.Outlined) {
                            Text(
                                "Purchases need a linked agent that carries " +
                                    "transact scope. Link your agent from the " +
                                    "main screen first.",
                                style = TernTheme.type.bodyMedium,
                                color = c.text,
                            )
                        }
                    }
                } else {
                    item {
                        Text(
                            "The agent signs the order and the reservation, " +
                                "the funds stay in escrow from the very first " +
                                "message, and you can always get a refund " +
                                "before the window closes. Bundles are kept " +
                                "forever; a refund returns your value.",
                            style = TernTheme.type.labelSmall,
                            color = c.textMuted,
                        )
                    }
                    // Every edit to shop, item, quantity or price drops the current quote, so Buy
                    // is only offered for the values that were quoted.
                    item {
                        TernTextField(
                            value = merchant,
                            onValueChange = { merchant = it; preview = null },
                            label = "Shop",
                            placeholder = "shop.example",
                        )
                    }
                    item {
                        TernTextField(
                            value = itemName,
                            onValueChange = { itemName = it; preview = null },
                            label = "Item",
                        )
                    }
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(TernSpace.s2)) {
                            TernTextField(
                                value = quantity,
                                onValueChange = { quantity = it; preview = null },
                                label = "Quantity",
                            )
                            TernTextField(
                                value = unitPrice,
                                onValueChange = { unitPrice = it; preview = null },
                                label = "Unit price",
                            )
                        }
                    }
                    // Editing the address keeps the quote. Buy sends whatever address is in the
                    // field at that moment.
                    item {
                        TernTextField(
                            value = address,
                            onValueChange = { address = it },
                            label = "Deliver to",
                            singleLine = false,
                            placeholder = "Sam, 1 Example Road, Exampletown",
                        )
                    }
                    // Because act swallows exceptions, working is always reset to false after the
                    // step, whether the quote succeeded or not.
                    item {
                        Button(
                            onClick = {
                                working = true
                                error = null
                                act {
                                    // Throws on blank, negative or non-numeric input. act turns
                                    // that into the error card.
                                    val q = quantity.trim().toUInt()
                                    // Rounds rather than truncates. "12.99" times 100 is
                                    // 1298.9999999999998, which rounds to 1299, while toLong alone
                                    // would give 1298.
                                    val unit = unitPrice.trim()
                                        .toDouble()
                                        .let { v -> kotlin.math.round(v * 100.0).toLong() }
                                    // The currency is fixed to GBP here. A blank address is sent
                                    // as null.
                                    preview = TernStore.client.purchasePreview(
                                        spaceId,
                                        merchant.trim(),
                                        listOf(
                                            PurchaseItem(
                                                description = itemName.trim(),
                                                quantity = q,
                                                unitMinor = unit,
                                            ),
                                        ),
                                        "GBP",
                                        address.trim().ifEmpty { null },
                                    )
                                }
                                working = false
                            },
                            enabled = !working,
                        ) {
                            Text(if (working) "Getting quote…" else "Get quote")
                        }
                    }
                    // Local copy so the delegated preview state can be smart-cast to non-null
                    // inside the card.
                    val pv = preview
                    if (pv != null) {
                        item {
                            TernCard(
                                variant = TernCardVariant.Filled,
                                useAccentStripe = true,
                                accent = c.accent,
                            ) {
                                Text(
                                    "Quote from ${pv.merchantName}",
                                    style = TernTheme.type.titleMedium,
                                    color = c.text,
                                )
                                Text(
                                    "Total ${money(pv.totalMinor, pv.currency)} " +
                                        "(shipping ${money(pv.shippingMinor, pv.currency)}, " +
                                        "tax ${money(pv.taxMinor, pv.currency)}). " +
                                        "Full refund inside the window ending " +
                                        whenText(pv.refundableUntilMs) + ".",
                                    style = TernTheme.type.bodyMedium,
                                    color = c.text,
                                )
                                Text(
                                    "By pressing the button you authorise your " +
                                        "linked agent to spend this much of " +
                                        "your escrowed credential. Funds lock " +
                                        "into merchant escrow.",
                                    style = TernTheme.type.labelSmall,
                                    color = c.textMuted,
                                )
                                Button(
                                    onClick = {
                                        working = true
                                        error = null
                                        act {
                                            // Items are rebuilt from the fields, which still match
                                            // the quote because edits clear it. Shipping, tax,
                                            // currency and the quoted total come from the quote
                                            // itself. Empty merchant authority and endpoint become
                                            // null, and merchantCode is always null.
                                            val r = TernStore.client.purchaseBuy(
                                                spaceId,
                                                NewPurchaseRequest(
                                                    merchantAuthority =
                                                        pv.merchantAuthority.ifEmpty { null },
                                                    merchantCode = null,
                                                    merchantName = pv.merchantName,
                                                    merchantEndpoint =
                                                        pv.merchantEndpoint.ifEmpty { null },
                                                    items = listOf(
                                                        PurchaseItem(
                                                            description = itemName.trim(),
                                                            quantity = quantity.trim().toUInt(),
                                                            unitMinor = unitPrice.trim()
                                                                .toDouble()
                                                                .let { v ->
                                                                    kotlin.math.round(v * 100.0).toLong()
                                                                },
                                                        ),
                                                    ),
                                                    currency = pv.currency,
                                                    shippingMinor = pv.shippingMinor,
                                                    taxMinor = pv.taxMinor,
                                                    deliveryAddress =
                                                        address.trim().ifEmpty { null },
                                                    quotedTotalMinor = pv.totalMinor,
                                                ),
                                            )
                                            // The result is stored and the quote is cleared before
                                            // the inbox refresh. If that refresh throws, the
                                            // result banner still shows, Buy is gone, and the
                                            // error card appears as well.
                                            result = r
                                            preview = null
                                            r.receipt.refreshInbox(context)
                                        }
                                        working = false
                                    },
                                    enabled = !working,
                                ) {
                                    Text("Buy with escrow")
                                }
                            }
                        }
                    }
                    // Local copy for the smart cast, as with preview.
                    val r = result
                    if (r != null) {
                        item {
                            // Exhaustive over the three result kinds. A new kind must get a banner
                            // here or this stops compiling.
                            when (r) {
                                is PurchaseResultView.Completed -> {
                                    TernBanner(
                                        if (r.refund) "Refund complete"
                                        else "Purchase complete",
                                        "Settlement " +
                                            money(r.paidMinor, r.currency) +
                                            " paid, " +
                                            money(r.refundedMinor, r.currency) +
                                            " refunded to your card.",
                                        TernBannerSeverity.Success,
                                    )
                                }
                                is PurchaseResultView.Rejected ->
                                    TernBanner(
                                        "The bank refused",
                                        "No funds moved and nothing was shipped.",
                                        TernBannerSeverity.Warning,
                                    )
                                is PurchaseResultView.Waiting ->
                                    TernBanner(
                                        "Still in progress",
                                        "Waiting for the shop or the bank. Nothing " +
                                            "is lost: funds stay in escrow until " +
                                            "settlement or the committed refund, " +
                                            "and the state syncs as the parties " +
                                            "come online.",
                                        TernBannerSeverity.Warning,
                                    )
                            }
                        }
                    }
                }
                // Holds only the latest step's message. A successful step clears it.
                error?.let { msg ->
                    item {
                        TernCard(variant = TernCardVariant.Filled) {
                            Text(
                                "That purchase step could not finish ($msg). " +
                                    "Try again, the flow picks up where it left off.",
                                style = TernTheme.type.bodyMedium,
                                color = c.text,
                            )
                        }
                    }
                }
                item {
                    Text(
                        "ORDERS",
                        style = TernTheme.type.labelSmall,
                        color = c.textMuted,
                    )
                }
                if (list.isEmpty()) {
                    item {
                        Text(
                            "No uncollected orders. Settled orders leave this list " +
                                "on their own, the kept bundles remain.",
                            style = TernTheme.type.bodyMedium,
                            color = c.textMuted,
                        )
                    }
                } else {
                    // Receipts are the lazy-list keys, so they must be unique; LazyColumn throws
                    // on duplicate keys.
                    items(list, key = { it.receipt }) { r ->
                        TernCard(
                            variant = TernCardVariant.Elevated,
                            useAccentStripe = true,
                            accent = c.accent,
                            onClick = {
                                act {
                                    // Refreshes this one order. act then bumps rev, which re-reads
                                    // the whole list and availability.
                                    TernStore.client.purchaseRefresh(spaceId, r.receipt)
                                    TernStore.client.purchaseReceipts(spaceId)
                                }
                            },
                        ) {
                            // A null shop name falls back to the label "Shop".
                            Text(
                                r.merchantName ?: "Shop",
                                style = TernTheme.type.titleMedium,
                                color = c.text,
                            )
                            Text(
                                "Total ${money(r.totalMinor, r.currency)} · " +
                                    r.credentialLabel + " · " +
                                    money(r.remainingMinor, r.currency) + " left on " +
                                    "the credential · refundable until " +
                                    whenText(r.refundableUntilMs) + ". " +
                                    "Tap to refresh the status.",
                                style = TernTheme.type.labelSmall,
                                color = c.textMuted,
                            )
                        }
                    }
                }
                item { Spacer(Modifier.height(TernSpace.s3)) }
            }
        }
    }
}

/// Plain-text summary rows of a committed purchase object.
@Composable
private fun ObjectRows(p: PurchaseObject) {
    val c = TernTheme.colors
    Text(
        "Shop: ${p.merchantName} (${p.merchantAuthority})",
        style = TernTheme.type.bodyMedium, color = c.text,
    )
    p.items.forEach { item ->
        Text(
            "${item.quantity} × ${item.description}: " +
                money(item.unitMinor * item.quantity.toLong(), p.currency),
            style = TernTheme.type.bodyMedium, color = c.text,
        )
    }
    Text(
        "Shipping ${money(p.shippingMinor, p.currency)} · Tax " +
            money(p.taxMinor, p.currency),
        style = TernTheme.type.labelSmall, color = c.textMuted,
    )
    Text(
        "Total ${money(p.totalMinor, p.currency)}",
        style = TernTheme.type.titleMedium, color = c.text,
    )
    Text(
        "Deliver to: ${p.deliveryAddress}",
        style = TernTheme.type.bodyMedium, color = c.text,
    )
    Text(
        "Signed by agent key ${p.agentCode} · credential …" +
            "${p.credentialHint}, ${money(p.scopeRemainingMinor, p.currency)} " +
            "left, until ${whenText(p.scopeExpiresMs)}",
        style = TernTheme.type.labelSmall, color = c.textMuted,
    )
}
