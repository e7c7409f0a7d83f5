/*
 * Four fixed standing values; empty companion lets extensions attach statically.
 */
package uniffi.tern_mobile

enum class RoomStanding {
    MEMBER,
    AWAITING_ADMISSION,
    REMOVED,
    SHARED_CODE_ROOM;
    companion object
}
