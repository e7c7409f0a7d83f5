/*
 * Declares the whole surface of the client object that app code calls: spaces, channels and
 * messages, threads, calls and desktop sharing, moderation, agents and mandates, memory,
 * purchases, household boards, AI helpers and voice transcription. Spaces, channels, messages and
 * other records are named by plain String ids, and those ids are passed from call to call. Results
 * come back as view types, and one call's result is often another call's input, as NoticedView,
 * AiTier and AppleDraft show. Methods marked @Throws report failure by throwing TernException; the
 * others return a value, a nullable value or nothing.
 */
package uniffi.tern_mobile

/**
 * Every member is abstract with no default body, so an implementation must supply all of them. The
 * backticks around names are only Kotlin escaping and do not change the JVM names.
 */
interface TernClientInterface {

    /**
     * Like transcribeVoiceNote, this declares TernException and its TranscriptView result is
     * non-null, so callers never need a null branch here.
     */
    @Throws(TernException::class)
    fun acceptPlatformTranscript(`spaceId`: String, `channelId`: String, `messageId`: String, `engineId`: String, `language`: String, `reportedLanguage`: String, `confidence`: Float, `audioSeconds`: Double, `transcribeSeconds`: Double, `text`: String): TranscriptView

    @Throws(TernException::class)
    fun `actOnReport`(`spaceId`: String, `reportId`: String, `outcome`: ModOutcome, `ground`: ModGround, `rule`: String, `facts`: String)

    @Throws(TernException::class)
    fun `activeStatuses`(`spaceId`: String): List<StatusView>

    @Throws(TernException::class)
    fun `addContact`(`card`: String, `petname`: String?, `replacing`: String?): ContactView

    @Throws(TernException::class)
    fun `ageClaimClear`(`spaceId`: String)

    @Throws(TernException::class)
    fun `ageClaimRecord`(`spaceId`: String, `band`: String, `method`: String, `validForDays`: UInt): AgeStatusView

    @Throws(TernException::class)
    fun `ageStatus`(`spaceId`: String): AgeStatusView

    @Throws(TernException::class)
    fun `agentActions`(`limit`: UInt): List<AgentActionView>

    @Throws(TernException::class)
    fun `agentActionsExport`(): String

    fun `agentCustodyLock`()

    fun `agentCustodyStatus`(): AgentCustodyView

    @Throws(TernException::class)
    fun `agentCustodyUnlock`(`keyB64`: String): AgentCustodyView

    @Throws(TernException::class)
    fun `agentDelegate`(`spaceId`: String): AgentDecisionView

    fun `agentDelegations`(`spaceId`: String): List<AgentDelegationView>

    /**
     * The nullable result is separate from the thrown TernException. A caller must handle both a
     * null card and an exception.
     */
    @Throws(TernException::class)
    fun `agentIdentityCard`(`spaceId`: String): AgentIdentityCard?

    @Throws(TernException::class)
    fun `agentPolicy`(`spaceId`: String): AgentPolicyView

    @Throws(TernException::class)
    fun `agentPresent`(`spaceId`: String, `authority`: String): AgentPresentationView

    @Throws(TernException::class)
    fun `agentRevocationBundle`(): String

    /**
     * Like agentIdentityCard, the result may be null even when nothing is thrown. Callers
     * therefore need a null branch as well as exception handling.
     */
    @Throws(TernException::class)
    fun `agentRevoke`(`spaceId`: String): AgentDelegationView?

    @Throws(TernException::class)
    fun `agentRotate`(`spaceId`: String): AgentDecisionView

    /**
     * The AiTier returned here is the input that aiTierLabel takes. Callers who want display text
     * chain the two: they compute the tier from the Apple status, the opt-in flag and the model
     * path, then pass it to aiTierLabel.
     */
    fun `aiTier`(`apple`: AppleModelStatus, `appleOptIn`: Boolean, `modelPath`: String): AiTier

    fun `aiTierLabel`(`tier`: AiTier): String

