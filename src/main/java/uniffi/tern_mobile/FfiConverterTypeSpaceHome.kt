/*
 * Moves a SpaceHome between its Kotlin form and a ByteBuffer by handing each of its nine fields,
 * in a fixed order, to the converter for that field's type. read rebuilds the object, write
 * appends the fields, and allocationSize adds up their sizes. The buffer does not name the fields,
 * so the three methods must keep the same field set and order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeSpaceHome : FfiConverterRustBuffer<SpaceHome> {
    override fun read(buf: ByteBuffer): SpaceHome {
        // Kotlin evaluates named arguments in the order they are written, so these lines set the
        // decoding order; moving one line shifts every field after it.
        return SpaceHome(
            channels = FfiConverterSequenceTypeChannelView.read(buf),
            voiceRooms = FfiConverterSequenceTypeVoiceRoomView.read(buf),
            latestPoll = FfiConverterOptionalTypePollTile.read(buf),
            latestEvent = FfiConverterOptionalTypeEventTile.read(buf),
            photoCount = FfiConverterUInt.read(buf),
            videoCount = FfiConverterUInt.read(buf),
            voiceNoteCount = FfiConverterUInt.read(buf),
            memberCount = FfiConverterUInt.read(buf),
            aroundNow = FfiConverterSequenceString.read(buf),
        )
    }

    /**
     * The channel, room and string lists and the two optional tiles grow with their contents, so
     * this total is worked out for each value.
     */
    override fun allocationSize(value: SpaceHome) = (
            FfiConverterSequenceTypeChannelView.allocationSize(value.channels) +
            FfiConverterSequenceTypeVoiceRoomView.allocationSize(value.voiceRooms) +
            FfiConverterOptionalTypePollTile.allocationSize(value.latestPoll) +
            FfiConverterOptionalTypeEventTile.allocationSize(value.latestEvent) +
            FfiConverterUInt.allocationSize(value.photoCount) +
            FfiConverterUInt.allocationSize(value.videoCount) +
            FfiConverterUInt.allocationSize(value.voiceNoteCount) +
            FfiConverterUInt.allocationSize(value.memberCount) +
            FfiConverterSequenceString.allocationSize(value.aroundNow)
    )

    override fun write(value: SpaceHome, buf: ByteBuffer) {
            FfiConverterSequenceTypeChannelView.write(value.channels, buf)
            FfiConverterSequenceTypeVoiceRoomView.write(value.voiceRooms, buf)
            FfiConverterOptionalTypePollTile.write(value.latestPoll, buf)
            FfiConverterOptionalTypeEventTile.write(value.latestEvent, buf)
            FfiConverterUInt.write(value.photoCount, buf)
            FfiConverterUInt.write(value.videoCount, buf)
            FfiConverterUInt.write(value.voiceNoteCount, buf)
            FfiConverterUInt.write(value.memberCount, buf)
            FfiConverterSequenceString.write(value.aroundNow, buf)
    }
}
