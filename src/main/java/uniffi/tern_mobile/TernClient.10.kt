package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicLong

/**
 * Kotlin handle to a native TernClient object. Every method holds one reference in callCounter for
 * the length of its native call, so the object cannot be freed while a call is still using it.
 */
open class TernClient :
    Disposable,
    AutoCloseable,
    TernClientInterface
{
    // Number of live references to the native object; it is freed once this drops to zero.
    private val callCounter: AtomicLong
    private val pointer: Pointer?
    private val cleanable: UniffiCleaner.Cleanable

    @Throws(TernException::class)
    override fun purchaseConfirm(`spaceId`: kotlin.String, `previewId`: kotlin.String, `keyId`: kotlin.String, `signatureB64`: kotlin.String): PurchaseResultView {
        // A compare-and-set loop is used rather than incrementAndGet so that a counter already at
        // zero is never raised back to one. Once the native object is freed, no new call can reach
        // it.
        while (true) {
            val count = callCounter.get()
            // Zero means the last reference is gone and cleanable.clean() has run or is running,
            // so the pointer may already be freed.
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // At Long.MAX_VALUE the increment would wrap to a negative count, and the zero test
            // that decides when to free would then never fire.
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            // This fails and retries when another thread changed the count after the get above,
            // such as a concurrent call or a release.
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        // From here on this call owns one reference. The finally block gives it back on every
        // path, including when the native call reports an error.
        val _value = try {
            // The pointer is cloned inside the try, so a failure while cloning still releases the
            // reference taken above.
            val _pointer = uniffiClonePointer()
            // The native side fills this in. It is checked right after the call, before the result
            // is used.
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_confirm(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`previewId`),FfiConverterString.lower(`keyId`),FfiConverterString.lower(`signatureB64`),_status)
            // A failure status becomes a TernException here, so _result is only returned after a
            // successful call.
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            // If the object was destroyed while this call was in flight, the count reaches zero
            // here instead. This call then frees the native object after finishing with it, not
            // during the call.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // The result is converted after the reference is released, so a conversion failure does
        // not affect the count.
        return FfiConverterTypePurchaseResultView.lift(_value)
    }

    @Throws(TernException::class)
    override fun purchaseDisputeExport(`spaceId`: kotlin.String, `receiptId`: kotlin.String): kotlin.String {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_dispute_export(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`receiptId`),_status)
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterString.lift(_value)
    }

    // This method follows the same acquire, call, release pattern as purchaseConfirm.
    @Throws(TernException::class)
    override fun purchaseQuote(`spaceId`: kotlin.String, `merchantAuthority`: kotlin.String, `items`: kotlin.collections.List<PurchaseItem>, `deliveryAddress`: kotlin.String): PurchasePreviewView {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_quote(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`merchantAuthority`),FfiConverterSequenceTypePurchaseItem.lower(`items`),FfiConverterString.lower(`deliveryAddress`),_status)
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterTypePurchasePreviewView.lift(_value)
    }

    override fun purchaseReceipts(`spaceId`: kotlin.String): kotlin.collections.List<PurchaseReceiptView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_receipts(
                _pointer,
                FfiConverterString.lower(`spaceId`),_status)
            // This method declares no TernException, so the status is checked with
            // UniffiNullRustCallStatusErrorHandler instead of TernException.ErrorHandler.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterSequenceTypePurchaseReceiptView.lift(_value)
    }

    @Throws(TernException::class)
    override fun purchaseRegisterConfirmationKey(`keyId`: kotlin.String, `alg`: ConfirmAlg, `publicKeyB64`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        // There is no result to lift, so the try block yields no value and only the status check
        // and the release matter.
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_register_confirmation_key(
                _pointer,
                FfiConverterString.lower(`keyId`),FfiConverterTypeConfirmAlg.lower(`alg`),FfiConverterString.lower(`publicKeyB64`),_status)
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // ceilingMinor, expiresMs and the allowlist are passed through unchecked. Any range or
    // emptiness rules are left to the native side.
    @Throws(TernException::class)
    override fun purchaseSandboxProvision(`spaceId`: kotlin.String, `currency`: kotlin.String, `ceilingMinor`: kotlin.Long, `expiresMs`: kotlin.Long, `merchantAllowlist`: kotlin.collections.List<kotlin.String>, `assuredAdult`: kotlin.Boolean): PurchaseAvailability {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_purchase_sandbox_provision(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`currency`),FfiConverterLong.lower(`ceilingMinor`),FfiConverterLong.lower(`expiresMs`),FfiConverterSequenceString.lower(`merchantAllowlist`),FfiConverterBoolean.lower(`assuredAdult`),_status)
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterTypePurchaseAvailability.lift(_value)
    }

    // This method takes no arguments, but it still holds a reference so it cannot run against a
    // freed object.
    override fun quiesce() {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_quiesce(
                _pointer,_status)
            // No TernException is declared for quiesce, so the null handler is used.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // limit is passed as an unsigned value, so negative limits cannot be expressed from Kotlin.
    override fun recentEmoji(`limit`: kotlin.UInt): kotlin.collections.List<EmojiUse> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_recent_emoji(
                _pointer,
                FfiConverterUInt.lower(`limit`),_status)
            // This call declares no TernException and uses the null handler, like
            // purchaseReceipts.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        // The list is converted only after the reference has been released, as in purchaseConfirm.
        return FfiConverterSequenceTypeEmojiUse.lift(_value)
    }

    override fun reconnectNow() {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_reconnect_now(
                _pointer,_status)
            // This method declares no TernException, so the null handler is used.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    override fun recordEmojiUse(`emoji`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_record_emoji_use(
                _pointer,
                FfiConverterString.lower(`emoji`),_status)
            // Like recentEmoji, this emoji method declares no TernException and checks with the
            // null handler.
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Throws(TernException::class)
    override fun reflectNow(`spaceId`: kotlin.String): kotlin.collections.List<NoticedView> {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        val _value = try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            val _result = UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_reflect_now(
                _pointer,
                FfiConverterString.lower(`spaceId`),_status)
            // Unlike the emoji calls, this method declares TernException and passes its handler.
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
            _result
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
        return FfiConverterSequenceTypeNoticedView.lift(_value)
    }

    @Throws(TernException::class)
    override fun removeMember(`spaceId`: kotlin.String, `member`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_remove_member(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`member`),_status)
            // No value is returned, so a failure is reported only through the TernException raised
            // here.
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Throws(TernException::class)
    override fun renameChannel(`spaceId`: kotlin.String, `channelId`: kotlin.String, `name`: kotlin.String) {
        while (true) {
            val count = callCounter.get()
            if (count == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (callCounter.compareAndSet(count, count + 1L)) {
                break
            }
        }
        try {
            val _pointer = uniffiClonePointer()
            val _status = UniffiRustCallStatus()
            UniffiLib.INSTANCE.uniffi_tern_mobile_fn_method_ternclient_rename_channel(
                _pointer,
                FfiConverterString.lower(`spaceId`),FfiConverterString.lower(`channelId`),FfiConverterString.lower(`name`),_status)
            // A TernException from this check still leaves the reference released by the finally
            // block below.
            uniffiCheckCallStatus(TernException.ErrorHandler, _status)
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

}