    /**
     * The AppleContext produced here and by appleCatchUpContext pairs with the verifyApple
     * methods. Those take an AppleDraft and return the same SidecarAnswer, NeuralDigest and
     * SuggestionSet types that sidecarAsk, catchMeUpNeural and suggestReplies return.
     */
    @Throws(TernException::class)
    fun `appleAskContext`(`spaceId`: String, `channelId`: String): AppleContext

    @Throws(TernException::class)
    fun `appleCatchUpContext`(`spaceId`: String, `channelId`: String): AppleContext

    fun `appleStatusNote`(`status`: AppleModelStatus): String

    /**
     * Declares no exception and may return null. Callers must handle a missing path as null rather
     * than by catching.
     */
    fun `attachmentPathFor`(`attachmentId`: String): String?

    /**
     * The result is non-null, so callers need no null branch.
     * Failure comes only as a TernException.
     */
    @Throws(TernException::class)
    fun `billingCheckoutUrl`(`spaceId`: String): String

    @Throws(TernException::class)
    fun `billingClaim`(`spaceId`: String): AgeStatusView

    @Throws(TernException::class)
    fun `blockMember`(`spaceId`: String, `member`: String)

    @Throws(TernException::class)
    fun `blockedMembers`(`spaceId`: String): List<String>

    /**
     * Takes a fixed set of fields for every BoardKind, so a caller fills all eight even when a
     * kind uses only some. The signature sets no range for amountMinor: a Long admits negatives
     * and zero.
     */
    @Throws(TernException::class)
    fun `boardAdd`(`spaceId`: String, `kind`: BoardKind, `text`: String, `detail`: String, `whenText`: String, `amountMinor`: Long, `currency`: String, `cadence`: String): BoardEntry

    @Throws(TernException::class)
    fun `boardConfirm`(`spaceId`: String, `suggestionId`: String): AgentDecisionView

    @Throws(TernException::class)
    fun `boardDismiss`(`spaceId`: String, `suggestionId`: String)

    @Throws(TernException::class)
    fun `boardPostDigest`(`spaceId`: String): AgentDecisionView

    @Throws(TernException::class)
    fun `boardRemove`(`spaceId`: String, `entryId`: String)

    @Throws(TernException::class)
    fun `boardSetDone`(`spaceId`: String, `entryId`: String, `done`: Boolean)

    /**
     * callApply, callPump and callTick all return List<CallEffect>. A caller that handles effects
     * can route all three through one handler. deskCall takes the same CallInput type but returns
     * nothing.
     */
    fun `callApply`(`input`: CallInput): List<CallEffect>

    fun `callDiagnostics`(): List<String>

    /**
     * Like callPoll, callApply and callTick, both callNote and callPump declare no
     * TernException.
     */
    fun `callNote`(`line`: String)

    /**
     * Returns CallEvent values, a different type from the CallEffect lists of callApply, callPump
     * and callTick, so the two are handled separately.
     */
    fun `callPoll`(`spaceId`: String): List<CallEvent>

    fun `callPump`(`spaceId`: String): List<CallEffect>

    fun `callRing`(`spaceId`: String, `target`: String)

    /**
     * sdpMid and sdpMlineIndex follow the WebRTC ICE candidate fields. sdpMlineIndex is a signed
     * Int, unlike the UInt counts used elsewhere in this interface.
     */
    @Throws(TernException::class)
    fun `callSignal`(`spaceId`: String, `callId`: String, `to`: String, `kind`: CallSignalKind, `payload`: String, `sdpMid`: String, `sdpMlineIndex`: Int)

    fun `callSnapshot`(): CallSnapshot

    fun `callTick`(): List<CallEffect>

    fun `calls`(): List<CallView>

    fun `cancelSidecar`()

    @Throws(TernException::class)
    fun `catchMeUp`(`spaceId`: String): Digest

    @Throws(TernException::class)
    fun `catchMeUpIn`(`spaceId`: String, `channelId`: String): Digest

    /**
     * The neural variants take a modelPath String, the same kind of argument that
     * neuralModelPresent, prewarmNeuralModel and suggestReplies take. They return NeuralDigest
     * rather than the Digest of catchMeUp.
     */
    @Throws(TernException::class)
    fun `catchMeUpNeural`(`spaceId`: String, `modelPath`: String): NeuralDigest

