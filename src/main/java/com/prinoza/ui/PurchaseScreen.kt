/*
 * Formats amounts and timestamps and shows the purchase dialog for one space. The screen keeps its
 * form fields, quote, result and busy flag as remembered state, and passes the holders themselves
 * into PurchaseListBuilder. Availability and receipts are fetched again whenever the rev counter
 * changes. Each step goes through act, which records or clears the error and then bumps rev, so
 * every step is followed by a reload. ObjectRows prints a committed purchase object as lines of
 * text.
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
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import uniffi.tern_mobile.PurchaseObject
import uniffi.tern_mobile.PurchasePreviewView
import uniffi.tern_mobile.PurchaseResultView

/**
 * Splits an amount in minor units into whole and hundredths parts, so 1299 with "EUR" becomes
 * "12.99 EUR"; this assumes every currency has two minor digits.
 */
internal fun money(minor: Long, currency: String): String =
    "%d.%02d %s".format(minor / 100, minor % 100, currency)

/**
 * Takes epoch milliseconds and formats them with the default locale's short date and short time
 * styles.
 */
internal fun whenText(ms: Long): String =
    DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        .format(Date(ms))

/// Full-screen dialog for agent purchases: the budget, a quote from a shop,
/// confirmed with a biometric signature or cancelled, and the receipts.
@Composable
fun PurchaseScreen(spaceId: String, onClose: () -> Unit) {
    val c = TernTheme.colors
    val context = LocalContext.current
    // Reload counter: both fetches below are keyed on it, so any increment discards the cached
    // values and calls the client again on the next composition.
    val rev = remember { mutableIntStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }

    // Form fields are kept as raw strings exactly as typed, with prefilled sample values; nothing
    // here parses or checks them.
    val merchant = remember { mutableStateOf("shop.example") }
    val itemName = remember { mutableStateOf("Nappies size 4") }
    val quantity = remember { mutableStateOf("2") }
    val unitPrice = remember { mutableStateOf("12.99") }
    val address = remember { mutableStateOf("") }
    // Holds the quote to confirm, the outcome of the last confirm or cancel, and a busy flag, all
    // shared with the list builder.
    val preview = remember { mutableStateOf<PurchasePreviewView?>(null) }
    val result = remember { mutableStateOf<PurchaseResultView?>(null) }
    val working = remember { mutableStateOf(false) }

    // Any failure is treated the same as a null answer, which hides the availability panel and the
    // form.
    val availability = remember(rev.intValue) {
        runCatching { TernStore.client.purchaseAvailability(spaceId) }.getOrNull()
    }
    // A failed fetch falls back to an empty list, so it shows no receipts rather than an error.
    val list = remember(rev.intValue) {
        runCatching { TernStore.client.purchaseReceipts(spaceId) }
            .getOrDefault(emptyList())
    }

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
                IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = "Close", tint = c.text) }
                Text(
                    "Purchases",
                    style = TernTheme.type.titleLarge,
                    color = c.text,
                )
            }
            LazyColumn(
                Modifier.fillMaxSize().padding(horizontal = TernSpace.gutter),
                verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
                // Error banner, availability, the form, the quote, the result, then receipts.
                content = PurchaseListBuilder(
                    availability, list, error, c, spaceId, rev, preview, result,
                    merchant, itemName, quantity, unitPrice, address, working, context,
                ),
            )
        }
    }
}

/**
 * Runs one step of a screen (purchases, agents, the household board), keeps its error message
 * (or clears it), then reloads the data.
 */
internal fun act(error: MutableState<String?>, rev: MutableIntState, block: () -> Unit) {
    // runCatching catches any Throwable from the step; a success clears the old message, and a
    // failure stores the throwable's message, which may itself be null.
    runCatching { block() }.onSuccess { error.value = null }
        .onFailure { error.value = it.message }
    // This increment happens after both success and failure, so the screen refetches availability
    // and receipts either way.
    rev.intValue += 1
}

/// Plain-text summary rows of a committed purchase object.
@Composable
internal fun ObjectRows(p: PurchaseObject) {
    val c = TernTheme.colors
    Text(
        "Shop: ${p.merchantName} (${p.merchantAuthority})",
        style = TernTheme.type.bodyMedium, color = c.text,
    )
    // Each line total is unit price times quantity in minor units, with quantity widened to Long
    // first: 2 × 1299 gives 2598, shown as "25.98".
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
    // Shows the signing agent code, the credential hint after an ellipsis, the scope's remaining
    // budget and its expiry time.
    Text(
        "Signed by agent key ${p.agentCode} · credential …" +
            "${p.credentialHint}, ${money(p.scopeRemainingMinor, p.currency)} " +
            "left, until ${whenText(p.scopeExpiresMs)}",
        style = TernTheme.type.labelSmall, color = c.textMuted,
    )
}
