package uniffi.tern_mobile

/**
 * The most participants a call through the SFU may have.
 */
fun `sfuCallCap`(): kotlin.Int {
    return FfiConverterInt.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_tern_mobile_fn_func_sfu_call_cap(
        _status)
}
    )
}
