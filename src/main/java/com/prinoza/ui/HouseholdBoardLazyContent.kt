/*
 * Fills a lazy list with the household board: optional error and notice banners first, then, once
 * a board is loaded, its suggestions, four kind sections and an agents footer. The passed-in
 * states go on to the item classes, so rows that receive them share the add form's open kind, the
 * draft text, the error, the notice and the revision counter. The banners are read from their
 * states each time this runs.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.prinoza.ui.theme.TernColors
import uniffi.tern_mobile.AgentPolicyView
import uniffi.tern_mobile.BoardKind
import uniffi.tern_mobile.HouseholdBoard

/**
 * Builds the board's LazyColumn content: error and notice banners, the
 * suggestions block, one section per board kind and the agents footer.
 */
internal class HouseholdBoardLazyContent(
    private val board: HouseholdBoard?,
    private val errorState: MutableState<String?>,
    private val colors: TernColors,
    private val noticeState: MutableState<String?>,
    private val spaceId: String,
    private val revState: MutableIntState,
    private val policy: AgentPolicyView?,
    private val addingState: MutableState<BoardKind?>,
    private val draftState: MutableState<String>,
    private val showAgentsState: MutableState<Boolean>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // A banner item is added only while the message is non-null; setting errorState to null
        // drops it the next time this runs.
        errorState.value?.let { message ->
            lazyListScope.item {
                ErrorBanner(colors = colors, message = message)
            }
        }
        noticeState.value?.let { message ->
            lazyListScope.item {
                NoticeBanner(colors = colors, message = message)
            }
        }
        // With no board yet, only the banners are emitted; the suggestions, sections and footer
        // are skipped.
        if (board != null) {
            // The whole suggestions block, including its header and generated-by line, is left out
            // when there are no suggestions.
            if (board.suggestions.isNotEmpty()) {
                lazyListScope.item(content = { SuggestedHeaderItem(colors = colors)(this) })
                // Each row is keyed by its suggestion's id selector, so Compose can keep a row's
                // state when the list changes.
                lazyListScope.items(
                    count = board.suggestions.size,
                    key = { i -> SuggestionIdSelector(board.suggestions[i]) },
                    itemContent = {
                        HouseholdBoardSuggestionItem(
                            items = board.suggestions,
                            colors = colors, spaceId = spaceId, noticeState = noticeState,
                            errorState = errorState, revState = revState, policy = policy,
                        )(this, it)
                    },
                )
                lazyListScope.item(content = { HouseholdBoardGeneratedByItem(board = board, colors = colors)(this) })
            }
            // Sections appear in this fixed order, each pairing a title, the kind used by its
            // header's add form and that kind's entries.
            val sections = listOf(
                Triple("Tasks", BoardKind.TASK, board.tasks),
                Triple("Subscriptions", BoardKind.SUBSCRIPTION, board.subscriptions),
                Triple("Trip", BoardKind.TRIP, board.trip),
                Triple("Shopping", BoardKind.SHOPPING, board.shopping),
            )
            for (section in sections) {
                val kind = section.second
                val entries = section.third
                // The header key is the kind's name with an "h-" prefix, e.g. "h-TRIP"; keys must
                // be unique across the whole lazy list.
                lazyListScope.item(key = "h-${kind.name}") {
                    HouseholdBoardItem(
                        title = section.first, kind = kind, adding = addingState, colors = colors,
                        draft = draftState,
                    )(this)
                }
                // The header above is emitted even when entries is empty; only the number of entry
                // rows depends on the list size.
                lazyListScope.items(
                    count = entries.size,
                    key = { i -> BoardEntryIdKey(entries[i]) },
                    itemContent = {
                        HouseholdBoardEntryItem(
                            items = entries,
                            kind = kind, spaceId = spaceId, errorState = errorState, revState = revState,
                        )(this, it)
                    },
                )
            }
            // The footer always comes last and appears only when a board exists.
            lazyListScope.item {
                AgentsFooter(colors = colors, showAgents = showAgentsState)
            }
        }
    }
}
