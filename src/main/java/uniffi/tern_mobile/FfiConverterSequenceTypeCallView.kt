/*
 * Converts a list of CallView values to and from a byte buffer: a 4-byte item count, then each
 * item encoded by FfiConverterTypeCallView in list order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeCallView: FfiConverterRustBuffer<List<CallView>> {
    override fun read(buf: ByteBuffer): List<CallView> {
        // The count read first decides how many items the following reads take from buf.
        val len = buf.getInt()
        return List<CallView>(len) {
            FfiConverterTypeCallView.read(buf)
        }
    }

    override fun allocationSize(value: List<CallView>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeCallView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<CallView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeCallView.write(it, buf)
        }
    }
}
