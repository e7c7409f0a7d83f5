/*
 * Converts an IdentityCard to and from a uniffi byte buffer as three strings, card, fingerprint
 * and displayName, read and written in that order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeIdentityCard: FfiConverterRustBuffer<IdentityCard> {
    override fun read(buf: ByteBuffer): IdentityCard {
        // All three fields are strings, so if read and write disagree on order, decoding does not
        // fail but silently swaps values.
        return IdentityCard(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: IdentityCard) = (
            FfiConverterString.allocationSize(value.`card`) +
            FfiConverterString.allocationSize(value.`fingerprint`) +
            FfiConverterString.allocationSize(value.`displayName`)
    )

    override fun write(value: IdentityCard, buf: ByteBuffer) {
        FfiConverterString.write(value.`card`, buf)
        FfiConverterString.write(value.`fingerprint`, buf)
        FfiConverterString.write(value.`displayName`, buf)
    }
}
