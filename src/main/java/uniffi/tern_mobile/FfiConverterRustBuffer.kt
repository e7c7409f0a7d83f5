/*
 * Gives every RustBuffer-carried converter a shared lift and lower, each forwarding to the buffer
 * helper for its direction.
 */
package uniffi.tern_mobile

public interface FfiConverterRustBuffer<KotlinType>: FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        return liftFromRustBuffer(value)
    }
    override fun lower(value: KotlinType): RustBuffer.ByValue {
        return lowerIntoRustBuffer(value)
    }
}
