package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Kotlin wrapper for an object owned by Rust. Every method follows the same steps: take a call
 * count, clone the handle, make the native call, check the status, release the count, then convert
 * the returned value.
 */
open class TernClient : Disposable, AutoCloseable, TernClientInterface
{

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
    
    // This counter guards the native object's lifetime. A value of 0 means the object has been
    // cleaned, and no call may start after that.
    private val callCounter: AtomicLong

    init {
        // The count starts at 1, which stands for the object itself. Each running call adds one
        // and removes it again in its finally block. Whichever holder's decrement reaches 0 runs
        // cleanable.clean(). For example, an idle object holds 1, two concurrent calls raise it to
        // 3, and both finishing brings it back to 1.
        callCounter = AtomicLong(1)
    }

    private val pointer: Pointer?

    private val cleanable: UniffiCleaner.Cleanable
}
