/*
 * Serializes a MemberView as its name string, then its role through FfiConverterTypeMemberRole,
 * then the isMe flag. All three methods follow this order, and the role always adds 4 bytes to the
 * size.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeMemberView: FfiConverterRustBuffer<MemberView> {
    /**
     * Arguments are positional, so the constructor's parameter order must match the write order.
     */
    override fun read(buf: ByteBuffer): MemberView {
        return MemberView(
            FfiConverterString.read(buf),
            FfiConverterTypeMemberRole.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: MemberView) = (
            FfiConverterString.allocationSize(value.name) +
            FfiConverterTypeMemberRole.allocationSize(value.role) +
            FfiConverterBoolean.allocationSize(value.isMe)
    )

    override fun write(value: MemberView, buf: ByteBuffer) {
        FfiConverterString.write(value.name, buf)
        FfiConverterTypeMemberRole.write(value.role, buf)
        FfiConverterBoolean.write(value.isMe, buf)
    }
}
