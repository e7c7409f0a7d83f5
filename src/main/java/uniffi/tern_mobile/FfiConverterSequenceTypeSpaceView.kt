/*
 * Reads and writes List<SpaceView> in a byte buffer as a 4-byte Int count, then each view in
 * order, sized and coded by FfiConverterTypeSpaceView.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeSpaceView: FfiConverterRustBuffer<List<SpaceView>> {
    override fun read(buf: ByteBuffer): List<SpaceView> {
        val len = buf.getInt()
        return List<SpaceView>(len) {
            FfiConverterTypeSpaceView.read(buf)
        }
    }

    override fun allocationSize(value: List<SpaceView>): ULong {
        // Reserves 4 bytes for the Int count that write puts first.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeSpaceView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<SpaceView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeSpaceView.write(it, buf)
        }
    }

}
