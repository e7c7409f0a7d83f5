/*
 * Serialises a Plan as a string id followed by one Long and five UInt limits; read, allocationSize
 * and write visit the fields in the same order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypePlan: FfiConverterRustBuffer<Plan> {
    override fun read(buf: ByteBuffer): Plan {
        // The five consecutive UInt fields are read purely by position, so reordering any of
        // messageMaxChars through voiceRoomMax in one method but not the others swaps limits
        // without any decode error.
        return Plan(
            id = FfiConverterString.read(buf),
            uploadMaxBytes = FfiConverterLong.read(buf),
            messageMaxChars = FfiConverterUInt.read(buf),
            videoMaxSeconds = FfiConverterUInt.read(buf),
            spacesMax = FfiConverterUInt.read(buf),
            videoMaxHeight = FfiConverterUInt.read(buf),
            voiceRoomMax = FfiConverterUInt.read(buf),
        )
    }

    override fun allocationSize(value: Plan) = (
            FfiConverterString.allocationSize(value.id) +
            FfiConverterLong.allocationSize(value.uploadMaxBytes) +
            FfiConverterUInt.allocationSize(value.messageMaxChars) +
            FfiConverterUInt.allocationSize(value.videoMaxSeconds) +
            FfiConverterUInt.allocationSize(value.spacesMax) +
            FfiConverterUInt.allocationSize(value.videoMaxHeight) +
            FfiConverterUInt.allocationSize(value.voiceRoomMax)
    )

    override fun write(value: Plan, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        // uploadMaxBytes goes through the Long converter, unlike the UInt limits that follow it.
        FfiConverterLong.write(value.uploadMaxBytes, buf)
        FfiConverterUInt.write(value.messageMaxChars, buf)
        FfiConverterUInt.write(value.videoMaxSeconds, buf)
        FfiConverterUInt.write(value.spacesMax, buf)
        FfiConverterUInt.write(value.videoMaxHeight, buf)
        FfiConverterUInt.write(value.voiceRoomMax, buf)
    }
}
