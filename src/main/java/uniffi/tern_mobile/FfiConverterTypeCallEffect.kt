/*
 * Converts CallEffect values to and from a flat byte layout in a java.nio.ByteBuffer for the
 * tern_mobile bindings. Each value starts with a 4-byte Int tag from 1 to 36 that names the
 * variant, followed by that variant's fields, each passed through its own converter. write puts
 * the tag and then the fields, and read takes the tag, picks the variant and consumes the fields
 * in the same order. allocationSize adds up the tag and field sizes so that a caller can size the
 * buffer before calling write. The three methods share only the buffer's position, which every
 * field read or write moves forward, so tag numbers and field order must agree in all three.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

/**
 * Holds no state of its own, because all state lives in the ByteBuffer passed in, so one instance
 * serves every caller. It supplies read, allocationSize and write for FfiConverterRustBuffer.
 */
public object FfiConverterTypeCallEffect : FfiConverterRustBuffer<CallEffect> {
  /**
   * getInt consumes the 4-byte tag in the buffer's byte order and throws BufferUnderflowException
   * if fewer than 4 bytes remain. The chosen branch then reads its fields starting just after the
   * tag. For example, the Int 9 followed by an encoded true gives SetMicEnabled carrying true.
   */
  override fun read(buf: ByteBuffer): CallEffect = when(buf.getInt()) {
    // The arguments are positional, so the constructor's parameters must come in the order write
    // emits them: leg, spaceId, then video.
    1 -> CallEffect.CreatePeerConnection(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterBoolean.read(buf),
    )
    // CreateOffer and RestartIce have the same layout, a String followed by a Boolean, so only
    // tags 2 and 3 tell them apart.
    2 -> CallEffect.CreateOffer(
      FfiConverterString.read(buf),
      FfiConverterBoolean.read(buf),
    )
    3 -> CallEffect.RestartIce(
      FfiConverterString.read(buf),
      FfiConverterBoolean.read(buf),
    )
    // Tags 4, 7 and 8 each carry a single String, leg. A wrong tag here would decode without any
    // error into the wrong variant.
    4 -> CallEffect.CreateAnswer(
      FfiConverterString.read(buf),
    )
    5 -> CallEffect.SetRemoteDescription(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterBoolean.read(buf),
    )
    // The three Strings are leg, candidate and sdpMid, in that order. Because they share a type,
    // swapping two of them still compiles but silently mixes up the fields. The trailing
    // sdpMlineIndex is read as a signed Int, unlike the epochs, which use FfiConverterUInt.
    6 -> CallEffect.AddIceCandidate(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterInt.read(buf),
    )
    7 -> CallEffect.ClosePeerConnection(
      FfiConverterString.read(buf),
    )
    8 -> CallEffect.AddLocalVideoTrack(
      FfiConverterString.read(buf),
    )
    // SetMicEnabled and SetCameraEnabled each carry one Boolean named enabled and differ only by
    // tags 9 and 10.
    9 -> CallEffect.SetMicEnabled(
      FfiConverterBoolean.read(buf),
    )
    10 -> CallEffect.SetCameraEnabled(
      FfiConverterBoolean.read(buf),
    )
    // Tags 11, 12 and 13 have no payload. The result is the object itself, and decoding consumes
    // only the 4 tag bytes that getInt has already taken.
    11 -> CallEffect.StartCapture
    12 -> CallEffect.StopCapture
    13 -> CallEffect.FlipCamera
    // The six fields in write order are room, key, epoch (unsigned), video, identity and
    // displayName. Reading any one of them out of place shifts every field after it.
    14 -> CallEffect.JoinSfuRoom(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterUInt.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
    )
    // This variant has no payload, so like the other field-less variants it takes exactly 4 bytes.
    15 -> CallEffect.LeaveSfuRoom
    // RatchetSfuKey carries only an epoch, decoded as UInt.
    16 -> CallEffect.RatchetSfuKey(
      FfiConverterUInt.read(buf),
    )
    17 -> CallEffect.PauseRemoteVideo(
      FfiConverterBoolean.read(buf),
    )
    // Nested types such as AudioRoute go through their own converters. Each converter must consume
    // exactly the bytes its write produced, or the fields after it will not line up.
    18 -> CallEffect.SetAudioRoute(
      FfiConverterTypeAudioRoute.read(buf),
    )
    // RekeySfu puts key before epoch, the same relative order used in JoinSfuRoom.
    19 -> CallEffect.RekeySfu(
      FfiConverterString.read(buf),
      FfiConverterUInt.read(buf),
    )
    // The seven fields are spaceId, to, callId, kind, payload, sdpMid and sdpMlineIndex. kind is
    // decoded by its own converter between the third and fourth Strings.
    20 -> CallEffect.SendSignal(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterTypeCallSignalKind.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterInt.read(buf),
    )
    21 -> CallEffect.RequestRingPush(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
    )
    // TakeAudioSession and AdoptSystemAudioSession share the layout mode, then startUnit, and are
    // told apart only by tags 22 and 23.
    22 -> CallEffect.TakeAudioSession(
      FfiConverterTypeAudioMode.read(buf),
      FfiConverterBoolean.read(buf),
    )
    23 -> CallEffect.AdoptSystemAudioSession(
      FfiConverterTypeAudioMode.read(buf),
      FfiConverterBoolean.read(buf),
    )
    24 -> CallEffect.ReleaseAudioSession
    25 -> CallEffect.SetSpeaker(
      FfiConverterBoolean.read(buf),
    )
    // UpdateSystemCall and StartSystemCall both encode String, String, Boolean. The second String
    // is callerName for tag 26 and calleeName for tag 28.
    26 -> CallEffect.UpdateSystemCall(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterBoolean.read(buf),
    )
    // The reason is decoded after reportId by the EndReason converter.
    27 -> CallEffect.EndSystemCall(
      FfiConverterString.read(buf),
      FfiConverterTypeEndReason.read(buf),
    )
    28 -> CallEffect.StartSystemCall(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterBoolean.read(buf),
    )
    29 -> CallEffect.SystemCallConnected(
      FfiConverterString.read(buf),
    )
    30 -> CallEffect.StartRingtone(
      FfiConverterBoolean.read(buf),
    )
    // Tags 31 to 34 have no payload, the same as tags 11 to 13, 15 and 24.
    31 -> CallEffect.StartRingback
    32 -> CallEffect.StopRinging
    33 -> CallEffect.RequestMicPermission
    34 -> CallEffect.RequestCameraPermission
    35 -> CallEffect.Log(
      FfiConverterString.read(buf),
    )
    // The nine fields are spaceId, callId, video, outcome, then three Longs (placedAt,
    // connectedAt, endedAt), then target and peers. The three Longs share a type, so their order
    // here and in write is the only thing that keeps them apart.
    36 -> CallEffect.RecordCall(
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterTypeCallOutcome.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterLong.read(buf),
      FfiConverterString.read(buf),
      FfiConverterString.read(buf),
    )
    else -> throw RuntimeException("invalid enum value, something is very wrong!!")
  }

