package com.prinoza

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import uniffi.tern_mobile.ContactView
import uniffi.tern_mobile.IdentityCard
import uniffi.tern_mobile.MemberRole
import uniffi.tern_mobile.MemberView
import uniffi.tern_mobile.ModCase
import uniffi.tern_mobile.ModGround
import uniffi.tern_mobile.ModLogEntry
import uniffi.tern_mobile.ModOutcome
import uniffi.tern_mobile.ModStatus
import uniffi.tern_mobile.Occupant
import uniffi.tern_mobile.RoomIdentity
import uniffi.tern_mobile.RoomStanding
import uniffi.tern_mobile.ScannedCard
import uniffi.tern_mobile.TernClient
import uniffi.tern_mobile.TernException

/**
 * Rooms: presence, members and roles, moderation cases, identity cards,
 * contacts, and room-scoped identities.
 *
 * Each method here is either a one-shot read that falls back to a default
 * when the core refuses, or a mutation that returns a `Result` and signals
 * [TernStore.refresh].
 */
object RoomStore {
    /**
     * The client is read from TernStore on every access rather than copied here.
     */
    private val client: TernClient get() = TernStore.client

    /** App-local preferences. */
    private var prefs: SharedPreferences? = null

    /** An invite code waiting to be handled. */
    val pendingJoinCode = MutableStateFlow<String?>(null)

    /**
     * The human-readable reason a core call refused, for a toast or an
     * alert. A core refusal with a non-blank message is shown as-is;
     * anything else gets a generic line.
     */
    fun reason(e: Throwable): String = when (e) {
        is TernException -> e.message?.takeIf { it.isNotBlank() } ?: "The core refused."
        else -> e.message ?: "Something went wrong."
    }

    /**
     * Any throwable from the block is caught and returned as a failure. TernStore.refresh() runs
     * after every attempt, failed or not, so the screen re-reads state even when the core refuses.
     */
    private fun write(block: () -> Unit): Result<Unit> = runCatching(block).also { TernStore.refresh() }

    /** One-time setup from the Application: open the app-local prefs. */
    fun init(context: Context) {
        // The application context is kept, so this process-wide object never holds an Activity.
        // Until this runs, prefs is null: sharePresence reads as true and writes to it are
        // dropped.
        prefs = context.applicationContext.getSharedPreferences("tern-ui", Context.MODE_PRIVATE)
    }

    // ── Spaces ────────────────────────────────────────────────

    /**
     * The switch for presence sharing. While off, no heartbeat leaves the
     * device. On by default.
     */
    var sharePresence: Boolean
        get() = prefs?.getBoolean("sharePresence", true) ?: true
        set(value) {
            // apply() stores the value in the background. A write made before init() does nothing.
            prefs?.edit()?.putBoolean("sharePresence", value)?.apply()
        }

    /** Announce being here to one space, or skip quietly when sharing is off. */
    fun presenceBeat(spaceId: String) {
        // The switch is read on every beat, so turning it off stops beats from the next call on.
        if (!sharePresence) return
        // A failed beat is swallowed; the caller gets no signal.
        runCatching { client.presenceBeat(spaceId) }
    }

    /** Vanish right now instead of waiting out the lease. */
    fun presenceLeave(spaceId: String) {
        // A failed leave is also swallowed, so presence may linger until the lease runs out.
        runCatching { client.presenceLeave(spaceId) }
    }

    /** Everyone the core currently reports as present in the space. */
    fun whoIsAround(spaceId: String): List<Occupant> =
        runCatching { client.whoIsAround(spaceId) }.getOrDefault(emptyList())

    /**
     * The presence heartbeat interval from the core, 30 seconds when the
     * core can't answer, and never below 4 seconds.
     */
    fun heartbeatSecs(): Long =
        runCatching { client.voiceHeartbeatSecs().toLong() }.getOrDefault(30L).coerceAtLeast(4L)

    // ── Members & roles ───────────────────────────────────────

    /** Members of a space. */
    fun memberList(spaceId: String): List<MemberView> =
        runCatching { client.memberList(spaceId) }.getOrDefault(emptyList())

    /** Your own role in a space; a plain member when the core can't answer. */
    fun myRole(spaceId: String): MemberRole =
        runCatching { client.myRole(spaceId) }.getOrDefault(MemberRole.MEMBER)

    /** Set a member's role. */
    fun setMemberRole(spaceId: String, member: String, role: MemberRole): Result<Unit> = write {
        client.setMemberRole(spaceId, member, role)
    }

    /** Remove a member from a space. */
    fun removeMember(spaceId: String, member: String): Result<Unit> = write {
        client.removeMember(spaceId, member)
    }

