package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.RoomStore
import uniffi.tern_mobile.MemberView

internal class RemoveMemberLambda(private val spaceId: String, private val member: MemberView, private val refusal: MutableState<String?>) : () -> Unit {
    /**
     * The reason removeMember refused (or null on success) replaces refusal, overwriting any earlier message.
     */
    override fun invoke() {
        refusal.value = RoomStore.removeMember(spaceId, member.name).exceptionOrNull()?.let { RoomStore.reason(it) }
    }
}
