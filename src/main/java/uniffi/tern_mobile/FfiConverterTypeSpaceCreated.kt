/*
 * Encodes and decodes a SpaceCreated as two strings in a ByteBuffer, spaceId then inviteCode.
 * read, allocationSize and write must all list the fields in that same order, or the two strings
 * come back swapped.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeSpaceCreated : FfiConverterRustBuffer<SpaceCreated> {
    override fun read(buf: ByteBuffer): SpaceCreated {
        return SpaceCreated(
            spaceId = FfiConverterString.read(buf),
            inviteCode = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: SpaceCreated) = (
            FfiConverterString.allocationSize(value.spaceId) +
            FfiConverterString.allocationSize(value.inviteCode)
    )

    override fun write(value: SpaceCreated, buf: ByteBuffer) {
            FfiConverterString.write(value.spaceId, buf)
            FfiConverterString.write(value.inviteCode, buf)
    }
}
