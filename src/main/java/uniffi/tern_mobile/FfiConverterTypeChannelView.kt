/*
 * Reads and writes a ChannelView as seven fields in one fixed order, so read, allocationSize and
 * write must stay in step.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeChannelView: FfiConverterRustBuffer<ChannelView> {
    /**
     * Order matters between fields of the same type: name and preview are both strings, and
     * messageCount and unread are both unsigned ints, so swapping either pair would decode without
     * error but mix up the values.
     */
    override fun read(buf: ByteBuffer): ChannelView {
        return ChannelView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * Seven terms, one per field written.
     */
    override fun allocationSize(value: ChannelView) = (
            FfiConverterString.allocationSize(value.id)
                    + FfiConverterString.allocationSize(value.name)
                    + FfiConverterUInt.allocationSize(value.messageCount)
                    + FfiConverterString.allocationSize(value.preview)
                    + FfiConverterLong.allocationSize(value.latestAt)
                    + FfiConverterUInt.allocationSize(value.unread)
                    + FfiConverterBoolean.allocationSize(value.isDefault)
            )

    /**
     * Writes id first and isDefault last, matching the positional read above.
     */
    override fun write(value: ChannelView, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterUInt.write(value.messageCount, buf)
        FfiConverterString.write(value.preview, buf)
        FfiConverterLong.write(value.latestAt, buf)
        FfiConverterUInt.write(value.unread, buf)
        FfiConverterBoolean.write(value.isDefault, buf)
    }
}
