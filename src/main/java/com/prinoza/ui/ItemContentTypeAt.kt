package com.prinoza.ui

/**
 * Index-based adapter like ItemKeyAt, for content type; the index must be within items.
 * Content type for the item at the given index — lets Compose reuse compatible item
 * compositions across the grid.
 */
internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