    @Throws(TernException::class)
    fun `catchMeUpNeuralIn`(`spaceId`: String, `channelId`: String, `modelPath`: String): NeuralDigest

    @Throws(TernException::class)
    fun `channelLatest`(`spaceId`: String, `channelId`: String, `limit`: UInt): MessagePageView

    @Throws(TernException::class)
    fun `channelMessages`(`spaceId`: String, `channelId`: String): List<MessageView>

    /**
     * start and limit are UInt, so negative values cannot be passed from Kotlin. The limit here
     * has the same type as pageSize's result, so that value can be passed straight in.
     */
    @Throws(TernException::class)
    fun `channelPage`(`spaceId`: String, `channelId`: String, `start`: UInt, `limit`: UInt): MessagePageView

    /**
     * Unlike channelPage and channelLatest, this may return null without throwing. Callers need
     * both a null branch and a catch.
     */
    @Throws(TernException::class)
    fun `channelPageAround`(`spaceId`: String, `channelId`: String, `messageId`: String, `before`: UInt, `after`: UInt): MessagePageView?

    @Throws(TernException::class)
    fun `channels`(`spaceId`: String): List<ChannelView>

    @Throws(TernException::class)
    fun `clearMyAvatar`(`spaceId`: String)

    fun `clearRecentEmoji`()

    @Throws(TernException::class)
    fun `clearRoomPhoto`(`spaceId`: String)

    /**
     * Returns a UInt count rather than Unit, so the caller learns a number back; that number is
     * never negative.
     */
    @Throws(TernException::class)
    fun `clearSpaceForMe`(`spaceId`: String): UInt

    fun `connectionState`(): ConnState

    fun `contacts`(): List<ContactView>

    /**
     * Returns a bare String, while createSpace returns a SpaceCreated value. Callers keep that
     * String to pass as channelId to the other channel calls.
     */
    @Throws(TernException::class)
    fun `createChannel`(`spaceId`: String, `name`: String): String

    @Throws(TernException::class)
    fun `createSpace`(`name`: String): SpaceCreated

    @Throws(TernException::class)
    fun `deleteMessage`(`spaceId`: String, `messageId`: String)

    @Throws(TernException::class)
    fun `deleteMessageIn`(`spaceId`: String, `channelId`: String, `messageId`: String)

    fun `deskCall`(`input`: CallInput)

    fun `deskCallsAvailable`(): Boolean

    fun `deskCallsStart`(): Boolean

    fun `deskScreenAccess`(): Boolean

    fun `deskScreenAccessRequest`(): Boolean

    /**
     * afterSeq is a ULong, so its range is 0 to 2^64−1. The nullable DeskFrame lets the call
     * return nothing without an exception, and deskVideoFrame has the same shape.
     */
    fun `deskScreenFrame`(`identity`: String, `afterSeq`: ULong): DeskFrame?

    fun `deskScreenThumbnail`(`sourceId`: String, `maxWidth`: UInt): DeskFrame?

    fun `deskScreens`(): List<DeskShareSource>

    /**
     * The result comes back as a DeskShareOutcome value with no TernException declared, as with
     * deskShareState and deskShareStop.
     */
    fun `deskShareStart`(`sourceId`: String): DeskShareOutcome

    fun `deskShareState`(): DeskShareState

    fun `deskShareStop`()

    fun `deskVideoFrame`(`identity`: String, `afterSeq`: ULong): DeskFrame?

    @Throws(TernException::class)
    fun `disappearing`(`spaceId`: String, `channelId`: String): DisappearingView

    fun `displayName`(): String

    @Throws(TernException::class)
    fun `editMessage`(`spaceId`: String, `messageId`: String, `newBody`: String)

    @Throws(TernException::class)
    fun `editMessageIn`(`spaceId`: String, `channelId`: String, `messageId`: String, `newBody`: String)

    @Throws(TernException::class)
    fun `fileModerationAppeal`(`spaceId`: String, `reportId`: String, `note`: String)

