/*
 * Maps a Participant to and from a ByteBuffer as three strings, two booleans, a PeerVideo enum and
 * two more booleans. Each field goes through its own converter, in one fixed order that read,
 * allocationSize and write all share.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeParticipant: FfiConverterRustBuffer<Participant> {
    override fun read(buf: ByteBuffer): Participant {
        // Decoding is purely positional, so a new field must go in at the same spot in read,
        // allocationSize and write; the four booleans are easy to misplace, since a shift among
        // them decodes without error.
        return Participant(
            leg = FfiConverterString.read(buf),
            device = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
            connected = FfiConverterBoolean.read(buf),
            inviting = FfiConverterBoolean.read(buf),
            video = FfiConverterTypePeerVideo.read(buf),
            speaking = FfiConverterBoolean.read(buf),
            micMuted = FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: Participant) = (
            FfiConverterString.allocationSize(value.leg) +
            FfiConverterString.allocationSize(value.device) +
            FfiConverterString.allocationSize(value.name) +
            FfiConverterBoolean.allocationSize(value.connected) +
            FfiConverterBoolean.allocationSize(value.inviting) +
            FfiConverterTypePeerVideo.allocationSize(value.video) +
            FfiConverterBoolean.allocationSize(value.speaking) +
            FfiConverterBoolean.allocationSize(value.micMuted)
    )

    override fun write(value: Participant, buf: ByteBuffer) {
        FfiConverterString.write(value.leg, buf)
        FfiConverterString.write(value.device, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterBoolean.write(value.connected, buf)
        FfiConverterBoolean.write(value.inviting, buf)
        // The video field uses the enum converter, which always writes a fixed four-byte index.
        FfiConverterTypePeerVideo.write(value.video, buf)
        FfiConverterBoolean.write(value.speaking, buf)
        FfiConverterBoolean.write(value.micMuted, buf)
    }
}
