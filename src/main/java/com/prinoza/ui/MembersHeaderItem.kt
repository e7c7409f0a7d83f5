/*
 * List header showing the member count, for example "Members · 4" for four members. The scope is
 * unused.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import uniffi.tern_mobile.MemberView

internal class MembersHeaderItem(private val members: List<MemberView>) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) { SectionHeader("Members · ${members.size}") }
}