    @Throws(TernException::class)
    fun `forgetContact`(`fingerprintCode`: String)

    /**
     * Takes two space and channel pairs, the source and the target, plus the message id. It
     * returns the MessageView produced by the call.
     */
    @Throws(TernException::class)
    fun `forwardMessage`(`fromSpaceId`: String, `fromChannelId`: String, `messageId`: String, `toSpaceId`: String, `toChannelId`: String): MessageView

    @Throws(TernException::class)
    fun `hideMessage`(`spaceId`: String, `messageId`: String)

    @Throws(TernException::class)
    fun `householdBoard`(`spaceId`: String): HouseholdBoard

    @Throws(TernException::class)
    fun `householdDigest`(`spaceId`: String): WeeklyDigest

    fun `isConfigured`(): Boolean

    fun `isQuiesced`(): Boolean

    /**
     * Takes a name and a code and returns a String. TernException has BadInviteCode and
     * AlreadyJoined variants, so failures here can be told apart by catching the subclass.
     */
    @Throws(TernException::class)
    fun `joinSpace`(`name`: String, `code`: String): String

    @Throws(TernException::class)
    fun `leaveSpace`(`spaceId`: String)

    @Throws(TernException::class)
    fun `mandateCheckNow`(`id`: String): MandateView

    fun `mandateChecks`(`id`: String): List<MandateCheckView>

    @Throws(TernException::class)
    fun `mandateIssue`(`spaceId`: String, `fingerprint`: String): MandateView

    /**
     * Returns a preview rather than a mandate. mandateIssue, mandateSchedule, mandateRun,
     * mandateRevoke and mandateCheckNow then work on a mandate by its String id.
     */
    @Throws(TernException::class)
    fun `mandatePreview`(`spaceId`: String, `goal`: String, `classes`: List<String>, `sourceRefs`: List<String>, `standing`: Boolean): MandatePreviewView

    @Throws(TernException::class)
    fun `mandateRevoke`(`id`: String)

    @Throws(TernException::class)
    fun `mandateRun`(`id`: String): MandateRunView

    @Throws(TernException::class)
    fun `mandateSchedule`(`id`: String, `everyMinutes`: UInt): MandateView

    /**
     * Declares no exception and takes no id. It returns MandateCheckView values, the same type
     * mandateChecks returns for one id.
     */
    fun `mandateTick`(): List<MandateCheckView>

    fun `mandates`(): List<MandateView>

    @Throws(TernException::class)
    fun `markRead`(`spaceId`: String)

    @Throws(TernException::class)
    fun `markReadIn`(`spaceId`: String, `channelId`: String)

    @Throws(TernException::class)
    fun `markUnread`(`spaceId`: String)

    @Throws(TernException::class)
    fun `memberList`(`spaceId`: String): List<MemberView>

    /**
     * Unlike memberList, this returns plain strings.
     */
    @Throws(TernException::class)
    fun `members`(`spaceId`: String): List<String>

    /**
     * Takes a NoticedView, the element type of the list reflectNow returns. The path is reflectNow
     * for a space, then memoryAccept on a chosen item, which yields MemoryItemView entries like
     * memoryItems.
     */
    @Throws(TernException::class)
    fun `memoryAccept`(`noticed`: NoticedView): List<MemoryItemView>

    fun `memoryClasses`(): List<String>

    @Throws(TernException::class)
    fun `memoryConfirm`(`id`: String): AgentDecisionView

    @Throws(TernException::class)
    fun `memoryExport`(): String

    @Throws(TernException::class)
    fun `memoryForget`(`id`: String)

    @Throws(TernException::class)
    fun `memoryItems`(): List<MemoryItemView>

    /**
     * Returns AgentDecisionView, the same type as memoryConfirm, boardConfirm, boardPostDigest,
     * agentDelegate and agentRotate. One display path can serve all of them.
     */
    @Throws(TernException::class)
    fun `memoryRemember`(`memoryClass`: String, `statement`: String, `aboutMinor`: Boolean): AgentDecisionView

    fun `messages`(`spaceId`: String): List<MessageView>

