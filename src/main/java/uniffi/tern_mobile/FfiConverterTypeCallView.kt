/*
 * Converts a CallView to and from a ByteBuffer as thirteen fields in one fixed order, and read,
 * allocationSize and write each follow that same sequence. avatarRef alone goes through the
 * optional-string converter, while outcome uses its own converter.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeCallView: FfiConverterRustBuffer<CallView> {
    /**
     * Arguments are positional, so this order must match both the CallView constructor and write,
     * with id first and durationSecs last.
     */
    override fun read(buf: ByteBuffer): CallView {
        return CallView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterTypeCallOutcome.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )
    }

    /**
     * Must add up to exactly the bytes write emits, so any field added to write needs a matching
     * term here in the same place.
     */
    override fun allocationSize(value: CallView) = (
            FfiConverterString.allocationSize(value.id)
                    + FfiConverterString.allocationSize(value.callId)
                    + FfiConverterString.allocationSize(value.spaceId)
                    + FfiConverterString.allocationSize(value.spaceName)
                    + FfiConverterString.allocationSize(value.peer)
                    + FfiConverterBoolean.allocationSize(value.ringEveryone)
                    + FfiConverterOptionalString.allocationSize(value.avatarRef)
                    + FfiConverterBoolean.allocationSize(value.outgoing)
                    + FfiConverterBoolean.allocationSize(value.missed)
                    + FfiConverterBoolean.allocationSize(value.video)
                    + FfiConverterTypeCallOutcome.allocationSize(value.outcome)
                    + FfiConverterLong.allocationSize(value.atMs)
                    + FfiConverterLong.allocationSize(value.durationSecs)
            )

    /**
     * Writes in the order read consumes; buf needs room for allocationSize(value) bytes from its
     * position, else ByteBuffer throws BufferOverflowException.
     */
    override fun write(value: CallView, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.callId, buf)
        FfiConverterString.write(value.spaceId, buf)
        FfiConverterString.write(value.spaceName, buf)
        FfiConverterString.write(value.peer, buf)
        FfiConverterBoolean.write(value.ringEveryone, buf)
        FfiConverterOptionalString.write(value.avatarRef, buf)
        FfiConverterBoolean.write(value.outgoing, buf)
        FfiConverterBoolean.write(value.missed, buf)
        FfiConverterBoolean.write(value.video, buf)
        FfiConverterTypeCallOutcome.write(value.outcome, buf)
        // atMs and durationSecs are adjacent Longs, so swapping them would still decode without
        // error but give wrong values.
        FfiConverterLong.write(value.atMs, buf)
        FfiConverterLong.write(value.durationSecs, buf)
    }
}
