/*
 * Converts an OngoingCall to and from a ByteBuffer by handing each field to its own converter.
 * allocationSize adds up the same per-field sizes that write produces.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeOngoingCall: FfiConverterRustBuffer<OngoingCall> {
    override fun read(buf: ByteBuffer): OngoingCall {
        // Fields carry no tags, so this argument order must match the call order in write exactly;
        // swapping the two string fields would still decode, but each id would land in the other's
        // place.
        return OngoingCall(
            spaceId = FfiConverterString.read(buf),
            callId = FfiConverterString.read(buf),
            video = FfiConverterBoolean.read(buf),
            participants = FfiConverterSequenceString.read(buf),
            sinceMs = FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: OngoingCall) = (
            FfiConverterString.allocationSize(value.spaceId) +
            FfiConverterString.allocationSize(value.callId) +
            FfiConverterBoolean.allocationSize(value.video) +
            FfiConverterSequenceString.allocationSize(value.participants) +
            FfiConverterLong.allocationSize(value.sinceMs)
    )

    override fun write(value: OngoingCall, buf: ByteBuffer) {
        FfiConverterString.write(value.spaceId, buf)
        FfiConverterString.write(value.callId, buf)
        FfiConverterBoolean.write(value.video, buf)
        FfiConverterSequenceString.write(value.participants, buf)
        FfiConverterLong.write(value.sinceMs, buf)
    }
}
