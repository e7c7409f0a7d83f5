/*
 * Maps TernException variants to and from an Int tag in a byte buffer, numbered 1 through 7 in the
 * order UnknownSpace, NotConfigured, BadInviteCode, AlreadyJoined, UnknownChannel, NotAllowed,
 * Core. read takes the tag and then one string that becomes the variant's argument, while write
 * puts out only the tag.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeTernError : FfiConverterRustBuffer<TernException> {
    override fun read(buf: ByteBuffer): TernException {
        
            // The tag is a 4-byte Int read first; for example 5 builds UnknownChannel from the
            // string that follows, and any value outside 1..7 throws RuntimeException rather than
            // picking a variant.
            return when(buf.getInt()) {
                1 -> TernException.UnknownSpace(
                    FfiConverterString.read(buf),
                )
                2 -> TernException.NotConfigured(
                    FfiConverterString.read(buf),
                )
                3 -> TernException.BadInviteCode(
                    FfiConverterString.read(buf),
                )
                4 -> TernException.AlreadyJoined(
                    FfiConverterString.read(buf),
                )
                5 -> TernException.UnknownChannel(
                    FfiConverterString.read(buf),
                )
                6 -> TernException.NotAllowed(
                    FfiConverterString.read(buf),
                )
                7 -> TernException.Core(
                    FfiConverterString.read(buf),
                )
                else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
            }
        
    }

    override fun allocationSize(value: TernException): ULong {
        // Counts the 4 bytes of the Int tag that write puts out.
        return 4UL
    }

    override fun write(value: TernException, buf: ByteBuffer) {
        // These tag numbers must stay identical to those in read, or a round trip would produce a
        // different variant.
        when(value) {
            is TernException.UnknownSpace -> {
                buf.putInt(1)
                Unit
            }
            is TernException.NotConfigured -> {
                buf.putInt(2)
                Unit
            }
            is TernException.BadInviteCode -> {
                buf.putInt(3)
                Unit
            }
            is TernException.AlreadyJoined -> {
                buf.putInt(4)
                Unit
            }
            is TernException.UnknownChannel -> {
                buf.putInt(5)
                Unit
            }
            is TernException.NotAllowed -> {
                buf.putInt(6)
                Unit
            }
            is TernException.Core -> {
                buf.putInt(7)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }

}
