/*
 * Binds Kotlin to the native tern_mobile library through JNA. findLibraryName picks the library
 * name and honours a per-component system property. UniffiLib declares one Kotlin method for each
 * native entry point, and JNA resolves each one by its exact name. Callers reach the library
 * through the lazily built UniffiLib.INSTANCE, which is then reused for the life of the process;
 * CLEANER is a second lazy singleton. A typical call passes a TernClient pointer, arguments
 * lowered to primitives or RustBuffer values, and a UniffiRustCallStatus that the native side
 * fills in; the caller checks that status before trusting the return value. The checksum and
 * contract-version functions take neither an object nor a status, so they can be queried right
 * after loading.
 */
package uniffi.tern_mobile

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

// Contains loading, initialization code,
// and the FFI Function declarations in a com.sun.jna.Library.
@Synchronized
internal fun findLibraryName(componentName: String): String {
    // The key is built from componentName, so "tern_mobile" yields
    // uniffi.component.tern_mobile.libraryOverride. System.getProperty returns null when that
    // property is unset, and only a set property changes the result. @Synchronized locks the
    // file-level class, so concurrent callers pass through this function one at a time.
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    // Any non-null value is returned exactly as given and handed to Native.load. JNA treats an
    // absolute path as a file to open directly and a bare name as a library to search for on the
    // platform's library path.
    if (libOverride != null) {
        return libOverride
    }
    // The fallback ignores componentName: every component without an override resolves to
    // tern_mobile. JNA decorates that name per platform, as libtern_mobile.so on Linux and
    // Android, libtern_mobile.dylib on macOS and tern_mobile.dll on Windows.
    return "tern_mobile"
}

/**
 * The function is inline so that Lib can be reified, which lets Lib::class.java name the concrete
 * interface at each call site. Native.load returns a proxy whose methods dispatch to native
 * symbols with the same names. If no library file is found under the resolved name, the load
 * throws UnsatisfiedLinkError instead of returning.
 */
private inline fun <reified Lib : Library> loadIndirect(componentName: String): Lib = Native.load(findLibraryName(componentName), Lib::class.java)

// A JNA Library to expose the extern-C FFI definitions.
// This is an implementation detail which will be called internally by the public API.
internal interface UniffiLib : Library {
    // Both singletons use Kotlin lazy delegates, so nothing native is touched until one of them is
    // first read.
    companion object {
        /**
         * A lazy delegate without a mode argument is synchronized. The first reader from any
         * thread runs the initializer once, and concurrent readers block until it finishes. If the
         * initializer throws, nothing is stored and the next access runs it again.
         */
        internal val INSTANCE: UniffiLib by lazy {
            // The component name must match the middle segment of the
            // uniffi.component.tern_mobile.libraryOverride property for an override to take
            // effect. The factory loads "tern_mobile", checks the contract version and the
            // checksums, and registers the SpaceObserver vtable before the first call.
            UniffiLibInstanceFactory()
        }

        /**
         * CLEANER is guarded by its own lazy lock, and this declaration ties its creation to
         * nothing else. A failed initialization is retried on the next read, just as for INSTANCE.
         */
        internal val CLEANER: UniffiCleaner by lazy {
            UniffiLibCleanerFactory()
        }
    }

