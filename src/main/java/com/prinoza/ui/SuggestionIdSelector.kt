/*
 * Key selector that returns a suggestion's id, typed as Any.
 */
package com.prinoza.ui

import uniffi.tern_mobile.BoardSuggestion

internal object SuggestionIdSelector : Function1<BoardSuggestion, Any> {
    override operator fun invoke(s: BoardSuggestion): Any = s.id
}
