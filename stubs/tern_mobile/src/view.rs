//! How one device sees a room: `View` borrows the world read-only and builds the
//! records (MessageView, ChannelView, SpaceView) from that device's point of view.

use std::collections::HashMap;
use std::path::Path;

use crate::ffi::Res;
use crate::state::{attachments_dir, now_ms, Attachment, Channel, Identity, LocalRoom, Msg, Room, World};
use crate::types::*;

pub struct View<'a> {
    pub me: &'a Identity,
    pub dir: &'a Path,
    pub lr: &'a LocalRoom,
    pub room: &'a Room,
    pub atts: &'a HashMap<String, Attachment>,
    pub now: i64,
    /// Members this device blocked in the room (id, name): their messages aren't shown.
    pub blocked: &'a [(String, String)],
}

impl World {
    /// The room as this device sees it (checks as `reader_in`).
    pub fn view<'a>(&'a self, dir: &str, space: &str) -> Res<View<'a>> {
        self.reader_in(dir, space)?;
        let local = self.local(dir);
        Ok(View {
            me: local.identity.as_ref().unwrap(),
            dir: &local.dir,
            lr: local.room(space).unwrap(),
            room: &self.relay.rooms[space],
            atts: &self.relay.attachments,
            now: now_ms(),
            blocked: local.social.blocked.get(space).map_or(&[], |b| b.as_slice()),
        })
    }
}

/// The line a list shows for a message.
pub fn preview(m: &Msg, now: i64) -> String {
    if m.deleted {
        return "Message deleted".into();
    }
    if m.expired(now) {
        return String::new();
    }
    if !m.body.is_empty() {
        return m.body.clone();
    }
    let label = match m.kind {
        MessageKind::Text => "",
        MessageKind::Photo => "Photo",
        MessageKind::Voice => "Voice note",
        MessageKind::Video => "Video",
        MessageKind::File => return m.file.as_ref().map(|f| f.name.clone()).unwrap_or_else(|| "File".into()),
    };
    if m.view_once { format!("View-once {}", label.to_lowercase()) } else { label.into() }
}

impl<'a> View<'a> {
    pub fn sees(&self, m: &Msg) -> bool {
        self.lr.sees(m) && !self.blocked.iter().any(|(id, _)| *id == m.author_id)
    }

