package com.prinoza.ui

/**
 * Returns null for any input, so every item gets no key or type.
 */
internal object NoKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
