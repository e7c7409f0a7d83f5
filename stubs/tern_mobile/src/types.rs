//! Records and enums as the Kotlin converters read them (FfiConverterType*.kt).
//! Field order = constructor order; Kotlin UInt = u32, Long = i64, `T?` = Option<T>,
//! List<T> = Vec<T>, ByteArray = Vec<u8>. Add new areas' types here the same way.

flat_enum! { pub enum ConnState { Idle, Connecting, Online, Offline } }
flat_enum! { pub enum MemberRole { Admin, Moderator, Member } }
flat_enum! { pub enum MessageKind { Text, Photo, Voice, Video, File } }
flat_enum! { pub enum RoomStanding { Member, AwaitingAdmission, Removed, SharedCodeRoom } }

record! { pub struct SpaceCreated { space_id: String, invite_code: String } }

record! {
    pub struct SpaceView {
        id: String,
        name: String,
        message_count: u32,
        preview: String,
        latest_at: i64,
        online: bool,
        invite_code: String,
        member_count: u32,
        avatar_ref: Option<String>,
        photo_ref: Option<String>,
        unread: u32,
        awaiting: bool,
        mls: bool,
        channel_count: u32,
        my_role: MemberRole,
        muted: bool,
        pinned: bool,
        marked_unread: bool,
        vaulted: bool,
        invite_expires_at: i64,
        invite_one_use: bool,
        invite_spent: bool,
    }
}

record! {
    pub struct ChannelView {
        id: String,
        name: String,
        message_count: u32,
        preview: String,
        latest_at: i64,
        unread: u32,
        is_default: bool,
    }
}

record! { pub struct Occupant { device: String, name: String, is_me: bool } }
record! { pub struct VoiceRoomView { id: String, name: String, occupants: Vec<Occupant> } }

record! {
    pub struct PollTile {
        message_id: String,
        channel_id: String,
        question: String,
        total_votes: u32,
        leader: String,
        sent_at: i64,
    }
}

record! {
    pub struct EventTile {
        message_id: String,
        channel_id: String,
        title: String,
        when_text: String,
        going: u32,
        sent_at: i64,
    }
}

record! {
    pub struct SpaceHome {
        channels: Vec<ChannelView>,
        voice_rooms: Vec<VoiceRoomView>,
        latest_poll: Option<PollTile>,
        latest_event: Option<EventTile>,
        photo_count: u32,
        video_count: u32,
        voice_note_count: u32,
        member_count: u32,
        around_now: Vec<String>,
    }
}

record! { pub struct DisappearingView { ttl_ms: i64, label: String, by: String, at: i64 } }

record! {
    pub struct Plan {
        id: String,
        upload_max_bytes: i64,
        message_max_chars: u32,
        video_max_seconds: u32,
        spaces_max: u32,
        video_max_height: u32,
        voice_room_max: u32,
    }
}

record! { pub struct ReactionView { emoji: String, count: u32, mine: bool } }
record! { pub struct QuotedMessage { message_id: String, author: String, body: String, unavailable: bool } }
record! { pub struct FileView { name: String, size: i64, mime: String } }

record! {
    pub struct MessageView {
        id: String,
        author: String,
        body: String,
        sent_at: i64,
        deleted: bool,
        is_voice_note: bool,
        pending: bool,
        mine: bool,
        read_by_all: bool,
        edited: bool,
        reactions: Vec<ReactionView>,
        kind: MessageKind,
        attachment_path: String,
        duration_ms: i64,
        reply_to: String,
        quoted: Option<QuotedMessage>,
        forwarded: bool,
        forwarded_from: String,
        pinned: bool,
        starred: bool,
        expires_at: i64,
        expired: bool,
        view_once: bool,
        view_once_opened: bool,
        view_once_ready: bool,
        view_once_viewers: Vec<String>,
        system_notice: bool,
        file: Option<FileView>,
    }
}

record! {
    pub struct MessagePageView {
        messages: Vec<MessageView>,
        start: u32,
        end: u32,
        total: u32,
        has_older: bool,
        has_newer: bool,
    }
}

record! {
    pub struct ThreadMark {
        message_id: String,
        in_thread_of: String,
        reply_count: u32,
        unread: u32,
        last_reply_at: i64,
        participants: Vec<String>,
    }
}

record! { pub struct ThreadView { root: MessageView, mark: ThreadMark, replies: MessagePageView } }

record! {
    pub struct SavedMessage {
        message_id: String,
        space_id: String,
        space_name: String,
        channel_id: String,
        channel_name: String,
        author: String,
        body: String,
        sent_at: i64,
    }
}

record! {
    pub struct SearchHit {
        message_id: String,
        space_id: String,
        space_name: String,
        channel_id: String,
        channel_name: String,
        author: String,
        body: String,
        sent_at: i64,
        score: f32,
    }
}

record! { pub struct EmojiUse { emoji: String, count: u32, last_used: i64 } }
record! { pub struct ViewOnceMedia { bytes: Vec<u8>, kind: MessageKind, duration_ms: i64 } }