    @Throws(TernException::class)
    fun `moderationAiNote`(`spaceId`: String, `reportId`: String, `modelPath`: String): ModTriageHint

    @Throws(TernException::class)
    fun `moderationCases`(`spaceId`: String): List<ModCase>

    @Throws(TernException::class)
    fun `moderationLog`(`spaceId`: String): List<ModLogEntry>

    @Throws(TernException::class)
    fun `moderationQueue`(`spaceId`: String): List<ModCase>

    @Throws(TernException::class)
    fun `myIdentityCard`(): IdentityCard

    @Throws(TernException::class)
    fun `myModeration`(`spaceId`: String): List<ModCase>

    @Throws(TernException::class)
    fun `myRole`(`spaceId`: String): MemberRole

    fun `neuralEngineAvailable`(): Boolean

    fun `neuralModelPresent`(`modelPath`: String): Boolean

    @Throws(TernException::class)
    fun `noteReplace`(`spaceId`: String, `text`: String)

    @Throws(TernException::class)
    fun `noteText`(`spaceId`: String): String

    @Throws(TernException::class)
    fun `notifyTyping`(`spaceId`: String)

    /**
     * The result is non-null, so callers need no null branch.
     */
    @Throws(TernException::class)
    fun `openViewOnce`(`spaceId`: String, `channelId`: String, `messageId`: String): ViewOnceMedia

    /**
     * Returns UInt, matching the limit parameter types of channelPage and channelLatest.
     * threadPageSize pairs the same way with threadPage and threadLatest.
     */
    fun `pageSize`(): UInt

    @Throws(TernException::class)
    fun `pinMessage`(`spaceId`: String, `channelId`: String, `messageId`: String)

    @Throws(TernException::class)
    fun `pinnedMessages`(`spaceId`: String, `channelId`: String): List<MessageView>

    fun `plan`(): Plan

    @Throws(TernException::class)
    fun `postMediaStatus`(`spaceId`: String, `mime`: String, `bytes`: ByteArray, `caption`: String, `durationMs`: Long): String

    @Throws(TernException::class)
    fun `postTextStatus`(`spaceId`: String, `text`: String, `background`: String, `font`: String): String

    @Throws(TernException::class)
    fun `presenceBeat`(`spaceId`: String)

    @Throws(TernException::class)
    fun `presenceLeave`(`spaceId`: String)

    @Throws(TernException::class)
    fun `previewCard`(`card`: String): ScannedCard

    fun `prewarmNeuralModel`(`modelPath`: String): Boolean

    fun `purchaseAvailability`(`spaceId`: String): PurchaseAvailability

    @Throws(TernException::class)
    fun `purchaseCancel`(`spaceId`: String, `previewId`: String)

    /**
     * keyId is the same name that purchaseRegisterConfirmationKey takes. A caller can pass the
     * keyId it registered there here, alongside the previewId and a signature String.
     */
    @Throws(TernException::class)
    fun `purchaseConfirm`(`spaceId`: String, `previewId`: String, `keyId`: String, `signatureB64`: String): PurchaseResultView

    @Throws(TernException::class)
    fun `purchaseDisputeExport`(`spaceId`: String, `receiptId`: String): String

    @Throws(TernException::class)
    fun `purchaseQuote`(`spaceId`: String, `merchantAuthority`: String, `items`: List<PurchaseItem>, `deliveryAddress`: String): PurchasePreviewView

    fun `purchaseReceipts`(`spaceId`: String): List<PurchaseReceiptView>

    @Throws(TernException::class)
    fun `purchaseRegisterConfirmationKey`(`keyId`: String, `alg`: ConfirmAlg, `publicKeyB64`: String)

    /**
     * ceilingMinor and expiresMs are signed Longs, so the types do not bar zero or negatives.
     * merchantAllowlist may be an empty list.
     */
    @Throws(TernException::class)
    fun `purchaseSandboxProvision`(`spaceId`: String, `currency`: String, `ceilingMinor`: Long, `expiresMs`: Long, `merchantAllowlist`: List<String>, `assuredAdult`: Boolean): PurchaseAvailability

