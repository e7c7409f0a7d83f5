package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

// This file is an excerpt of the TernClient class. It holds the channel, contact, space and
// message calls that each guard the call counter, run the native function and release the handle.
// Members used here but declared elsewhere in the class:
//   fun uniffiClonePointer(): Pointer
@Suppress("NAME_SHADOWING")
open class TernClient: Disposable, AutoCloseable, TernClientInterface
{
    // Zero means the object is destroyed and no call may start. Each call raises the counter while
    // it runs, and whichever decrement brings it back to zero runs cleanable.clean().
    private val callCounter: AtomicLong
    private val pointer: Pointer
    // Run by the decrement that takes callCounter to zero, after the last in-flight call has
    // finished with the handle.
    private val cleanable: UniffiCleaner.Cleanable

    // Every method below follows the same pattern. It reserves a slot in callCounter, calls the
    // native function with a cloned pointer, releases the slot in finally, and only then converts
    // the result.
    @Throws(TernException::class)
    override fun channelMessages(`spaceId`: kotlin.String, `channelId`: kotlin.String): List<MessageView> {
        // Retry loop: another thread can change the counter between get() and compareAndSet(). A
        // failed compare starts over with a fresh read.
        while (true) {
            val count = callCounter.get()
            // Refuse to start once the counter is zero, so the handle is never used after clean()
            // has run.
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            // Here count + 1 would wrap to Long.MIN_VALUE, so leave the loop and throw rather than
            // corrupt the counter.
            if (count == Long.MAX_VALUE) {
                break
            }
            // The call may go ahead only if this compare succeeds from a nonzero value. That stops
            // a late increment from reviving an object whose counter already reached zero.
            if (callCounter.compareAndSet(count, count + 1L)) {
                val value = try {
                    val ptr = uniffiClonePointer()
                    // Each call gets its own status, and the native function reports success or
                    // failure through it.
                    val status = UniffiRustCallStatus()
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_channel_messages(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        status)
                    // This check is inside try, so a failing call still reaches finally. Its slot
                    // is released before the exception propagates.
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    // The last user of the handle releases the native object
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // Conversion takes only the returned value, not ptr, so it runs after finally has
                // given back the slot.
                return FfiConverterSequenceTypeMessageView.lift(value)
            }
        }
        // Reached only when the counter stood at Long.MAX_VALUE.
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // start and limit are kotlin.UInt and are lowered with FfiConverterUInt, so a negative value
    // cannot be passed in.
    @Throws(TernException::class)
    override fun channelPage(`spaceId`: kotlin.String, `channelId`: kotlin.String, `start`: kotlin.UInt, `limit`: kotlin.UInt): MessagePageView {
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
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_channel_page(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterUInt.lower(`start`),
                        FfiConverterUInt.lower(`limit`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeMessagePageView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // The result may be null, because it is lifted with the optional converter. Callers must
    // handle a missing page.
    @Throws(TernException::class)
    override fun channelPageAround(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String, `before`: kotlin.UInt, `after`: kotlin.UInt): MessagePageView? {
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
                    // messageId, before and after are passed in that order after the two ids.
                    // Reordering the arguments here would silently swap before and after.
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_channel_page_around(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`messageId`),
                        FfiConverterUInt.lower(`before`),
                        FfiConverterUInt.lower(`after`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterOptionalTypeMessagePageView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Same guard as channelMessages, keyed by spaceId alone.
    @Throws(TernException::class)
    override fun channels(`spaceId`: kotlin.String): List<ChannelView> {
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
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_channels(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeChannelView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Nothing to lift. The method returns only after finally has released the slot, even if the
    // status check throws.
    @Throws(TernException::class)
    override fun clearMyAvatar(`spaceId`: kotlin.String) {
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
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_clear_my_avatar(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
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

    // No TernException is declared here, so the status is checked with
    // UniffiNullRustCallStatusErrorHandler instead of TernException.ErrorHandler.
    override fun clearRecentEmoji() {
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
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_clear_recent_emoji(
                        ptr,
                        status)
                    // Swapping in TernException.ErrorHandler would need a matching @Throws on this
                    // method.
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

    @Throws(TernException::class)
    override fun clearRoomPhoto(`spaceId`: kotlin.String) {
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
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_clear_room_photo(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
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

    // The native result is lifted to kotlin.UInt only after the slot is released.
    @Throws(TernException::class)
    override fun clearSpaceForMe(`spaceId`: kotlin.String): kotlin.UInt {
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
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_clear_space_for_me(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterUInt.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Like clearRecentEmoji, this declares no TernException and checks the status with
    // UniffiNullRustCallStatusErrorHandler.
    override fun connectionState(): ConnState {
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
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_connection_state(
                        ptr,
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeConnState.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Takes no arguments beyond the handle and uses the same null error handler as
    // connectionState.
    override fun contacts(): List<ContactView> {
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
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_contacts(
                        ptr,
                        status)
                    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterSequenceTypeContactView.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // The annotation shares a line with override but still applies to createChannel.
    @Throws(TernException::class)override fun createChannel(`spaceId`: kotlin.String, `name`: kotlin.String): kotlin.String {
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
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_create_channel(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`name`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                // The string result is lifted after the slot is released. A failed status throws
                // before this line, so no partial result is returned.
                return FfiConverterString.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // The whole SpaceCreated value is lifted from one native result once the slot has been
    // released.
    @Throws(TernException::class)override fun createSpace(`name`: kotlin.String): SpaceCreated {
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
                    val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_create_space(
                        ptr,
                        FfiConverterString.lower(`name`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                    result
                } finally {
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return FfiConverterTypeSpaceCreated.lift(value)
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }

    // Deletes by spaceId and messageId only. deleteMessageIn below also passes channelId.
    @Throws(TernException::class)override fun deleteMessage(`spaceId`: kotlin.String, `messageId`: kotlin.String) {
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
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_delete_message(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`messageId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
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

    // channelId goes between spaceId and messageId. All three are strings, so swapped arguments
    // would not be caught by the compiler.
    @Throws(TernException::class)
    override fun deleteMessageIn(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String) {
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
                    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_delete_message_in(
                        ptr,
                        FfiConverterString.lower(`spaceId`),
                        FfiConverterString.lower(`channelId`),
                        FfiConverterString.lower(`messageId`),
                        status)
                    uniffiCheckCallStatus(TernException.ErrorHandler, status)
                } finally {
                    // This is the same release as in every method: only the decrement that reaches
                    // zero calls clean(), so concurrent calls never free the handle under each
                    // other.
                    if (callCounter.decrementAndGet() == 0L) {
                        cleanable.clean()
                    }
                }
                return
            }
        }
        throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
    }
}
