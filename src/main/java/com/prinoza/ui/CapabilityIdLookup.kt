/*
 * Maps a capability to its id, with the result widened to Any.
 */
package com.prinoza.ui

import uniffi.tern_mobile.AgentCapabilityView

private val CapabilityIdLookup: (uniffi.tern_mobile.AgentCapabilityView) -> Any = AgentCapabilityView::id
