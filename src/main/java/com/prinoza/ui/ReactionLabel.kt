/*
 * Formats a reaction as its emoji followed directly by its count.
 */
package com.prinoza.ui

import uniffi.tern_mobile.ReactionView

internal val ReactionLabel: (ReactionView) -> CharSequence =
    { reaction -> "${reaction.emoji}${reaction.count}" }
