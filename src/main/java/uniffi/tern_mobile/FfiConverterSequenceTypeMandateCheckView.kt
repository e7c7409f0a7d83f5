/*
 * Handles lists of MandateCheckView as a 4-byte item count followed by each item encoded through
 * FfiConverterTypeMandateCheckView, with read taking them back in the order write puts them.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeMandateCheckView: FfiConverterRustBuffer<List<MandateCheckView>> {
    override fun read(buf: ByteBuffer): List<MandateCheckView> {
        val len = buf.getInt()
        return List<MandateCheckView>(len) {
            FfiConverterTypeMandateCheckView.read(buf)
        }
    }

    /**
     * Returns the byte size write will use, 4 for the count plus each item's size, so three items
     * of 10 bytes each need 34.
     */
    override fun allocationSize(value: List<MandateCheckView>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeMandateCheckView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<MandateCheckView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeMandateCheckView.write(it, buf)
        }
    }
}
