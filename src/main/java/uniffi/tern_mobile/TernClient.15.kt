package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Each method below holds a counted reference for the length of its native call, so a concurrent
 * destroy or close cannot free the native object while a call is still running.
 */
public open class TernClient: Disposable, AutoCloseable, TernClientInterface
{

    // Number of in-flight calls plus one while the object is alive; the native object is freed when it reaches zero.
    private val callCounter: AtomicLong
    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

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
}
