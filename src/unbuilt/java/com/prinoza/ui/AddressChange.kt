package com.prinoza.ui

import androidx.compose.runtime.MutableState

/** onValueChange for the delivery address field. */
internal class AddressChange(private val addressState: MutableState<String>) : (String) -> Unit {
    /**
     * Passes each edit unchanged to setAddressValue; nothing here trims or validates.
     */
    override fun invoke(value: String) {
        setAddressValue(addressState, value)
    }
}
