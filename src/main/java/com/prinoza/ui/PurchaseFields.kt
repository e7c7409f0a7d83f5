/*
 * Renders the purchase form as one lazy-list item, binding each text field to a caller-owned
 * string state and wiring the prepare button to a PurchaseTap. Every field writes each edit
 * straight back to its state, and recomposition reads those states again, so the states are the
 * only store of what was typed. The tap handler is given the state holders themselves rather than
 * their current text, so the quote uses whatever the fields hold when the button is pressed.
 * Preview, error and revision states pass through untouched to that tap chain.
 */
package com.prinoza.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.PurchasePreviewView

/** Purchase form — merchant, item, quantity, unit price and delivery
 *  address fields, plus the button that prepares the purchase. */
internal class PurchaseFields(private val colors: TernColors, private val merchantState: MutableState<String>, private val itemNameState: MutableState<String>, private val quantityState: MutableState<String>, private val unitPriceState: MutableState<String>, private val addressState: MutableState<String>, private val workingState: MutableState<Boolean>, private val context: Context, private val spaceId: String, private val previewState: MutableState<PurchasePreviewView?>, private val errorState: MutableState<String?>, private val revState: MutableIntState) {
    /**
     * Declared as an extension on LazyItemScope so it can run inside a lazy list's item block and
     * hand that scope on to PurchaseTap.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Text("What to buy", color = colors.accent, style = TernTheme.type.labelSmall)
        val merchant = merchantState.value
        val onMerchantChange: (String) -> Unit = { merchantState.value = it }
        OutlinedTextField(value = merchant, onValueChange = onMerchantChange, modifier = Modifier.fillMaxWidth(), label = { Text("Merchant") }, singleLine = true)
        val itemName = itemNameState.value
        val onItemNameChange = SetItemName(itemNameState)
        OutlinedTextField(value = itemName, onValueChange = onItemNameChange, modifier = Modifier.fillMaxWidth(), label = { Text("Item") }, singleLine = true)
        // Both fields take weight 1f, so quantity and unit price split the row width equally with
        // a 6 dp gap between them.
        Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            val quantity = quantityState.value
            val onQuantityChange = SetQuantity(quantityState)
            OutlinedTextField(value = quantity, onValueChange = onQuantityChange, modifier = Modifier.weight(1f), label = { Text("Quantity") }, singleLine = true)
            val unitPrice = unitPriceState.value
            val onUnitPriceChange = SetUnitPrice(unitPriceState)
            OutlinedTextField(value = unitPrice, onValueChange = onUnitPriceChange, modifier = Modifier.weight(1f), label = { Text("Unit price") }, singleLine = true)
        }
        val address = addressState.value
        val onAddressChange = AddressChange(addressState)
        OutlinedTextField(value = address, onValueChange = onAddressChange, modifier = Modifier.fillMaxWidth(), label = { Text("Delivery address") }, singleLine = true)
        val working = workingState.value
        // The button is enabled only when no request is in progress and the address has
        // non-whitespace text; merchant, item, quantity and price are not checked here, so bad
        // quantity text falls back to 1 in PurchaseQuoteCall and bad price text to zero pence in
        // PurchaseTap.
        val enabled = if (working) {
            false
        } else {
            val currentAddress = addressState.value
            currentAddress.isBlank().not()
        }
        val onPrepare = PurchaseTap(this,
        context,
        unitPriceState,
        spaceId,
        merchantState,
        itemNameState,
        quantityState,
        addressState,
        previewState,
        errorState,
        revState)
        Button(onClick = onPrepare, enabled = enabled) {
            Text("Prepare purchase")
        }
    }
}
