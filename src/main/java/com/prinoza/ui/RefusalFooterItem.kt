/*
 * Shows the current refusal reason above a footer that standingFooter picks from the standing and
 * admin status.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.RoomStanding

internal class RefusalFooterItem(private val standing: RoomStanding, private val iAmAdmin: Boolean, private val refusal: MutableState<String?>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading refusal.value recomposes this item when the role or removal handlers write to
        // it.
        RefusalText(refusal.value)
        SectionFooter(standingFooter(standing, iAmAdmin))
    }
}
