/*
 * Converts a VoiceRoomView to and from a byte buffer by passing id, name and the occupant
 * sequence, in that order, to their own converters.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeVoiceRoomView: FfiConverterRustBuffer<VoiceRoomView> {
    override fun read(buf: ByteBuffer): VoiceRoomView {
        // The two strings are told apart only by position, so the first read becomes id and the
        // second becomes name, just as write emits them.
        return VoiceRoomView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceTypeOccupant.read(buf),
        )
    }

    override fun allocationSize(value: VoiceRoomView) = (FfiConverterString.allocationSize(value.`id`) + FfiConverterString.allocationSize(value.`name`) + FfiConverterSequenceTypeOccupant.allocationSize(value.`occupants`))

    override fun write(value: VoiceRoomView, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterSequenceTypeOccupant.write(value.`occupants`, buf)
    }
}
