/*
 * Converts a RoomIdentity to and from a ByteBuffer by passing each of its nine fields, in one
 * fixed order, to the converter for that field's type. read, write and allocationSize all walk the
 * fields in that order. The byte layout is just the fields laid end to end, with no names or tags.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeRoomIdentity: FfiConverterRustBuffer<RoomIdentity> {
    override fun read(buf: ByteBuffer): RoomIdentity {
        // Arguments are positional: each read takes bytes from the buffer's current position. The
        // order here must match both the constructor's parameter order and the order that write
        // uses below.
        return RoomIdentity(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeContactTrust.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * The total is the sum of each field's own size, so a field added to write must also be added
     * here.
     */
    override fun allocationSize(value: RoomIdentity) = (
            FfiConverterString.allocationSize(value.`deviceId`) +
            FfiConverterString.allocationSize(value.`claimedName`) +
            FfiConverterString.allocationSize(value.`fingerprint`) +
            FfiConverterTypeContactTrust.allocationSize(value.`trust`) +
            FfiConverterString.allocationSize(value.`contactName`) +
            FfiConverterBoolean.allocationSize(value.`isAgent`) +
            FfiConverterString.allocationSize(value.`agentOwnerCode`) +
            FfiConverterBoolean.allocationSize(value.`agentVerified`) +
            FfiConverterLong.allocationSize(value.`agentExpiresMs`)
    )

    override fun write(value: RoomIdentity, buf: ByteBuffer) {
        FfiConverterString.write(value.`deviceId`, buf)
        FfiConverterString.write(value.`claimedName`, buf)
        FfiConverterString.write(value.`fingerprint`, buf)
        FfiConverterTypeContactTrust.write(value.`trust`, buf)
        FfiConverterString.write(value.`contactName`, buf)
        FfiConverterBoolean.write(value.`isAgent`, buf)
        FfiConverterString.write(value.`agentOwnerCode`, buf)
        FfiConverterBoolean.write(value.`agentVerified`, buf)
        FfiConverterLong.write(value.`agentExpiresMs`, buf)
    }
}
