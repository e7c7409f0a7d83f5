/*
 * Moves a list of ContactView through the buffer: write puts the size and then every item, and
 * read takes them back in the same order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeContactView: FfiConverterRustBuffer<List<ContactView>> {
    override fun read(buf: ByteBuffer): List<ContactView> {
        val len = buf.getInt()
        return List<ContactView>(len) {
            FfiConverterTypeContactView.read(buf)
        }
    }

    override fun allocationSize(value: List<ContactView>): ULong {
        // Reserves 4 bytes for the Int count that write puts before the items.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeContactView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ContactView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeContactView.write(it, buf)
        }
    }
}
