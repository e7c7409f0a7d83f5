/*
 * Stores a list of ChannelView as a 4-byte count followed by each element encoded through
 * FfiConverterTypeChannelView, and read, allocationSize and write all follow that same layout.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeChannelView: FfiConverterRustBuffer<List<ChannelView>> {
    override fun read(buf: ByteBuffer): List<ChannelView> {
        val len = buf.getInt()
        return List<ChannelView>(len) {
            FfiConverterTypeChannelView.read(buf)
        }
    }

    override fun allocationSize(value: List<ChannelView>): ULong {
        val sizeForLength = 4UL
        // For example, two items needing 8 and 12 bytes give 4 + 20 = 24 bytes in all.
        val sizeForItems = value.map { FfiConverterTypeChannelView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ChannelView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeChannelView.write(it, buf)
        }
    }
}
