/*
 * Moderation section of a lazy list: a header, an action row that sets showModeration to true, and
 * a footer whose wording depends on the user's role.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import uniffi.tern_mobile.MemberRole

internal class ModerationItem(
    private val queueCount: Int,
    private val myRole: MemberRole,
    private val showModeration: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionHeader("Moderation")
        // A count of 3 shows "3 waiting"; zero or below passes null.
        val queue = if (queueCount > 0) "$queueCount waiting" else null
        val onModeration = remember { ShowModerationLambda(showModeration) }
        ActionRow("Moderation", queue, onClick = onModeration)
        // MEMBER gets the appeal text; every other role gets the reports and log text.
        SectionFooter(
            if (myRole == MemberRole.MEMBER)
                "Read any decision made about one of your messages — including how to appeal it."
            else
                "Reports waiting for a decision, the records of every action taken here, and the " +
                    "transparency log you can export."
        )
    }
}
