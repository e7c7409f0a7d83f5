package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Handle to the native tern client. Every call takes a reference on the
 * native handle for its duration; the last release runs the cleaner.
 */
open class TernClient: Disposable, AutoCloseable, TernClientInterface
{

    // Counts the live references to the native handle, one per in-flight call on top of the
    // object's own. 0 marks a destroyed object, and Long.MAX_VALUE is a ceiling no call may pass.
    private val callCounter: AtomicLong

    // This is the raw native handle. The methods here never pass it directly; each call takes it
    // through uniffiClonePointer while holding a reference.
    private val pointer: Pointer

    // In these methods clean() is called only when a decrement brings callCounter to zero. That
    // way the native object is freed only after every in-flight call has let go of it.
    private val cleanable: UniffiCleaner.Cleanable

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
}
