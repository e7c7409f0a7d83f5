/*
 * Turns a List<AgentActionView> into bytes and back: first a 4-byte element count, then each
 * element in list order, with every element handled by FfiConverterTypeAgentActionView.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAgentActionView: FfiConverterRustBuffer<List<AgentActionView>> {
    override fun read(buf: ByteBuffer): List<AgentActionView> {
        val len = buf.getInt()
        return List<AgentActionView>(len) {
            FfiConverterTypeAgentActionView.read(buf)
        }
    }

    override fun allocationSize(value: List<AgentActionView>): ULong {
        // The count is stored with putInt, which takes 4 bytes, so an empty list still needs 4
        // bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAgentActionView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AgentActionView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAgentActionView.write(it, buf)
        }
    }
}