    // size is a 64-bit Long. The returned RustBuffer is owned by the caller and has to be released
    // later through ffi_tern_mobile_rustbuffer_free. As with every call that takes uniffi_out_err,
    // JNA passes the status struct by pointer and reads its fields back after the call, so the
    // struct holds the native code as soon as the call returns.
    fun ffi_tern_mobile_rustbuffer_alloc(`size`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // ForeignBytes.ByValue is passed as a struct by value, carrying a length and a data pointer,
    // and the result is a new RustBuffer. The data pointer has to stay valid for the duration of
    // the call.
    fun ffi_tern_mobile_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // After this call the buffer's data pointer is dangling. Reading the buffer or passing the
    // same struct to free again touches released native memory, so each RustBuffer goes through
    // here at most once.
    fun ffi_tern_mobile_rustbuffer_free(`buf`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // The buffer passed in is consumed and only the returned one may be used afterwards, because
    // growing the buffer can move its data to a new address. additional is a Long count of extra
    // bytes to make room for.
    fun ffi_tern_mobile_rustbuffer_reserve(`buf`: RustBuffer.ByValue, `additional`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // Each future result type has a group of four entry points that share one Long handle. poll
    // registers callback together with callbackData, and the native side later invokes the
    // callback with that same data; complete reads the result; free releases the handle. JNA does
    // not keep callback objects alive on its own, so the callback must stay strongly reachable
    // until it has fired, or native code would call through a collected stub.
    fun ffi_tern_mobile_rust_future_poll_u8(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    // In UniFFI's future scheme, cancel requests that the future stop but does not release the
    // handle. free is still required afterwards to reclaim it.
    fun ffi_tern_mobile_rust_future_cancel_u8(`handle`: Long): Unit

    // free is the last call allowed on a handle. After it the Long refers to released native state
    // and must not be polled, completed or cancelled again.
    fun ffi_tern_mobile_rust_future_free_u8(`handle`: Long): Unit

    // A u8 result travels in a signed Byte, so values from 128 to 255 arrive negative. For
    // example, 200 comes back as -56, and toUByte() or "and 0xFF" restores 200. Read the status
    // before the value.
    fun ffi_tern_mobile_rust_future_complete_u8(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Byte

    // i8 fits Byte exactly, so the value needs no reinterpretation and -5 arrives as -5.
    fun ffi_tern_mobile_rust_future_poll_i8(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_i8(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_i8(`handle`: Long): Unit

    // The i8 result is returned directly as Byte. A failure shows only in uniffi_out_err, not in
    // the returned value.
    fun ffi_tern_mobile_rust_future_complete_i8(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Byte

    // u16 results share the Short carrier with i16, and the difference appears only when the bits
    // are read.
    fun ffi_tern_mobile_rust_future_poll_u16(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_u16(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_u16(`handle`: Long): Unit

    // The u16 result is reinterpreted from Short: 40000 arrives as -25536, because 40000 - 65536 =
    // -25536. toUShort() or "and 0xFFFF" recovers 40000.
    fun ffi_tern_mobile_rust_future_complete_u16(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Short

    fun ffi_tern_mobile_rust_future_poll_i16(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_i16(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_i16(`handle`: Long): Unit

    // The i16 result maps directly onto Short over its full range of -32768 to 32767.
    fun ffi_tern_mobile_rust_future_complete_i16(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Short

    fun ffi_tern_mobile_rust_future_poll_u32(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_u32(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_u32(`handle`: Long): Unit

    // The u32 result arrives in an Int, so 4_000_000_000 reads as -294_967_296, because
    // 4_000_000_000 - 4_294_967_296 = -294_967_296. toUInt() or "toLong() and 0xFFFFFFFFL" gives
    // back the unsigned value.
    fun ffi_tern_mobile_rust_future_complete_u32(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Int

    fun ffi_tern_mobile_rust_future_poll_i32(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_i32(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_i32(`handle`: Long): Unit

    // The i32 result maps straight onto Int.
    fun ffi_tern_mobile_rust_future_complete_i32(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Int

    fun ffi_tern_mobile_rust_future_poll_u64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_u64(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_u64(`handle`: Long): Unit

    // The u64 result arrives in a Long, and anything above Long.MAX_VALUE wraps negative. For
    // example, 2^63 reads as Long.MIN_VALUE, and toULong() restores the unsigned value.
    fun ffi_tern_mobile_rust_future_complete_u64(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Long

    fun ffi_tern_mobile_rust_future_poll_i64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_i64(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_i64(`handle`: Long): Unit

    // The i64 result maps straight onto Long, with no conversion needed.
    fun ffi_tern_mobile_rust_future_complete_i64(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Long

    fun ffi_tern_mobile_rust_future_poll_f32(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_f32(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_f32(`handle`: Long): Unit

    // The f32 result is an IEEE-754 single, so NaN, infinities and negative zero arrive as they
    // were produced.
    fun ffi_tern_mobile_rust_future_complete_f32(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Float

    fun ffi_tern_mobile_rust_future_poll_f64(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_f64(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_f64(`handle`: Long): Unit

    // The f64 result arrives as a Double with the same IEEE-754 rules as the f32 variant.
    fun ffi_tern_mobile_rust_future_complete_f64(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Double

    // The poll contract is the same as for the primitive types. What differs from them is only how
    // complete returns the result.
    fun ffi_tern_mobile_rust_future_poll_pointer(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_pointer(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_pointer(`handle`: Long): Unit

    // The return type is nullable because JNA maps a native null pointer to Kotlin null. Callers
    // must check the status and handle null before using the Pointer.
    fun ffi_tern_mobile_rust_future_complete_pointer(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Pointer?

    fun ffi_tern_mobile_rust_future_poll_rust_buffer(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    // Cancelling does not free the handle, and the free call below is still needed.
    fun ffi_tern_mobile_rust_future_cancel_rust_buffer(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_rust_buffer(`handle`: Long): Unit

    // The returned RustBuffer belongs to the caller once the call succeeds. It is read and then
    // released through ffi_tern_mobile_rustbuffer_free.
    fun ffi_tern_mobile_rust_future_complete_rust_buffer(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // The void variant still needs poll, complete and free in the same sequence as the typed
    // variants; only the result carries nothing.
    fun ffi_tern_mobile_rust_future_poll_void(`handle`: Long, `callback`: UniffiRustFutureContinuationCallback, `callbackData`: Long): Unit

    fun ffi_tern_mobile_rust_future_cancel_void(`handle`: Long): Unit

    fun ffi_tern_mobile_rust_future_free_void(`handle`: Long): Unit

    // complete returns Unit, so the status struct is the only signal of success or failure.
    // Skipping the status check loses the error entirely.
    fun ffi_tern_mobile_rust_future_complete_void(`handle`: Long, uniffi_out_err: UniffiRustCallStatus): Unit

    // In UniFFI's object scheme the native object is reference counted, and clone returns a
    // pointer that holds one more reference to the same object. Method calls below take one such
    // reference as ptr, which is why a fresh clone is passed each time instead of the stored
    // pointer.
    fun uniffi_tern_mobile_fn_clone_ternclient(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer

    // free drops one reference. The native object is released only when the last reference is
    // dropped, and this pointer must not be used after the call.
    fun uniffi_tern_mobile_fn_free_ternclient(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    // dataDir travels as a RustBuffer, not as a JVM String. The returned Pointer carries one
    // reference and has to be released through free_ternclient. When the status reports an error,
    // the returned pointer must not be used.
    fun uniffi_tern_mobile_fn_constructor_ternclient_new(`dataDir`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer

    // This call mixes three primitive widths: confidence is a 32-bit Float, while audioSeconds and
    // transcribeSeconds are 64-bit Doubles. JNA places these by position among the RustBuffer
    // arguments, so the ten arguments after ptr must follow this exact order.
    fun uniffi_tern_mobile_fn_method_ternclient_accept_platform_transcript(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `engineId`: RustBuffer.ByValue, `language`: RustBuffer.ByValue, `reportedLanguage`: RustBuffer.ByValue, `confidence`: Float, `audioSeconds`: Double, `transcribeSeconds`: Double, `text`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // The return type is Unit, so only uniffi_out_err tells whether the action was applied.
    // Outcome, ground, rule and facts are four adjacent RustBuffer arguments, so their order
    // matters, as described above.
    fun uniffi_tern_mobile_fn_method_ternclient_act_on_report(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `reportId`: RustBuffer.ByValue, `outcome`: RustBuffer.ByValue, `ground`: RustBuffer.ByValue, `rule`: RustBuffer.ByValue, `facts`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // The result is a RustBuffer owned by the caller. It has to be decoded and then freed, and
    // this pattern repeats for every method below that returns RustBuffer.ByValue.
    fun uniffi_tern_mobile_fn_method_ternclient_active_statuses(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // card, petname and replacing are three RustBuffers in a row. Swapping any two of them
    // compiles and sends the wrong field to the native side without any error.
    fun uniffi_tern_mobile_fn_method_ternclient_add_contact(`ptr`: Pointer, `card`: RustBuffer.ByValue, `petname`: RustBuffer.ByValue, `replacing`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_age_claim_clear(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // validForDays is a 32-bit Int sitting between RustBuffer arguments. The band and method
    // arguments before it are both RustBuffers, and their order must be kept.
    fun uniffi_tern_mobile_fn_method_ternclient_age_claim_record(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `band`: RustBuffer.ByValue, `method`: RustBuffer.ByValue, `validForDays`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_age_status(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // limit is a plain Int passed by value. How zero or negative values are treated is decided on
    // the native side.
    fun uniffi_tern_mobile_fn_method_ternclient_agent_actions(`ptr`: Pointer, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_agent_actions_export(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // This call takes only the object pointer and the status. A Unit return means that failure
    // appears in uniffi_out_err alone.
    fun uniffi_tern_mobile_fn_method_ternclient_agent_custody_lock(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_agent_custody_status(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // keyB64 is lowered into a RustBuffer like any other text argument. Its content is not checked
    // on this side before the call.
    fun uniffi_tern_mobile_fn_method_ternclient_agent_custody_unlock(`ptr`: Pointer, `keyB64`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_agent_delegate(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_agent_delegations(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_agent_identity_card(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_agent_policy(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_agent_present(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `authority`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_agent_revocation_bundle(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_agent_revoke(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_agent_rotate(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // appleOptIn is a Byte rather than a Boolean. UniFFI lowers bool to an 8-bit integer with 0
    // for false and 1 for true, and the same encoding applies to every Byte flag argument below.
    fun uniffi_tern_mobile_fn_method_ternclient_ai_tier(`ptr`: Pointer, `apple`: RustBuffer.ByValue, `appleOptIn`: Byte, `modelPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_ai_tier_label(`ptr`: Pointer, `tier`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_apple_ask_context(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_apple_catch_up_context(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_apple_status_note(`ptr`: Pointer, `status`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_attachment_path_for(`ptr`: Pointer, `attachmentId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // A text result comes back as a RustBuffer, and the caller decodes it and frees the buffer.
    fun uniffi_tern_mobile_fn_method_ternclient_billing_checkout_url(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_billing_claim(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_block_member(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `member`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_blocked_members(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // Nine arguments follow ptr. amountMinor is the only 64-bit integer among them, sitting
    // between whenText and currency, so it keeps whole-number precision with no floating point
    // involved.
    fun uniffi_tern_mobile_fn_method_ternclient_board_add(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `kind`: RustBuffer.ByValue, `text`: RustBuffer.ByValue, `detail`: RustBuffer.ByValue, `whenText`: RustBuffer.ByValue, `amountMinor`: Long, `currency`: RustBuffer.ByValue, `cadence`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_board_confirm(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `suggestionId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_board_dismiss(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `suggestionId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_board_post_digest(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_board_remove(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `entryId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // done is the bool-as-Byte flag, placed after the two RustBuffer identifiers.
    fun uniffi_tern_mobile_fn_method_ternclient_board_set_done(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `entryId`: RustBuffer.ByValue, `done`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    // input is passed as a single RustBuffer, so whatever structure it has is encoded on the
    // Kotlin side before the call.
    fun uniffi_tern_mobile_fn_method_ternclient_call_apply(`ptr`: Pointer, `input`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_call_diagnostics(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_call_note(`ptr`: Pointer, `line`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_call_poll(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_call_pump(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_call_ring(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `target`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // sdpMlineIndex is the only Int, and it is the final argument before the status. The six
    // RustBuffers ahead of it, from spaceId to sdpMid, must stay in the declared order.
    fun uniffi_tern_mobile_fn_method_ternclient_call_signal(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `callId`: RustBuffer.ByValue, `to`: RustBuffer.ByValue, `kind`: RustBuffer.ByValue, `payload`: RustBuffer.ByValue, `sdpMid`: RustBuffer.ByValue, `sdpMlineIndex`: Int, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_call_snapshot(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_call_tick(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_calls(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_cancel_sidecar(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    // The _in variants in this group add a channelId right after spaceId. The calls without it
    // take only spaceId and otherwise match.
    fun uniffi_tern_mobile_fn_method_ternclient_catch_me_up(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_catch_me_up_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // modelPath is a RustBuffer holding a path string. Whether the file exists is not checked here
    // before the call.
    fun uniffi_tern_mobile_fn_method_ternclient_catch_me_up_neural(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `modelPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_catch_me_up_neural_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `modelPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // limit is an Int with no range check on the Kotlin side.
    fun uniffi_tern_mobile_fn_method_ternclient_channel_latest(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_channel_messages(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // start and limit are adjacent Ints, so swapping them compiles and silently asks for the wrong
    // page. For example, channel_page(ptr, s, c, 50, 20, st) requests start 50 with limit 20, not
    // the reverse.
    fun uniffi_tern_mobile_fn_method_ternclient_channel_page(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `start`: Int, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // before and after are two adjacent Ints counted around messageId. Their order is only
    // enforced by position, so a swap produces a lopsided window without any error.
    fun uniffi_tern_mobile_fn_method_ternclient_channel_page_around(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `before`: Int, `after`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_channels(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_clear_my_avatar(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_clear_recent_emoji(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_clear_room_photo(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // An Int result returns directly in the call's return value, so no buffer needs freeing. The
    // value still has meaning only when the status is clean.
    fun uniffi_tern_mobile_fn_method_ternclient_clear_space_for_me(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_tern_mobile_fn_method_ternclient_connection_state(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_contacts(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_create_channel(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `name`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_create_space(`ptr`: Pointer, `name`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_delete_message(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_delete_message_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_desk_call(`ptr`: Pointer, `input`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // Byte results use the same bool encoding as the flag arguments, with 0 meaning false and 1
    // meaning true. This applies to every Byte-returning method below as well.
    fun uniffi_tern_mobile_fn_method_ternclient_desk_calls_available(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_tern_mobile_fn_method_ternclient_desk_calls_start(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_tern_mobile_fn_method_ternclient_desk_screen_access(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_tern_mobile_fn_method_ternclient_desk_screen_access_request(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    // afterSeq is a 64-bit Long, so sequence numbers above Int.MAX_VALUE pass through without
    // truncation.
    fun uniffi_tern_mobile_fn_method_ternclient_desk_screen_frame(`ptr`: Pointer, `identity`: RustBuffer.ByValue, `afterSeq`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // maxWidth is a plain Int, and sourceId comes before it as a RustBuffer.
    fun uniffi_tern_mobile_fn_method_ternclient_desk_screen_thumbnail(`ptr`: Pointer, `sourceId`: RustBuffer.ByValue, `maxWidth`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_desk_screens(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_desk_share_start(`ptr`: Pointer, `sourceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_desk_share_state(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_desk_share_stop(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    // This call has the same shape as desk_screen_frame: a RustBuffer identity followed by a Long
    // afterSeq.
    fun uniffi_tern_mobile_fn_method_ternclient_desk_video_frame(`ptr`: Pointer, `identity`: RustBuffer.ByValue, `afterSeq`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_disappearing(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_display_name(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // newBody is the last RustBuffer, so a caller that swaps messageId and newBody still compiles.
    // The same holds for edit_message_in, where channelId is inserted after spaceId.
    fun uniffi_tern_mobile_fn_method_ternclient_edit_message(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `newBody`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_edit_message_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `newBody`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_file_moderation_appeal(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `reportId`: RustBuffer.ByValue, `note`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_forget_contact(`ptr`: Pointer, `fingerprintCode`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // This call takes five adjacent RustBuffers, two source ids, a message id and two target ids.
    // Their order alone decides which space and channel are the source and which the destination.
    fun uniffi_tern_mobile_fn_method_ternclient_forward_message(`ptr`: Pointer, `fromSpaceId`: RustBuffer.ByValue, `fromChannelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `toSpaceId`: RustBuffer.ByValue, `toChannelId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_hide_message(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_household_board(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_household_digest(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // This query takes only the object pointer, and its Byte answer is read with the bool encoding
    // described earlier.
    fun uniffi_tern_mobile_fn_method_ternclient_is_configured(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_tern_mobile_fn_method_ternclient_is_quiesced(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    // name comes before code, and both are RustBuffers.
    fun uniffi_tern_mobile_fn_method_ternclient_join_space(`ptr`: Pointer, `name`: RustBuffer.ByValue, `code`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_leave_space(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_mandate_check_now(`ptr`: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_mandate_checks(`ptr`: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_mandate_issue(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `fingerprint`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // standing is a Byte flag coming after four RustBuffers. classes and sourceRefs are single
    // buffers, so any list they carry is encoded into one buffer.
    fun uniffi_tern_mobile_fn_method_ternclient_mandate_preview(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `goal`: RustBuffer.ByValue, `classes`: RustBuffer.ByValue, `sourceRefs`: RustBuffer.ByValue, `standing`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_mandate_revoke(`ptr`: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_mandate_run(`ptr`: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // everyMinutes is an Int placed after id. Its accepted range is decided on the native side.
    fun uniffi_tern_mobile_fn_method_ternclient_mandate_schedule(`ptr`: Pointer, `id`: RustBuffer.ByValue, `everyMinutes`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_mandate_tick(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_mandates(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_mark_read(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_mark_read_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_mark_unread(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_member_list(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_members(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_memory_accept(`ptr`: Pointer, `noticed`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_memory_classes(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_memory_confirm(`ptr`: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_memory_export(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_memory_forget(`ptr`: Pointer, `id`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_memory_items(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // aboutMinor is a Byte flag in the last position, after memoryClass and statement.
    fun uniffi_tern_mobile_fn_method_ternclient_memory_remember(`ptr`: Pointer, `memoryClass`: RustBuffer.ByValue, `statement`: RustBuffer.ByValue, `aboutMinor`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_messages(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_moderation_ai_note(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `reportId`: RustBuffer.ByValue, `modelPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_moderation_cases(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_moderation_log(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_moderation_queue(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_my_identity_card(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_my_moderation(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_my_role(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_neural_engine_available(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_tern_mobile_fn_method_ternclient_neural_model_present(`ptr`: Pointer, `modelPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_tern_mobile_fn_method_ternclient_note_replace(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `text`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_note_text(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_notify_typing(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // This method returns a RustBuffer and takes the message id as its final argument.
    fun uniffi_tern_mobile_fn_method_ternclient_open_view_once(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // page_size returns an Int directly, with no buffer to decode.
    fun uniffi_tern_mobile_fn_method_ternclient_page_size(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_tern_mobile_fn_method_ternclient_pin_message(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_pinned_messages(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_plan(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // bytes carries the media payload as a RustBuffer between mime and caption. durationMs is a
    // Long in the last position.
    fun uniffi_tern_mobile_fn_method_ternclient_post_media_status(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `mime`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, `caption`: RustBuffer.ByValue, `durationMs`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // text, background and font follow spaceId as three RustBuffers in that order.
    fun uniffi_tern_mobile_fn_method_ternclient_post_text_status(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `text`: RustBuffer.ByValue, `background`: RustBuffer.ByValue, `font`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_presence_beat(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_presence_leave(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_preview_card(`ptr`: Pointer, `card`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_prewarm_neural_model(`ptr`: Pointer, `modelPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_tern_mobile_fn_method_ternclient_purchase_availability(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_purchase_cancel(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `previewId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // keyId and signatureB64 are the last two RustBuffers. Both are lowered as ordinary text.
    fun uniffi_tern_mobile_fn_method_ternclient_purchase_confirm(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `previewId`: RustBuffer.ByValue, `keyId`: RustBuffer.ByValue, `signatureB64`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_purchase_dispute_export(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `receiptId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // items and deliveryAddress are each a single RustBuffer, so a list of items is encoded into
    // one buffer before the call.
    fun uniffi_tern_mobile_fn_method_ternclient_purchase_quote(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `merchantAuthority`: RustBuffer.ByValue, `items`: RustBuffer.ByValue, `deliveryAddress`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_purchase_receipts(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_purchase_register_confirmation_key(`ptr`: Pointer, `keyId`: RustBuffer.ByValue, `alg`: RustBuffer.ByValue, `publicKeyB64`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // ceilingMinor and expiresMs are adjacent Longs, and swapping them compiles. For example,
    // (500, 1_700_000) would send 1_700_000 as the ceiling and 500 as the expiry. assuredAdult is
    // the Byte flag in the last position.
    fun uniffi_tern_mobile_fn_method_ternclient_purchase_sandbox_provision(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `currency`: RustBuffer.ByValue, `ceilingMinor`: Long, `expiresMs`: Long, `merchantAllowlist`: RustBuffer.ByValue, `assuredAdult`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_quiesce(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_recent_emoji(`ptr`: Pointer, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_reconnect_now(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_record_emoji_use(`ptr`: Pointer, `emoji`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_reflect_now(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_remove_member(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `member`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_rename_channel(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `name`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_rename_contact(`ptr`: Pointer, `fingerprintCode`: RustBuffer.ByValue, `petname`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_report_message(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `reasonText`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_reset_room_keys(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // grant is a Byte flag placed between reportId and facts.
    fun uniffi_tern_mobile_fn_method_ternclient_resolve_moderation_appeal(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `reportId`: RustBuffer.ByValue, `grant`: Byte, `facts`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_restore_agents(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_reverse_moderation_decision(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `reportId`: RustBuffer.ByValue, `facts`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_revoke_all_agents(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_room_identities(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_room_invite_card(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_room_photo_gate(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_room_standing(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_saved_messages(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // This method takes the same mime, bytes and durationMs sequence as send_attachment, and also
    // returns a RustBuffer.
    fun uniffi_tern_mobile_fn_method_ternclient_seal_attachment(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `mime`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, `durationMs`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // Here query comes before spaceId, while most calls put spaceId first. A caller copying the
    // usual order would silently swap two RustBuffers. limit is the trailing Int.
    fun uniffi_tern_mobile_fn_method_ternclient_search(`ptr`: Pointer, `query`: RustBuffer.ByValue, `spaceId`: RustBuffer.ByValue, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_search_is_semantic(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Byte

    fun uniffi_tern_mobile_fn_method_ternclient_send_attachment(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `mime`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, `durationMs`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // The channel variants insert channelId right after spaceId. The rest of the sequence is mime,
    // bytes and durationMs, as in send_attachment.
    fun uniffi_tern_mobile_fn_method_ternclient_send_attachment_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `mime`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, `durationMs`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // caption comes last, after the Long durationMs.
    fun uniffi_tern_mobile_fn_method_ternclient_send_captioned_attachment_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `mime`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, `durationMs`: Long, `caption`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_send_file_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `fileName`: RustBuffer.ByValue, `mime`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // viewOnce is a Byte flag placed after durationMs.
    fun uniffi_tern_mobile_fn_method_ternclient_send_media(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `mime`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, `durationMs`: Long, `viewOnce`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // This call takes nine arguments after ptr, and the two text fields caption and fileName come
    // after the viewOnce flag. send_file_in, by contrast, puts fileName before mime.
    fun uniffi_tern_mobile_fn_method_ternclient_send_media_captioned(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `mime`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, `durationMs`: Long, `viewOnce`: Byte, `caption`: RustBuffer.ByValue, `fileName`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_send_message(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `body`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_send_message_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `body`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // body comes before replyToMessageId here.
    fun uniffi_tern_mobile_fn_method_ternclient_send_reply_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `body`: RustBuffer.ByValue, `replyToMessageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // rootMessageId comes before body, and replyToMessageId comes after it. The shape differs from
    // send_reply_in, so the calls cannot share an argument list.
    fun uniffi_tern_mobile_fn_method_ternclient_send_thread_reply(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `rootMessageId`: RustBuffer.ByValue, `body`: RustBuffer.ByValue, `replyToMessageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_send_view_once_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `mime`: RustBuffer.ByValue, `bytes`: RustBuffer.ByValue, `durationMs`: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_set_agent_limits(`ptr`: Pointer, `limits`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_set_agent_mode(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `capability`: RustBuffer.ByValue, `mode`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // ttlMs is a Long. Whether zero turns the setting off is decided on the native side.
    fun uniffi_tern_mobile_fn_method_ternclient_set_disappearing(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `ttlMs`: Long, uniffi_out_err: UniffiRustCallStatus): Unit

    // ttlMs is a Long followed by oneUse as a Byte flag.
    fun uniffi_tern_mobile_fn_method_ternclient_set_invite_rules(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `ttlMs`: Long, `oneUse`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_set_member_role(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `member`: RustBuffer.ByValue, `role`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_set_muted(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `muted`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_set_my_avatar(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `jpeg`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // nickname and statusNote are adjacent RustBuffers.
    fun uniffi_tern_mobile_fn_method_ternclient_set_my_space_profile(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `nickname`: RustBuffer.ByValue, `statusNote`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // tokenHex travels as text in a RustBuffer. Any hex encoding is done by the caller before the
    // call.
    fun uniffi_tern_mobile_fn_method_ternclient_set_push_token(`ptr`: Pointer, `tokenHex`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_set_room_photo(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `jpeg`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_set_space_pinned(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `pinned`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_set_starred(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `starred`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_set_vaulted(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `vaulted`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_set_voip_token(`ptr`: Pointer, `tokenHex`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_setup(`ptr`: Pointer, `displayName`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_sidecar_ask(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `question`: RustBuffer.ByValue, `modelPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_space_home(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_space_profiles(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_spaces(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // vaultedOnly is the single Byte flag argument.
    fun uniffi_tern_mobile_fn_method_ternclient_spaces_impl(`ptr`: Pointer, `vaultedOnly`: Byte, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // relayUrl is passed as a text RustBuffer with no parsing on this side.
    fun uniffi_tern_mobile_fn_method_ternclient_start_sync(`ptr`: Pointer, `relayUrl`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // observer is a Long handle, not a Pointer. In UniFFI, callback objects are passed as handles
    // that the native side hands back through the SpaceObserver vtable. That vtable has to be
    // registered through init_callback_vtable_spaceobserver before a handle is passed here.
    fun uniffi_tern_mobile_fn_method_ternclient_subscribe(`ptr`: Pointer, `observer`: Long, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_suggest_replies(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `modelPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_thread_latest(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `rootMessageId`: RustBuffer.ByValue, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_thread_marks(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageIds`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // start and limit are adjacent Ints, as in channel_page, with rootMessageId placed ahead of
    // them.
    fun uniffi_tern_mobile_fn_method_ternclient_thread_page(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `rootMessageId`: RustBuffer.ByValue, `start`: Int, `limit`: Int, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // thread_page_size returns an Int directly, like page_size.
    fun uniffi_tern_mobile_fn_method_ternclient_thread_page_size(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_tern_mobile_fn_method_ternclient_thread_root_of(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_toggle_reaction(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `emoji`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_toggle_reaction_in(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `emoji`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // pcm16Le carries raw audio bytes in a RustBuffer. language comes before it, and both follow
    // three id buffers.
    fun uniffi_tern_mobile_fn_method_ternclient_transcribe_voice_note(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, `language`: RustBuffer.ByValue, `pcm16Le`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_transcript_for(`ptr`: Pointer, `messageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_transcription_engine_label(`ptr`: Pointer, `engineId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_transcription_model_path(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_transcription_status(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_transparency_export(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_typing_users(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_unblock_member(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `member`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_unload_neural_model(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_unload_speech_model(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_unloaded_channel_files(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_unpin_message(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `messageId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_vaulted_spaces(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // question and draft are the last two RustBuffers. The catch-up and reply variants below drop
    // question.
    fun uniffi_tern_mobile_fn_method_ternclient_verify_apple_answer(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `question`: RustBuffer.ByValue, `draft`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_verify_apple_catch_up(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `draft`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_verify_apple_reply(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `channelId`: RustBuffer.ByValue, `draft`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_view_status(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `statusId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // leaving is a Byte flag placed after roomId.
    fun uniffi_tern_mobile_fn_method_ternclient_voice_announce(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `roomId`: RustBuffer.ByValue, `leaving`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit

    // The result comes back directly as an Int.
    fun uniffi_tern_mobile_fn_method_ternclient_voice_heartbeat_secs(`ptr`: Pointer, uniffi_out_err: UniffiRustCallStatus): Int

    fun uniffi_tern_mobile_fn_method_ternclient_voice_room_create(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `name`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_voice_rooms(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_who_is_around(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    fun uniffi_tern_mobile_fn_method_ternclient_write_avatar(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `avatar`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    fun uniffi_tern_mobile_fn_method_ternclient_write_room_photo(`ptr`: Pointer, `spaceId`: RustBuffer.ByValue, `photo`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit

    // This call takes no status. The vtable is a plain Structure, so JNA passes its address. The
    // struct and the callback objects in its fields must stay strongly reachable for as long as
    // the native side may call through them; otherwise garbage collection frees memory that native
    // code still points at.
    fun uniffi_tern_mobile_fn_init_callback_vtable_spaceobserver(`vtable`: UniffiVTableCallbackInterfaceSpaceObserver): Unit

    // This call takes no object pointer and only a callId buffer, so it can run without a
    // TernClient.
    fun uniffi_tern_mobile_fn_func_call_room_id(`callId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // This call has the same shape as call_room_id, with the result returned in a RustBuffer.
    fun uniffi_tern_mobile_fn_func_call_target_member(`callId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue

    // This call has no arguments besides the status, and its Int result comes back directly.
    fun uniffi_tern_mobile_fn_func_sfu_call_cap(uniffi_out_err: UniffiRustCallStatus): Int

    // Each checksum call takes no arguments and no status, and returns a 16-bit value. UniFFI
    // computes that value from the exported item's signature. Comparing it with the value the
    // binding expects detects a library whose signature differs from the declaration above, which
    // JNA alone would not notice.
    fun uniffi_tern_mobile_checksum_method_ternclient_accept_platform_transcript(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_act_on_report(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_active_statuses(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_add_contact(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_age_claim_clear(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_age_claim_record(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_age_status(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_actions(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_actions_export(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_custody_lock(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_custody_status(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_custody_unlock(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_delegate(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_delegations(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_identity_card(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_policy(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_present(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_revocation_bundle(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_revoke(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_agent_rotate(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_ai_tier(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_ai_tier_label(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_apple_ask_context(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_apple_catch_up_context(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_apple_status_note(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_attachment_path_for(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_billing_checkout_url(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_billing_claim(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_block_member(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_blocked_members(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_board_add(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_board_confirm(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_board_dismiss(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_board_post_digest(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_board_remove(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_board_set_done(): Short

    // The checksum list follows the same order as the method declarations. Adding, removing or
    // reordering parameters in the native library changes the checksum while the Kotlin
    // declaration stays the same.
    fun uniffi_tern_mobile_checksum_method_ternclient_call_apply(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_call_diagnostics(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_call_note(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_call_poll(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_call_pump(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_call_ring(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_call_signal(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_call_snapshot(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_call_tick(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_calls(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_cancel_sidecar(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_catch_me_up(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_catch_me_up_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_catch_me_up_neural(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_catch_me_up_neural_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_channel_latest(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_channel_messages(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_channel_page(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_channel_page_around(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_channels(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_clear_my_avatar(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_clear_recent_emoji(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_clear_room_photo(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_clear_space_for_me(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_connection_state(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_contacts(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_create_channel(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_create_space(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_delete_message(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_delete_message_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_call(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_calls_available(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_calls_start(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_screen_access(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_screen_access_request(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_screen_frame(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_screen_thumbnail(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_screens(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_share_start(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_share_state(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_share_stop(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_desk_video_frame(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_disappearing(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_display_name(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_edit_message(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_edit_message_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_file_moderation_appeal(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_forget_contact(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_forward_message(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_hide_message(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_household_board(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_household_digest(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_is_configured(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_is_quiesced(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_join_space(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_leave_space(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mandate_check_now(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mandate_checks(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mandate_issue(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mandate_preview(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mandate_revoke(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mandate_run(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mandate_schedule(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mandate_tick(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mandates(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mark_read(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mark_read_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_mark_unread(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_member_list(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_members(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_memory_accept(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_memory_classes(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_memory_confirm(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_memory_export(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_memory_forget(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_memory_items(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_memory_remember(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_messages(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_moderation_ai_note(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_moderation_cases(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_moderation_log(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_moderation_queue(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_my_identity_card(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_my_moderation(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_my_role(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_neural_engine_available(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_neural_model_present(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_note_replace(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_note_text(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_notify_typing(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_open_view_once(): Short

    // The checksum exists for a primitive-returning method too, because its parameters and return
    // type are part of the hashed signature.
    fun uniffi_tern_mobile_checksum_method_ternclient_page_size(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_pin_message(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_pinned_messages(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_plan(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_post_media_status(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_post_text_status(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_presence_beat(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_presence_leave(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_preview_card(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_prewarm_neural_model(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_purchase_availability(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_purchase_cancel(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_purchase_confirm(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_purchase_dispute_export(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_purchase_quote(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_purchase_receipts(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_purchase_register_confirmation_key(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_purchase_sandbox_provision(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_quiesce(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_recent_emoji(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_reconnect_now(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_record_emoji_use(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_reflect_now(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_remove_member(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_rename_channel(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_rename_contact(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_report_message(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_reset_room_keys(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_resolve_moderation_appeal(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_restore_agents(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_reverse_moderation_decision(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_revoke_all_agents(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_room_identities(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_room_invite_card(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_room_photo_gate(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_room_standing(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_saved_messages(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_seal_attachment(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_search(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_search_is_semantic(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_attachment(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_attachment_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_captioned_attachment_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_file_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_media(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_media_captioned(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_message(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_message_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_reply_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_thread_reply(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_send_view_once_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_agent_limits(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_agent_mode(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_disappearing(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_invite_rules(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_member_role(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_muted(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_my_avatar(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_my_space_profile(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_push_token(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_room_photo(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_space_pinned(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_starred(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_vaulted(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_set_voip_token(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_setup(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_sidecar_ask(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_space_home(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_space_profiles(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_spaces(): Short

    // spaces_impl has its own checksum separate from spaces, since the two have different
    // parameter lists.
    fun uniffi_tern_mobile_checksum_method_ternclient_spaces_impl(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_start_sync(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_subscribe(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_suggest_replies(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_thread_latest(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_thread_marks(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_thread_page(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_thread_page_size(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_thread_root_of(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_toggle_reaction(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_toggle_reaction_in(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_transcribe_voice_note(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_transcript_for(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_transcription_engine_label(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_transcription_model_path(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_transcription_status(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_transparency_export(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_typing_users(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_unblock_member(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_unload_neural_model(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_unload_speech_model(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_unloaded_channel_files(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_unpin_message(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_vaulted_spaces(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_verify_apple_answer(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_verify_apple_catch_up(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_verify_apple_reply(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_view_status(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_voice_announce(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_voice_heartbeat_secs(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_voice_room_create(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_voice_rooms(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_who_is_around(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_write_avatar(): Short

    fun uniffi_tern_mobile_checksum_method_ternclient_write_room_photo(): Short

    // The constructor's checksum stands alone. clone and free have none, and neither do the
    // RustBuffer and future helpers.
    fun uniffi_tern_mobile_checksum_constructor_ternclient_new(): Short

    // This checksum covers the callback method that the native side invokes through the
    // SpaceObserver vtable. A mismatch here means the vtable's function signature differs from
    // what the native code will call.
    fun uniffi_tern_mobile_checksum_method_spaceobserver_on_space_changed(): Short

    // The free functions are checked in the same way as methods, with one checksum each.
    fun uniffi_tern_mobile_checksum_func_call_room_id(): Short

    fun uniffi_tern_mobile_checksum_func_call_target_member(): Short

    // sfu_call_cap's checksum covers its status-only signature and Int result.
    fun uniffi_tern_mobile_checksum_func_sfu_call_cap(): Short

    // The Int contract version describes the layout of the FFI scheme itself, meaning RustBuffer,
    // the call status and the future calls, not any single method. UniFFI bindings compare it with
    // the version they were built for, and a different number means none of the declarations can
    // be trusted. Like the checksums, it takes no status argument.
    fun ffi_tern_mobile_uniffi_contract_version(): Int
}