    fun `quiesce`()

    fun `recentEmoji`(`limit`: UInt): List<EmojiUse>

    fun `reconnectNow`()

    fun `recordEmojiUse`(`emoji`: String)

    @Throws(TernException::class)
    fun `reflectNow`(`spaceId`: String): List<NoticedView>

    @Throws(TernException::class)
    fun `removeMember`(`spaceId`: String, `member`: String)

    @Throws(TernException::class)
    fun `renameChannel`(`spaceId`: String, `channelId`: String, `name`: String)

    @Throws(TernException::class)
    fun `renameContact`(`fingerprintCode`: String, `petname`: String)

    @Throws(TernException::class)
    fun `reportMessage`(`spaceId`: String, `channelId`: String, `messageId`: String, `reasonText`: String): ModCase

    @Throws(TernException::class)
    fun `resetRoomKeys`(`spaceId`: String)

    @Throws(TernException::class)
    fun `resolveModerationAppeal`(`spaceId`: String, `reportId`: String, `grant`: Boolean, `facts`: String)

    @Throws(TernException::class)
    fun `restoreAgents`()

    @Throws(TernException::class)
    fun `reverseModerationDecision`(`spaceId`: String, `reportId`: String, `facts`: String)

    @Throws(TernException::class)
    fun `revokeAllAgents`()

    @Throws(TernException::class)
    fun `roomIdentities`(`spaceId`: String): List<RoomIdentity>

    @Throws(TernException::class)
    fun `roomInviteCard`(`spaceId`: String): String

    @Throws(TernException::class)
    fun `roomPhotoGate`(`spaceId`: String)

    @Throws(TernException::class)
    fun `roomStanding`(`spaceId`: String): RoomStanding

    fun `savedMessages`(): List<SavedMessage>

    @Throws(TernException::class)
    fun `sealAttachment`(`spaceId`: String, `mime`: String, `bytes`: ByteArray, `durationMs`: Long): String

    /**
     * Declares no exception and takes a nullable spaceId, so a caller may pass null instead of an
     * id. limit is UInt and cannot be negative.
     */
    fun `search`(`query`: String, `spaceId`: String?, `limit`: UInt): List<SearchHit>

    fun `searchIsSemantic`(): Boolean

    @Throws(TernException::class)
    fun `sendAttachment`(`spaceId`: String, `mime`: String, `bytes`: ByteArray, `durationMs`: Long): MessageView

    @Throws(TernException::class)
    fun `sendAttachmentIn`(`spaceId`: String, `channelId`: String, `mime`: String, `bytes`: ByteArray, `durationMs`: Long): MessageView

    @Throws(TernException::class)
    fun `sendCaptionedAttachmentIn`(`spaceId`: String, `channelId`: String, `mime`: String, `bytes`: ByteArray, `durationMs`: Long, `caption`: String): MessageView

    @Throws(TernException::class)
    fun `sendFileIn`(`spaceId`: String, `channelId`: String, `fileName`: String, `mime`: String, `bytes`: ByteArray): MessageView

    @Throws(TernException::class)
    fun `sendMedia`(`spaceId`: String, `channelId`: String, `mime`: String, `bytes`: ByteArray, `durationMs`: Long, `viewOnce`: Boolean): MessageView

    /**
     * fileName is nullable, while caption is not. A caller without a file name passes null, but
     * must still pass some caption String.
     */
    @Throws(TernException::class)
    fun `sendMediaCaptioned`(`spaceId`: String, `channelId`: String, `mime`: String, `bytes`: ByteArray, `durationMs`: Long, `viewOnce`: Boolean, `caption`: String, `fileName`: String?): MessageView

    @Throws(TernException::class)
    fun `sendMessage`(`spaceId`: String, `body`: String): MessageView

    @Throws(TernException::class)
    fun `sendMessageIn`(`spaceId`: String, `channelId`: String, `body`: String): MessageView

    @Throws(TernException::class)
    fun `sendReplyIn`(`spaceId`: String, `channelId`: String, `body`: String, `replyToMessageId`: String): MessageView

