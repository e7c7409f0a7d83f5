package com.prinoza.ui

// Content type selector that returns null for every item.
object HouseholdBoardNullKey : (Any?) -> Any? {
    /**
     * Returns null for any input, so every item maps to the same value.
     */
    override fun invoke(item: Any?): Any? = null
}
