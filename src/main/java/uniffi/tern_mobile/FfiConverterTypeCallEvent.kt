/*
 * Moves CallEvent records through a ByteBuffer by reading and writing nine fields, one converter
 * per field, in a single fixed order shared by read, allocationSize and write. The call kind goes
 * through FfiConverterTypeCallSignalKind, sdpMlineIndex through FfiConverterInt and sentAt through
 * FfiConverterLong. Every other field is a String.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeCallEvent: FfiConverterRustBuffer<CallEvent> {
    override fun read(buf: ByteBuffer): CallEvent {
        // Kotlin evaluates constructor arguments in the order written, and each read advances the
        // buffer position, so this sequence decides which bytes become which field.
        return CallEvent(
            callId = FfiConverterString.read(buf),
            kind = FfiConverterTypeCallSignalKind.read(buf),
            fromDevice = FfiConverterString.read(buf),
            fromName = FfiConverterString.read(buf),
            to = FfiConverterString.read(buf),
            payload = FfiConverterString.read(buf),
            sdpMid = FfiConverterString.read(buf),
            sdpMlineIndex = FfiConverterInt.read(buf),
            sentAt = FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: CallEvent) = (
            FfiConverterString.allocationSize(value.callId) +
            FfiConverterTypeCallSignalKind.allocationSize(value.kind) +
            FfiConverterString.allocationSize(value.fromDevice) +
            FfiConverterString.allocationSize(value.fromName) +
            FfiConverterString.allocationSize(value.to) +
            FfiConverterString.allocationSize(value.payload) +
            FfiConverterString.allocationSize(value.sdpMid) +
            FfiConverterInt.allocationSize(value.sdpMlineIndex) +
            FfiConverterLong.allocationSize(value.sentAt)
    )

    /**
     * The order must mirror read exactly, since nothing in the buffer separates or labels fields.
     */
    override fun write(value: CallEvent, buf: ByteBuffer) {
        FfiConverterString.write(value.callId, buf)
        FfiConverterTypeCallSignalKind.write(value.kind, buf)
        FfiConverterString.write(value.fromDevice, buf)
        FfiConverterString.write(value.fromName, buf)
        FfiConverterString.write(value.to, buf)
        FfiConverterString.write(value.payload, buf)
        FfiConverterString.write(value.sdpMid, buf)
        FfiConverterInt.write(value.sdpMlineIndex, buf)
        FfiConverterLong.write(value.sentAt, buf)
    }
}
