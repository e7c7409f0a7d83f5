/*
 * Converts a ReactionView to and from its ByteBuffer layout as a string, an unsigned int and a
 * boolean, in one order shared by read, allocationSize and write.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeReactionView: FfiConverterRustBuffer<ReactionView> {
    override fun read(buf: ByteBuffer): ReactionView {
        return ReactionView(
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: ReactionView) = (
            FfiConverterString.allocationSize(value.`emoji`) +
            FfiConverterUInt.allocationSize(value.`count`) +
            FfiConverterBoolean.allocationSize(value.`mine`)
    )

    override fun write(value: ReactionView, buf: ByteBuffer) {
        FfiConverterString.write(value.`emoji`, buf)
        // count goes through the UInt converter. Switching to another integer converter would
        // change its byte size and shift the boolean that follows.
        FfiConverterUInt.write(value.`count`, buf)
        FfiConverterBoolean.write(value.`mine`, buf)
    }
}