  // Each size includes 4 bytes for the Int that tags the variant
  override fun allocationSize(value: CallEffect) = when(value) {
    is CallEffect.CreatePeerConnection -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`leg`) +
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterBoolean.allocationSize(value.`video`)
      )
    }
    is CallEffect.CreateOffer -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`leg`) +
            FfiConverterBoolean.allocationSize(value.`receiveVideo`)
      )
    }
    is CallEffect.RestartIce -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`leg`) +
            FfiConverterBoolean.allocationSize(value.`receiveVideo`)
      )
    }
    is CallEffect.CreateAnswer -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`leg`)
      )
    }
    is CallEffect.SetRemoteDescription -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`leg`) +
            FfiConverterString.allocationSize(value.`sdp`) +
            FfiConverterBoolean.allocationSize(value.`isOffer`)
      )
    }
    is CallEffect.AddIceCandidate -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`leg`) +
            FfiConverterString.allocationSize(value.`candidate`) +
            FfiConverterString.allocationSize(value.`sdpMid`) +
            FfiConverterInt.allocationSize(value.`sdpMlineIndex`)
      )
    }
    is CallEffect.ClosePeerConnection -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`leg`)
      )
    }
    is CallEffect.AddLocalVideoTrack -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`leg`)
      )
    }
    is CallEffect.SetMicEnabled -> {
      (
            4UL +
            FfiConverterBoolean.allocationSize(value.`enabled`)
      )
    }
    is CallEffect.SetCameraEnabled -> {
      (
            4UL +
            FfiConverterBoolean.allocationSize(value.`enabled`)
      )
    }
    is CallEffect.StartCapture -> {
      (
            4UL
      )
    }
    is CallEffect.StopCapture -> {
      (
            4UL
      )
    }
    is CallEffect.FlipCamera -> {
      (
            4UL
      )
    }
    is CallEffect.JoinSfuRoom -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`room`) +
            FfiConverterString.allocationSize(value.`key`) +
            FfiConverterUInt.allocationSize(value.`epoch`) +
            FfiConverterBoolean.allocationSize(value.`video`) +
            FfiConverterString.allocationSize(value.`identity`) +
            FfiConverterString.allocationSize(value.`displayName`)
      )
    }
    is CallEffect.LeaveSfuRoom -> {
      (
            4UL
      )
    }
    is CallEffect.RatchetSfuKey -> {
      (
            4UL +
            FfiConverterUInt.allocationSize(value.`epoch`)
      )
    }
    is CallEffect.PauseRemoteVideo -> {
      (
            4UL +
            FfiConverterBoolean.allocationSize(value.`paused`)
      )
    }
    is CallEffect.SetAudioRoute -> {
      (
            4UL +
            FfiConverterTypeAudioRoute.allocationSize(value.`route`)
      )
    }
    is CallEffect.RekeySfu -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`key`) +
            FfiConverterUInt.allocationSize(value.`epoch`)
      )
    }
    is CallEffect.SendSignal -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterString.allocationSize(value.`to`) +
            FfiConverterString.allocationSize(value.`callId`) +
            FfiConverterTypeCallSignalKind.allocationSize(value.`kind`) +
            FfiConverterString.allocationSize(value.`payload`) +
            FfiConverterString.allocationSize(value.`sdpMid`) +
            FfiConverterInt.allocationSize(value.`sdpMlineIndex`)
      )
    }
    is CallEffect.RequestRingPush -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterString.allocationSize(value.`target`)
      )
    }
    is CallEffect.TakeAudioSession -> {
      (
            4UL +
            FfiConverterTypeAudioMode.allocationSize(value.`mode`) +
            FfiConverterBoolean.allocationSize(value.`startUnit`)
      )
    }
    is CallEffect.AdoptSystemAudioSession -> {
      (
            4UL +
            FfiConverterTypeAudioMode.allocationSize(value.`mode`) +
            FfiConverterBoolean.allocationSize(value.`startUnit`)
      )
    }
    is CallEffect.ReleaseAudioSession -> {
      (
            4UL
      )
    }
    is CallEffect.SetSpeaker -> {
      (
            4UL +
            FfiConverterBoolean.allocationSize(value.`on`)
      )
    }
    is CallEffect.UpdateSystemCall -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`reportId`) +
            FfiConverterString.allocationSize(value.`callerName`) +
            FfiConverterBoolean.allocationSize(value.`hasVideo`)
      )
    }
    is CallEffect.EndSystemCall -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`reportId`) +
            FfiConverterTypeEndReason.allocationSize(value.`reason`)
      )
    }
    is CallEffect.StartSystemCall -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`reportId`) +
            FfiConverterString.allocationSize(value.`calleeName`) +
            FfiConverterBoolean.allocationSize(value.`hasVideo`)
      )
    }
    is CallEffect.SystemCallConnected -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`reportId`)
      )
    }
    is CallEffect.StartRingtone -> {
      (
            4UL +
            FfiConverterBoolean.allocationSize(value.`incoming`)
      )
    }
    is CallEffect.StartRingback -> {
      (
            4UL
      )
    }
    is CallEffect.StopRinging -> {
      (
            4UL
      )
    }
    is CallEffect.RequestMicPermission -> {
      (
            4UL
      )
    }
    is CallEffect.RequestCameraPermission -> {
      (
            4UL
      )
    }
    is CallEffect.Log -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`line`)
      )
    }
    is CallEffect.RecordCall -> {
      (
            4UL +
            FfiConverterString.allocationSize(value.`spaceId`) +
            FfiConverterString.allocationSize(value.`callId`) +
            FfiConverterBoolean.allocationSize(value.`video`) +
            FfiConverterTypeCallOutcome.allocationSize(value.`outcome`) +
            FfiConverterLong.allocationSize(value.`placedAt`) +
            FfiConverterLong.allocationSize(value.`connectedAt`) +
            FfiConverterLong.allocationSize(value.`endedAt`) +
            FfiConverterString.allocationSize(value.`target`) +
            FfiConverterString.allocationSize(value.`peers`)
      )
    }
  }

  /**
   * Callers must first call allocationSize and pass a buffer with at least that many bytes
   * remaining. putInt throws BufferOverflowException when fewer than 4 bytes are left. Each branch
   * writes its tag before any field so that read can choose the variant first.
   */
  override fun write(value: CallEffect, buf: ByteBuffer) {
    // The when in allocationSize has no else, so it must cover every subtype, and this when also
    // has one branch per variant. A new variant needs a branch here, a branch there, and a fresh
    // tag handled in read.
    when(value) {
      is CallEffect.CreatePeerConnection -> {
        // Each tag must equal the one read maps back from, so 1 here decodes again as
        // CreatePeerConnection. The fields follow in the order read passes them to the
        // constructor.
        buf.putInt(1)
        FfiConverterString.write(value.`leg`, buf)
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterBoolean.write(value.`video`, buf)
        // Ends the branch with Unit; the value of the when is not used.
        Unit
      }
      is CallEffect.CreateOffer -> {
        buf.putInt(2)
        FfiConverterString.write(value.`leg`, buf)
        FfiConverterBoolean.write(value.`receiveVideo`, buf)
        Unit
      }
      is CallEffect.RestartIce -> {
        buf.putInt(3)
        FfiConverterString.write(value.`leg`, buf)
        FfiConverterBoolean.write(value.`receiveVideo`, buf)
        Unit
      }
      is CallEffect.CreateAnswer -> {
        buf.putInt(4)
        FfiConverterString.write(value.`leg`, buf)
        Unit
      }
      is CallEffect.SetRemoteDescription -> {
        buf.putInt(5)
        FfiConverterString.write(value.`leg`, buf)
        FfiConverterString.write(value.`sdp`, buf)
        FfiConverterBoolean.write(value.`isOffer`, buf)
        Unit
      }
      is CallEffect.AddIceCandidate -> {
        // The size of this variant is 4 plus the three String sizes plus the Int size, which is
        // exactly the sum allocationSize gives for AddIceCandidate.
        buf.putInt(6)
        FfiConverterString.write(value.`leg`, buf)
        FfiConverterString.write(value.`candidate`, buf)
        FfiConverterString.write(value.`sdpMid`, buf)
        FfiConverterInt.write(value.`sdpMlineIndex`, buf)
        Unit
      }
      is CallEffect.ClosePeerConnection -> {
        buf.putInt(7)
        FfiConverterString.write(value.`leg`, buf)
        Unit
      }
      is CallEffect.AddLocalVideoTrack -> {
        buf.putInt(8)
        FfiConverterString.write(value.`leg`, buf)
        Unit
      }
      is CallEffect.SetMicEnabled -> {
        buf.putInt(9)
        FfiConverterBoolean.write(value.`enabled`, buf)
        Unit
      }
      is CallEffect.SetCameraEnabled -> {
        buf.putInt(10)
        FfiConverterBoolean.write(value.`enabled`, buf)
        Unit
      }
      is CallEffect.StartCapture -> {
        // Field-less variants write only their tag, which is why allocationSize gives 4 for them.
        // For example, StartCapture encodes as the single Int 11.
        buf.putInt(11)
        Unit
      }
      is CallEffect.StopCapture -> {
        buf.putInt(12)
        Unit
      }
      is CallEffect.FlipCamera -> {
        buf.putInt(13)
        Unit
      }
      is CallEffect.JoinSfuRoom -> {
        buf.putInt(14)
        FfiConverterString.write(value.`room`, buf)
        FfiConverterString.write(value.`key`, buf)
        // epoch is written through FfiConverterUInt, matching the unsigned read that tag 14
        // performs.
        FfiConverterUInt.write(value.`epoch`, buf)
        FfiConverterBoolean.write(value.`video`, buf)
        FfiConverterString.write(value.`identity`, buf)
        FfiConverterString.write(value.`displayName`, buf)
        Unit
      }
      is CallEffect.LeaveSfuRoom -> {
        buf.putInt(15)
        Unit
      }
      is CallEffect.RatchetSfuKey -> {
        buf.putInt(16)
        FfiConverterUInt.write(value.`epoch`, buf)
        Unit
      }
      is CallEffect.PauseRemoteVideo -> {
        buf.putInt(17)
        FfiConverterBoolean.write(value.`paused`, buf)
        Unit
      }
      is CallEffect.SetAudioRoute -> {
        buf.putInt(18)
        // route goes through the AudioRoute converter, the same one read uses for tag 18.
        FfiConverterTypeAudioRoute.write(value.`route`, buf)
        Unit
      }
      is CallEffect.RekeySfu -> {
        buf.putInt(19)
        FfiConverterString.write(value.`key`, buf)
        FfiConverterUInt.write(value.`epoch`, buf)
        Unit
      }
      is CallEffect.SendSignal -> {
        buf.putInt(20)
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterString.write(value.`to`, buf)
        FfiConverterString.write(value.`callId`, buf)
        // kind sits between callId and payload. Moving it would misalign the remaining Strings and
        // the final Int for read.
        FfiConverterTypeCallSignalKind.write(value.`kind`, buf)
        FfiConverterString.write(value.`payload`, buf)
        FfiConverterString.write(value.`sdpMid`, buf)
        FfiConverterInt.write(value.`sdpMlineIndex`, buf)
        Unit
      }
      is CallEffect.RequestRingPush -> {
        buf.putInt(21)
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterString.write(value.`target`, buf)
        Unit
      }
      is CallEffect.TakeAudioSession -> {
        buf.putInt(22)
        // The mode and startUnit order is shared by tags 22 and 23, so read can decode both with
        // identical steps.
        FfiConverterTypeAudioMode.write(value.`mode`, buf)
        FfiConverterBoolean.write(value.`startUnit`, buf)
        Unit
      }
      is CallEffect.AdoptSystemAudioSession -> {
        buf.putInt(23)
        FfiConverterTypeAudioMode.write(value.`mode`, buf)
        FfiConverterBoolean.write(value.`startUnit`, buf)
        Unit
      }
      is CallEffect.ReleaseAudioSession -> {
        buf.putInt(24)
        Unit
      }
      is CallEffect.SetSpeaker -> {
        buf.putInt(25)
        FfiConverterBoolean.write(value.`on`, buf)
        Unit
      }
      is CallEffect.UpdateSystemCall -> {
        buf.putInt(26)
        FfiConverterString.write(value.`reportId`, buf)
        FfiConverterString.write(value.`callerName`, buf)
        FfiConverterBoolean.write(value.`hasVideo`, buf)
        Unit
      }
      is CallEffect.EndSystemCall -> {
        buf.putInt(27)
        FfiConverterString.write(value.`reportId`, buf)
        // reason is written after reportId, matching the EndReason read for tag 27.
        FfiConverterTypeEndReason.write(value.`reason`, buf)
        Unit
      }
      is CallEffect.StartSystemCall -> {
        buf.putInt(28)
        FfiConverterString.write(value.`reportId`, buf)
        FfiConverterString.write(value.`calleeName`, buf)
        FfiConverterBoolean.write(value.`hasVideo`, buf)
        Unit
      }
      is CallEffect.SystemCallConnected -> {
        buf.putInt(29)
        FfiConverterString.write(value.`reportId`, buf)
        Unit
      }
      is CallEffect.StartRingtone -> {
        buf.putInt(30)
        FfiConverterBoolean.write(value.`incoming`, buf)
        Unit
      }
      is CallEffect.StartRingback -> {
        buf.putInt(31)
        Unit
      }
      is CallEffect.StopRinging -> {
        buf.putInt(32)
        Unit
      }
      is CallEffect.RequestMicPermission -> {
        buf.putInt(33)
        Unit
      }
      is CallEffect.RequestCameraPermission -> {
        buf.putInt(34)
        Unit
      }
      is CallEffect.Log -> {
        // Log carries one String, line, and its encoded size grows with the text, as
        // allocationSize counts it through FfiConverterString.
        buf.putInt(35)
        FfiConverterString.write(value.`line`, buf)
        Unit
      }
      is CallEffect.RecordCall -> {
        // This is the highest tag. read throws RuntimeException for any tag outside 1 to 36, after
        // the 4 tag bytes have already been consumed.
        buf.putInt(36)
        FfiConverterString.write(value.`spaceId`, buf)
        FfiConverterString.write(value.`callId`, buf)
        FfiConverterBoolean.write(value.`video`, buf)
        FfiConverterTypeCallOutcome.write(value.`outcome`, buf)
        // placedAt, connectedAt and endedAt must stay in this order, because read fills the
        // constructor positionally from three identical Long reads.
        FfiConverterLong.write(value.`placedAt`, buf)
        FfiConverterLong.write(value.`connectedAt`, buf)
        FfiConverterLong.write(value.`endedAt`, buf)
        FfiConverterString.write(value.`target`, buf)
        FfiConverterString.write(value.`peers`, buf)
        Unit
      }
    }
  }
}
