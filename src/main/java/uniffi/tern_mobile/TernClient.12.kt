package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Wraps a native client object. Each method raises the call count for the length of its native
 * call, so another thread cannot free the native object while the call is still running.
 */
open class TernClient : Disposable, AutoCloseable, TernClientInterface {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    // Counts running calls; the native object is freed once it drops to zero.
    private val callCounter: AtomicLong = AtomicLong(1)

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

}
