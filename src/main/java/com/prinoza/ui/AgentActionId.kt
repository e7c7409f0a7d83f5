/*
 * Shared function value that maps an AgentActionView to its id string.
 */
package com.prinoza.ui

import uniffi.tern_mobile.AgentActionView

internal val AgentActionId: (AgentActionView) -> String = { action -> action.id }
