package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Wraps a native object reached through pointer. Each method checks callCounter before using it
 * and throws IllegalStateException once it has been destroyed.
 */
open class TernClient: Disposable, AutoCloseable, TernClientInterface
{

    constructor(pointer: Pointer, cleanable: UniffiCleaner.Cleanable) {
        this.pointer = pointer
        this.cleanable = cleanable
        // Starts at 1 as the object's own hold. Each in-flight call adds 1 and removes it when
        // done.
        this.callCounter = AtomicLong(1)
    }

    // The compare-and-set from 1 to 0 succeeds only when the count is exactly 1, so a repeated
    // destroy or close changes nothing.
    override fun destroy() {
        // Only the first close call should do anything
        if (this.callCounter.compareAndSet(1L, 0L)) {
            this.cleanable.clean()
        }
    }

    // Delegates to destroy so that a use block or an explicit close follows the same release path.
    override fun close() {
        this.destroy()
    }

    // In-flight calls hold a count on the native object; 0 means it has been destroyed.
    private val callCounter: AtomicLong

    private val pointer: Pointer

    private val cleanable: UniffiCleaner.Cleanable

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

    
    
}
