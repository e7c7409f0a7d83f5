/*
 * Turns a Boolean toggle into a TernStore block (true) or unblock (false) of one member name in a
 * space.
 */
package com.prinoza.ui

import com.prinoza.TernStore
import uniffi.tern_mobile.MemberView

internal class BlockMemberLambda(private val spaceId: String, private val member: MemberView) : (Boolean) -> Unit {
    override fun invoke(blocked: Boolean) {
        if (blocked) TernStore.block(spaceId, member.name) else TernStore.unblock(spaceId, member.name)
    }
}
