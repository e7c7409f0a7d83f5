/*
 * Handles an unexpected error status by freeing its buffer and returning a generic internal
 * exception.
 */
package uniffi.tern_mobile

internal object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}
