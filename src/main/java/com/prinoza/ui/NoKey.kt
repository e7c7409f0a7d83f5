/*
 * A key or content-type function that ignores its item and returns null.
 */
package com.prinoza.ui

internal object NoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
