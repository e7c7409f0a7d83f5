package com.prinoza

// Formats one byte as two lowercase hex digits, for SHA-256 hex output.
internal object HexByteFormatter : (Byte) -> CharSequence {
    /**
     * Negative bytes print as two digits too: -1 gives "ff", 10 gives "0a".
     */
    override fun invoke(b: Byte): CharSequence = "%02x".format(b)
}
