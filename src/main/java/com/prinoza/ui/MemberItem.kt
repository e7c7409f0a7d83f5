/*
 * Renders one member row of a lazy list by index, combining the member with its profile override,
 * blocked status and admin rights. It also wires up handlers that write to shared state. The role
 * and removal handlers store any refusal reason in refusal, which RefusalFooterItem displays.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import uniffi.tern_mobile.MemberView
import uniffi.tern_mobile.SpaceProfile

internal class MemberItem(
    private val members: List<MemberView>,
    private val profiles: Map<String, SpaceProfile>,
    private val blocked: List<String>,
    private val iAmAdmin: Boolean,
    private val spaceId: String,
    private val refusal: MutableState<String?>,
    private val editingMe: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val member = members[index]
        val overrideMember = profiles[member.name]
        val isBlocked = member.name in blocked
        // An admin manages everyone but themselves.
        val canManage = iAmAdmin && !member.isMe

        // These three handlers are rebuilt on every composition; only the edit handler is
        // remembered.
        val onSetRole = SetMemberRoleLambda(spaceId, member, refusal)
        val onRemove = RemoveMemberLambda(spaceId, member, refusal)
        val onBlock = BlockMemberLambda(spaceId, member)
        // Only the user's own row gets an edit action; every other row passes null.
        val onEditMe = if (member.isMe) remember { EditMeLambda(editingMe) } else null

        MemberRowView(member, overrideMember, isBlocked, canManage, onSetRole, onRemove, onBlock, onEditMe)
    }
}
