package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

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
    

}
