/*
 * Returns a lazy-list item body that reports a finished purchase. It shows a headline coloured by
 * whether the purchase executed, then the rule and reason, then the routes, and a button that
 * resets the purchase flow.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

import uniffi.tern_mobile.PurchasePreviewView
import uniffi.tern_mobile.PurchaseResultView

/**
 * New purchase sets result and preview to null and increments rev. The click lambda is remembered
 * without keys, so it keeps the state holders passed on first composition.
 */
internal fun PurchaseResultItem(
    r: PurchaseResultView,
    c: TernColors,
    result: MutableState<PurchaseResultView?>,
    preview: MutableState<PurchasePreviewView?>,
    rev: MutableIntState,
): @Composable LazyItemScope.() -> Unit = {
    val headline = if (r.executed) "✅ Done — ${r.reference}" else "⛔ Not done"
    Text(headline, color = if (r.executed) c.trust else c.danger, style = TernTheme.type.bodyMedium)
    Text("${r.rule}: ${r.reason}", color = c.textMuted, style = TernTheme.type.labelSmall)
    Text(r.routes, color = c.textMuted, style = TernTheme.type.labelSmall)
    TextButton(
        onClick = remember { { result.value = null; preview.value = null; rev.intValue += 1 } },
        content = { Text("New purchase") }
    )
    HorizontalDivider()
}