    /** Edit your space-local profile. */
    fun setMySpaceProfile(spaceId: String, nickname: String?, statusNote: String?): Result<Unit> = write {
        client.setMySpaceProfile(spaceId, nickname, statusNote)
    }

    /** Where this device stands in a space; awaiting admission when unknown. */
    fun roomStanding(spaceId: String): RoomStanding =
        runCatching { client.roomStanding(spaceId) }.getOrDefault(RoomStanding.AWAITING_ADMISSION)

    /** Rotate the room's keys. */
    fun resetRoomKeys(spaceId: String): Result<Unit> = write { client.resetRoomKeys(spaceId) }

    // ── Governance (cases) ────────────────────────────────────

    /** The open moderation queue. */
    fun moderationQueue(spaceId: String): List<ModCase> =
        runCatching { client.moderationQueue(spaceId) }.getOrDefault(emptyList())

    /** All moderation cases of a space. */
    fun moderationCases(spaceId: String): List<ModCase> =
        runCatching { client.moderationCases(spaceId) }.getOrDefault(emptyList())

    /** The moderation log of a space. */
    fun moderationLog(spaceId: String): List<ModLogEntry> =
        runCatching { client.moderationLog(spaceId) }.getOrDefault(emptyList())

    /** Moderation cases that concern me. */
    fun myModeration(spaceId: String): List<ModCase> =
        runCatching { client.myModeration(spaceId) }.getOrDefault(emptyList())

    /** The first case about me that ended in a removal, or null if there is none. */
    fun activeActionAgainstMe(spaceId: String): ModCase? =
        myModeration(spaceId).firstOrNull {
            // The core call falls back to an empty list when it refuses, so a refusal reads here
            // as no action. Only REMOVED counts. A case must also be flagged aboutMe, even though
            // it comes from myModeration.
            it.aboutMe && it.status == ModStatus.REMOVED
        }

    /** The transparency export of a space, or null when the core refuses. */
    fun transparencyExport(spaceId: String): String? =
        runCatching { client.transparencyExport(spaceId) }.getOrNull()

    /** Case management. */
    fun actOnReport(spaceId: String, reportId: String, outcome: ModOutcome, ground: ModGround, rule: String, facts: String): Result<Unit> = write {
        client.actOnReport(spaceId, reportId, outcome, ground, rule, facts)
    }

    /**
     * This and the next two calls return the core's refusal as a failed Result, and they refresh
     * either way.
     */
    fun reverseDecision(spaceId: String, reportId: String, facts: String): Result<Unit> =
        write { client.reverseModerationDecision(spaceId, reportId, facts) }

    fun fileAppeal(spaceId: String, reportId: String, note: String): Result<Unit> =
        write { client.fileModerationAppeal(spaceId, reportId, note) }

    /**
     * grant is passed straight through: true grants the appeal, false rejects it.
     */
    fun resolveAppeal(spaceId: String, reportId: String, grant: Boolean, facts: String): Result<Unit> =
        write { client.resolveModerationAppeal(spaceId, reportId, grant, facts) }

    // ── Identity cards & contacts ─────────────────────────────

    fun myIdentityCard(): IdentityCard? = runCatching { client.myIdentityCard() }.getOrNull()

    /** A signed invite card to [spaceId], or null when the core refuses. */
    fun roomInviteCard(spaceId: String): String? =
        runCatching { client.roomInviteCard(spaceId) }.getOrNull()

    /** Digest a card for display without adding it as a contact. */
    fun previewCard(text: String): Result<ScannedCard> = runCatching { client.previewCard(text) }

    /**
     * Add a contact from a pasted card, with an optional petname,
     * optionally replacing an existing contact.
     */
    fun addContact(text: String, petname: String?, replacing: String?): Result<ContactView> =
        runCatching { client.addContact(text, petname, replacing) }
            .also { TernStore.refresh() }

    /**
     * A core refusal and having no contacts both come back as an empty list.
     */
    fun contacts(): List<ContactView> = runCatching { client.contacts() }.getOrDefault(emptyList())

    /**
     * Contacts are addressed by fingerprint, not by petname.
     */
    fun renameContact(fingerprint: String, petname: String): Result<Unit> =
        write { client.renameContact(fingerprint, petname) }

    fun forgetContact(fingerprint: String): Result<Unit> =
        write { client.forgetContact(fingerprint) }

    /** The identities you use in a room. */
    fun roomIdentities(spaceId: String): List<RoomIdentity> =
        runCatching { client.roomIdentities(spaceId) }.getOrDefault(emptyList())

}
