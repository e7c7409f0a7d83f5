package com.prinoza.ui

// Default content type: every item has none.
object DefaultItemKey : (Any?) -> Any? by { null }
