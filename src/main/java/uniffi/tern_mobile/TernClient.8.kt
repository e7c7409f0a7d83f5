package uniffi.tern_mobile

import com.sun.jna.Pointer

/**
 * Kotlin handle to a native client object. Every method follows the same guard: take a reference
 * on callCounter, make one native call, release the reference, then convert the result. A call on
 * a destroyed handle fails with IllegalStateException before anything reaches native code.
 */
open class TernClient :
    Disposable, AutoCloseable, TernClientInterface {

    protected val pointer: Pointer?

    // Each call holds one reference while it runs; the native object is cleaned
    // once the count drops to zero.
    private val callCounter = java.util.concurrent.atomic.AtomicLong(1)

    /**
     * Cleans up the native side. It is invoked only from the finally blocks below, by whichever
     * holder drops callCounter to zero.
     */
    private val cleanable: UniffiCleaner.Cleanable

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
}
