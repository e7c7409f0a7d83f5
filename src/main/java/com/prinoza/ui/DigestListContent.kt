/*
 * Fills the digest's lazy list with the headline, then each non-empty section as a title plus
 * bullet rows, then the generator caption, and finally a posting notice when canPost is false.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.prinoza.ui.theme.TernColors
import uniffi.tern_mobile.WeeklyDigest

internal class DigestListContent(
    private val digest: WeeklyDigest,
    private val canPost: Boolean,
    private val colors: TernColors,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item(content = { DigestHeadlineItem(digest, colors)(this) })
        val sections = listOf(
            "Decided" to digest.decisions,
            "Still open" to digest.openQuestions,
            "Asked of someone" to digest.actionItems,
            "Open tasks" to digest.openTasks,
            "Subscriptions" to digest.subscriptions,
            "Trip" to digest.trip,
            "Shopping" to digest.shoppingOpen,
        )
        // Sections appear in the fixed order above, and an empty list adds neither title nor rows.
        // For example, 2 decisions and 1 trip entry give the headline, "Decided", 2 bullets,
        // "Trip", 1 bullet and the caption.
        for ((title, list) in sections) {
            if (list.isNotEmpty()) {
                lazyColumn.item(content = { DigestTitleItem(colors, title)(this) })
                // Null keys fall back to position, and NoKey gives every bullet the same null
                // content type.
                lazyColumn.items(
                    count = list.size,
                    key = null,
                    contentType = ItemContentTypeAt(NoKey, list),
                    itemContent = { ItemBulletText(list, colors)(this, it) },
                )
            }
        }
        lazyColumn.item(content = { DigestGeneratedByItem(digest, colors)(this) })
        if (!canPost) {
            lazyColumn.item(content = { DigestNoticeItem(colors)(this) })
        }
    }

}
