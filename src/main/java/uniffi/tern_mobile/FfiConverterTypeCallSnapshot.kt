/*
 * Serializes a CallSnapshot into a ByteBuffer as a flat run of its 27 field values and reads it
 * back by position alone. read, allocationSize and write each walk the fields in one fixed order,
 * and each field goes to the converter for its type, including nested enums, records and lists.
 * Nothing but that order marks where one field ends and the next begins. So the three methods must
 * list the fields identically, and a field moved or added in only one of them shifts every later
 * field on read.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeCallSnapshot: FfiConverterRustBuffer<CallSnapshot> {
    /**
     * Arguments are passed by position, so this sequence must match both the CallSnapshot
     * constructor's parameter order and the write order below; each read advances buf past the
     * bytes it consumed.
     */
    override fun read(buf: ByteBuffer): CallSnapshot {
        return CallSnapshot(
            FfiConverterTypeCallPhase.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterTypePeerVideo.read(buf),
            FfiConverterSequenceTypeParticipant.read(buf),
            FfiConverterTypeCallNotice.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterSequenceTypeOngoingCall.read(buf),
            FfiConverterTypeAudioRoute.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Adds up the encoded size of every field, in write order; the total must equal exactly what
     * write puts into buf for the same value, so a field added to write needs a matching term
     * here.
     */
    override fun allocationSize(value: CallSnapshot) = (
            FfiConverterTypeCallPhase.allocationSize(value.phase)
                    + FfiConverterString.allocationSize(value.callId)
                    + FfiConverterString.allocationSize(value.spaceId)
                    + FfiConverterString.allocationSize(value.peerName)
                    + FfiConverterBoolean.allocationSize(value.isVideo)
                    + FfiConverterBoolean.allocationSize(value.remoteRinging)
                    + FfiConverterBoolean.allocationSize(value.muted)
                    + FfiConverterBoolean.allocationSize(value.speakerOn)
                    + FfiConverterBoolean.allocationSize(value.cameraOn)
                    + FfiConverterBoolean.allocationSize(value.micDenied)
                    + FfiConverterBoolean.allocationSize(value.cameraDenied)
                    + FfiConverterLong.allocationSize(value.startedAtMs)
                    + FfiConverterBoolean.allocationSize(value.minimized)
                    + FfiConverterBoolean.allocationSize(value.isRoom)
                    + FfiConverterBoolean.allocationSize(value.peerCameraOn)
                    + FfiConverterTypePeerVideo.allocationSize(value.peerVideo)
                    + FfiConverterSequenceTypeParticipant.allocationSize(value.participants)
                    + FfiConverterTypeCallNotice.allocationSize(value.notice)
                    + FfiConverterString.allocationSize(value.noticePeer)
                    + FfiConverterBoolean.allocationSize(value.held)
                    + FfiConverterBoolean.allocationSize(value.sfu)
                    + FfiConverterUInt.allocationSize(value.keyEpoch)
                    + FfiConverterSequenceTypeOngoingCall.allocationSize(value.ongoing)
                    + FfiConverterTypeAudioRoute.allocationSize(value.audioRoute)
                    + FfiConverterBoolean.allocationSize(value.bluetoothAvailable)
                    + FfiConverterULong.allocationSize(value.keyMlsEpoch)
                    + FfiConverterBoolean.allocationSize(value.systemRinging)
            )

    /**
     * Writes at buf's current position in the order read expects, phase first and systemRinging
     * last; buf needs room for allocationSize(value) bytes, else ByteBuffer throws
     * BufferOverflowException.
     */
    override fun write(value: CallSnapshot, buf: ByteBuffer) {
        FfiConverterTypeCallPhase.write(value.phase, buf)
        FfiConverterString.write(value.callId, buf)
        FfiConverterString.write(value.spaceId, buf)
        FfiConverterString.write(value.peerName, buf)
        // Seven Booleans in a row, isVideo through cameraDenied, are told apart only by position,
        // so swapping two of them here silently swaps their meaning on read.
        FfiConverterBoolean.write(value.isVideo, buf)
        FfiConverterBoolean.write(value.remoteRinging, buf)
        FfiConverterBoolean.write(value.muted, buf)
        FfiConverterBoolean.write(value.speakerOn, buf)
        FfiConverterBoolean.write(value.cameraOn, buf)
        FfiConverterBoolean.write(value.micDenied, buf)
        FfiConverterBoolean.write(value.cameraDenied, buf)
        FfiConverterLong.write(value.startedAtMs, buf)
        FfiConverterBoolean.write(value.minimized, buf)
        FfiConverterBoolean.write(value.isRoom, buf)
        FfiConverterBoolean.write(value.peerCameraOn, buf)
        // Nested values are written by their own converters, so their byte layout is set there,
        // not in this method.
        FfiConverterTypePeerVideo.write(value.peerVideo, buf)
        FfiConverterSequenceTypeParticipant.write(value.participants, buf)
        FfiConverterTypeCallNotice.write(value.notice, buf)
        FfiConverterString.write(value.noticePeer, buf)
        FfiConverterBoolean.write(value.held, buf)
        FfiConverterBoolean.write(value.sfu, buf)
        // keyEpoch goes through the unsigned-int converter while keyMlsEpoch below uses the
        // unsigned-long one, and the two cannot be interchanged without breaking the read.
        FfiConverterUInt.write(value.keyEpoch, buf)
        FfiConverterSequenceTypeOngoingCall.write(value.ongoing, buf)
        FfiConverterTypeAudioRoute.write(value.audioRoute, buf)
        FfiConverterBoolean.write(value.bluetoothAvailable, buf)
        FfiConverterULong.write(value.keyMlsEpoch, buf)
        FfiConverterBoolean.write(value.systemRinging, buf)
    }
}
