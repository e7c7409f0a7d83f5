package com.prinoza.ui

// Default content type: every item has none.
object DefaultItemContentType : (Any?) -> Any? by { null }
