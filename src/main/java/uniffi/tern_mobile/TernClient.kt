package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Handle to the in-process Rust client. Every call blocks on the native client: call from a
 * background dispatcher.
 */
@Suppress("NAME_SHADOWING")
open class TernClient: Disposable, AutoCloseable, TernClientInterface
{

    /**
     * @suppress
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The clean action holds only the pointer, not this object. It runs when clean() is called
        // or after this object becomes unreachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * @suppress
     *
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // A null pointer makes the clean action do nothing, and makes every method call fail
        // inside uniffiClonePointer.
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(null))
    }

    constructor(pointer: Pointer, cleanable: UniffiCleaner.Cleanable) {
        this.pointer = pointer
        this.cleanable = cleanable
    }

    constructor(`dataDir`: kotlin.String) :
        this(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_constructor_ternclient_new(
        FfiConverterString.lower(`dataDir`),_status)
}
    )

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the owner's reference. Each in-flight call adds 1, and destroy removes the
    // owner's 1. The native object is freed when the count reaches 0. Example: two running calls
    // take it to 3, destroy drops it to 2, and the second call to finish brings it to 0 and frees
    // it.
    private val callCounter = AtomicLong(1)

    // Repeat calls do nothing, so destroy and close may both be called on the same object.
    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached here only when no call is in flight; otherwise the last call to finish
                // frees it.
                cleanable.clean()
            }
        }
    }

    // Delegates to destroy, which already ignores repeat calls.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // Throws IllegalStateException once destroy has taken the count to 0, so a freed pointer is
    // never handed to the block.
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuse rather than wrap to a negative count, which would defeat the zero check.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives a fresh clone, never the stored pointer itself.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            if (pointer == null) {
                // Fake object created with `NoPointer`, don't try to free.
                return;
            }
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_free_ternclient(pointer, status)
            }
        }
    }

    // Throws NullPointerException on an object built with NoPointer.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_clone_ternclient(pointer!!, status)
        }
    }

    companion object

    @Throws(TernException::class)override fun `acceptPlatformTranscript`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String, `engineId`: kotlin.String, `language`: kotlin.String, `reportedLanguage`: kotlin.String, `confidence`: kotlin.Float, `audioSeconds`: kotlin.Double, `transcribeSeconds`: kotlin.Double, `text`: kotlin.String): TranscriptView {
            // Arguments are lowered in parameter order, and native errors surface as
            // TernException. The result is lifted only after the counted call has returned.
            return FfiConverterTypeTranscriptView.lift(callWithPointer {
    uniffiRustCallWithError(TernException) { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_accept_platform_transcript(
        it, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`channelId`), FfiConverterString.lower(`messageId`), FfiConverterString.lower(`engineId`), FfiConverterString.lower(`language`), FfiConverterString.lower(`reportedLanguage`), FfiConverterFloat.lower(`confidence`), FfiConverterDouble.lower(`audioSeconds`), FfiConverterDouble.lower(`transcribeSeconds`), FfiConverterString.lower(`text`),_status)
}
    })
    }
    
    @Throws(TernException::class)override fun `actOnReport`(`spaceId`: kotlin.String, `reportId`: kotlin.String, `outcome`: ModOutcome, `ground`: ModGround, `rule`: kotlin.String, `facts`: kotlin.String)
        = callWithPointer {
    uniffiRustCallWithError(TernException) { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_act_on_report(
        it, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`reportId`), FfiConverterTypeModOutcome.lower(`outcome`), FfiConverterTypeModGround.lower(`ground`), FfiConverterString.lower(`rule`), FfiConverterString.lower(`facts`),_status)
}
    }
    
    @Throws(TernException::class)override fun `activeStatuses`(`spaceId`: kotlin.String): List<StatusView> {
            return FfiConverterSequenceTypeStatusView.lift(callWithPointer {
    uniffiRustCallWithError(TernException) { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_active_statuses(
        it, FfiConverterString.lower(`spaceId`),_status)
}
    })
    }
    
    // A null petname or replacing is passed as an absent optional, not as an empty string.
    @Throws(TernException::class)override fun `addContact`(`card`: kotlin.String, `petname`: kotlin.String?, `replacing`: kotlin.String?): ContactView {
            return FfiConverterTypeContactView.lift(callWithPointer {
    uniffiRustCallWithError(TernException) { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_add_contact(
        it, FfiConverterString.lower(`card`), FfiConverterOptionalString.lower(`petname`), FfiConverterOptionalString.lower(`replacing`),_status)
}
    })
    }
    
    @Throws(TernException::class)override fun `ageClaimClear`(`spaceId`: kotlin.String)
        = callWithPointer {
    uniffiRustCallWithError(TernException) { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_age_claim_clear(
        it, FfiConverterString.lower(`spaceId`),_status)
}
    }
    
    // validForDays is unsigned, so a negative day count cannot be passed.
    @Throws(TernException::class)override fun `ageClaimRecord`(`spaceId`: kotlin.String, `band`: kotlin.String, `method`: kotlin.String, `validForDays`: kotlin.UInt): AgeStatusView {
            return FfiConverterTypeAgeStatusView.lift(callWithPointer {
    uniffiRustCallWithError(TernException) { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_age_claim_record(
        it, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`band`), FfiConverterString.lower(`method`), FfiConverterUInt.lower(`validForDays`),_status)
}
    })
    }
    
    @Throws(TernException::class)override fun `ageStatus`(`spaceId`: kotlin.String): AgeStatusView {
            return FfiConverterTypeAgeStatusView.lift(callWithPointer {
    uniffiRustCallWithError(TernException) { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_age_status(
        it, FfiConverterString.lower(`spaceId`),_status)
}
    })
    }
    
    @Throws(TernException::class)override fun `agentActions`(`limit`: kotlin.UInt): List<AgentActionView> {
            return FfiConverterSequenceTypeAgentActionView.lift(callWithPointer {
    uniffiRustCallWithError(TernException) { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_actions(
        it, FfiConverterUInt.lower(`limit`),_status)
}
    })
    }
    
    @Throws(TernException::class)override fun `agentActionsExport`(): kotlin.String {
            return FfiConverterString.lift(callWithPointer {
    uniffiRustCallWithError(TernException) { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_actions_export(
        it,_status)
}
    })
    }
    
    // Uses the plain call form, so unlike the other methods it declares no TernException.
    override fun `agentCustodyLock`()
        = callWithPointer {
    uniffiRustCall() { _status -> 
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_custody_lock(
        it,_status)
}
    }

    
    /**
     * The owner's agent custody status.
     */
    override fun agentCustodyStatus(): AgentCustodyView {
        // This is a compare-and-set loop. If another thread changes the count between the read and
        // the update, the loop reads the count again rather than taking a stale slot.
        while (true) {
            val count = callCounter.get()
            // Zero means the object's own reference and every call have been released. A call must
            // not raise the count back from 0, or it would use a native object that is already
            // freed.
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // One more increment would overflow the counter. Leaving the loop goes to the overflow
            // exception below, so the count never wraps to a negative value.
            if (count == Long.MAX_VALUE) {
                break
            }
            // The count rises only if it is still the value just read. For example, if two calls
            // are in flight the count is 3, and it goes back to 1 when both finish.
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    // The pointer is taken inside the try, so the count is released even if this
                    // step throws.
                    val clonedPointer = uniffiClonePointer()
                    // This method is not declared to throw TernException, so its status is checked
                    // with the handler that has no domain error type.
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_custody_status(
                        clonedPointer,
                        status
                    )
                    // This must run before `result` is used. An error status throws here, and the
                    // finally block still releases the count.
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    // The release runs on both success and failure. If the object's own reference
                    // was dropped while this call was in flight, the last call to finish brings
                    // the count to 0 and frees the native object.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Lifting uses only the returned value, not the native object, so it runs after
                // the count has been released.
                return FfiConverterTypeAgentCustodyView.lift(value)
            }
        }
        // Reached only when the count stood at Long.MAX_VALUE.
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Unlocks the owner's agent custody with a base64-encoded key.
     */
    @Throws(TernException::class)
    override fun agentCustodyUnlock(keyB64: String): AgentCustodyView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // An error status is turned into the TernException declared in @Throws. Any
                    // other failure is reported through the same check.
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_custody_unlock(
                        clonedPointer,
                        FfiConverterString.lower(keyB64),
                        status
                    )
                    // This throws before the return, so a failed unlock never returns a view.
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The view is built only after the native call succeeded and the count was
                // released.
                return FfiConverterTypeAgentCustodyView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The owner delegates authority to their agent for a Space.
     */
    @Throws(TernException::class)
    override fun agentDelegate(spaceId: String): AgentDecisionView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // An error status surfaces as TernException, matching @Throws.
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_delegate(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Delegate and rotate both return the same decision view type.
                return FfiConverterTypeAgentDecisionView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The owner's agent's delegations.
     */
    override fun agentDelegations(spaceId: String): List<AgentDelegationView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // Declares no TernException, so the no-domain-error handler is used.
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_delegations(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The sequence converter yields a List. Zero delegations come back as an empty
                // list, not null.
                return FfiConverterSequenceTypeAgentDelegationView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The agent's identity card for a Space; null when there is none.
     */
    @Throws(TernException::class)
    override fun agentIdentityCard(spaceId: String): AgentIdentityCard? {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // An error status surfaces as TernException. This is separate from the case
                    // where there is no card.
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_identity_card(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The optional converter returns null when the Space has no card. A failure throws
                // instead.
                return FfiConverterOptionalTypeAgentIdentityCard.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The agent's policy for a Space.
     */
    @Throws(TernException::class)
    override fun agentPolicy(spaceId: String): AgentPolicyView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // An error status surfaces as TernException, matching @Throws.
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_policy(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeAgentPolicyView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The agent presentation the owner presents to `authority`.
     */
    @Throws(TernException::class)
    override fun agentPresent(spaceId: String, authority: String): AgentPresentationView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // Both strings are lowered in argument order, spaceId first and then
                    // authority. Swapping them still type-checks.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_present(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(authority),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeAgentPresentationView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The agent revocation bundle.
     */
    @Throws(TernException::class)
    override fun agentRevocationBundle(): String {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // Takes no Space, only the client itself.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_revocation_bundle(
                        clonedPointer,
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The bundle comes back as a String lifted from the native result.
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Revokes the owner's agent for a Space; returns the revoked delegation, if any.
     */
    @Throws(TernException::class)
    override fun agentRevoke(spaceId: String): AgentDelegationView? {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // An error status throws before the optional is lifted.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_revoke(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Null means nothing was revoked for the Space. A failure throws instead.
                return FfiConverterOptionalTypeAgentDelegationView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Rotates the owner's agent key for a Space.
     */
    @Throws(TernException::class)
    override fun agentRotate(spaceId: String): AgentDecisionView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // An error status surfaces as TernException, matching @Throws.
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_agent_rotate(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeAgentDecisionView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The AI tier computed from the Apple model status, the Apple opt-in and the model path.
     */
    override fun aiTier(apple: AppleModelStatus, appleOptIn: Boolean, modelPath: String): AiTier {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // Declares no TernException, so the no-domain-error handler is used.
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    // The three inputs are lowered in declared order: Apple status, then opt-in,
                    // then model path. The tier is computed natively from them.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_ai_tier(
                        clonedPointer,
                        FfiConverterTypeAppleModelStatus.lower(apple),
                        FfiConverterBoolean.lower(appleOptIn),
                        FfiConverterString.lower(modelPath),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The lifted AiTier can be passed back to aiTierLabel.
                return FfiConverterTypeAiTier.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * What a tier reads as.
     */
    override fun aiTierLabel(tier: AiTier): String {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // Declares no TernException, so the no-domain-error handler is used.
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    // The tier is lowered with the same converter that aiTier lifts with.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_ai_tier_label(
                        clonedPointer,
                        FfiConverterTypeAiTier.lower(tier),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The AI Ask context for a channel of a Space.
     */
    @Throws(TernException::class)
    override fun appleAskContext(spaceId: String, channelId: String): AppleContext {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // An error status surfaces as TernException, matching @Throws.
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // spaceId is lowered before channelId. Swapping them still type-checks.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_apple_ask_context(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Ask and Catch-up share the AppleContext type and converter. They differ only in
                // the native function called.
                return FfiConverterTypeAppleContext.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The Catch-up brief's context for a channel of a Space.
     */
    @Throws(TernException::class)
    override fun appleCatchUpContext(spaceId: String, channelId: String): AppleContext {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // spaceId is lowered before channelId, the same order as appleAskContext.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_apple_catch_up_context(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        status
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeAppleContext.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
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

    
    /**
     * Adds a text note to the call.
     */
    override fun callNote(`line`: kotlin.String) {
        while (true) {
            val count = this.callCounter.get()
            // Zero marks an object whose last reference is gone and whose cleaner has run. This
            // check comes before the increment so a destroyed handle is never revived from 0 to 1.
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // A saturated counter must not be incremented further.
            if (count == Long.MAX_VALUE) {
                // Leaving the loop falls through to the overflow exception below, and the counter
                // is left unchanged.
                break
            }
            // A reference is taken only if the count is unchanged since it was read. A failed
            // compareAndSet means another thread took or released a reference in between, so the
            // loop rereads and retries. For example, two threads both read 1: one moves it to 2,
            // and the other fails, rereads 2 and moves it to 3.
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                // The finally below runs even when the native call or the status check throws, so
                // a failing call still gives its reference back.
                try {
                    // The handle is taken only after the reference is held, so the cleaner cannot
                    // run between fetching the handle and the native call.
                    val thisPtr = uniffiClonePointer()
                    // Each call gets a fresh status for the native side to write its outcome into.
                    // The status is checked before any returned value is used.
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_call_note(
                        thisPtr,
                        FfiConverterString.lower(`line`),
                        status)
                    // The null handler is used because this method declares no error type of its
                    // own.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    // Releasing the last reference frees the native object.
                    if (this.callCounter.decrementAndGet() == 0L) {
                        // Reaching zero here means every other reference was released while this
                        // call held one. This call, as the last holder, runs the cleaner on its
                        // own thread.
                        cleanable.clean()
                    }
                }
                return
            }
        }
        // Reached only through the saturation break. Otherwise the loop ends by returning or by
        // the destroyed check throwing.
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Polls the inbound call events of a space.
     */
    override fun callPoll(`spaceId`: kotlin.String): List<CallEvent> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                // Declared outside the try so the buffer is lifted only after the finally block
                // has returned this call's reference. Lifting reads only the returned buffer, not
                // the native handle, so the count may already be back down by then.
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_call_poll(
                        thisPtr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    // The status is checked inside the try, so a failure throws before value is
                    // assigned and nothing is lifted. The reference is still released by the
                    // finally.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeCallEvent.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Pumps the call work of a space and returns the produced effects.
     */
    override fun callPump(`spaceId`: kotlin.String): List<CallEffect> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_call_pump(
                        thisPtr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeCallEffect.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Rings `target` in the given space.
     */
    override fun callRing(`spaceId`: kotlin.String, `target`: kotlin.String) {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_call_ring(
                        thisPtr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`target`),
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Sends a WebRTC signal — offer, answer, or ICE candidate — for
     * `callId` to `to`.
     */
    @Throws(TernException::class)
    override fun callSignal(`spaceId`: kotlin.String, `callId`: kotlin.String, `to`: kotlin.String, `kind`: CallSignalKind, `payload`: kotlin.String, `sdpMid`: kotlin.String, `sdpMlineIndex`: kotlin.Int) {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // Every argument is non-null and always sent, whatever the signal kind,
                    // including sdpMid and sdpMlineIndex.
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_call_signal(
                        thisPtr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`callId`),
                        FfiConverterString.lower(`to`),
                        FfiConverterTypeCallSignalKind.lower(`kind`),
                        FfiConverterString.lower(`payload`),
                        FfiConverterString.lower(`sdpMid`),
                        FfiConverterInt.lower(`sdpMlineIndex`),
                        status)
                    // Unlike the methods without @Throws, errors reported for this call are mapped
                    // through TernException's handler, so callers must expect TernException.
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * A snapshot of the call machine's current state.
     */
    override fun callSnapshot(): CallSnapshot {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // A snapshot takes no arguments beyond the handle. It is lifted after the
                    // reference is released, like every other buffer-returning call here.
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_call_snapshot(
                        thisPtr,
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeCallSnapshot.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Advances the call machine one tick and returns the produced effects.
     */
    override fun callTick(): List<CallEffect> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_call_tick(
                        thisPtr,
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeCallEffect.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * The calls currently in view.
     */
    override fun calls(): List<CallView> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_calls(
                        thisPtr,
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeCallView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Cancels the sidecar.
     */
    override fun cancelSidecar() {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // A void call like this one still goes through the full reference protocol. A
                    // destroyed object throws here instead of reaching the native side.
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_cancel_sidecar(
                        thisPtr,
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Digest of the whole space.
     */
    @Throws(TernException::class)
    override fun catchMeUp(`spaceId`: kotlin.String): Digest {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_catch_me_up(
                        thisPtr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    // Digest errors surface as TernException, the same as in the other catchMeUp
                    // variants.
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeDigest.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Digest scoped to one channel.
     */
    @Throws(TernException::class)
    override fun catchMeUpIn(`spaceId`: kotlin.String, `channelId`: kotlin.String): Digest {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_catch_me_up_in(
                        thisPtr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeDigest.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Neural digest over the whole space. `modelPath` is a model file on
     * this device.
     */
    @Throws(TernException::class)
    override fun catchMeUpNeural(`spaceId`: kotlin.String, `modelPath`: kotlin.String): NeuralDigest {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_catch_me_up_neural(
                        thisPtr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`modelPath`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeNeuralDigest.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Neural digest scoped to one channel.
     */
    @Throws(TernException::class)
    override fun catchMeUpNeuralIn(`spaceId`: kotlin.String, `channelId`: kotlin.String, `modelPath`: kotlin.String): NeuralDigest {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_catch_me_up_neural_in(
                        thisPtr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`modelPath`),
                        status)
                    // A failure in any of the three lowered strings or in the native call leaves
                    // the counter balanced, because the decrement sits in the finally.
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeNeuralDigest.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    /**
     * Reads the newest `limit` messages in one channel.
     */
    @Throws(TernException::class)
    override fun `channelLatest`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `limit`: kotlin.UInt): MessagePageView {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val thisPtr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // limit is a UInt, so a negative count cannot be passed from Kotlin.
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_channel_latest(
                        thisPtr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterUInt.lower(`limit`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessagePageView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    // Every method below follows the same pattern. It reserves a slot in callCounter, calls the
    // native function with a cloned pointer, releases the slot in finally, and only then converts
    // the result.
    @Throws(TernException::class)
    override fun channelMessages(`spaceId`: kotlin.String, `channelId`: kotlin.String): List<MessageView> {
        // Retry loop: another thread can change the counter between get() and compareAndSet(). A
        // failed compare starts over with a fresh read.
        while (true) {
            val count = callCounter.get()
            // Refuse to start once the counter is zero, so the handle is never used after clean()
            // has run.
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            // Here count + 1 would wrap to Long.MIN_VALUE, so leave the loop and throw rather than
            // corrupt the counter.
            if (count == Long.MAX_VALUE) {
                break
            }
            // The call may go ahead only if this compare succeeds from a nonzero value. That stops
            // a late increment from reviving an object whose counter already reached zero.
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    // Each call gets its own status, and the native function reports success or
                    // failure through it.
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_channel_messages(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        status)
                    // This check is inside try, so a failing call still reaches finally. Its slot
                    // is released before the exception propagates.
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    // The last user of the handle releases the native object
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Conversion takes only the returned value, not ptr, so it runs after finally has
                // given back the slot.
                return FfiConverterSequenceTypeMessageView.lift(value)
            }
        }
        // Reached only when the counter stood at Long.MAX_VALUE.
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // start and limit are kotlin.UInt and are lowered with FfiConverterUInt, so a negative value
    // cannot be passed in.
    @Throws(TernException::class)
    override fun channelPage(`spaceId`: kotlin.String, `channelId`: kotlin.String, `start`: kotlin.UInt, `limit`: kotlin.UInt): MessagePageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_channel_page(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterUInt.lower(`start`),
                        FfiConverterUInt.lower(`limit`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessagePageView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // The result may be null, because it is lifted with the optional converter. Callers must
    // handle a missing page.
    @Throws(TernException::class)
    override fun channelPageAround(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String, `before`: kotlin.UInt, `after`: kotlin.UInt): MessagePageView? {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // messageId, before and after are passed in that order after the two ids.
                    // Reordering the arguments here would silently swap before and after.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_channel_page_around(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`messageId`),
                        FfiConverterUInt.lower(`before`),
                        FfiConverterUInt.lower(`after`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterOptionalTypeMessagePageView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Same guard as channelMessages, keyed by spaceId alone.
    @Throws(TernException::class)
    override fun channels(`spaceId`: kotlin.String): List<ChannelView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_channels(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeChannelView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Nothing to lift. The method returns only after finally has released the slot, even if the
    // status check throws.
    @Throws(TernException::class)
    override fun clearMyAvatar(`spaceId`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_clear_my_avatar(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // No TernException is declared here, so the status is checked with
    // UniffiNullRustCallStatusErrorHandler instead of TernException.ErrorHandler.
    override fun clearRecentEmoji() {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_clear_recent_emoji(
                        ptr,
                        status)
                    // Swapping in TernException.ErrorHandler would need a matching @Throws on this
                    // method.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    @Throws(TernException::class)
    override fun clearRoomPhoto(`spaceId`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_clear_room_photo(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // The native result is lifted to kotlin.UInt only after the slot is released.
    @Throws(TernException::class)
    override fun clearSpaceForMe(`spaceId`: kotlin.String): kotlin.UInt {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_clear_space_for_me(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterUInt.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Like clearRecentEmoji, this declares no TernException and checks the status with
    // UniffiNullRustCallStatusErrorHandler.
    override fun connectionState(): ConnState {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_connection_state(
                        ptr,
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeConnState.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Takes no arguments beyond the handle and uses the same null error handler as
    // connectionState.
    override fun contacts(): List<ContactView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_contacts(
                        ptr,
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeContactView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // The annotation shares a line with override but still applies to createChannel.
    @Throws(TernException::class)override fun createChannel(`spaceId`: kotlin.String, `name`: kotlin.String): kotlin.String {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_create_channel(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`name`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The string result is lifted after the slot is released. A failed status throws
                // before this line, so no partial result is returned.
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // The whole SpaceCreated value is lifted from one native result once the slot has been
    // released.
    @Throws(TernException::class)override fun createSpace(`name`: kotlin.String): SpaceCreated {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_create_space(
                        ptr,
                        FfiConverterString.lower(`name`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeSpaceCreated.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Deletes by spaceId and messageId only. deleteMessageIn below also passes channelId.
    @Throws(TernException::class)override fun deleteMessage(`spaceId`: kotlin.String, `messageId`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_delete_message(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`messageId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // channelId goes between spaceId and messageId. All three are strings, so swapped arguments
    // would not be caught by the compiler.
    @Throws(TernException::class)
    override fun deleteMessageIn(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_delete_message_in(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`messageId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    // This is the same release as in every method: only the decrement that reaches
                    // zero calls clean(), so concurrent calls never free the handle under each
                    // other.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    
    override fun `deskCall`(`input`: CallInput) {
        // Take a call reference so the native object is not freed while the call runs;
        // the last reference to be released triggers the cleanup.
        do {
            // The count is read and then swapped with compareAndSet, not bumped with
            // incrementAndGet. A blind increment could move a cleaned object from 0 back to 1 and
            // run a call on freed memory. If another thread changes the count in between,
            // compareAndSet fails and the loop reads the count again.
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            // Without this check the increment would wrap Long.MAX_VALUE to a negative count.
            // Later decrements would then never reach 0, and cleanup would never run.
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        // Every step that touches the native object sits inside this try. The reference taken
        // above is then released even when the call or the status check throws.
        try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            // A fresh status for each call. The native side fills it in, and it is checked before
            // the reference is dropped.
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_call(
                ptr, FfiConverterTypeCallInput.lower(`input`), status)
            // With the null handler, this method declares no checked error. Any failure reported
            // in the status is left to uniffiCheckCallStatus to deal with.
            uniffiCheckCallStatus(handler, status)
        } finally {
            // Whichever thread's decrement reaches 0 runs the cleanup, even if that thread is an
            // ordinary method call and not the object's owner.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    override fun `deskCallsAvailable`(): Boolean {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        // The try block is an expression, so the raw native result leaves it as value after the
        // finally has run.
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_calls_available(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // The conversion runs after the reference is released. That is fine because lift reads
        // only the returned value and never the object pointer.
        return FfiConverterBoolean.lift(value)
    }

    override fun `deskCallsStart`(): Boolean {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_calls_start(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterBoolean.lift(value)
    }

    override fun `deskScreenAccess`(): Boolean {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screen_access(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterBoolean.lift(value)
    }

    override fun `deskScreenAccessRequest`(): Boolean {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screen_access_request(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterBoolean.lift(value)
    }

    // Returns null when the native side has no frame to give. The identity string and afterSeq are
    // lowered unchanged, with afterSeq carried as an unsigned 64-bit value.
    override fun `deskScreenFrame`(`identity`: kotlin.String, `afterSeq`: kotlin.ULong): DeskFrame? {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screen_frame(
                ptr, FfiConverterString.lower(`identity`), FfiConverterULong.lower(`afterSeq`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // The optional converter maps an absent native value to null. Callers must therefore
        // handle the case where no frame comes back.
        return FfiConverterOptionalTypeDeskFrame.lift(value)
    }

    // maxWidth is lowered as an unsigned 32-bit value, so negative widths cannot be expressed from
    // Kotlin. A null result means no thumbnail was returned.
    override fun `deskScreenThumbnail`(`sourceId`: kotlin.String, `maxWidth`: kotlin.UInt): DeskFrame? {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screen_thumbnail(
                ptr, FfiConverterString.lower(`sourceId`), FfiConverterUInt.lower(`maxWidth`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterOptionalTypeDeskFrame.lift(value)
    }

    // The result is a list lifted from one native buffer. It may be empty, and each
    // DeskShareSource is converted in sequence order.
    override fun `deskScreens`(): List<DeskShareSource> {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screens(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterSequenceTypeDeskShareSource.lift(value)
    }

    // sourceId is passed as given. The outcome comes back as a DeskShareOutcome value, not as a
    // thrown error, since this call uses the null error handler.
    override fun `deskShareStart`(`sourceId`: kotlin.String): DeskShareOutcome {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_share_start(
                ptr, FfiConverterString.lower(`sourceId`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterTypeDeskShareOutcome.lift(value)
    }

    override fun `deskShareState`(): DeskShareState {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_share_state(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterTypeDeskShareState.lift(value)
    }

    override fun `deskShareStop`() {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_share_stop(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Follows the same rules as deskScreenFrame: the identity and afterSeq go in, and a null
    // result means no frame was returned.
    override fun `deskVideoFrame`(`identity`: kotlin.String, `afterSeq`: kotlin.ULong): DeskFrame? {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_video_frame(
                ptr, FfiConverterString.lower(`identity`), FfiConverterULong.lower(`afterSeq`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterOptionalTypeDeskFrame.lift(value)
    }

    // Unlike the desk methods, this one can fail with TernException. @Throws declares it for Java
    // callers, and it is raised before any view is lifted.
    @Throws(TernException::class)
    override fun `disappearing`(`spaceId`: kotlin.String, `channelId`: kotlin.String): DisappearingView {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            // TernException.ErrorHandler turns an error reported in the status into a
            // TernException, which is thrown from uniffiCheckCallStatus.
            val handler = TernException.ErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_disappearing(
                ptr, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`channelId`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // Runs only when the status check passed, so a failed call never produces a
        // DisappearingView.
        return FfiConverterTypeDisappearingView.lift(value)
    }

    // Returns the name as a Kotlin String lifted from the native result. This call uses the null
    // error handler, so it declares no checked exception.
    override fun `displayName`(): kotlin.String {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_display_name(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterString.lift(value)
    }

    // All three strings are lowered before the call. A native failure surfaces as TernException,
    // and the reference is still released in finally.
    @Throws(TernException::class)
    override fun `editMessage`(`spaceId`: kotlin.String, `messageId`: kotlin.String, `newBody`: kotlin.String) {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        try {
            val ptr = uniffiClonePointer()
            val handler = TernException.ErrorHandler
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_edit_message(
                ptr, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`messageId`),
                FfiConverterString.lower(`newBody`), status)
            // Nothing is returned, so a call that passes this check has completed with no error
            // reported by the native side.
            uniffiCheckCallStatus(handler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    
    // Edits a message. A failure status from the library surfaces as TernException.
    @Throws(TernException::class)
    override fun `editMessageIn`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String, `newBody`: kotlin.String)
        {
            var count: Long
            // A compare-and-set retry loop is used instead of incrementAndGet so a counter already
            // at zero is never raised again. A call racing with destruction therefore cannot
            // revive the object.
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                // Adding one to Long.MAX_VALUE would wrap to Long.MIN_VALUE. Refusing here keeps
                // the count positive while any call holds it.
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            // Everything after the increment sits in try, so the decrement in finally runs even
            // when the native call or the status check throws.
            try {
                // This local shadows the field, so only the cloned pointer reaches the native
                // call.
                val pointer = uniffiClonePointer()
                // Each call gets a fresh status for the library to record success or an error in.
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_edit_message_in(pointer, FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`channelId`),FfiConverterString.lower(`messageId`),FfiConverterString.lower(`newBody`),_status)
                // The check stays inside try, so a thrown TernException still passes through the
                // decrement in finally.
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                // Zero here means the object was destroyed while this call held it. This last
                // holder then runs the cleanup, so the native object is not freed in the middle of
                // a call.
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    // Strings are lowered in parameter order, which must match the native function's argument
    // order.
    @Throws(TernException::class)
    override fun `fileModerationAppeal`(`spaceId`: kotlin.String, `reportId`: kotlin.String, `note`: kotlin.String)
        {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_file_moderation_appeal(pointer, FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`reportId`),FfiConverterString.lower(`note`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    @Throws(TernException::class)
    override fun `forgetContact`(`fingerprintCode`: kotlin.String)
        {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_forget_contact(pointer, FfiConverterString.lower(`fingerprintCode`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    // The source space, channel and message come first, then the target space and channel.
    // Swapping them would forward in the wrong direction without any type error, since all five
    // are strings.
    @Throws(TernException::class)
    override fun `forwardMessage`(`fromSpaceId`: kotlin.String, `fromChannelId`: kotlin.String, `messageId`: kotlin.String, `toSpaceId`: kotlin.String, `toChannelId`: kotlin.String): MessageView {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            // Declared before try so it is definitely assigned at the return. If the call or the
            // check throws, the return is skipped.
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_forward_message(pointer, FfiConverterString.lower(`fromSpaceId`),FfiConverterString.lower(`fromChannelId`),FfiConverterString.lower(`messageId`),FfiConverterString.lower(`toSpaceId`),FfiConverterString.lower(`toChannelId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            // Lifting reads only the returned buffer, not the object's pointer, so it runs after
            // the counter is released.
            return FfiConverterTypeMessageView.lift(value)
    }
    
    @Throws(TernException::class)
    override fun `hideMessage`(`spaceId`: kotlin.String, `messageId`: kotlin.String)
        {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_hide_message(pointer, FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`messageId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    @Throws(TernException::class)
    override fun `householdBoard`(`spaceId`: kotlin.String): HouseholdBoard {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_household_board(pointer, FfiConverterString.lower(`spaceId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterTypeHouseholdBoard.lift(value)
    }
    
    @Throws(TernException::class)
    override fun `householdDigest`(`spaceId`: kotlin.String): WeeklyDigest {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_household_digest(pointer, FfiConverterString.lower(`spaceId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterTypeWeeklyDigest.lift(value)
    }
    
    // The empty @Throws means this call declares no error type. Its status is therefore checked
    // with UniffiNullRustCallStatusErrorHandler rather than TernException.ErrorHandler.
    @Throws()
    override fun `isConfigured`(): kotlin.Boolean {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            // The boolean crosses the boundary as a Byte, and FfiConverterBoolean.lift turns it
            // back into a Boolean.
            val value: Byte
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_is_configured(pointer, _status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterBoolean.lift(value)
    }
    
    // Uses the same pattern as isConfigured: no declared error type and a Byte result lifted to
    // Boolean.
    @Throws()
    override fun `isQuiesced`(): kotlin.Boolean {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: Byte
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_is_quiesced(pointer, _status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterBoolean.lift(value)
    }
    
    // The returned buffer holds a string, which is lifted only after the counter is released.
    @Throws(TernException::class)
    override fun `joinSpace`(`name`: kotlin.String, `code`: kotlin.String): kotlin.String {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_join_space(pointer, FfiConverterString.lower(`name`),FfiConverterString.lower(`code`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterString.lift(value)
    }
    
    @Throws(TernException::class)
    override fun `leaveSpace`(`spaceId`: kotlin.String)
        {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_leave_space(pointer, FfiConverterString.lower(`spaceId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    @Throws(TernException::class)
    override fun `mandateCheckNow`(`id`: kotlin.String): MandateView {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_check_now(pointer, FfiConverterString.lower(`id`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterTypeMandateView.lift(value)
    }
    
    // Unlike mandateIssue and mandateCheckNow, this declares no error type, so callers never
    // receive TernException from it.
    @Throws()
    override fun `mandateChecks`(`id`: kotlin.String): List<MandateCheckView> {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_checks(pointer, FfiConverterString.lower(`id`),_status)
                // This uses the handler for calls without a declared error type, matching the
                // empty @Throws above.
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            // The buffer holds a sequence, which is lifted into List<MandateCheckView> after the
            // counter is released.
            return FfiConverterSequenceTypeMandateCheckView.lift(value)
    }
    
    @Throws(TernException::class)
    override fun `mandateIssue`(`spaceId`: kotlin.String, `fingerprint`: kotlin.String): MandateView {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_issue(pointer, FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`fingerprint`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterTypeMandateView.lift(value)
    }

    
    @Throws(TernException::class)
    override fun `mandatePreview`(`spaceId`: kotlin.String, `goal`: kotlin.String, `classes`: kotlin.collections.List<kotlin.String>, `sourceRefs`: kotlin.collections.List<kotlin.String>, `standing`: kotlin.Boolean): MandatePreviewView {
        // Retry loop. If another thread changes the count between get() and compareAndSet(), the
        // exchange fails and the count is read again instead of being overwritten.
        while (true) {
            val count = this.callCounter.get()
            // Zero means the last reference is already gone and the native object may be cleaned,
            // so no new call may start from here.
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Adding one to Long.MAX_VALUE would wrap to a negative count. Leaving the loop here
            // ends in the overflow exception below, before the counter is touched.
            if (count == Long.MAX_VALUE) {
                break
            }
            // The reference is taken only if the count is still the value that was checked. For
            // example, a handle held by nothing else goes from 1 to 2 here and back to 1 in the
            // finally block, so it stays live.
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    // The pointer is fetched inside the try, so the reference is already held
                    // while it is read and is still released if this step throws.
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // Arguments are lowered inside the try as well. A failure while converting
                    // spaceId, goal or either list still reaches the finally block and releases
                    // the reference.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_preview(clonedPointer, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`goal`), FfiConverterSequenceString.lower(`classes`), FfiConverterSequenceString.lower(`sourceRefs`), FfiConverterBoolean.lower(`standing`), status)
                    // The native call reports failure through status, not through its return
                    // value. This check must come before result is used, and it throws
                    // TernException for errors that carry a TernException.
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    // Runs on success and on every exception. If this call held the last
                    // reference, cleaning happens here, after the native call has returned rather
                    // than while it is running.
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                // The conversion runs after the reference is released. Nothing below this point
                // uses the native object, and a failure here cannot leave the count raised.
                return FfiConverterTypeMandatePreviewView.lift(value)
            }
        }
        // Only reached through the Long.MAX_VALUE branch. Every successful path returns from
        // inside the loop.
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `mandateRevoke`(`id`: kotlin.String) {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // This call has no return value, so status is the only outcome. A set error
                    // status still throws from the next line.
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_revoke(clonedPointer, FfiConverterString.lower(`id`), status)
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `mandateRun`(`id`: kotlin.String): MandateRunView {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_run(clonedPointer, FfiConverterString.lower(`id`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterTypeMandateRunView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `mandateSchedule`(`id`: kotlin.String, `everyMinutes`: kotlin.UInt): MandateView {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // everyMinutes is a Kotlin UInt and goes through FfiConverterUInt, so the
                    // whole unsigned range is passed as is.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_schedule(clonedPointer, FfiConverterString.lower(`id`), FfiConverterUInt.lower(`everyMinutes`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                // The returned mandate is decoded only after the status check passed, so an error
                // never produces a partial MandateView.
                return FfiConverterTypeMandateView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    override fun `mandateTick`(): List<MandateCheckView> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // This method declares no TernException, so the handler is the null handler
                    // typed to InternalException. An error status from the native side surfaces
                    // through it rather than as a TernException.
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_tick(clonedPointer, status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                // The returned sequence is decoded into a Kotlin List of MandateCheckView. An
                // empty sequence gives an empty list, not an error.
                return FfiConverterSequenceTypeMandateCheckView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    override fun `mandates`(): List<MandateView> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // Like mandateTick, this method has no declared error type and uses the null
                    // handler.
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandates(clonedPointer, status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeMandateView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `markRead`(`spaceId`: kotlin.String) {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // Calls within one method do not wait for each other. Two threads calling
                    // markRead at once both take references, and the count rises to 3 while both
                    // are inside.
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mark_read(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `markReadIn`(`spaceId`: kotlin.String, `channelId`: kotlin.String) {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // Both identifiers are lowered before the native call runs. If lowering
                    // channelId fails, nothing is sent for spaceId either.
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mark_read_in(clonedPointer, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`channelId`), status)
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `markUnread`(`spaceId`: kotlin.String) {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mark_unread(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `memberList`(`spaceId`: kotlin.String): List<MemberView> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_member_list(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                // Each element is decoded as a MemberView. members() below returns plain strings
                // for the same spaceId argument.
                return FfiConverterSequenceTypeMemberView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `members`(`spaceId`: kotlin.String): List<kotlin.String> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_members(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceString.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `memoryAccept`(`noticed`: NoticedView): List<MemoryItemView> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // noticed is converted with FfiConverterTypeNoticedView before the call. The
                    // NoticedView passed in is not changed by this method.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_memory_accept(clonedPointer, FfiConverterTypeNoticedView.lower(`noticed`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeMemoryItemView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    override fun `memoryClasses`(): List<kotlin.String> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    // No error type is declared here, so a native failure goes through the null
                    // handler instead of TernException.ErrorHandler.
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_memory_classes(clonedPointer, status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceString.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `memoryConfirm`(`id`: kotlin.String): AgentDecisionView {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_memory_confirm(clonedPointer, FfiConverterString.lower(`id`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                // A single AgentDecisionView is decoded, unlike memoryAccept, which returns a
                // list.
                return FfiConverterTypeAgentDecisionView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `memoryExport`(): kotlin.String {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    // The export comes back as one string value and is decoded by
                    // FfiConverterString only after the status check and the release of the
                    // reference.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_memory_export(clonedPointer, status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `memoryForget`(`id`: kotlin.String) {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_memory_forget(clonedPointer, FfiConverterString.lower(`id`), status)
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `memoryItems`(): List<MemoryItemView> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_memory_items(clonedPointer, status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeMemoryItemView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `memoryRemember`(`memoryClass`: kotlin.String, `statement`: kotlin.String, `aboutMinor`: kotlin.Boolean): AgentDecisionView {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_memory_remember(clonedPointer, FfiConverterString.lower(`memoryClass`), FfiConverterString.lower(`statement`), FfiConverterBoolean.lower(`aboutMinor`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterTypeAgentDecisionView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    override fun `messages`(`spaceId`: kotlin.String): List<MessageView> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_messages(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeMessageView.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `moderationAiNote`(`spaceId`: kotlin.String, `reportId`: kotlin.String, `modelPath`: kotlin.String): ModTriageHint {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_moderation_ai_note(clonedPointer, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`reportId`), FfiConverterString.lower(`modelPath`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterTypeModTriageHint.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `moderationCases`(`spaceId`: kotlin.String): List<ModCase> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_moderation_cases(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeModCase.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `moderationLog`(`spaceId`: kotlin.String): List<ModLogEntry> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_moderation_log(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeModLogEntry.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `moderationQueue`(`spaceId`: kotlin.String): List<ModCase> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_moderation_queue(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeModCase.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `myIdentityCard`(): IdentityCard {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_my_identity_card(clonedPointer, status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterTypeIdentityCard.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `myModeration`(`spaceId`: kotlin.String): List<ModCase> {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_my_moderation(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeModCase.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `myRole`(`spaceId`: kotlin.String): MemberRole {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_my_role(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterTypeMemberRole.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    override fun `neuralEngineAvailable`(): kotlin.Boolean {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_neural_engine_available(clonedPointer, status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterBoolean.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    override fun `neuralModelPresent`(`modelPath`: kotlin.String): kotlin.Boolean {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<InternalException> = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_neural_model_present(clonedPointer, FfiConverterString.lower(`modelPath`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterBoolean.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `noteReplace`(`spaceId`: kotlin.String, `text`: kotlin.String) {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_note_replace(clonedPointer, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`text`), status)
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `noteText`(`spaceId`: kotlin.String): kotlin.String {
        while (true) {
            val count = this.callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (this.callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val clonedPointer = uniffiClonePointer()
                    val handler: UniffiRustCallStatusErrorHandler<TernException> = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_note_text(clonedPointer, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (this.callCounter.decrementAndGet() == 0L) {
                        this.cleanable.clean()
                    }
                }
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun notifyTyping(spaceId: kotlin.String)
        {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                // Zero means the count already fell to 0 and clean() has run, so the handle must
                // not be cloned or used.
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                // Adding one at Long.MAX_VALUE would wrap the count to Long.MIN_VALUE and break
                // the zero test. The loop therefore breaks out and throws instead of counting the
                // call.
                if (calls == Long.MAX_VALUE) {
                    break
                }
                // The compare-and-set fails if another thread changed the count after get(). The
                // loop then rereads the count and retries, so no increment is lost and a count of
                // 0 is never revived.
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    try {
                        // The handle is cloned only inside the counted window, while the count
                        // proves the object is still alive.
                        val handle = uniffiClonePointer()
                        // Each call gets its own status, so one call's outcome never carries into
                        // another.
                        val status = UniffiRustCallStatus()
                        UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_notify_typing(handle, FfiConverterString.lower(spaceId),  status)
                        // Throws a TernException if the status reports a failure. The finally
                        // block still releases the count.
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    } finally {
                        // This decrement runs whether the native call returns or throws, so the
                        // count taken above is always given back. If the object was released while
                        // this call was in flight, this call is the last holder and does the
                        // cleanup.
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return
                }
            }
            // Reached only through the break at Long.MAX_VALUE. A count of zero throws inside the
            // loop instead.
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        @Throws(TernException::class)
        override fun openViewOnce(spaceId: kotlin.String, channelId: kotlin.String, messageId: kotlin.String): ViewOnceMedia {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    val value = try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_open_view_once(handle, FfiConverterString.lower(spaceId),FfiConverterString.lower(channelId),FfiConverterString.lower(messageId),  status)
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                        result
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    // The returned value is lifted after the count is released. Lifting reads only
                    // the returned value, not the handle.
                    return FfiConverterTypeViewOnceMedia.lift(value)
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        override fun `pageSize`(): kotlin.UInt {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    val value = try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_page_size(handle,  status)
                        // This method declares no TernException, so its status is checked with the
                        // null error handler instead of TernException.ErrorHandler.
                        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                        result
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    // The native result is converted to an unsigned Kotlin UInt only after the
                    // count has been released.
                    return FfiConverterUInt.lift(value)
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        @Throws(TernException::class)
        override fun pinMessage(spaceId: kotlin.String, channelId: kotlin.String, messageId: kotlin.String)
        {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_pin_message(handle, FfiConverterString.lower(spaceId),FfiConverterString.lower(channelId),FfiConverterString.lower(messageId),  status)
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }
    
        @Throws(TernException::class)
        override fun `pinnedMessages`(spaceId: kotlin.String, channelId: kotlin.String): List<MessageView> {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    val value = try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_pinned_messages(handle, FfiConverterString.lower(spaceId),FfiConverterString.lower(channelId),  status)
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                        result
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    // The list of MessageView is lifted after the count is released, so it depends
                    // only on the returned value, not on the client staying alive.
                    return FfiConverterSequenceTypeMessageView.lift(value)
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        override fun `plan`(): Plan {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    val value = try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_plan(handle,  status)
                        // Like pageSize, plan declares no TernException and uses the null error
                        // handler.
                        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                        result
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return FfiConverterTypePlan.lift(value)
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        @Throws(TernException::class)
        override fun postMediaStatus(spaceId: kotlin.String, mime: kotlin.String, bytes: kotlin.ByteArray, caption: kotlin.String, durationMs: kotlin.Long): kotlin.String {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    val value = try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        // Every argument is lowered inside the counted window, in parameter order,
                        // before the native call sees it.
                        val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_post_media_status(handle, FfiConverterString.lower(spaceId),FfiConverterString.lower(mime),FfiConverterByteArray.lower(bytes),FfiConverterString.lower(caption),FfiConverterLong.lower(durationMs),  status)
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                        result
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    // The returned string is lifted only on success. A failed status has already
                    // thrown at the check above, before this line runs.
                    return FfiConverterString.lift(value)
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        @Throws(TernException::class)
        override fun postTextStatus(spaceId: kotlin.String, text: kotlin.String, background: kotlin.String, font: kotlin.String): kotlin.String {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    val value = try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_post_text_status(handle, FfiConverterString.lower(spaceId),FfiConverterString.lower(text),FfiConverterString.lower(background),FfiConverterString.lower(font),  status)
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                        result
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return FfiConverterString.lift(value)
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        @Throws(TernException::class)
        override fun presenceBeat(spaceId: kotlin.String)
        {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_presence_beat(handle, FfiConverterString.lower(spaceId),  status)
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }
    
        @Throws(TernException::class)
        override fun presenceLeave(spaceId: kotlin.String)
        {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_presence_leave(handle, FfiConverterString.lower(spaceId),  status)
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }
    
        @Throws(TernException::class)
        override fun previewCard(card: kotlin.String): ScannedCard {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    val value = try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_preview_card(handle, FfiConverterString.lower(card),  status)
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                        result
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return FfiConverterTypeScannedCard.lift(value)
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        override fun prewarmNeuralModel(modelPath: kotlin.String): kotlin.Boolean {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    val value = try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_prewarm_neural_model(handle, FfiConverterString.lower(modelPath),  status)
                        // This method declares no TernException. Its outcome comes back only as
                        // the lifted Boolean, and the null handler checks the status.
                        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                        result
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return FfiConverterBoolean.lift(value)
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        override fun `purchaseAvailability`(spaceId: kotlin.String): PurchaseAvailability {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    val value = try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_availability(handle, FfiConverterString.lower(spaceId),  status)
                        // Uses the null error handler, so a failure here does not surface as
                        // TernException.
                        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                        result
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return FfiConverterTypePurchaseAvailability.lift(value)
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
        }
    
        @Throws(TernException::class)
        override fun purchaseCancel(spaceId: kotlin.String, previewId: kotlin.String)
        {
            // Count the call so the Rust object cannot be freed while it runs.
            while (true) {
                val calls = this.callCounter.get()
                if (calls == 0L) {
                    throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
                }
                if (calls == Long.MAX_VALUE) {
                    break
                }
                if (this.callCounter.compareAndSet(calls, calls + 1L)) {
                    try {
                        val handle = uniffiClonePointer()
                        val status = UniffiRustCallStatus()
                        UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_cancel(handle, FfiConverterString.lower(spaceId),FfiConverterString.lower(previewId),  status)
                        // Has no result to lift. The method returns once the status check passes
                        // and the count is released.
                        uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    } finally {
                        if (this.callCounter.decrementAndGet() == 0L) {
                            cleanable.clean()
                        }
                    }
                    return
                }
            }
            throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun purchaseConfirm(`spaceId`: kotlin.String, `previewId`: kotlin.String, `keyId`: kotlin.String, `signatureB64`: kotlin.String): PurchaseResultView {
        // A compare-and-set loop is used rather than incrementAndGet so that a counter already at
        // zero is never raised back to one. Once the native object is freed, no new call can reach
        // it.
        while (true) {
            val count = callCounter.get()
            // Zero means the last reference is gone and cleanable.clean() has run or is running,
            // so the pointer may already be freed.
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // At Long.MAX_VALUE the increment would wrap to a negative count, and the zero test
            // that decides when to free would then never fire.
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            // This fails and retries when another thread changed the count after the get above,
            // such as a concurrent call or a release.
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        // From here on this call owns one reference. The finally block gives it back on every
        // path, including when the native call reports an error.
        val _value = try {
            // The pointer is cloned inside the try, so a failure while cloning still releases the
            // reference taken above.
            val _pointer = uniffiClonePointer()
            // The native side fills this in. It is checked right after the call, before the result
            // is used.
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_confirm(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`previewId`),FfiConverterString.lower(`keyId`),FfiConverterString.lower(`signatureB64`),_status)
            // A failure status becomes a TernException here, so _result is only returned after a
            // successful call.
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            // If the object was destroyed while this call was in flight, the count reaches zero
            // here instead. This call then frees the native object after finishing with it, not
            // during the call.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // The result is converted after the reference is released, so a conversion failure does
        // not affect the count.
        return FfiConverterTypePurchaseResultView.lift(_value)
    }

    @Throws(TernException::class)
    override fun purchaseDisputeExport(`spaceId`: kotlin.String, `receiptId`: kotlin.String): kotlin.String {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_dispute_export(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`receiptId`),_status)
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterString.lift(_value)
    }

    // This method follows the same acquire, call, release pattern as purchaseConfirm.
    @Throws(TernException::class)
    override fun purchaseQuote(`spaceId`: kotlin.String, `merchantAuthority`: kotlin.String, `items`: kotlin.collections.List<PurchaseItem>, `deliveryAddress`: kotlin.String): PurchasePreviewView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_quote(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`merchantAuthority`),FfiConverterSequenceTypePurchaseItem.lower(`items`),FfiConverterString.lower(`deliveryAddress`),_status)
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterTypePurchasePreviewView.lift(_value)
    }

    override fun purchaseReceipts(`spaceId`: kotlin.String): kotlin.collections.List<PurchaseReceiptView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_receipts(
                _pointer,
                FfiConverterString.lower(`spaceId`),_status)
            // This method declares no TernException, so the status is checked with
            // UniffiNullRustCallStatusErrorHandler instead of TernException.ErrorHandler.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterSequenceTypePurchaseReceiptView.lift(_value)
    }

    @Throws(TernException::class)
    override fun purchaseRegisterConfirmationKey(`keyId`: kotlin.String, `alg`: ConfirmAlg, `publicKeyB64`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        // There is no result to lift, so the try block yields no value and only the status check
        // and the release matter.
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_register_confirmation_key(
                _pointer,
                FfiConverterString.lower(`keyId`),FfiConverterTypeConfirmAlg.lower(`alg`),FfiConverterString.lower(`publicKeyB64`),_status)
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // ceilingMinor, expiresMs and the allowlist are passed through unchecked. Any range or
    // emptiness rules are left to the native side.
    @Throws(TernException::class)
    override fun purchaseSandboxProvision(`spaceId`: kotlin.String, `currency`: kotlin.String, `ceilingMinor`: kotlin.Long, `expiresMs`: kotlin.Long, `merchantAllowlist`: kotlin.collections.List<kotlin.String>, `assuredAdult`: kotlin.Boolean): PurchaseAvailability {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_sandbox_provision(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`currency`),FfiConverterLong.lower(`ceilingMinor`),FfiConverterLong.lower(`expiresMs`),FfiConverterSequenceString.lower(`merchantAllowlist`),FfiConverterBoolean.lower(`assuredAdult`),_status)
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterTypePurchaseAvailability.lift(_value)
    }

    // This method takes no arguments, but it still holds a reference so it cannot run against a
    // freed object.
    override fun quiesce() {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_quiesce(
                _pointer,_status)
            // No TernException is declared for quiesce, so the null handler is used.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // limit is passed as an unsigned value, so negative limits cannot be expressed from Kotlin.
    override fun recentEmoji(`limit`: kotlin.UInt): kotlin.collections.List<EmojiUse> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_recent_emoji(
                _pointer,
                FfiConverterUInt.lower(`limit`),_status)
            // This call declares no TernException and uses the null handler, like
            // purchaseReceipts.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // The list is converted only after the reference has been released, as in purchaseConfirm.
        return FfiConverterSequenceTypeEmojiUse.lift(_value)
    }

    override fun reconnectNow() {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_reconnect_now(
                _pointer,_status)
            // This method declares no TernException, so the null handler is used.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    override fun recordEmojiUse(`emoji`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_record_emoji_use(
                _pointer,
                FfiConverterString.lower(`emoji`),_status)
            // Like recentEmoji, this emoji method declares no TernException and checks with the
            // null handler.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Throws(TernException::class)
    override fun reflectNow(`spaceId`: kotlin.String): kotlin.collections.List<NoticedView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_reflect_now(
                _pointer,
                FfiConverterString.lower(`spaceId`),_status)
            // Unlike the emoji calls, this method declares TernException and passes its handler.
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterSequenceTypeNoticedView.lift(_value)
    }

    @Throws(TernException::class)
    override fun removeMember(`spaceId`: kotlin.String, `member`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_remove_member(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`member`),_status)
            // No value is returned, so a failure is reported only through the TernException raised
            // here.
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Throws(TernException::class)
    override fun renameChannel(`spaceId`: kotlin.String, `channelId`: kotlin.String, `name`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_rename_channel(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`channelId`),FfiConverterString.lower(`name`),_status)
            // A TernException from this check still leaves the reference released by the finally
            // block below.
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    
    @Throws(TernException::class)
    override fun `renameContact`(`fingerprintCode`: kotlin.String, `petname`: kotlin.String)  {
        // Retries until the count is bumped by compare-and-set, so a concurrent call or destroy
        // between the read and the update only forces another pass. Every method below uses the
        // same loop.
        while (true) {
            val get = callCounter.get()
            // A count of 0 means destroy has already run, so the pointer must not be passed to
            // native code again.
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Adding one to Long.MAX_VALUE would wrap to a negative count, so the loop stops and
            // throws the overflow error below instead.
            if (get == Long.MAX_VALUE) {
                break
            }
            // Taking a count before the native call keeps the native object from being freed while
            // this call is using it.
            if (callCounter.compareAndSet(get, get + 1L)) {
                try {
                    // A fresh status per call, filled in by native code and read by the check
                    // below.
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_rename_contact(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`fingerprintCode`),FfiConverterString.lower(`petname`),status)
                    // An error status becomes a TernException through its handler, after the count
                    // has been released by the finally block.
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    // Runs even when the native call or the status check throws, so a failed call
                    // still gives back its count. If the count falls to 0, the native object is
                    // freed here.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The return sits inside the successful compare-and-set branch, so the loop only
                // repeats when the update lost a race.
                return
            }
        }
        // Reached only through the Long.MAX_VALUE break above.
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `reportMessage`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String, `reasonText`: kotlin.String): ModCase {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                // The try is an expression, so the raw result leaves it only when the status check
                // passed. The finally block has already released the count before the result is
                // converted.
                val value = try {
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_report_message(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`channelId`),FfiConverterString.lower(`messageId`),FfiConverterString.lower(`reasonText`),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Converting the native result runs after the count is released. A failure during
                // conversion cannot leave the count raised.
                return FfiConverterTypeModCase.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `resetRoomKeys`(`spaceId`: kotlin.String)  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                try {
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_reset_room_keys(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`spaceId`),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    // grant is lowered with FfiConverterBoolean, so the native side gets a boolean flag alongside
    // the three strings.
    @Throws(TernException::class)
    override fun `resolveModerationAppeal`(`spaceId`: kotlin.String, `reportId`: kotlin.String, `grant`: kotlin.Boolean, `facts`: kotlin.String)  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                try {
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_resolve_moderation_appeal(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`reportId`),FfiConverterBoolean.lower(`grant`),FfiConverterString.lower(`facts`),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `restoreAgents`()  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                try {
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_restore_agents(
                        uniffiClonePointer(),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `reverseModerationDecision`(`spaceId`: kotlin.String, `reportId`: kotlin.String, `facts`: kotlin.String)  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                try {
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_reverse_moderation_decision(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`reportId`),FfiConverterString.lower(`facts`),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `revokeAllAgents`()  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                try {
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_revoke_all_agents(
                        uniffiClonePointer(),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    // Returns a list built from the native result. The list is empty when the native side reports
    // no identities.
    @Throws(TernException::class)
    override fun `roomIdentities`(`spaceId`: kotlin.String): List<RoomIdentity>  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                val value = try {
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_room_identities(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`spaceId`),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The whole sequence is converted at once, after the count has been released.
                return FfiConverterSequenceTypeRoomIdentity.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `roomInviteCard`(`spaceId`: kotlin.String): kotlin.String  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                val value = try {
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_room_invite_card(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`spaceId`),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The returned native string is converted to a Kotlin String only once the count
                // is back.
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `roomPhotoGate`(`spaceId`: kotlin.String)  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                try {
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_room_photo_gate(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`spaceId`),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `roomStanding`(`spaceId`: kotlin.String): RoomStanding  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                val value = try {
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_room_standing(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`spaceId`),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The result is converted into a RoomStanding outside the try, so the count is
                // already released when conversion runs.
                return FfiConverterTypeRoomStanding.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    // This method has no @Throws, and its status is checked with the handler that declares no
    // error type.
    override fun `savedMessages`(): List<SavedMessage>  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                val value = try {
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_saved_messages(
                        uniffiClonePointer(),status)
                    // No TernException can come out of this call. A failing status is handled by
                    // UniffiNullRustCallStatusErrorHandler instead.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeSavedMessage.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    // bytes and durationMs are passed through their own converters in the order the native
    // function takes them. The returned string is converted only after the count is released.
    @Throws(TernException::class)
    override fun `sealAttachment`(`spaceId`: kotlin.String, `mime`: kotlin.String, `bytes`: kotlin.ByteArray, `durationMs`: kotlin.Long): kotlin.String  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                val value = try {
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_seal_attachment(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`mime`),FfiConverterByteArray.lower(`bytes`),FfiConverterLong.lower(`durationMs`),status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    // spaceId may be null and is lowered as an optional string, so a null is passed on as an
    // absent value. limit is unsigned, so it cannot be negative.
    override fun `search`(`query`: kotlin.String, `spaceId`: kotlin.String?, `limit`: kotlin.UInt): List<SearchHit>  {
        while (true) {
            val get = callCounter.get()
            if (get == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (get == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(get, get + 1L)) {
                val value = try {
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_search(
                        uniffiClonePointer(),
                        FfiConverterString.lower(`query`),FfiConverterOptionalString.lower(`spaceId`),FfiConverterUInt.lower(`limit`),status)
                    // Like savedMessages, search declares no error type, so its status goes to the
                    // handler that declares no error type.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Each hit is converted after the count has been released, so the count is not
                // held for the conversion.
                return FfiConverterSequenceTypeSearchHit.lift(value)
            }
        }
        throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
    }

    
    override fun searchIsSemantic(): Boolean {
        // This loop retries when another thread changes the count between the read and the
        // compare-and-set, so no increment is lost.
        while (true) {
            val count = callCounter.get()
            // A count of zero means the count has run out and the native object was cleaned. The
            // call is refused rather than using the pointer again.
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            // Adding one to Long.MAX_VALUE would wrap to a negative count, so the loop stops and
            // the overflow exception is thrown instead.
            if (count == Long.MAX_VALUE) {
                break
            }
            // The increment takes effect only if the count still equals the value just read;
            // otherwise the loop reads it again.
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    // Cloning sits inside the try, so a throw here still releases the count in
                    // finally.
                    val clonedPointer = uniffiClonePointer()
                    // The native side writes the outcome of the call into this status.
                    val status = UniffiRustCallStatus()
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_search_is_semantic(
                        clonedPointer, status
                    )
                    // This call declares no TernException, so a failing status goes to the handler
                    // with no domain error type.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    value
                } finally {
                    // This runs on success and on any throw from the clone, the native call or the
                    // status check. If this call held the last count, it frees the native object.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterBoolean.lift(result)
            }
        }
        // This is reached only through the MAX_VALUE break. No count was taken, so nothing needs
        // releasing.
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This follows the same guarded path as searchIsSemantic. A failing status is thrown as
     * TernException through its ErrorHandler.
     */
    @Throws(TernException::class)
    override fun sendAttachment(spaceId: String, mime: String, bytes: ByteArray, durationMs: Long): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // Arguments are lowered in the order of the native signature, with status
                    // last. Reordering them would feed values into the wrong parameters.
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_attachment(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(mime),
                        FfiConverterByteArray.lower(bytes),
                        FfiConverterLong.lower(durationMs),
                        status
                    )
                    // The status is checked before value is returned, so a failing call throws
                    // instead of yielding a MessageView.
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    // The count is released even when the status check throws.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The result is lifted into a MessageView only after the count has been released.
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This is the same guarded call as sendAttachment, with channelId passed after spaceId.
     */
    @Throws(TernException::class)
    override fun sendAttachmentIn(spaceId: String, channelId: String, mime: String, bytes: ByteArray, durationMs: Long): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_attachment_in(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        FfiConverterString.lower(mime),
                        FfiConverterByteArray.lower(bytes),
                        FfiConverterLong.lower(durationMs),
                        status
                    )
                    // The status is checked before the raw result is lifted.
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This is the same guarded call as sendAttachmentIn; caption is lowered after durationMs.
     */
    @Throws(TernException::class)
    override fun sendCaptionedAttachmentIn(spaceId: String, channelId: String, mime: String, bytes: ByteArray, durationMs: Long, caption: String): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_captioned_attachment_in(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        FfiConverterString.lower(mime),
                        FfiConverterByteArray.lower(bytes),
                        FfiConverterLong.lower(durationMs),
                        FfiConverterString.lower(caption),
                        status
                    )
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    // The count is released on every path, including when a lowering or the native
                    // call throws.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This is a guarded call like the others. It carries no duration, and fileName comes before
     * mime.
     */
    @Throws(TernException::class)
    override fun sendFileIn(spaceId: String, channelId: String, fileName: String, mime: String, bytes: ByteArray): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // The argument order here differs from the attachment calls: fileName sits
                    // between channelId and mime.
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_file_in(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        FfiConverterString.lower(fileName),
                        FfiConverterString.lower(mime),
                        FfiConverterByteArray.lower(bytes),
                        status
                    )
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This is a guarded call like the others, with viewOnce lowered as a Boolean after durationMs.
     */
    @Throws(TernException::class)
    override fun sendMedia(spaceId: String, channelId: String, mime: String, bytes: ByteArray, durationMs: Long, viewOnce: Boolean): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_media(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        FfiConverterString.lower(mime),
                        FfiConverterByteArray.lower(bytes),
                        FfiConverterLong.lower(durationMs),
                        FfiConverterBoolean.lower(viewOnce),
                        status
                    )
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This is a guarded call like sendMedia, adding a caption and an optional fileName.
     */
    @Throws(TernException::class)
    override fun sendMediaCaptioned(spaceId: String, channelId: String, mime: String, bytes: ByteArray, durationMs: Long, viewOnce: Boolean, caption: String, fileName: String?): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // A null fileName goes through FfiConverterOptionalString, so the native side
                    // receives it as absent.
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_media_captioned(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        FfiConverterString.lower(mime),
                        FfiConverterByteArray.lower(bytes),
                        FfiConverterLong.lower(durationMs),
                        FfiConverterBoolean.lower(viewOnce),
                        FfiConverterString.lower(caption),
                        FfiConverterOptionalString.lower(fileName),
                        status
                    )
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This is a guarded call taking only spaceId and body, with no channelId.
     */
    @Throws(TernException::class)
    override fun sendMessage(spaceId: String, body: String): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_message(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(body),
                        status
                    )
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This is a guarded call like sendMessage, with channelId between spaceId and body.
     */
    @Throws(TernException::class)
    override fun sendMessageIn(spaceId: String, channelId: String, body: String): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_message_in(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        FfiConverterString.lower(body),
                        status
                    )
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This is a guarded call like sendMessageIn. It adds a required replyToMessageId, lowered last
     * before status.
     */
    @Throws(TernException::class)
    override fun sendReplyIn(spaceId: String, channelId: String, body: String, replyToMessageId: String): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_reply_in(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        FfiConverterString.lower(body),
                        FfiConverterString.lower(replyToMessageId),
                        status
                    )
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * This is a guarded call. rootMessageId is required, while replyToMessageId may be null.
     */
    @Throws(TernException::class)
    override fun sendThreadReply(spaceId: String, channelId: String, rootMessageId: String, body: String, replyToMessageId: String?): MessageView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val result = try {
                    val clonedPointer = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // replyToMessageId goes through FfiConverterOptionalString, so null is passed
                    // as absent; rootMessageId is always lowered as a plain string.
                    val value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_thread_reply(
                        clonedPointer,
                        FfiConverterString.lower(spaceId),
                        FfiConverterString.lower(channelId),
                        FfiConverterString.lower(rootMessageId),
                        FfiConverterString.lower(body),
                        FfiConverterOptionalString.lower(replyToMessageId),
                        status
                    )
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    value
                } finally {
                    // If this call held the last count, the native object is freed here, after the
                    // native call has returned.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessageView.lift(result)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    
    /**
     * Sends a view-once message with the given mime type, bytes and duration.
     */
    @Throws(TernException::class)override fun `sendViewOnceIn`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `mime`: kotlin.String, `bytes`: kotlin.ByteArray, `durationMs`: kotlin.Long): MessageView {
        while (true) {
            val count = callCounter.get()
            // A count of zero means the object's own reference and every call's reference are
            // gone, so the native object may already be freed; failing here keeps it from being
            // used.
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops the count from wrapping past the largest Long into negative values, which
            // would break the zero test.
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            // The increment only lands if the count is still the value just checked. A plain
            // increment could raise a zero count back to one and revive a freed object. On losing
            // a race the loop rereads and checks again.
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        // The native result is held raw until the counter is released.
        val value = try {
            // Taken inside the try so that a throw here still hits the decrement in finally.
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_view_once_in(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`channelId`),FfiConverterString.lower(`mime`),FfiConverterByteArray.lower(`bytes`),FfiConverterLong.lower(`durationMs`),status)
            // The status is checked before the result is kept, so a native error surfaces as a
            // thrown error and no value is returned.
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
            result
        } finally {
            // Reaching zero here means the object's own reference was released while this call
            // ran, so this call is the last user and frees the native object. The decrement also
            // runs when the native call or the status check throws.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // Converting the result needs only the returned value, not this object's pointer, so it
        // runs after the count is released. If anything above threw, this line is never reached.
        return FfiConverterTypeMessageView.lift(value)
    }
    
    // Same counted-call pattern as sendViewOnceIn, but nothing is returned; success is only the
    // absence of a thrown error.
    @Throws(TernException::class)override fun `setAgentLimits`(`limits`: AgentLimitsView) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_agent_limits(
                pointer,
                FfiConverterTypeAgentLimitsView.lower(`limits`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setAgentMode`(`spaceId`: kotlin.String, `capability`: kotlin.String, `mode`: AgentMode) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_agent_mode(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`capability`),FfiConverterTypeAgentMode.lower(`mode`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setDisappearing`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `ttlMs`: kotlin.Long) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_disappearing(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`channelId`),FfiConverterLong.lower(`ttlMs`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setInviteRules`(`spaceId`: kotlin.String, `ttlMs`: kotlin.Long, `oneUse`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_invite_rules(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterLong.lower(`ttlMs`),FfiConverterBoolean.lower(`oneUse`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setMemberRole`(`spaceId`: kotlin.String, `member`: kotlin.String, `role`: MemberRole) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_member_role(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`member`),FfiConverterTypeMemberRole.lower(`role`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setMuted`(`spaceId`: kotlin.String, `muted`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_muted(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterBoolean.lower(`muted`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Sets MY avatar in the given space.
     */
    @Throws(TernException::class)override fun `setMyAvatar`(`spaceId`: kotlin.String, `jpeg`: kotlin.ByteArray) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_my_avatar(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterByteArray.lower(`jpeg`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Sets MY per-space display name and status note; both are optional.
     */
    @Throws(TernException::class)override fun `setMySpaceProfile`(`spaceId`: kotlin.String, `nickname`: kotlin.String?, `statusNote`: kotlin.String?) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_my_space_profile(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterOptionalString.lower(`nickname`),FfiConverterOptionalString.lower(`statusNote`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Hands the platform push token (hex) to the native library.
     */
    @Throws(TernException::class)override fun `setPushToken`(`tokenHex`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_push_token(
                pointer,
                FfiConverterString.lower(`tokenHex`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Sets the room's picture.
     */
    @Throws(TernException::class)override fun `setRoomPhoto`(`spaceId`: kotlin.String, `jpeg`: kotlin.ByteArray) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_room_photo(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterByteArray.lower(`jpeg`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Pins or unpins one of MY spaces.
     */
    @Throws(TernException::class)override fun `setSpacePinned`(`spaceId`: kotlin.String, `pinned`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_space_pinned(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterBoolean.lower(`pinned`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Stars or unstars a message in MY view.
     */
    @Throws(TernException::class)override fun `setStarred`(`spaceId`: kotlin.String, `messageId`: kotlin.String, `starred`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_starred(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`messageId`),FfiConverterBoolean.lower(`starred`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Sets the "vaulted" flag for a space.
     */
    @Throws(TernException::class)override fun `setVaulted`(`spaceId`: kotlin.String, `vaulted`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_vaulted(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterBoolean.lower(`vaulted`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    
    /**
     * Registers this device's VoIP push token, given hex-encoded.
     */
    @Throws(TernException::class)
    override fun `setVoipToken`(`tokenHex`: kotlin.String) {
        // This is a compare-and-set retry loop. If another thread changes the counter between the
        // read and the swap, the swap fails and the count is read again.
        while (true) {
            val count = callCounter.get()
            // This is checked before incrementing, because a step from zero back to one would let
            // a call reach a native object that has already been released.
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            // One more increment at Long.MAX_VALUE would wrap to a negative value and defeat the
            // zero test, so the loop exits to the overflow exception instead.
            if (count == Long.MAX_VALUE) {
                break
            }
            // Only a successful swap admits the call. The matching decrement sits in the finally
            // block, so it runs even when the native call or the status check throws.
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    // The pointer is taken inside the try so that a failure here still gives the
                    // count back.
                    val ptr = uniffiClonePointer()
                    // A fresh status object is used for each call. The native side writes the
                    // outcome into it, and it is checked right after.
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_voip_token(ptr, FfiConverterString.lower(`tokenHex`), status)
                    // An error status becomes a TernException here, and the finally block still
                    // returns the count.
                    uniffiCheckCallStatus(TernException, status)
                } finally {
                    // Whichever decrement reaches zero releases the native object. If the count
                    // was lowered elsewhere while this call ran, the release happens here at the
                    // end of the call.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // A successful call leaves the loop here. A lost swap goes round again instead.
                return
            }
        }
        // This is reached only through the Long.MAX_VALUE break, and the counter is left
        // unchanged.
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Sets up the identity with the given display name.
     */
    @Throws(TernException::class)
    override fun `setup`(`displayName`: kotlin.String) {
        // This uses the same counted-call pattern as setVoipToken: it refuses at zero, stops at
        // Long.MAX_VALUE and retries after a lost swap.
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_setup(ptr, FfiConverterString.lower(`displayName`), status)
                    uniffiCheckCallStatus(TernException, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Asks the sidecar a question about a channel, using the model at [modelPath].
     */
    @Throws(TernException::class)
    override fun `sidecarAsk`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `question`: kotlin.String, `modelPath`: kotlin.String): SidecarAnswer {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // The four strings are lowered in parameter order, and no value is checked on
                    // this side before the native call.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_sidecar_ask(ptr, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`channelId`), FfiConverterString.lower(`question`), FfiConverterString.lower(`modelPath`), status)
                    uniffiCheckCallStatus(TernException, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Lifting runs after the count has been returned. It reads only the returned
                // value, not the handle.
                return FfiConverterTypeSidecarAnswer.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * The home snapshot for a space.
     */
    @Throws(TernException::class)
    override fun `spaceHome`(`spaceId`: kotlin.String): SpaceHome {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_space_home(ptr, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(TernException, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The snapshot is built from the returned value alone, after the native object may
                // already have been released by another thread.
                return FfiConverterTypeSpaceHome.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * The profiles visible in this space.
     */
    @Throws(TernException::class)
    override fun `spaceProfiles`(`spaceId`: kotlin.String): List<SpaceProfile> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_space_profiles(ptr, FfiConverterString.lower(`spaceId`), status)
                    uniffiCheckCallStatus(TernException, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The list is lifted outside the counted section, as in the other methods that
                // return values.
                return FfiConverterSequenceTypeSpaceProfile.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Lists the spaces.
     */
    override fun `spaces`(): List<SpaceView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_spaces(ptr, status)
                    // spaces declares no TernException, so the status goes to the null handler and
                    // is not mapped to TernException.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeSpaceView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Lists the spaces, optionally only the vaulted ones.
     */
    override fun `spacesImpl`(`vaultedOnly`: kotlin.Boolean): List<SpaceView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_spaces_impl(ptr, FfiConverterBoolean.lower(`vaultedOnly`), status)
                    // The vaultedOnly flag goes through the Boolean converter. Like spaces, this
                    // call declares no TernException.
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeSpaceView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Starts syncing through the given relay.
     */
    @Throws(TernException::class)
    override fun `startSync`(`relayUrl`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // The relay URL is passed on as a plain string, and any rejection of it comes
                    // back as a TernException.
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_start_sync(ptr, FfiConverterString.lower(`relayUrl`), status)
                    uniffiCheckCallStatus(TernException, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Registers the host observer.
     */
    override fun `subscribe`(`observer`: SpaceObserver) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // The observer is handed to native code through its converter. The call itself
                    // declares no TernException.
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_subscribe(ptr, FfiConverterTypeSpaceObserver.lower(`observer`), status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Suggested replies for a channel, using the model at [modelPath].
     */
    @Throws(TernException::class)
    override fun `suggestReplies`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `modelPath`: kotlin.String): SuggestionSet {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // spaceId, channelId and modelPath are lowered in this order to match the
                    // parameter order.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_suggest_replies(ptr, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`channelId`), FfiConverterString.lower(`modelPath`), status)
                    uniffiCheckCallStatus(TernException, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeSuggestionSet.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * The latest snapshot of a thread, or null when there is none.
     */
    @Throws(TernException::class)
    override fun `threadLatest`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `rootMessageId`: kotlin.String, `limit`: kotlin.UInt): ThreadView? {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // limit is lowered as an unsigned value, so it cannot be negative. No further
                    // range check happens on this side.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_thread_latest(ptr, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`channelId`), FfiConverterString.lower(`rootMessageId`), FfiConverterUInt.lower(`limit`), status)
                    uniffiCheckCallStatus(TernException, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // An absent thread comes back as null rather than as a TernException.
                return FfiConverterOptionalTypeThreadView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Thread marks for the given messages of a channel.
     */
    @Throws(TernException::class)
    override fun `threadMarks`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageIds`: List<kotlin.String>): List<ThreadMark> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // messageIds are sent as one list. No special case for an empty list exists on
                    // this side.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_thread_marks(ptr, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`channelId`), FfiConverterSequenceString.lower(`messageIds`), status)
                    uniffiCheckCallStatus(TernException, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeThreadMark.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * A page of a thread starting at [start], or null when there is none.
     */
    @Throws(TernException::class)
    override fun `threadPage`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `rootMessageId`: kotlin.String, `start`: kotlin.UInt, `limit`: kotlin.UInt): ThreadView? {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    // start and limit go to native code unchanged, with no range check here.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_thread_page(ptr, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`channelId`), FfiConverterString.lower(`rootMessageId`), FfiConverterUInt.lower(`start`), FfiConverterUInt.lower(`limit`), status)
                    uniffiCheckCallStatus(TernException, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterOptionalTypeThreadView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Maximum number of replies per thread page.
     */
    override fun `threadPageSize`(): kotlin.UInt {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val pageSize = try {
                    val ptr = uniffiClonePointer()
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_thread_page_size(ptr, status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The page size arrives as a raw value and is lifted to UInt only after the count
                // has been returned.
                return FfiConverterUInt.lift(pageSize)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    
    @Throws(TernException::class)
    override fun `threadRootOf`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String): kotlin.String? {
        // The loop retries when another thread changes the counter between the read and the
        // compare-and-set.
        while (true) {
            val count = callCounter.get()
            // A count of zero means the native object has already been freed, so no call may reach
            // it.
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            // The counter is never pushed past Long.MAX_VALUE, because wrapping to a negative
            // value would break the zero check; the break leads to the overflow exception after
            // the loop.
            if (count == Long.MAX_VALUE) {
                break
            }
            // The count must be raised before the pointer is cloned. For example, an idle live
            // object holds 1 and a call raises it to 2. If destroy runs during the call, the count
            // drops to 1, and the finally block below takes it to 0 and frees the object only
            // after native code has returned.
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    // The pointer is cloned only while this call's count is held.
                    val pointer = uniffiClonePointer()
                    // Error statuses from this method are raised as TernException, which matches
                    // the @Throws declaration.
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_thread_root_of(
                        pointer,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`messageId`),
                        status,
                    )
                    // This throws when the status reports an error, and the finally block still
                    // releases the count on that path.
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    // This call was the last holder if destroy ran while it was in progress, so
                    // the native object is freed here rather than in destroy.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Lifting happens after the count is released, so it must work only on the
                // returned value and never on the pointer. A null return means the native side
                // gave no value.
                return FfiConverterOptionalString.lift(value)
            }
        }
        // This is reached only through the Long.MAX_VALUE break above.
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    @Throws(TernException::class)
    override fun `toggleReaction`(`spaceId`: kotlin.String, `messageId`: kotlin.String, `emoji`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            // This follows the same acquire, call and release order as threadRootOf.
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val pointer = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_toggle_reaction(
                        pointer,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`messageId`),
                        FfiConverterString.lower(`emoji`),
                        status,
                    )
                    // The method returns nothing, but the status must still be checked so that
                    // native errors are not silently dropped.
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    @Throws(TernException::class)
    override fun `toggleReactionIn`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String, `emoji`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            // This follows the same acquire, call and release order as threadRootOf, with
            // channelId added before messageId in the native argument order.
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val pointer = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_toggle_reaction_in(
                        pointer,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`messageId`),
                        FfiConverterString.lower(`emoji`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    @Throws(TernException::class)
    override fun `transcribeVoiceNote`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String, `language`: kotlin.String, `pcm16Le`: kotlin.ByteArray): TranscriptView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            // The audio bytes are lowered with the other arguments while the count is held, so the
            // object cannot be freed during a long call.
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val pointer = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_transcribe_voice_note(
                        pointer,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`messageId`),
                        FfiConverterString.lower(`language`),
                        FfiConverterByteArray.lower(`pcm16Le`),
                        status,
                    )
                    // A failure throws TernException here, and no TranscriptView is lifted.
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeTranscriptView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    override fun `transcriptFor`(`messageId`: kotlin.String): TranscriptView? {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            // This follows the same acquire, call and release order as threadRootOf.
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val pointer = uniffiClonePointer()
                    // This method declares no error type, so it uses the null handler and an error
                    // status is not turned into TernException.
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_transcript_for(
                        pointer,
                        FfiConverterString.lower(`messageId`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // This returns null when the native side reports no transcript for the message.
                return FfiConverterOptionalTypeTranscriptView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    override fun `transcriptionEngineLabel`(`engineId`: kotlin.String): kotlin.String {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val pointer = uniffiClonePointer()
                    // There is no declared error type here, so a failure cannot surface as
                    // TernException.
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_transcription_engine_label(
                        pointer,
                        FfiConverterString.lower(`engineId`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    override fun `transcriptionModelPath`(): kotlin.String {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val pointer = uniffiClonePointer()
                    // There is no declared error type here, so a failure cannot surface as
                    // TernException.
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_transcription_model_path(
                        pointer,
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    override fun `transcriptionStatus`(): TranscriptionStatus {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val pointer = uniffiClonePointer()
                    // There is no declared error type here, so a failure cannot surface as
                    // TernException.
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_transcription_status(
                        pointer,
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The status is lifted only after the count is released, so it reflects the state
                // at the time of the call and may change afterwards.
                return FfiConverterTypeTranscriptionStatus.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    @Throws(TernException::class)
    override fun `transparencyExport`(`spaceId`: kotlin.String): kotlin.String {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val pointer = uniffiClonePointer()
                    // Errors from this method surface as TernException.
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_transparency_export(
                        pointer,
                        FfiConverterString.lower(`spaceId`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    override fun `typingUsers`(`spaceId`: kotlin.String): List<kotlin.String> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val pointer = uniffiClonePointer()
                    // There is no declared error type here, so a failure cannot surface as
                    // TernException.
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_typing_users(
                        pointer,
                        FfiConverterString.lower(`spaceId`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The list may be empty, and it is lifted only after the count has been released.
                return FfiConverterSequenceString.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    @Throws(TernException::class)
    override fun `unblockMember`(`spaceId`: kotlin.String, `member`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val pointer = uniffiClonePointer()
                    // Errors from this method surface as TernException, and the count is released
                    // through finally on that path too.
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_unblock_member(
                        pointer,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`member`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    override fun `unloadNeuralModel`() {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val pointer = uniffiClonePointer()
                    // There is no declared error type here, so a failure cannot surface as
                    // TernException.
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_unload_neural_model(
                        pointer,
                        status,
                    )
                    // Nothing is returned, but an error status still throws here before the count
                    // is released in finally.
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    override fun `unloadSpeechModel`() {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val pointer = uniffiClonePointer()
                    // There is no declared error type here, so a failure cannot surface as
                    // TernException.
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_unload_speech_model(
                        pointer,
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    override fun `unloadedChannelFiles`(): List<kotlin.String> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val pointer = uniffiClonePointer()
                    // There is no declared error type here, so a failure cannot surface as
                    // TernException.
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_unloaded_channel_files(
                        pointer,
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The returned list may be empty.
                return FfiConverterSequenceString.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    
    @kotlin.Throws(TernException::class)
    override fun `unpinMessage`(
        `spaceId`: kotlin.String,
        `channelId`: kotlin.String,
        `messageId`: kotlin.String,
    ) {
        // Compare-and-set retry loop. If another thread changes the count between the read and the
        // update, the update fails and the loop reads again.
        while (true) {
            val count = callCounter.get()
            // Zero means the native object has already been freed, so its pointer must not be
            // passed to native code.
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            // Adding one to Long.MAX_VALUE would wrap to a negative count. Breaking out ends at
            // the overflow exception below instead.
            if (count == Long.MAX_VALUE) {
                break
            }
            // The count is raised only if it still equals the value just checked, so the zero and
            // MAX_VALUE checks hold for this increment.
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    // The pointer is fetched only after the counter is raised, so the object
                    // cannot be freed between this line and the native call.
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_unpin_message(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`messageId`),
                        status,
                    )
                    // Turns an error status into a TernException. The finally block below still
                    // releases the counter when this throws.
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    // Reaching zero here means every other reference was released while this call
                    // ran. This call was the last holder, so it frees the native object.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Leaves the loop only after a successful increment, so each call raises and
                // lowers the counter exactly once.
                return
            }
        }
        // Reached only through the MAX_VALUE break. A count of zero throws inside the loop
        // instead.
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Declares no TernException, so its status is checked with the null error handler rather than
     * TernException.ErrorHandler.
     */
    override fun `vaultedSpaces`(): List<SpaceView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                // Declared before the try so the result stays in scope after the finally block has
                // released the counter. It is assigned only if the native call returns normally.
                val value: RustBuffer.ByValue
                try {
                    val ptr = uniffiClonePointer()
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_vaulted_spaces(
                        ptr,
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Lifting happens after the counter is released. It is reached only when the
                // status check did not throw.
                return FfiConverterSequenceTypeSpaceView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Same pinning pattern as the methods above. The draft and all strings are lowered before the
     * native call, and the result is lifted into a SidecarAnswer.
     */
    @kotlin.Throws(TernException::class)
    override fun `verifyAppleAnswer`(
        `spaceId`: kotlin.String,
        `channelId`: kotlin.String,
        `question`: kotlin.String,
        `draft`: AppleDraft,
    ): SidecarAnswer {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_verify_apple_answer(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`question`),
                        FfiConverterTypeAppleDraft.lower(`draft`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeSidecarAnswer.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Same pattern, returning a NeuralDigest lifted from the native buffer.
     */
    @kotlin.Throws(TernException::class)
    override fun `verifyAppleCatchUp`(
        `spaceId`: kotlin.String,
        `channelId`: kotlin.String,
        `draft`: AppleDraft,
    ): NeuralDigest {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_verify_apple_catch_up(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterTypeAppleDraft.lower(`draft`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeNeuralDigest.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Same pattern, returning a SuggestionSet lifted from the native buffer.
     */
    @kotlin.Throws(TernException::class)
    override fun `verifyAppleReply`(
        `spaceId`: kotlin.String,
        `channelId`: kotlin.String,
        `draft`: AppleDraft,
    ): SuggestionSet {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_verify_apple_reply(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterTypeAppleDraft.lower(`draft`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeSuggestionSet.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    @kotlin.Throws(TernException::class)
    override fun `viewStatus`(
        `spaceId`: kotlin.String,
        `statusId`: kotlin.String,
    ) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_view_status(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`statusId`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * leaving is lowered through the Boolean converter and passed with the space and room ids.
     */
    @kotlin.Throws(TernException::class)
    override fun `voiceAnnounce`(
        `spaceId`: kotlin.String,
        `roomId`: kotlin.String,
        `leaving`: kotlin.Boolean,
    ) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_voice_announce(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`roomId`),
                        FfiConverterBoolean.lower(`leaving`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Declares no TernException, so it uses the null error handler.
     */
    override fun `voiceHeartbeatSecs`(): kotlin.UInt {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                // The native call returns the unsigned value in a signed Int.
                val value: Int
                try {
                    val ptr = uniffiClonePointer()
                    val handler = UniffiNullRustCallStatusErrorHandler
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_voice_heartbeat_secs(
                        ptr,
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Lifting reads the Int's bits as unsigned. A raw -1 becomes 4294967295u.
                return FfiConverterUInt.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Returns the string lifted from the native buffer. It is lifted only after the counter has
     * been released.
     */
    @kotlin.Throws(TernException::class)
    override fun `voiceRoomCreate`(
        `spaceId`: kotlin.String,
        `name`: kotlin.String,
    ): kotlin.String {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_voice_room_create(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`name`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Returns the rooms lifted as a sequence from one native buffer.
     */
    @kotlin.Throws(TernException::class)
    override fun `voiceRooms`(`spaceId`: kotlin.String): List<VoiceRoomView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_voice_rooms(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeVoiceRoomView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Returns the occupants lifted as a sequence from one native buffer.
     */
    @kotlin.Throws(TernException::class)
    override fun `whoIsAround`(`spaceId`: kotlin.String): List<Occupant> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value: RustBuffer.ByValue
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_who_is_around(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeOccupant.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * avatar may be null. It is lowered through the optional-string converter, so null is sent to
     * the native side as an absent value rather than rejected here.
     */
    @kotlin.Throws(TernException::class)
    override fun `writeAvatar`(
        `spaceId`: kotlin.String,
        `avatar`: kotlin.String?,
    ) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_write_avatar(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterOptionalString.lower(`avatar`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    /**
     * Same shape as [`Self::write_avatar`] but for the room photo.
     */
    @kotlin.Throws(TernException::class)
    override fun `writeRoomPhoto`(
        `spaceId`: kotlin.String,
        `photo`: kotlin.String?,
    ) {
        // Same loop as writeAvatar. A null photo is likewise lowered as an absent optional.
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                break
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                try {
                    val ptr = uniffiClonePointer()
                    val handler = TernException.ErrorHandler
                    val status = UniffiRustCallStatus()
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_write_room_photo(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterOptionalString.lower(`photo`),
                        status,
                    )
                    uniffiCheckCallStatus(handler, status)
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }
}
