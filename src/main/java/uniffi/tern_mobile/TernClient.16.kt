package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Kotlin handle for a native object. Every method pins it with callCounter for the length of its
 * native call, so the pointer is not freed while a call is still using it.
 */
open class TernClient(
    private val pointer: Pointer,
) : Disposable, AutoCloseable, TernClientInterface {

    // Frees the native object; a null pointer has nothing to free.
    private class UniffiCleanAction(private val pointer: Pointer?) :
        Runnable {
        override fun run() {
            pointer?.let { ptr ->
                val handler = UniffiNullRustCallStatusErrorHandler
                // Filled in by the native free call and checked right after.
                val status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_free_ternclient(ptr, status)
                // Uses the null error handler because freeing declares no error type.
                uniffiCheckCallStatus(handler, status)
            }
        }
    }

    // Number of live references to the native object; it is released once this drops to zero.
    private val callCounter = AtomicLong(1)

    /**
     * Registered with the cleaner so the native object is freed once this wrapper becomes
     * unreachable, or at once when clean() is called. The action is a nested class, not an inner
     * one, and holds only the pointer; if it held a reference to this wrapper, the wrapper could
     * never become unreachable.
     */
    private val cleanable =
        UniffiLib.CLEANER.register(
            this,
            UniffiCleanAction(pointer),
        )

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

    /**
     * Empty companion, kept so that companion extensions can be declared for this class.
     */
    companion object
}
