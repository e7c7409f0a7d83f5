/*
 * Wraps a per-item content-type function so callers can look up content type by list index over
 * capabilities.
 */
package com.prinoza.ui

import uniffi.tern_mobile.AgentCapabilityView

private class AgentsContentTypeLookup(
  private val contentType: (Any) -> Any?,
  private val items: List<AgentCapabilityView>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
