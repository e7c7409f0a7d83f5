package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Handle to the in-process Rust client. Every call blocks on the native client: call from a
 * background dispatcher.
 */
public open class TernClient :
    Disposable,
    AutoCloseable,
    TernClientInterface
{

    // The cleaner releases the native object when this handle becomes unreachable or when the call
    // count reaches 0, whichever comes first. The handle takes ownership of `pointer`.
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Instantiates a fake object. Any attempt to actually use an object constructed this way
     * will fail as there is no connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(withoutPointer: NoPointer) {
        this.pointer = null
        // `pointer` here is the property, which the line above has just set to null. The
        // registered action therefore holds null, not a native object.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Null only for objects built with the NoPointer constructor.
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    // Number of calls in flight plus the object's own reference; the native object is released when it reaches 0.
    private val callCounter: AtomicLong = AtomicLong(1)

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

}
