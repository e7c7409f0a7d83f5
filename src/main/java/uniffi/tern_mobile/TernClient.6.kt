package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

// This file is one part of the larger TernClient class. It holds the methods that call into
// the native library for desk sharing, display name, disappearing views and message editing.
// Members used here but declared in other parts:
//   fun uniffiClonePointer()
open class TernClient: Disposable, AutoCloseable, TernClientInterface
{

    // Handle to the native object. It is only read through uniffiClonePointer(), and only while a
    // call holds a reference on callCounter.
    private val pointer: Pointer
    // Runs the native cleanup. It is called from a finally block only when a decrement brings
    // callCounter to exactly 0.
    private val cleanable: UniffiCleaner.Cleanable

    // Reference count for native calls. It starts at 1 and each call in flight adds one, so an
    // idle object reads 1 and two overlapping calls read 3. A value of 0 is final: the object has
    // been cleaned and every later call is refused.
    private val callCounter = AtomicLong(1)

    override fun `deskCall`(`input`: CallInput) {
        // Take a call reference so the native object is not freed while the call runs;
        // the last reference to be released triggers the cleanup.
        do {
            // The count is read and then swapped with compareAndSet, not bumped with
            // incrementAndGet. A blind increment could move a cleaned object from 0 back to 1 and
            // run a call on freed memory. If another thread changes the count in between,
            // compareAndSet fails and the loop reads the count again.
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            // Without this check the increment would wrap Long.MAX_VALUE to a negative count.
            // Later decrements would then never reach 0, and cleanup would never run.
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        // Every step that touches the native object sits inside this try. The reference taken
        // above is then released even when the call or the status check throws.
        try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            // A fresh status for each call. The native side fills it in, and it is checked before
            // the reference is dropped.
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_call(
                ptr, FfiConverterTypeCallInput.lower(`input`), status)
            // With the null handler, this method declares no checked error. Any failure reported
            // in the status is left to uniffiCheckCallStatus to deal with.
            uniffiCheckCallStatus(handler, status)
        } finally {
            // Whichever thread's decrement reaches 0 runs the cleanup, even if that thread is an
            // ordinary method call and not the object's owner.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    override fun `deskCallsAvailable`(): Boolean {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        // The try block is an expression, so the raw native result leaves it as value after the
        // finally has run.
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_calls_available(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // The conversion runs after the reference is released. That is fine because lift reads
        // only the returned value and never the object pointer.
        return FfiConverterBoolean.lift(value)
    }

    override fun `deskCallsStart`(): Boolean {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_calls_start(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterBoolean.lift(value)
    }

    override fun `deskScreenAccess`(): Boolean {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screen_access(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterBoolean.lift(value)
    }

    override fun `deskScreenAccessRequest`(): Boolean {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screen_access_request(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterBoolean.lift(value)
    }

    // Returns null when the native side has no frame to give. The identity string and afterSeq are
    // lowered unchanged, with afterSeq carried as an unsigned 64-bit value.
    override fun `deskScreenFrame`(`identity`: kotlin.String, `afterSeq`: kotlin.ULong): DeskFrame? {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screen_frame(
                ptr, FfiConverterString.lower(`identity`), FfiConverterULong.lower(`afterSeq`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // The optional converter maps an absent native value to null. Callers must therefore
        // handle the case where no frame comes back.
        return FfiConverterOptionalTypeDeskFrame.lift(value)
    }

    // maxWidth is lowered as an unsigned 32-bit value, so negative widths cannot be expressed from
    // Kotlin. A null result means no thumbnail was returned.
    override fun `deskScreenThumbnail`(`sourceId`: kotlin.String, `maxWidth`: kotlin.UInt): DeskFrame? {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screen_thumbnail(
                ptr, FfiConverterString.lower(`sourceId`), FfiConverterUInt.lower(`maxWidth`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterOptionalTypeDeskFrame.lift(value)
    }

    // The result is a list lifted from one native buffer. It may be empty, and each
    // DeskShareSource is converted in sequence order.
    override fun `deskScreens`(): List<DeskShareSource> {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_screens(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterSequenceTypeDeskShareSource.lift(value)
    }

    // sourceId is passed as given. The outcome comes back as a DeskShareOutcome value, not as a
    // thrown error, since this call uses the null error handler.
    override fun `deskShareStart`(`sourceId`: kotlin.String): DeskShareOutcome {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_share_start(
                ptr, FfiConverterString.lower(`sourceId`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterTypeDeskShareOutcome.lift(value)
    }

    override fun `deskShareState`(): DeskShareState {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_share_state(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterTypeDeskShareState.lift(value)
    }

    override fun `deskShareStop`() {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_share_stop(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Follows the same rules as deskScreenFrame: the identity and afterSeq go in, and a null
    // result means no frame was returned.
    override fun `deskVideoFrame`(`identity`: kotlin.String, `afterSeq`: kotlin.ULong): DeskFrame? {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_desk_video_frame(
                ptr, FfiConverterString.lower(`identity`), FfiConverterULong.lower(`afterSeq`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterOptionalTypeDeskFrame.lift(value)
    }

    // Unlike the desk methods, this one can fail with TernException. @Throws declares it for Java
    // callers, and it is raised before any view is lifted.
    @Throws(TernException::class)
    override fun `disappearing`(`spaceId`: kotlin.String, `channelId`: kotlin.String): DisappearingView {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            // TernException.ErrorHandler turns an error reported in the status into a
            // TernException, which is thrown from uniffiCheckCallStatus.
            val handler = TernException.ErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_disappearing(
                ptr, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`channelId`), status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // Runs only when the status check passed, so a failed call never produces a
        // DisappearingView.
        return FfiConverterTypeDisappearingView.lift(value)
    }

    // Returns the name as a Kotlin String lifted from the native result. This call uses the null
    // error handler, so it declares no checked exception.
    override fun `displayName`(): kotlin.String {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        val value = try {
            val ptr = uniffiClonePointer()
            val handler = UniffiNullRustCallStatusErrorHandler
            val status = UniffiRustCallStatus()
            val result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_display_name(
                ptr, status)
            uniffiCheckCallStatus(handler, status)
            result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterString.lift(value)
    }

    // All three strings are lowered before the call. A native failure surfaces as TernException,
    // and the reference is still released in finally.
    @Throws(TernException::class)
    override fun `editMessage`(`spaceId`: kotlin.String, `messageId`: kotlin.String, `newBody`: kotlin.String) {
        do {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${javaClass.simpleName} call counter would overflow")
            }
        } while (!callCounter.compareAndSet(count, count + 1L))
        try {
            val ptr = uniffiClonePointer()
            val handler = TernException.ErrorHandler
            val status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_edit_message(
                ptr, FfiConverterString.lower(`spaceId`), FfiConverterString.lower(`messageId`),
                FfiConverterString.lower(`newBody`), status)
            // Nothing is returned, so a call that passes this check has completed with no error
            // reported by the native side.
            uniffiCheckCallStatus(handler, status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

}
