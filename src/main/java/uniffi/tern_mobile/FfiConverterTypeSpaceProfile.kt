/*
 * Encodes and decodes a SpaceProfile as one required string, member, followed by three nullable
 * strings: nickname, statusNote and avatarRef. read, allocationSize and write walk the same four
 * fields in the same order. That order is the only thing that tells the fields apart in the
 * buffer.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeSpaceProfile : FfiConverterRustBuffer<SpaceProfile> {
    override fun read(buf: ByteBuffer): SpaceProfile {
        return SpaceProfile(
            member = FfiConverterString.read(buf),
            nickname = FfiConverterOptionalString.read(buf),
            statusNote = FfiConverterOptionalString.read(buf),
            avatarRef = FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: SpaceProfile) = (
            FfiConverterString.allocationSize(value.member) +
            FfiConverterOptionalString.allocationSize(value.nickname) +
            FfiConverterOptionalString.allocationSize(value.statusNote) +
            FfiConverterOptionalString.allocationSize(value.avatarRef)
    )

    override fun write(value: SpaceProfile, buf: ByteBuffer) {
            FfiConverterString.write(value.member, buf)
            FfiConverterOptionalString.write(value.nickname, buf)
            FfiConverterOptionalString.write(value.statusNote, buf)
            FfiConverterOptionalString.write(value.avatarRef, buf)
    }
}
