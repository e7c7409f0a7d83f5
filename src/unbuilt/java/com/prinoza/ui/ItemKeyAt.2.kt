package com.prinoza.ui

// Key for the item at the given index.
class ItemKeyAt(private val key: (Any?) -> Any?, private val items: List<Any>) :
    (Int) -> Any? {
    /**
     * The index must be within items, otherwise List indexing throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
