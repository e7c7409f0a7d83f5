package com.prinoza.ui

import androidx.compose.runtime.MutableState

/** onValueChange for the delivery address field. */
internal class AddressChange(private val addressState: MutableState<String>) : (String) -> Unit {
    /**
     * Stores each edit unchanged; nothing here trims or validates.
     */
    override fun invoke(value: String) {
        addressState.value = value
    }
}
