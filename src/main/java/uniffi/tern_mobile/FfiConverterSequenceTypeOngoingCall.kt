/*
 * Serializes lists of OngoingCall into a buffer and back. The layout is a 4-byte count, then the
 * elements in list order, each handled by FfiConverterTypeOngoingCall.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeOngoingCall: FfiConverterRustBuffer<List<OngoingCall>> {
    override fun read(buf: ByteBuffer): List<OngoingCall> {
        val len = buf.getInt()
        return List<OngoingCall>(len) {
            FfiConverterTypeOngoingCall.read(buf)
        }
    }

    override fun allocationSize(value: List<OngoingCall>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeOngoingCall.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<OngoingCall>, buf: ByteBuffer) {
        // The count is written first so that read knows how many elements follow before it parses
        // any of them.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeOngoingCall.write(it, buf)
        }
    }
}
