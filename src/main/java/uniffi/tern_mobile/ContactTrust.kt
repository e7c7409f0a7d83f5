package uniffi.tern_mobile

/** Trust state of an address-book entry. */
enum class ContactTrust {
    /** The "Me" row. */
    ME,
    /**
     * ME holds ordinal 0; compareTo follows this declaration order.
     */
    VERIFIED,
    /** The contact's key changed. */
    KEY_CHANGED,
    UNKNOWN;
    companion object
}
