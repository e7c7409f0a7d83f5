/*
 * An index-based key lookup over an untyped list; indexes outside the list throw.
 */
package com.prinoza.ui

private class AgentsUntypedKeyLookup(
  private val key: (Any) -> Any,
  private val items: List<Any>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
