package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * This object converts CallInput to and from a flat byte buffer. Each value is a 4-byte Int tag
 * that picks the variant, followed by that variant's fields with no padding. read(),
 * allocationSize() and write() must agree on every tag number, every field and the field order. If
 * any one of them changes alone, every later value in the same buffer is misread.
 */
public object FfiConverterTypeCallInput : FfiConverterRustBuffer<CallInput> {
    override fun read(buf: ByteBuffer): CallInput {
        // The tag is read with getInt(), so it uses the buffer's current byte order, which is
        // big-endian unless the buffer was set otherwise. The buffer position has already moved 4
        // bytes before the variant is chosen. If the tag is unknown, the else branch throws and
        // the position is not restored.
        return when(buf.getInt()) {
            // target is optional, so it may be absent. Its converter still takes some bytes, and
            // allocationSize must count them the same way for a null target as for a set one.
            1 -> CallInput.PlaceCall(
                FfiConverterString.read(buf),
                FfiConverterOptionalString.read(buf),
                FfiConverterBoolean.read(buf),
                )
            // Both fields are strings, so swapping spaceId and roomId here or in write() still
            // compiles. It would silently exchange the two values. The order must stay spaceId,
            // then roomId, on both sides.
            2 -> CallInput.JoinRoomAudio(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            // Variants without fields consist of the tag only. Nothing follows them in the buffer,
            // and each one takes 4 bytes in allocationSize.
            3 -> CallInput.Accept
            4 -> CallInput.Decline
            5 -> CallInput.HangUp
            6 -> CallInput.ToggleMute
            7 -> CallInput.ToggleSpeaker
            8 -> CallInput.ToggleCamera
            9 -> CallInput.FlipCamera
            10 -> CallInput.SwitchToVideo
            11 -> CallInput.AddPerson(
                FfiConverterString.read(buf),
                )
            12 -> CallInput.SetMinimized(
                FfiConverterBoolean.read(buf),
                )
            13 -> CallInput.RejoinCall(
                FfiConverterString.read(buf),
                )
            // This tag is not next to the other leg-based ICE variants (21 and 22). The numbers
            // are fixed per variant, not per group, so regrouping the branches must not renumber
            // them.
            14 -> CallInput.SetAudioRoute(
                FfiConverterTypeAudioRoute.read(buf),
                )
            15 -> CallInput.AudioDevicesChanged(
                FfiConverterBoolean.read(buf),
                )
            16 -> CallInput.SetRoomPresence(
                FfiConverterString.read(buf),
                FfiConverterBoolean.read(buf),
                )
            // The CallEvent payload is decoded by its own converter, which reads however many
            // bytes that event needs. If that converter disagrees with its writer, the error also
            // shifts everything read after this value.
            17 -> CallInput.Signal(
                FfiConverterString.read(buf),
                FfiConverterTypeCallEvent.read(buf),
                )
            // leg and sdp are both strings, followed by isOffer. Reading sdp before leg would give
            // each field the other's value and raise no error.
            18 -> CallInput.LocalDescriptionReady(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                FfiConverterBoolean.read(buf),
                )
            19 -> CallInput.RemoteDescriptionApplied(
                FfiConverterString.read(buf),
                )
            // There are four fields in a fixed order: leg, candidate and sdpMid as strings, then
            // sdpMlineIndex as an Int. The three strings share one type, so the compiler cannot
            // catch a reordering. The order must match write() exactly.
            20 -> CallInput.LocalIceCandidate(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                FfiConverterInt.read(buf),
                )
            21 -> CallInput.IceConnected(
                FfiConverterString.read(buf),
                )
            22 -> CallInput.IceFailed(
                FfiConverterString.read(buf),
                )
            23 -> CallInput.NegotiationFailed(
                FfiConverterString.read(buf),
                )
            24 -> CallInput.MicPermission(
                FfiConverterBoolean.read(buf),
                )
            25 -> CallInput.CameraPermission(
                FfiConverterBoolean.read(buf),
                )
            26 -> CallInput.SystemCallReported(
                FfiConverterString.read(buf),
                )
            27 -> CallInput.SystemAnswer
            28 -> CallInput.SystemEnd
            29 -> CallInput.SystemAudioActivated
            30 -> CallInput.SystemAudioDeactivated
            31 -> CallInput.SystemReset
            32 -> CallInput.SystemHold(
                FfiConverterBoolean.read(buf),
                )
            33 -> CallInput.SystemStartFailed
            34 -> CallInput.AudioInterruptionEnded
            35 -> CallInput.IceDisconnected(
                FfiConverterString.read(buf),
                )
            36 -> CallInput.NetworkChanged
            37 -> CallInput.SfuConnected
            38 -> CallInput.SfuDisconnected(
                FfiConverterString.read(buf),
                )
            // identity is read before name. Both are strings, so only this order tells them apart.
            39 -> CallInput.SfuParticipantJoined(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            40 -> CallInput.SfuParticipantLeft(
                FfiConverterString.read(buf),
                )
            41 -> CallInput.SfuRemoteVideo(
                FfiConverterString.read(buf),
                FfiConverterBoolean.read(buf),
                )
            42 -> CallInput.SfuKeyMissing
            // identities may be an empty list. The sequence converter still handles it, so this
            // variant is always read as a single field after the tag.
            43 -> CallInput.SfuActiveSpeakers(
                FfiConverterSequenceString.read(buf),
                )
            44 -> CallInput.SfuRemoteAudio(
                FfiConverterString.read(buf),
                FfiConverterBoolean.read(buf),
                )
            45 -> CallInput.AppDidEnterBackground
            46 -> CallInput.AppDidBecomeActive
            47 -> CallInput.DismissNotice
            // total is read as a ULong, an unsigned 64-bit value. Reading or writing it as a
            // signed Long would show values above Long.MAX_VALUE as negative numbers.
            48 -> CallInput.RemoteVideoFrames(
                FfiConverterString.read(buf),
                FfiConverterULong.read(buf),
                )
            // Tag 49 is the highest number handled. A new variant needs an unused tag here, a
            // branch in allocationSize and the same tag in write(). Any other tag falls through to
            // the exception below.
            49 -> CallInput.Tick
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * This must return exactly the number of bytes write() puts out for the same value. A result
     * that is too small makes write() overrun the buffer, and ByteBuffer throws
     * BufferOverflowException. A result that is too large leaves unused bytes at the end. Every
     * branch starts with 4UL for the Int tag. For example, Accept, HangUp and Tick each need
     * exactly 4 bytes. PlaceCall needs 4 plus the sizes of spaceId, target and video.
     * Variable-length fields such as strings and lists are measured on the actual value each time,
     * so this sum differs from call to call.
     */
    override fun allocationSize(value: CallInput): ULong {
        // This `when` is the return value. Kotlin requires a branch for every CallInput subtype
        // here, so a new variant does not compile until its size is added.
        return when(value) {
            is CallInput.PlaceCall -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`spaceId`)
                    + FfiConverterOptionalString.allocationSize(value.`target`)
                    + FfiConverterBoolean.allocationSize(value.`video`)
                )
            }
            is CallInput.JoinRoomAudio -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`spaceId`)
                    + FfiConverterString.allocationSize(value.`roomId`)
                )
            }
            is CallInput.Accept -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.Decline -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.HangUp -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.ToggleMute -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.ToggleSpeaker -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.ToggleCamera -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.FlipCamera -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.SwitchToVideo -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.AddPerson -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`member`)
                )
            }
            is CallInput.SetMinimized -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterBoolean.allocationSize(value.`minimized`)
                )
            }
            is CallInput.RejoinCall -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`spaceId`)
                )
            }
            is CallInput.SetAudioRoute -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterTypeAudioRoute.allocationSize(value.`route`)
                )
            }
            is CallInput.AudioDevicesChanged -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterBoolean.allocationSize(value.`bluetooth`)
                )
            }
            is CallInput.SetRoomPresence -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`roomId`)
                    + FfiConverterBoolean.allocationSize(value.`inside`)
                )
            }
            is CallInput.Signal -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`spaceId`)
                    + FfiConverterTypeCallEvent.allocationSize(value.`event`)
                )
            }
            is CallInput.LocalDescriptionReady -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`leg`)
                    + FfiConverterString.allocationSize(value.`sdp`)
                    + FfiConverterBoolean.allocationSize(value.`isOffer`)
                )
            }
            is CallInput.RemoteDescriptionApplied -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`leg`)
                )
            }
            is CallInput.LocalIceCandidate -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`leg`)
                    + FfiConverterString.allocationSize(value.`candidate`)
                    + FfiConverterString.allocationSize(value.`sdpMid`)
                    + FfiConverterInt.allocationSize(value.`sdpMlineIndex`)
                )
            }
            is CallInput.IceConnected -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`leg`)
                )
            }
            is CallInput.IceFailed -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`leg`)
                )
            }
            is CallInput.NegotiationFailed -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`leg`)
                )
            }
            is CallInput.MicPermission -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterBoolean.allocationSize(value.`granted`)
                )
            }
            is CallInput.CameraPermission -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterBoolean.allocationSize(value.`granted`)
                )
            }
            is CallInput.SystemCallReported -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`reportId`)
                )
            }
            is CallInput.SystemAnswer -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.SystemEnd -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.SystemAudioActivated -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.SystemAudioDeactivated -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.SystemReset -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.SystemHold -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterBoolean.allocationSize(value.`onHold`)
                )
            }
            is CallInput.SystemStartFailed -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.AudioInterruptionEnded -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.IceDisconnected -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`leg`)
                )
            }
            is CallInput.NetworkChanged -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.SfuConnected -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.SfuDisconnected -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`reason`)
                )
            }
            is CallInput.SfuParticipantJoined -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`identity`)
                    + FfiConverterString.allocationSize(value.`name`)
                )
            }
            is CallInput.SfuParticipantLeft -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`identity`)
                )
            }
            is CallInput.SfuRemoteVideo -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`identity`)
                    + FfiConverterBoolean.allocationSize(value.`present`)
                )
            }
            is CallInput.SfuKeyMissing -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.SfuActiveSpeakers -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterSequenceString.allocationSize(value.`identities`)
                )
            }
            is CallInput.SfuRemoteAudio -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`identity`)
                    + FfiConverterBoolean.allocationSize(value.`muted`)
                )
            }
            is CallInput.AppDidEnterBackground -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.AppDidBecomeActive -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.DismissNotice -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
            is CallInput.RemoteVideoFrames -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`leg`)
                    + FfiConverterULong.allocationSize(value.`total`)
                )
            }
            is CallInput.Tick -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                )
            }
        }
    }

    /**
     * Each branch writes the 4-byte tag and then its fields in the order read() expects them. No
     * length or end marker separates one variant from the next, so the reader relies on this order
     * alone. The trailing `Unit` in each branch and the `.let { }` after the `when` make it an
     * expression, so Kotlin rejects the code when a CallInput subtype has no branch here.
     */
    override fun write(value: CallInput, buf: ByteBuffer) {
        when(value) {
            is CallInput.PlaceCall -> {
                // Tag 1 must match the `1 ->` branch in read(). Fields follow in the same order:
                // spaceId, target, video.
                buf.putInt(1)
                FfiConverterString.write(value.`spaceId`, buf)
                FfiConverterOptionalString.write(value.`target`, buf)
                FfiConverterBoolean.write(value.`video`, buf)
                Unit
            }
            is CallInput.JoinRoomAudio -> {
                // Tag 2 is followed by spaceId and then roomId, the same order read() uses.
                buf.putInt(2)
                FfiConverterString.write(value.`spaceId`, buf)
                FfiConverterString.write(value.`roomId`, buf)
                Unit
            }
            is CallInput.Accept -> {
                buf.putInt(3)
                Unit
            }
            is CallInput.Decline -> {
                buf.putInt(4)
                Unit
            }
            is CallInput.HangUp -> {
                buf.putInt(5)
                Unit
            }
            is CallInput.ToggleMute -> {
                buf.putInt(6)
                Unit
            }
            is CallInput.ToggleSpeaker -> {
                buf.putInt(7)
                Unit
            }
            is CallInput.ToggleCamera -> {
                buf.putInt(8)
                Unit
            }
            is CallInput.FlipCamera -> {
                buf.putInt(9)
                Unit
            }
            is CallInput.SwitchToVideo -> {
                buf.putInt(10)
                Unit
            }
            is CallInput.AddPerson -> {
                buf.putInt(11)
                FfiConverterString.write(value.`member`, buf)
                Unit
            }
            is CallInput.SetMinimized -> {
                buf.putInt(12)
                FfiConverterBoolean.write(value.`minimized`, buf)
                Unit
            }
            is CallInput.RejoinCall -> {
                buf.putInt(13)
                FfiConverterString.write(value.`spaceId`, buf)
                Unit
            }
            is CallInput.SetAudioRoute -> {
                buf.putInt(14)
                FfiConverterTypeAudioRoute.write(value.`route`, buf)
                Unit
            }
            is CallInput.AudioDevicesChanged -> {
                buf.putInt(15)
                FfiConverterBoolean.write(value.`bluetooth`, buf)
                Unit
            }
            is CallInput.SetRoomPresence -> {
                buf.putInt(16)
                FfiConverterString.write(value.`roomId`, buf)
                FfiConverterBoolean.write(value.`inside`, buf)
                Unit
            }
            is CallInput.Signal -> {
                buf.putInt(17)
                FfiConverterString.write(value.`spaceId`, buf)
                FfiConverterTypeCallEvent.write(value.`event`, buf)
                Unit
            }
            is CallInput.LocalDescriptionReady -> {
                // Tag 18 is followed by leg, sdp and isOffer, in the order read() consumes them.
                buf.putInt(18)
                FfiConverterString.write(value.`leg`, buf)
                FfiConverterString.write(value.`sdp`, buf)
                FfiConverterBoolean.write(value.`isOffer`, buf)
                Unit
            }
            is CallInput.RemoteDescriptionApplied -> {
                buf.putInt(19)
                FfiConverterString.write(value.`leg`, buf)
                Unit
            }
            is CallInput.LocalIceCandidate -> {
                // Tag 20 is followed by leg, candidate, sdpMid and then the Int sdpMlineIndex,
                // exactly as read() expects.
                buf.putInt(20)
                FfiConverterString.write(value.`leg`, buf)
                FfiConverterString.write(value.`candidate`, buf)
                FfiConverterString.write(value.`sdpMid`, buf)
                FfiConverterInt.write(value.`sdpMlineIndex`, buf)
                Unit
            }
            is CallInput.IceConnected -> {
                buf.putInt(21)
                FfiConverterString.write(value.`leg`, buf)
                Unit
            }
            is CallInput.IceFailed -> {
                buf.putInt(22)
                FfiConverterString.write(value.`leg`, buf)
                Unit
            }
            is CallInput.NegotiationFailed -> {
                buf.putInt(23)
                FfiConverterString.write(value.`leg`, buf)
                Unit
            }
            is CallInput.MicPermission -> {
                buf.putInt(24)
                FfiConverterBoolean.write(value.`granted`, buf)
                Unit
            }
            is CallInput.CameraPermission -> {
                buf.putInt(25)
                FfiConverterBoolean.write(value.`granted`, buf)
                Unit
            }
            is CallInput.SystemCallReported -> {
                buf.putInt(26)
                FfiConverterString.write(value.`reportId`, buf)
                Unit
            }
            is CallInput.SystemAnswer -> {
                buf.putInt(27)
                Unit
            }
            is CallInput.SystemEnd -> {
                buf.putInt(28)
                Unit
            }
            is CallInput.SystemAudioActivated -> {
                buf.putInt(29)
                Unit
            }
            is CallInput.SystemAudioDeactivated -> {
                buf.putInt(30)
                Unit
            }
            is CallInput.SystemReset -> {
                buf.putInt(31)
                Unit
            }
            is CallInput.SystemHold -> {
                buf.putInt(32)
                FfiConverterBoolean.write(value.`onHold`, buf)
                Unit
            }
            is CallInput.SystemStartFailed -> {
                buf.putInt(33)
                Unit
            }
            is CallInput.AudioInterruptionEnded -> {
                buf.putInt(34)
                Unit
            }
            is CallInput.IceDisconnected -> {
                buf.putInt(35)
                FfiConverterString.write(value.`leg`, buf)
                Unit
            }
            is CallInput.NetworkChanged -> {
                buf.putInt(36)
                Unit
            }
            is CallInput.SfuConnected -> {
                buf.putInt(37)
                Unit
            }
            is CallInput.SfuDisconnected -> {
                buf.putInt(38)
                FfiConverterString.write(value.`reason`, buf)
                Unit
            }
            is CallInput.SfuParticipantJoined -> {
                // Tag 39 is followed by identity and then name. The two strings must not be
                // swapped.
                buf.putInt(39)
                FfiConverterString.write(value.`identity`, buf)
                FfiConverterString.write(value.`name`, buf)
                Unit
            }
            is CallInput.SfuParticipantLeft -> {
                buf.putInt(40)
                FfiConverterString.write(value.`identity`, buf)
                Unit
            }
            is CallInput.SfuRemoteVideo -> {
                buf.putInt(41)
                FfiConverterString.write(value.`identity`, buf)
                FfiConverterBoolean.write(value.`present`, buf)
                Unit
            }
            is CallInput.SfuKeyMissing -> {
                buf.putInt(42)
                Unit
            }
            is CallInput.SfuActiveSpeakers -> {
                buf.putInt(43)
                FfiConverterSequenceString.write(value.`identities`, buf)
                Unit
            }
            is CallInput.SfuRemoteAudio -> {
                buf.putInt(44)
                FfiConverterString.write(value.`identity`, buf)
                FfiConverterBoolean.write(value.`muted`, buf)
                Unit
            }
            is CallInput.AppDidEnterBackground -> {
                buf.putInt(45)
                Unit
            }
            is CallInput.AppDidBecomeActive -> {
                buf.putInt(46)
                Unit
            }
            is CallInput.DismissNotice -> {
                buf.putInt(47)
                Unit
            }
            is CallInput.RemoteVideoFrames -> {
                // Tag 48 is followed by leg and then the unsigned 64-bit total.
                buf.putInt(48)
                FfiConverterString.write(value.`leg`, buf)
                FfiConverterULong.write(value.`total`, buf)
                Unit
            }
            is CallInput.Tick -> {
                // Tag 49 has no payload. It must stay in step with the last branch in read().
                buf.putInt(49)
                Unit
            }
        }.let { }
    }

}
