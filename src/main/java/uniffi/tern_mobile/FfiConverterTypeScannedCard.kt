/*
 * Converts a ScannedCard to and from a ByteBuffer field by field: a CardKind, three strings, two
 * booleans and a final string. read, write and allocationSize must list the fields in the same
 * order, because the layout carries no field names.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeScannedCard: FfiConverterRustBuffer<ScannedCard> {
    override fun read(buf: ByteBuffer): ScannedCard {
        // The first value read is the CardKind, matching the first write. The two booleans read
        // here land in known and then keyChanged.
        return ScannedCard(
            FfiConverterTypeCardKind.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The sum of the seven field sizes.
     */
    override fun allocationSize(value: ScannedCard) = (
            FfiConverterTypeCardKind.allocationSize(value.`kind`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterString.allocationSize(value.`fingerprint`) +
            FfiConverterString.allocationSize(value.`inviteCode`) +
            FfiConverterBoolean.allocationSize(value.`known`) +
            FfiConverterBoolean.allocationSize(value.`keyChanged`) +
            FfiConverterString.allocationSize(value.`existingFingerprint`)
    )

    override fun write(value: ScannedCard, buf: ByteBuffer) {
        FfiConverterTypeCardKind.write(value.`kind`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterString.write(value.`fingerprint`, buf)
        FfiConverterString.write(value.`inviteCode`, buf)
        FfiConverterBoolean.write(value.`known`, buf)
        FfiConverterBoolean.write(value.`keyChanged`, buf)
        FfiConverterString.write(value.`existingFingerprint`, buf)
    }
}
