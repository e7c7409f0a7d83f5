package uniffi.tern_mobile

/**
 * Being sealed, a when over these subclasses can be exhaustive without an else branch.
 */
sealed class TernException(message: String): Exception(message) {
        // Each variant is a nested class
        // Flat enums carries a string error message, so no special implementation is necessary.
        class AlreadyJoined(message: String) : TernException(message)
        
        class BadInviteCode(message: String) : TernException(message)
        
        class Core(message: String) : TernException(message)
        
        class NotAllowed(message: String) : TernException(message)
        
        class NotConfigured(message: String) : TernException(message)
        
        class UnknownChannel(message: String) : TernException(message)
        
        class UnknownSpace(message: String) : TernException(message)
        

    /**
     * Turns a Rust error buffer into the matching subclass through FfiConverterTypeTernError.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<TernException> {
        override fun lift(error_buf: RustBuffer.ByValue): TernException = FfiConverterTypeTernError.lift(error_buf)
    }
}
