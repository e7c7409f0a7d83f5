package com.prinoza.ui

// Maps a list index to the key of the item at that index.
class ItemKeyLookup<T>(private val key: Function2<Int, T, Any>, private val items: List<T>) : Function1<Int, Any> {
    /** For a key read from the item alone, e.g. a receipt's id. */
    constructor(key: (T) -> Any, items: List<T>) : this({ _: Int, item: T -> key(item) }, items)

    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException for an index outside items.
        return this.key(index, this.items.get(index))
    }
}
