package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.RoomStore
import uniffi.tern_mobile.MemberRole
import uniffi.tern_mobile.MemberView

internal class SetMemberRoleLambda(private val spaceId: String, private val member: MemberView, private val refusal: MutableState<String?>) : (MemberRole) -> Unit {
    /**
     * The reason setMemberRole refused (or null on success) replaces refusal, overwriting any earlier message.
     */
    override fun invoke(role: MemberRole) {
        refusal.value = RoomStore.setMemberRole(spaceId, member.name, role).exceptionOrNull()?.let { RoomStore.reason(it) }
    }
}