    /**
     * rootMessageId is required, while replyToMessageId is nullable. A reply can name its thread
     * root without naming a particular message it answers.
     */
    @Throws(TernException::class)
    fun `sendThreadReply`(`spaceId`: String, `channelId`: String, `rootMessageId`: String, `body`: String, `replyToMessageId`: String?): MessageView

    @Throws(TernException::class)
    fun `sendViewOnceIn`(`spaceId`: String, `channelId`: String, `mime`: String, `bytes`: ByteArray, `durationMs`: Long): MessageView

    @Throws(TernException::class)
    fun `setAgentLimits`(`limits`: AgentLimitsView)

    @Throws(TernException::class)
    fun `setAgentMode`(`spaceId`: String, `capability`: String, `mode`: AgentMode)

    /**
     * ttlMs is a Long taken as milliseconds by its name. For example, one day is 24 × 60 × 60 ×
     * 1000 = 86400000. The type admits zero and negatives.
     */
    @Throws(TernException::class)
    fun `setDisappearing`(`spaceId`: String, `channelId`: String, `ttlMs`: Long)

    @Throws(TernException::class)
    fun `setInviteRules`(`spaceId`: String, `ttlMs`: Long, `oneUse`: Boolean)

    @Throws(TernException::class)
    fun `setMemberRole`(`spaceId`: String, `member`: String, `role`: MemberRole)

    @Throws(TernException::class)
    fun `setMuted`(`spaceId`: String, `muted`: Boolean)

    @Throws(TernException::class)
    fun `setMyAvatar`(`spaceId`: String, `jpeg`: ByteArray)

    /**
     * Both fields are nullable, so a caller may pass null for either one.
     */
    @Throws(TernException::class)
    fun `setMySpaceProfile`(`spaceId`: String, `nickname`: String?, `statusNote`: String?)

    @Throws(TernException::class)
    fun `setPushToken`(`tokenHex`: String)

    @Throws(TernException::class)
    fun `setRoomPhoto`(`spaceId`: String, `jpeg`: ByteArray)

    @Throws(TernException::class)
    fun `setSpacePinned`(`spaceId`: String, `pinned`: Boolean)

    @Throws(TernException::class)
    fun `setStarred`(`spaceId`: String, `messageId`: String, `starred`: Boolean)

    @Throws(TernException::class)
    fun `setVaulted`(`spaceId`: String, `vaulted`: Boolean)

    @Throws(TernException::class)
    fun `setVoipToken`(`tokenHex`: String)

    /**
     * setup declares TernException, as startSync does.
     */
    @Throws(TernException::class)
    fun `setup`(`displayName`: String)

    @Throws(TernException::class)
    fun `sidecarAsk`(`spaceId`: String, `channelId`: String, `question`: String, `modelPath`: String): SidecarAnswer

    @Throws(TernException::class)
    fun `spaceHome`(`spaceId`: String): SpaceHome

    @Throws(TernException::class)
    fun `spaceProfiles`(`spaceId`: String): List<SpaceProfile>

    /**
     * spaces, vaultedSpaces and spacesImpl all return List<SpaceView>. Nothing in these signatures
     * ties them together, so an implementation must keep the three consistent itself.
     */
    fun `spaces`(): List<SpaceView>

    fun `spacesImpl`(`vaultedOnly`: Boolean): List<SpaceView>

    /**
     * relayUrl is non-null, so a relay must always be named.
     */
    @Throws(TernException::class)
    fun `startSync`(`relayUrl`: String)

    fun `subscribe`(`observer`: SpaceObserver)

    @Throws(TernException::class)
    fun `suggestReplies`(`spaceId`: String, `channelId`: String, `modelPath`: String): SuggestionSet

    /**
     * Both threadLatest and threadPage may return null without throwing. Callers need a null
     * branch as well as TernException handling.
     */
    @Throws(TernException::class)
    fun `threadLatest`(`spaceId`: String, `channelId`: String, `rootMessageId`: String, `limit`: UInt): ThreadView?

    @Throws(TernException::class)
    fun `threadMarks`(`spaceId`: String, `channelId`: String, `messageIds`: List<String>): List<ThreadMark>

