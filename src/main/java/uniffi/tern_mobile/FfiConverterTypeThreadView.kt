/*
 * Serializes a ThreadView by chaining three nested converters: the root MessageView, its
 * ThreadMark, then the MessagePageView of replies. read must take them in the same order write
 * puts them out.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeThreadView: FfiConverterRustBuffer<ThreadView> {
    override fun read(buf: ByteBuffer): ThreadView {
        return ThreadView(
            FfiConverterTypeMessageView.read(buf),
            FfiConverterTypeThreadMark.read(buf),
            FfiConverterTypeMessagePageView.read(buf),
        )
    }

    /**
     * The total size is the sum of the three nested sizes, each computed by its own converter.
     */
    override fun allocationSize(value: ThreadView) = (
            FfiConverterTypeMessageView.allocationSize(value.`root`) +
            FfiConverterTypeThreadMark.allocationSize(value.`mark`) +
            FfiConverterTypeMessagePageView.allocationSize(value.`replies`)
    )

    override fun write(value: ThreadView, buf: ByteBuffer) {
            FfiConverterTypeMessageView.write(value.`root`, buf)
            FfiConverterTypeThreadMark.write(value.`mark`, buf)
            FfiConverterTypeMessagePageView.write(value.`replies`, buf)
    }
}