    /// A channel's main timeline: visible messages that are not thread replies.
    pub fn timeline<'c>(&'c self, ch: &'c Channel) -> impl Iterator<Item = &'c Msg> + 'c {
        ch.messages.iter().filter(move |m| m.thread_root.is_none() && self.sees(m))
    }

    pub fn is_unread(&self, ch: &Channel, m: &Msg) -> bool {
        m.author_id != self.me.id && !m.deleted && !m.system && m.seq > self.room.read_cursor(&self.me.id, &ch.id)
    }

    pub fn listed_channels(&self) -> impl Iterator<Item = &'a Channel> + 'a {
        self.room.channels.iter().filter(|c| c.listed)
    }

    pub fn member_name(&self, id: &str) -> String {
        self.room.member(id).map(|m| m.name.clone()).unwrap_or_else(|| id.to_string())
    }

    /// Local path of an attachment, copied into this device's data dir on first use;
    /// empty while the bytes cannot be had.
    pub fn attachment_path(&self, att: &str) -> String {
        let Some(a) = self.atts.get(att) else { return String::new() };
        let dest = attachments_dir(self.dir).join(att);
        if !dest.exists() {
            let _ = std::fs::create_dir_all(attachments_dir(self.dir));
            if std::fs::copy(&a.src, &dest).is_err() {
                return String::new();
            }
        }
        dest.to_string_lossy().into_owned()
    }

    pub fn message(&self, ch: &Channel, m: &Msg) -> MessageView {
        let expired = m.expired(self.now);
        let gone = m.deleted || expired;
        let mine = m.author_id == self.me.id;
        let others: Vec<&str> = self.room.members.iter().map(|x| x.id.as_str()).filter(|id| *id != self.me.id).collect();
        let quoted = m.reply_to.as_ref().map(|rid| match self.room.find(rid) {
            Some((_, q)) if self.sees(q) && !q.deleted && !q.expired(self.now) => {
                QuotedMessage { message_id: q.id.clone(), author: q.author.clone(), body: preview(q, self.now), unavailable: false }
            }
            found => QuotedMessage {
                message_id: rid.clone(),
                author: found.map(|(_, q)| q.author.clone()).unwrap_or_default(),
                body: String::new(),
                unavailable: true,
            },
        });
        MessageView {
            id: m.id.clone(),
            author: m.author.clone(),
            body: if gone { String::new() } else { m.body.clone() },
            sent_at: m.sent_at,
            deleted: m.deleted,
            is_voice_note: m.kind == MessageKind::Voice,
            pending: false,
            mine,
            read_by_all: !others.is_empty() && others.iter().all(|o| self.room.read_cursor(o, &ch.id) >= m.seq),
            edited: m.edited,
            reactions: if gone {
                Vec::new()
            } else {
                m.reactions
                    .iter()
                    .filter(|(_, who)| !who.is_empty())
                    .map(|(e, who)| ReactionView { emoji: e.clone(), count: who.len() as u32, mine: who.contains(&self.me.id) })
                    .collect()
            },
            kind: m.kind,
            attachment_path: match &m.attachment {
                Some(a) if !gone && !m.view_once => self.attachment_path(a),
                _ => String::new(),
            },
            duration_ms: m.duration_ms,
            reply_to: m.reply_to.clone().unwrap_or_default(),
            quoted,
            forwarded: m.forwarded_from.is_some(),
            forwarded_from: m.forwarded_from.clone().unwrap_or_default(),
            pinned: ch.pins.contains(&m.id),
            starred: self.lr.starred.contains(&m.id),
            expires_at: m.expires_at,
            expired,
            view_once: m.view_once,
            view_once_opened: if mine { !m.viewers.is_empty() } else { m.viewers.contains(&self.me.id) },
            view_once_ready: m.view_once
                && !gone
                && m.attachment.as_ref().and_then(|a| self.atts.get(a)).is_some_and(|a| a.src.exists()),
            view_once_viewers: m.viewers.iter().map(|v| self.member_name(v)).collect(),
            system_notice: m.system,
            file: if gone { None } else { m.file.clone() },
        }
    }

    pub fn channel(&self, ch: &Channel) -> ChannelView {
        let last = self.timeline(ch).last();
        ChannelView {
            id: ch.id.clone(),
            name: ch.name.clone(),
            message_count: self.timeline(ch).count() as u32,
            preview: last.map(|m| preview(m, self.now)).unwrap_or_default(),
            latest_at: last.map(|m| m.sent_at).unwrap_or(0),
            unread: self.timeline(ch).filter(|m| self.is_unread(ch, m)).count() as u32,
            is_default: ch.is_default,
        }
    }

    pub fn space(&self, online: bool) -> SpaceView {
        let chans: Vec<ChannelView> = self.listed_channels().map(|c| self.channel(c)).collect();
        let last = self.listed_channels().filter_map(|c| self.timeline(c).last()).max_by_key(|m| m.seq);
        let role = self.room.member(&self.me.id).map(|m| m.role).unwrap_or(MemberRole::Member);
        SpaceView {
            id: self.room.id.clone(),
            name: self.lr.name.clone(),
            message_count: chans.iter().map(|c| c.message_count).sum(),
            preview: last.map(|m| preview(m, self.now)).unwrap_or_default(),
            latest_at: last.map(|m| m.sent_at).unwrap_or(self.lr.joined_at),
            online,
            invite_code: self.room.code.clone(),
            member_count: self.room.members.len() as u32,
            avatar_ref: None,
            photo_ref: self.room.social.photo.clone(),
            unread: chans.iter().map(|c| c.unread).sum(),
            awaiting: false,
            mls: false,
            channel_count: chans.len() as u32,
            my_role: role,
            muted: self.lr.muted,
            pinned: self.lr.pinned,
            marked_unread: self.lr.marked_unread,
            vaulted: self.lr.vaulted,
            invite_expires_at: self.room.invite_expires_at,
            invite_one_use: self.room.invite_one_use,
            invite_spent: self.room.invite_spent,
        }
    }

    /// A message by id as this device sees it (any channel).
    pub fn message_by_id(&self, id: &str) -> Option<MessageView> {
        self.room.find(id).filter(|(_, m)| self.sees(m)).map(|(c, m)| self.message(c, m))
    }
}