    @Throws(TernException::class)
    fun `threadPage`(`spaceId`: String, `channelId`: String, `rootMessageId`: String, `start`: UInt, `limit`: UInt): ThreadView?

    fun `threadPageSize`(): UInt

    /**
     * A null result is a normal return, not an error. Errors come only as TernException.
     */
    @Throws(TernException::class)
    fun `threadRootOf`(`spaceId`: String, `channelId`: String, `messageId`: String): String?

    @Throws(TernException::class)
    fun `toggleReaction`(`spaceId`: String, `messageId`: String, `emoji`: String)

    @Throws(TernException::class)
    fun `toggleReactionIn`(`spaceId`: String, `channelId`: String, `messageId`: String, `emoji`: String)

    /**
     * Both the input bytes and the result may be empty of meaning to the caller. The
     * TranscriptView is non-null; failure comes as a thrown TernException.
     */
    @Throws(TernException::class)
    fun `transcribeVoiceNote`(`spaceId`: String, `channelId`: String, `messageId`: String, `language`: String, `pcm16Le`: ByteArray): TranscriptView

    /**
     * Unlike transcribeVoiceNote, this declares no exception and may return null. Callers look up
     * an existing TranscriptView here and handle its absence with a null check.
     */
    fun `transcriptFor`(`messageId`: String): TranscriptView?

    fun `transcriptionEngineLabel`(`engineId`: String): String

    fun `transcriptionModelPath`(): String

    fun `transcriptionStatus`(): TranscriptionStatus

    @Throws(TernException::class)
    fun `transparencyExport`(`spaceId`: String): String

    fun `typingUsers`(`spaceId`: String): List<String>

    @Throws(TernException::class)
    fun `unblockMember`(`spaceId`: String, `member`: String)

    fun `unloadNeuralModel`()

    fun `unloadSpeechModel`()

    fun `unloadedChannelFiles`(): List<String>

    @Throws(TernException::class)
    fun `unpinMessage`(`spaceId`: String, `channelId`: String, `messageId`: String)

    fun `vaultedSpaces`(): List<SpaceView>

    @Throws(TernException::class)
    fun `verifyAppleAnswer`(`spaceId`: String, `channelId`: String, `question`: String, `draft`: AppleDraft): SidecarAnswer

    @Throws(TernException::class)
    fun `verifyAppleCatchUp`(`spaceId`: String, `channelId`: String, `draft`: AppleDraft): NeuralDigest

    @Throws(TernException::class)
    fun `verifyAppleReply`(`spaceId`: String, `channelId`: String, `draft`: AppleDraft): SuggestionSet

    @Throws(TernException::class)
    fun `viewStatus`(`spaceId`: String, `statusId`: String)

    @Throws(TernException::class)
    fun `voiceAnnounce`(`spaceId`: String, `roomId`: String, `leaving`: Boolean)

    /**
     * Returns the interval as a UInt count of seconds, by the name. Callers that repeat
     * voiceAnnounce or presenceBeat on a timer read it here rather than fixing their own interval.
     */
    fun `voiceHeartbeatSecs`(): UInt

    @Throws(TernException::class)
    fun `voiceRoomCreate`(`spaceId`: String, `name`: String): String

    @Throws(TernException::class)
    fun `voiceRooms`(`spaceId`: String): List<VoiceRoomView>

    @Throws(TernException::class)
    fun `whoIsAround`(`spaceId`: String): List<Occupant>

    /**
     * avatar is a nullable String, while setMyAvatar takes a jpeg ByteArray and clearMyAvatar
     * takes neither. writeRoomPhoto has the same nullable shape beside setRoomPhoto and
     * clearRoomPhoto.
     */
    @Throws(TernException::class)
    fun `writeAvatar`(`spaceId`: String, `avatar`: String?)

    @Throws(TernException::class)
    fun `writeRoomPhoto`(`spaceId`: String, `photo`: String?)

    /**
     * The empty companion gives a place to declare extension members, such as
     * TernClientInterface.Companion functions, without any instance.
     */
    companion object
}
