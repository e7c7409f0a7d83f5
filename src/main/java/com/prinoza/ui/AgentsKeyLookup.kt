/*
 * Wraps a per-item key function so callers can look up keys by list index over capabilities.
 */
package com.prinoza.ui

import uniffi.tern_mobile.AgentCapabilityView

private class AgentsKeyLookup(
  private val key: (Any) -> Any,
  private val items: List<AgentCapabilityView>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
