package com.prinoza.ui

// Default content type for lazy list items: none.
object BoardNoContentType : (Any?) -> Nothing? {
    /**
     * Every item maps to null, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
