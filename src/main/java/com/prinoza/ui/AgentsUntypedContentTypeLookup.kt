/*
 * The same index-based content-type lookup as the capability version, but over an untyped list.
 */
package com.prinoza.ui

private class AgentsUntypedContentTypeLookup(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
