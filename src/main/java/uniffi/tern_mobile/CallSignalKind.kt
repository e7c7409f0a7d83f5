package uniffi.tern_mobile

/** The signal kinds making up the call protocol. */
enum class CallSignalKind {
    /**
     * OFFER, ANSWER, ICE and HANGUP make up the plain two-party exchange; the MESH and SFU kinds
     * cover calls with extra members.
     */
    OFFER,
    ANSWER,
    /**
     * An ICE event carries the candidate in payload and its routing in sdpMid and sdpMlineIndex.
     */
    ICE,
    HANGUP,
    /** Receiver: "the invite arrived, the phone is ringing." */
    RINGING,
    /** Mid-call add-media request. */
    MEDIA,
    /** "Stop sending video" — audio keeps flowing. */
    MEDIA_PAUSED,
    /** Mesh signals: a call with extra members. The "to" field names the intended peer device. */
    MESH_OFFER,
    MESH_ANSWER,
    MESH_ICE,
    /** Ring another participant device. */
    INVITE,
    /** Another of your devices answered/declined this invite — this one stops ringing. */
    ANSWERED_ELSEWHERE,
    /** SFU group call: attach to an SFU instance. */
    SFU_OFFER,
    /** Ring another member into the SFU call. */
    SFU_INVITE,
    /** Frame key for an SFU call. */
    SFU_KEY,
    /** "Send me the SFU call key" — a late joiner asks a member who has it. */
    SFU_KEY_REQUEST;

    companion object
}
