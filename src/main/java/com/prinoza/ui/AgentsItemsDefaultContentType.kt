package com.prinoza.ui

    // Default per-item content type for the inlined items() call: always null.
    object AgentsItemsDefaultContentType : (Any?) -> Any? {
        /**
         * Returning null for every item puts all items in one content type.
         */
        override fun invoke(item: Any?): Any? = null
    }
