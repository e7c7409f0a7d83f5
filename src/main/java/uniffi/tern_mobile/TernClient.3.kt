package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

open class TernClient: TernClientInterface, Disposable, AutoCloseable {
    /**
     * Starts at 1, not 0, because a count of 0 means the object is destroyed, so a new object must
     * start above it.
     */
    private val callCounter = AtomicLong(1L)

    private val pointer: Pointer

    private val cleanable: UniffiCleaner.Cleanable


    // Holds a reference on the call counter while the native call runs, so the handle is not
    // cleaned up in the middle of a call.
    private inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Retry until the increment wins the compare-and-set, because another thread may change
        // the counter between the read and the write. The checks run again on each retry.
        do {
            val c = this.callCounter.get()
            // A count of 0 means the handle is already released. Refuse the call instead of
            // passing a freed pointer to native code.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Stop before the increment so the counter cannot wrap past the top of the range into
            // negative values.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(c,  c + 1L))
        // Now we have the increment, decrement it regardless even if the call throws
        
        try {
            
        // The block is given a cloned pointer, not the stored `pointer` field.
        return block(
                uniffiClonePointer()
            )
            
        }
         finally {
            // The finally block undoes the increment even when the block throws. Whichever holder
            // brings the count to 0 releases the native handle, so cleanup waits until every
            // running call has finished.
            if (this.callCounter.decrementAndGet() == 0L) {
                this.cleanable.clean()
            }
        }
    }


    override fun appleStatusNote(status: AppleModelStatus): String =
        callWithPointer {
    // Uses `uniffiRustCall` with no error type, so this method declares no `TernException`. The
    // `TernException` methods use `uniffiRustCallWithError` instead.
    uniffiRustCall { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_apple_status_note(
        it,
        FfiConverterTypeAppleModelStatus.lower(status),_status)
}
    }.let {
    FfiConverterString.lift(it)
}
    
    /**
     * Path for an attachment, or null if there is none.
     */
    override fun attachmentPathFor(attachmentId: String): String? =
        callWithPointer {
    uniffiRustCall { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_attachment_path_for(
        it,
        FfiConverterString.lower(attachmentId),_status)
}
    }.let {
    // Lifted as an optional, so a missing attachment comes back as null and does not throw.
    FfiConverterOptionalString.lift(it)
}
    
    /**
     * Checkout URL for a space.
     */
    @Throws(TernException::class)
    override fun billingCheckoutUrl(spaceId: String): String =
        callWithPointer {
    // Native failures are raised as `TernException`, which is why these methods carry `@Throws`.
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_billing_checkout_url(
        it,
        FfiConverterString.lower(spaceId),_status)
}
    }.let {
    FfiConverterString.lift(it)
}
    

    
    /**
     * Age status for a space.
     */
    @Throws(TernException::class)
    override fun billingClaim(spaceId: String): AgeStatusView =
        callWithPointer {
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_billing_claim(
        it,
        FfiConverterString.lower(spaceId),_status)
}
    }.let {
    FfiConverterTypeAgeStatusView.lift(it)
}
    

    
    /**
     * Block a member in a space.
     */
    @Throws(TernException::class)
    override fun blockMember(spaceId: String, member: String) =
        callWithPointer {
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_block_member(
        it,
        FfiConverterString.lower(spaceId),FfiConverterString.lower(member),_status)
}
    }.let {
    // The native call gives no value back, so only `Unit` is returned once it succeeds without
    // throwing.
    Unit
}
    

    
    /**
     * Blocked members in a space.
     */
    @Throws(TernException::class)
    override fun blockedMembers(spaceId: String): List<String> =
        callWithPointer {
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_blocked_members(
        it,
        FfiConverterString.lower(spaceId),_status)
}
    }.let {
    FfiConverterSequenceString.lift(it)
}
    

    
    /**
     * Add a board entry.
     */
    @Throws(TernException::class)
    override fun boardAdd(spaceId: String, kind: BoardKind, text: String, detail: String, whenText: String, amountMinor: Long, currency: String, cadence: String): BoardEntry =
        callWithPointer {
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_board_add(
        it,
        FfiConverterString.lower(spaceId),
        FfiConverterTypeBoardKind.lower(kind),
        FfiConverterString.lower(text),
        FfiConverterString.lower(detail),
        FfiConverterString.lower(whenText),
        FfiConverterLong.lower(amountMinor),
        FfiConverterString.lower(currency),
        FfiConverterString.lower(cadence),_status)
}
    }.let {
    FfiConverterTypeBoardEntry.lift(it)
}
    

    
    /**
     * Confirm a suggestion into a board entry.
     */
    @Throws(TernException::class)
    override fun boardConfirm(spaceId: String, suggestionId: String): AgentDecisionView =
        callWithPointer {
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_board_confirm(
        it,
        FfiConverterString.lower(spaceId),
        FfiConverterString.lower(suggestionId),_status)
}
    }.let {
    FfiConverterTypeAgentDecisionView.lift(it)
}
    

    
    /**
     * Dismiss a suggestion.
     */
    @Throws(TernException::class)
    override fun boardDismiss(spaceId: String, suggestionId: String) =
        callWithPointer {
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_board_dismiss(
        it,
        FfiConverterString.lower(spaceId),
        FfiConverterString.lower(suggestionId),_status)
}
    }.let {
    Unit
}
    

    
    /**
     * Post a digest of this space's board.
     */
    @Throws(TernException::class)
    override fun boardPostDigest(spaceId: String): AgentDecisionView =
        callWithPointer {
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_board_post_digest(
        it,
        FfiConverterString.lower(spaceId),_status)
}
    }.let {
    FfiConverterTypeAgentDecisionView.lift(it)
}
    

    
    /**
     * Remove a board entry.
     */
    @Throws(TernException::class)
    override fun boardRemove(spaceId: String, entryId: String) =
        callWithPointer {
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_board_remove(
        it,
        FfiConverterString.lower(spaceId),
        FfiConverterString.lower(entryId),_status)
}
    }.let {
    Unit
}
    

    
    /**
     * Mark a board entry done/undone.
     */
    @Throws(TernException::class)
    override fun boardSetDone(spaceId: String, entryId: String, done: Boolean) =
        callWithPointer {
    uniffiRustCallWithError(TernException) { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_board_set_done(
        it,
        FfiConverterString.lower(spaceId),
        FfiConverterString.lower(entryId),
        FfiConverterBoolean.lower(done),_status)
}
    }.let {
    Unit
}
    

    
    /**
     * Apply a call input and return the resulting effects.
     */
    override fun callApply(input: CallInput): List<CallEffect> =
        callWithPointer {
    uniffiRustCall { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_call_apply(
        it,
        FfiConverterTypeCallInput.lower(input),_status)
}
    }.let {
    // The effects list may be empty when the input produces no effects.
    FfiConverterSequenceTypeCallEffect.lift(it)
}
    

    
    /**
     * Call diagnostics as text lines.
     */
    override fun callDiagnostics(): List<String> =
        callWithPointer {
    uniffiRustCall { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_call_diagnostics(
        it,_status)
}
    }.let {
    FfiConverterSequenceString.lift(it)
}
    
    

}
