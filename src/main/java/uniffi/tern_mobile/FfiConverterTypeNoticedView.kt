/*
 * Moves a NoticedView across the foreign boundary as four strings around a single unsigned byte,
 * confidence, which sits fourth in the stream.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeNoticedView: FfiConverterRustBuffer<NoticedView> {
    override fun read(buf: ByteBuffer): NoticedView {
        return NoticedView(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterUByte.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * Sum of the five field sizes; write must fill exactly this many bytes, in the same order as
     * read.
     */
    override fun allocationSize(value: NoticedView) = (
            FfiConverterString.allocationSize(value.memoryClass) +
            FfiConverterString.allocationSize(value.statement) +
            FfiConverterString.allocationSize(value.sourceRef) +
            FfiConverterUByte.allocationSize(value.confidence) +
            FfiConverterString.allocationSize(value.evidence)
    )

    override fun write(value: NoticedView, buf: ByteBuffer) {
        FfiConverterString.write(value.memoryClass, buf)
        FfiConverterString.write(value.statement, buf)
        FfiConverterString.write(value.sourceRef, buf)
        // confidence must stay between sourceRef and evidence to line up with read's fourth
        // argument.
        FfiConverterUByte.write(value.confidence, buf)
        FfiConverterString.write(value.evidence, buf)
    }
}
