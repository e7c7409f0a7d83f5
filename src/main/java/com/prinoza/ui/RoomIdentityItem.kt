/*
 * Lazy-list item that renders the identity at the given index with RoomIdentityRow. The index must
 * be within identities.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import uniffi.tern_mobile.RoomIdentity

internal class RoomIdentityItem(private val identities: List<RoomIdentity>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) { RoomIdentityRow(identities[index]) }
}
