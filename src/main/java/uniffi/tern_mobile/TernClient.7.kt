package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

// Each call below holds the object's call counter while it clones the native pointer and
// calls into the Rust library; the last release of the counter cleans up the native object.
open class TernClient: Disposable, AutoCloseable, TernClientInterface
{
    // Zero means the object is destroyed and no method may start. Each call adds one for its
    // duration and removes it in finally.
    private val callCounter: AtomicLong
    // The methods below never pass this field to the library directly. Each uses a clone from
    // uniffiClonePointer instead.
    private val pointer: Pointer
    // Runs the native cleanup. Here it is invoked only when a call's decrement brings the counter
    // to zero.
    private val cleanable: UniffiCleaner.Cleanable

    // Edits a message. A failure status from the library surfaces as TernException.
    @Throws(TernException::class)
    override fun `editMessageIn`(`spaceId`: kotlin.String, `channelId`: kotlin.String, `messageId`: kotlin.String, `newBody`: kotlin.String)
        {
            var count: Long
            // A compare-and-set retry loop is used instead of incrementAndGet so a counter already
            // at zero is never raised again. A call racing with destruction therefore cannot
            // revive the object.
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                // Adding one to Long.MAX_VALUE would wrap to Long.MIN_VALUE. Refusing here keeps
                // the count positive while any call holds it.
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            // Everything after the increment sits in try, so the decrement in finally runs even
            // when the native call or the status check throws.
            try {
                // This local shadows the field, so only the cloned pointer reaches the native
                // call.
                val pointer = uniffiClonePointer()
                // Each call gets a fresh status for the library to record success or an error in.
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_edit_message_in(pointer, FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`channelId`),FfiConverterString.lower(`messageId`),FfiConverterString.lower(`newBody`),_status)
                // The check stays inside try, so a thrown TernException still passes through the
                // decrement in finally.
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                // Zero here means the object was destroyed while this call held it. This last
                // holder then runs the cleanup, so the native object is not freed in the middle of
                // a call.
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    // Strings are lowered in parameter order, which must match the native function's argument
    // order.
    @Throws(TernException::class)
    override fun `fileModerationAppeal`(`spaceId`: kotlin.String, `reportId`: kotlin.String, `note`: kotlin.String)
        {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_file_moderation_appeal(pointer, FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`reportId`),FfiConverterString.lower(`note`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    @Throws(TernException::class)
    override fun `forgetContact`(`fingerprintCode`: kotlin.String)
        {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_forget_contact(pointer, FfiConverterString.lower(`fingerprintCode`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    // The source space, channel and message come first, then the target space and channel.
    // Swapping them would forward in the wrong direction without any type error, since all five
    // are strings.
    @Throws(TernException::class)
    override fun `forwardMessage`(`fromSpaceId`: kotlin.String, `fromChannelId`: kotlin.String, `messageId`: kotlin.String, `toSpaceId`: kotlin.String, `toChannelId`: kotlin.String): MessageView {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            // Declared before try so it is definitely assigned at the return. If the call or the
            // check throws, the return is skipped.
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_forward_message(pointer, FfiConverterString.lower(`fromSpaceId`),FfiConverterString.lower(`fromChannelId`),FfiConverterString.lower(`messageId`),FfiConverterString.lower(`toSpaceId`),FfiConverterString.lower(`toChannelId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            // Lifting reads only the returned buffer, not the object's pointer, so it runs after
            // the counter is released.
            return FfiConverterTypeMessageView.lift(value)
    }
    
    @Throws(TernException::class)
    override fun `hideMessage`(`spaceId`: kotlin.String, `messageId`: kotlin.String)
        {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_hide_message(pointer, FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`messageId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    @Throws(TernException::class)
    override fun `householdBoard`(`spaceId`: kotlin.String): HouseholdBoard {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_household_board(pointer, FfiConverterString.lower(`spaceId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterTypeHouseholdBoard.lift(value)
    }
    
    @Throws(TernException::class)
    override fun `householdDigest`(`spaceId`: kotlin.String): WeeklyDigest {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_household_digest(pointer, FfiConverterString.lower(`spaceId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterTypeWeeklyDigest.lift(value)
    }
    
    // The empty @Throws means this call declares no error type. Its status is therefore checked
    // with UniffiNullRustCallStatusErrorHandler rather than TernException.ErrorHandler.
    @Throws()
    override fun `isConfigured`(): kotlin.Boolean {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            // The boolean crosses the boundary as a Byte, and FfiConverterBoolean.lift turns it
            // back into a Boolean.
            val value: Byte
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_is_configured(pointer, _status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterBoolean.lift(value)
    }
    
    // Uses the same pattern as isConfigured: no declared error type and a Byte result lifted to
    // Boolean.
    @Throws()
    override fun `isQuiesced`(): kotlin.Boolean {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: Byte
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_is_quiesced(pointer, _status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterBoolean.lift(value)
    }
    
    // The returned buffer holds a string, which is lifted only after the counter is released.
    @Throws(TernException::class)
    override fun `joinSpace`(`name`: kotlin.String, `code`: kotlin.String): kotlin.String {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_join_space(pointer, FfiConverterString.lower(`name`),FfiConverterString.lower(`code`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterString.lift(value)
    }
    
    @Throws(TernException::class)
    override fun `leaveSpace`(`spaceId`: kotlin.String)
        {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_leave_space(pointer, FfiConverterString.lower(`spaceId`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
    }
    
    @Throws(TernException::class)
    override fun `mandateCheckNow`(`id`: kotlin.String): MandateView {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_check_now(pointer, FfiConverterString.lower(`id`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterTypeMandateView.lift(value)
    }
    
    // Unlike mandateIssue and mandateCheckNow, this declares no error type, so callers never
    // receive TernException from it.
    @Throws()
    override fun `mandateChecks`(`id`: kotlin.String): List<MandateCheckView> {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_checks(pointer, FfiConverterString.lower(`id`),_status)
                // This uses the handler for calls without a declared error type, matching the
                // empty @Throws above.
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            // The buffer holds a sequence, which is lifted into List<MandateCheckView> after the
            // counter is released.
            return FfiConverterSequenceTypeMandateCheckView.lift(value)
    }
    
    @Throws(TernException::class)
    override fun `mandateIssue`(`spaceId`: kotlin.String, `fingerprint`: kotlin.String): MandateView {
            var count: Long
            do {
                count = callCounter.get()
                if (count == 0L) {
                    throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
                }
                if (count == Long.MAX_VALUE) {
                    throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
                }
            } while (!callCounter.compareAndSet(count, count + 1L))
            val value: RustBuffer.ByValue
            try {
                val pointer = uniffiClonePointer()
                val _status = UniffiRustCallStatus()
                value = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_mandate_issue(pointer, FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`fingerprint`),_status)
                uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            } finally {
                if (callCounter.decrementAndGet() == 0L) {
                    cleanable.clean()
                }
            }
            return FfiConverterTypeMandateView.lift(value)
    }
    

}
