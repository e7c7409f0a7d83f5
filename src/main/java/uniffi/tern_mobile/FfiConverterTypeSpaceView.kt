/*
 * Serializes the twenty-two-field SpaceView to and from a ByteBuffer, one field at a time. Each
 * field goes through the converter for its type: strings, UInt counters, Long times, Booleans, two
 * nullable strings and a MemberRole. read builds the object in one constructor call,
 * allocationSize totals the field sizes, and write appends the fields in the same sequence. The
 * buffer carries no field names, so adding, removing or moving a field means changing all three
 * methods together.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeSpaceView : FfiConverterRustBuffer<SpaceView> {
    override fun read(buf: ByteBuffer): SpaceView {
        // Arguments are evaluated from top to bottom, and that order is the decoding order.
        // Swapping two fields of the same type still decodes without complaint. For example,
        // exchanging the muted and pinned lines would quietly swap those two flags, because both
        // are Booleans read the same way.
        return SpaceView(
            id = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
            messageCount = FfiConverterUInt.read(buf),
            preview = FfiConverterString.read(buf),
            latestAt = FfiConverterLong.read(buf),
            online = FfiConverterBoolean.read(buf),
            inviteCode = FfiConverterString.read(buf),
            memberCount = FfiConverterUInt.read(buf),
            avatarRef = FfiConverterOptionalString.read(buf),
            photoRef = FfiConverterOptionalString.read(buf),
            unread = FfiConverterUInt.read(buf),
            awaiting = FfiConverterBoolean.read(buf),
            mls = FfiConverterBoolean.read(buf),
            channelCount = FfiConverterUInt.read(buf),
            myRole = FfiConverterTypeMemberRole.read(buf),
            muted = FfiConverterBoolean.read(buf),
            pinned = FfiConverterBoolean.read(buf),
            markedUnread = FfiConverterBoolean.read(buf),
            vaulted = FfiConverterBoolean.read(buf),
            inviteExpiresAt = FfiConverterLong.read(buf),
            inviteOneUse = FfiConverterBoolean.read(buf),
            inviteSpent = FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The sum depends on the lengths of the four strings and on whether avatarRef and photoRef are
     * present. The UInt, Long and Boolean converters add amounts that do not depend on the value.
     */
    override fun allocationSize(value: SpaceView) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterUInt.allocationSize(value.messageCount) +
            FfiConverterString.allocationSize(value.preview) +
            FfiConverterLong.allocationSize(value.latestAt) +
            FfiConverterBoolean.allocationSize(value.online) +
            FfiConverterString.allocationSize(value.inviteCode) +
            FfiConverterUInt.allocationSize(value.memberCount) +
            FfiConverterOptionalString.allocationSize(value.avatarRef) +
            FfiConverterOptionalString.allocationSize(value.photoRef) +
            FfiConverterUInt.allocationSize(value.unread) +
            FfiConverterBoolean.allocationSize(value.awaiting) +
            FfiConverterBoolean.allocationSize(value.mls) +
            FfiConverterUInt.allocationSize(value.channelCount) +
            FfiConverterTypeMemberRole.allocationSize(value.myRole) +
            FfiConverterBoolean.allocationSize(value.muted) +
            FfiConverterBoolean.allocationSize(value.pinned) +
            FfiConverterBoolean.allocationSize(value.markedUnread) +
            FfiConverterBoolean.allocationSize(value.vaulted) +
            FfiConverterLong.allocationSize(value.inviteExpiresAt) +
            FfiConverterBoolean.allocationSize(value.inviteOneUse) +
            FfiConverterBoolean.allocationSize(value.inviteSpent)
    )

    /**
     * Mirrors read line for line. For example, inviteExpiresAt sits between vaulted and
     * inviteOneUse here, as it does in read. Moving it in only one of the two methods would
     * misalign every field after it.
     */
    override fun write(value: SpaceView, buf: ByteBuffer) {
            FfiConverterString.write(value.id, buf)
            FfiConverterString.write(value.name, buf)
            FfiConverterUInt.write(value.messageCount, buf)
            FfiConverterString.write(value.preview, buf)
            FfiConverterLong.write(value.latestAt, buf)
            FfiConverterBoolean.write(value.online, buf)
            FfiConverterString.write(value.inviteCode, buf)
            FfiConverterUInt.write(value.memberCount, buf)
            FfiConverterOptionalString.write(value.avatarRef, buf)
            FfiConverterOptionalString.write(value.photoRef, buf)
            FfiConverterUInt.write(value.unread, buf)
            FfiConverterBoolean.write(value.awaiting, buf)
            FfiConverterBoolean.write(value.mls, buf)
            FfiConverterUInt.write(value.channelCount, buf)
            FfiConverterTypeMemberRole.write(value.myRole, buf)
            FfiConverterBoolean.write(value.muted, buf)
            FfiConverterBoolean.write(value.pinned, buf)
            FfiConverterBoolean.write(value.markedUnread, buf)
            FfiConverterBoolean.write(value.vaulted, buf)
            FfiConverterLong.write(value.inviteExpiresAt, buf)
            FfiConverterBoolean.write(value.inviteOneUse, buf)
            FfiConverterBoolean.write(value.inviteSpent, buf)
    }
}
