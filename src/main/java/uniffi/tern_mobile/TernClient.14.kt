package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Handle to a native Tern client. Every call raises [callCounter] while it runs so the
 * native object stays alive; the decrement that reaches zero releases it via [cleanable].
 */
open class TernClient: Disposable, AutoCloseable, TernClientInterface
    {

    // Zero marks the native object as released. Every method throws at zero instead of
    // incrementing, so the handle is never used after clean() has run.
    private val callCounter: AtomicLong
    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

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
}
