/*
 * Builds the per-index item body for a receipt list. It shows a column with merchant, formatted
 * total and outcome, then time and reference, then a button that exports the receipt for a dispute
 * through the Android share chooser. Export failures are written to the shared error state.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.prinoza.TernStore
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.PurchaseReceiptView

/**
 * The returned lambda reads items[index] directly, so index must lie within the bounds of the
 * items captured here.
 */
fun ReceiptItemContent(
    items: List<PurchaseReceiptView>,
    colors: com.prinoza.ui.theme.TernColors,
    spaceId: String,
    context: android.content.Context,
    error: MutableState<String?>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val r = items[index]
    val outcome = if (r.executed) "done" else "not done"
    Column(Modifier.fillMaxWidth()) {
        Text(
            "${r.`object`.merchantName} · ${money(r.`object`.totalMinor, r.`object`.currency)} · $outcome",
            color = colors.text, style = TernTheme.type.bodyMedium
        )
        Text(
            "${whenText(r.atMs)} · ${r.reference.ifEmpty { "no reference" }}",
            color = colors.textMuted, style = TernTheme.type.labelSmall
        )
        // runCatching covers the export call, intent building and startActivity, so any exception
        // sets error to its message instead of escaping the click handler.
        TextButton(onClick = {
            runCatching {
                val card = TernStore.client.purchaseDisputeExport(spaceId, r.receiptId)
                val send = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(android.content.Intent.EXTRA_TEXT, card)
                }
                context.startActivity(
                    android.content.Intent.createChooser(send, "Export for a dispute")
                )
            }.onFailure { error.value = it.message }
        }, content = { Text("Export for a dispute", style = TernTheme.type.labelSmall) })
        HorizontalDivider()
    }
}
