package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Wraps a native client object. Every method holds a counted reference across its native call, so
 * the object cannot be freed mid-call.
 */
open class TernClient : Disposable, AutoCloseable, TernClientInterface
{

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    // Calls in flight plus one; the native object is cleaned when it drops to zero.
    private val callCounter = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // Registers the wrapper so the native object is released through UniffiCleanAction once
        // the wrapper is unreachable. The finally blocks below call the same cleanable when the
        // count reaches zero.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    
    /**
     * Sends a view-once message with the given mime type, bytes and duration.
     */
    @Throws(TernException::class)override fun `sendViewOnceIn`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `mime`: kotlin.String, `bytes`: kotlin.ByteArray, `durationMs`: kotlin.Long): MessageView {
        while (true) {
            val count = callCounter.get()
            // A count of zero means the object's own reference and every call's reference are
            // gone, so the native object may already be freed; failing here keeps it from being
            // used.
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops the count from wrapping past the largest Long into negative values, which
            // would break the zero test.
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            // The increment only lands if the count is still the value just checked. A plain
            // increment could raise a zero count back to one and revive a freed object. On losing
            // a race the loop rereads and checks again.
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        // The native result is held raw until the counter is released.
        val value = try {
            // Taken inside the try so that a throw here still hits the decrement in finally.
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_send_view_once_in(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`channelId`),FfiConverterString.lower(`mime`),FfiConverterByteArray.lower(`bytes`),FfiConverterLong.lower(`durationMs`),status)
            // The status is checked before the result is kept, so a native error surfaces as a
            // thrown error and no value is returned.
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
            result
        } finally {
            // Reaching zero here means the object's own reference was released while this call
            // ran, so this call is the last user and frees the native object. The decrement also
            // runs when the native call or the status check throws.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // Converting the result needs only the returned value, not this object's pointer, so it
        // runs after the count is released. If anything above threw, this line is never reached.
        return FfiConverterTypeMessageView.lift(value)
    }
    
    // Same counted-call pattern as sendViewOnceIn, but nothing is returned; success is only the
    // absence of a thrown error.
    @Throws(TernException::class)override fun `setAgentLimits`(`limits`: AgentLimitsView) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_agent_limits(
                pointer,
                FfiConverterTypeAgentLimitsView.lower(`limits`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setAgentMode`(`spaceId`: kotlin.String, `capability`: kotlin.String, `mode`: AgentMode) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_agent_mode(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`capability`),FfiConverterTypeAgentMode.lower(`mode`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setDisappearing`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `ttlMs`: kotlin.Long) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_disappearing(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`channelId`),FfiConverterLong.lower(`ttlMs`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setInviteRules`(`spaceId`: kotlin.String, `ttlMs`: kotlin.Long, `oneUse`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_invite_rules(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterLong.lower(`ttlMs`),FfiConverterBoolean.lower(`oneUse`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setMemberRole`(`spaceId`: kotlin.String, `member`: kotlin.String, `role`: MemberRole) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_member_role(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`member`),FfiConverterTypeMemberRole.lower(`role`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    @Throws(TernException::class)override fun `setMuted`(`spaceId`: kotlin.String, `muted`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_muted(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterBoolean.lower(`muted`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Sets MY avatar in the given space.
     */
    @Throws(TernException::class)override fun `setMyAvatar`(`spaceId`: kotlin.String, `jpeg`: kotlin.ByteArray) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_my_avatar(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterByteArray.lower(`jpeg`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Sets MY per-space display name and status note; both are optional.
     */
    @Throws(TernException::class)override fun `setMySpaceProfile`(`spaceId`: kotlin.String, `nickname`: kotlin.String?, `statusNote`: kotlin.String?) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_my_space_profile(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterOptionalString.lower(`nickname`),FfiConverterOptionalString.lower(`statusNote`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Hands the platform push token (hex) to the native library.
     */
    @Throws(TernException::class)override fun `setPushToken`(`tokenHex`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_push_token(
                pointer,
                FfiConverterString.lower(`tokenHex`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Sets the room's picture.
     */
    @Throws(TernException::class)override fun `setRoomPhoto`(`spaceId`: kotlin.String, `jpeg`: kotlin.ByteArray) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_room_photo(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterByteArray.lower(`jpeg`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Pins or unpins one of MY spaces.
     */
    @Throws(TernException::class)override fun `setSpacePinned`(`spaceId`: kotlin.String, `pinned`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_space_pinned(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterBoolean.lower(`pinned`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Stars or unstars a message in MY view.
     */
    @Throws(TernException::class)override fun `setStarred`(`spaceId`: kotlin.String, `messageId`: kotlin.String, `starred`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_starred(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`messageId`),FfiConverterBoolean.lower(`starred`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
    /**
     * Sets the "vaulted" flag for a space.
     */
    @Throws(TernException::class)override fun `setVaulted`(`spaceId`: kotlin.String, `vaulted`: kotlin.Boolean) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) break
        }
        try {
            val pointer = uniffiClonePointer()
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_set_vaulted(
                pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterBoolean.lower(`vaulted`),status)
            uniffiCheckCallStatus(TernException.ErrorHandler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    
}
