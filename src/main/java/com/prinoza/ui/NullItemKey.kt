package com.prinoza.ui

// Item callback that yields null for every item.
object NullItemKey : (Any?) -> Nothing? {
    /**
     * Nothing? allows only null, so every item gets null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
