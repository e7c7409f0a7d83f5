/*
 * Label for the purchases entry that appends "(sandbox)" when the availability is in sandbox mode.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import uniffi.tern_mobile.PurchaseAvailability

/**
 * Its RowScope receiver limits use to Row content.
 */
@Composable
private fun RowScope.PurchasesLabel(purchase: PurchaseAvailability) =
    Text(if (purchase.sandbox) "Purchases (sandbox)" else "Purchases")
