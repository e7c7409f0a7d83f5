package com.prinoza.ui

// Content type for the item at the given index — lets Compose reuse compatible item
// compositions across the grid.
class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any>) :
    (Int) -> Any? {
    /**
     * The index must be within items, otherwise List indexing throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
