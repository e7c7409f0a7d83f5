/*
 * Serializes a list of MandateView to and from a byte buffer as a 4-byte element count followed by
 * each element, in list order, encoded by FfiConverterTypeMandateView.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeMandateView: FfiConverterRustBuffer<List<MandateView>> {
    override fun read(buf: ByteBuffer): List<MandateView> {
        val len = buf.getInt()
        // A negative count read from the buffer makes List throw IllegalArgumentException.
        return List<MandateView>(len) {
            FfiConverterTypeMandateView.read(buf)
        }
    }

    override fun allocationSize(value: List<MandateView>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeMandateView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<MandateView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeMandateView.write(it, buf)
        }
    }
}
