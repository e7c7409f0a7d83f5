//! Messages: send, reply, edit, delete, hide, forward, read marks, typing, reactions,
//! recent emoji, pins, stars (saved messages) and search.

use crate::ffi::{Res, TernError};
use crate::rooms::current_plan;
use crate::state::*;
use crate::types::*;

/// How long "is typing" lasts after the last notifyTyping.
const TYPING_WINDOW_MS: i64 = 6_000;

/// Posts a new message from this device into a channel; `fill` sets what the sender
/// gave (body, attachment, reply...). Returns the message as the sender sees it.
/// Used by every area that sends (threads, attachments, ...).
pub fn post(w: &mut World, dir: &str, space: &str, channel: &str, fill: impl FnOnce(&mut Msg)) -> Res<MessageView> {
    let me = w.member_in(dir, space)?;
    let max = current_plan().message_max_chars as usize;
    let room = w.room_mut(space)?;
    let ttl = room.channel(channel)?.disappearing.ttl_ms;
    let now = now_ms();
    let mut m = Msg::new(0, &me, now);
    if ttl > 0 {
        m.expires_at = now + ttl;
    }
    fill(&mut m);
    if m.body.chars().count() > max {
        return Err(TernError::Core(format!("Messages can be at most {max} characters")));
    }
    m.seq = room.bump_seq();
    room.typing.remove(&me.id);
    let id = m.id.clone();
    room.channel_mut(channel)?.messages.push(m);
    w.changed(space);
    Ok(w.view(dir, space)?.message_by_id(&id).expect("just posted"))
}

/// A message of `channel` that the caller may act on (exists, not deleted).
fn live<'a>(room: &'a mut Room, channel: &str, msg: &str) -> Res<&'a mut Msg> {
    let m = room.channel_mut(channel)?.messages.iter_mut().find(|m| m.id == msg).ok_or_else(no_message)?;
    if m.deleted {
        return Err(not_allowed("That message was deleted"));
    }
    Ok(m)
}

fn text(body: &str) -> Res<String> {
    match body.trim() {
        "" => Err(TernError::Core("The message is empty".into())),
        t => Ok(t.to_string()),
    }
}

fn set_pin(c: &Client, space: &str, channel: &str, msg: &str, pin: bool) -> Res<()> {
    c.with(|w| {
        w.moderator_in(&c.dir, space, "pin messages")?;
        let room = w.room_mut(space)?;
        live(room, channel, msg)?;
        let pins = &mut room.channel_mut(channel)?.pins;
        pins.retain(|p| p != msg);
        if pin {
            pins.push(msg.to_string());
        }
        w.changed(space);
        Ok(())
    })
}

pub(crate) mod exports {
    use super::*;

    methods! {
        fn messages(c, space_id: String) -> Vec<MessageView> {
            c.with(|w| {
                let v = w.view(&c.dir, &space_id)?;
                let ch = v.room.channel(DEFAULT_CHANNEL)?;
                Ok(v.timeline(ch).map(|m| v.message(ch, m)).collect())
            })
        }

        fn send_message_in(c, space_id: String, channel_id: String, body: String) -> MessageView {
            let body = text(&body)?;
            c.with(|w| post(w, &c.dir, &space_id, &channel_id, |m| m.body = body))
        }

        fn send_reply_in(c, space_id: String, channel_id: String, body: String, reply_to_message_id: String) -> MessageView {
            let body = text(&body)?;
            c.with(|w| {
                w.room(&space_id)?.find(&reply_to_message_id).ok_or_else(no_message)?;
                post(w, &c.dir, &space_id, &channel_id, |m| {
                    m.body = body;
                    m.reply_to = Some(reply_to_message_id);
                })
            })
        }

        fn edit_message_in(c, space_id: String, channel_id: String, message_id: String, new_body: String) -> () {
            let body = text(&new_body)?;
            c.with(|w| {
                let me = w.member_in(&c.dir, &space_id)?;
                let max = current_plan().message_max_chars as usize;
                let m = live(w.room_mut(&space_id)?, &channel_id, &message_id)?;
                if m.author_id != me.id {
                    return Err(not_allowed("You can only edit your own messages"));
                }
                if body.chars().count() > max {
                    return Err(TernError::Core(format!("Messages can be at most {max} characters")));
                }
                m.body = body;
                m.edited = true;
                w.changed(&space_id);
                Ok(())
            })
        }

        fn delete_message_in(c, space_id: String, channel_id: String, message_id: String) -> () {
            c.with(|w| {
                let me = w.member_in(&c.dir, &space_id)?;
                let room = w.room_mut(&space_id)?;
                let m = live(room, &channel_id, &message_id)?;
                if m.author_id != me.id && me.role == MemberRole::Member {
                    return Err(not_allowed("Only admins and moderators can delete other people's messages"));
                }
                m.deleted = true;
                m.body.clear();
                m.reactions.clear();
                room.channel_mut(&channel_id)?.pins.retain(|p| *p != message_id);
                w.changed(&space_id);
                Ok(())
            })
        }

        fn hide_message(c, space_id: String, message_id: String) -> () {
            c.with(|w| {
                w.reader_in(&c.dir, &space_id)?;
                w.room(&space_id)?.find(&message_id).ok_or_else(no_message)?;
                w.local_mut(&c.dir).room_mut(&space_id)?.hidden.insert(message_id);
                w.changed_for(&c.dir, &space_id);
                Ok(())
            })
        }

        fn forward_message(c, from_space_id: String, from_channel_id: String, message_id: String, to_space_id: String, to_channel_id: String) -> MessageView {
            c.with(|w| {
                let v = w.view(&c.dir, &from_space_id)?;
                let src = v.room.channel(&from_channel_id)?.messages.iter().find(|m| m.id == message_id && v.sees(m)).ok_or_else(no_message)?;
                if src.deleted || src.expired(v.now) {
                    return Err(not_allowed("That message is gone"));
                }
                if src.view_once {
                    return Err(not_allowed("View-once messages can't be forwarded"));
                }
                let src = src.clone();
                post(w, &c.dir, &to_space_id, &to_channel_id, |m| {
                    m.body = src.body;
                    m.kind = src.kind;
                    m.attachment = src.attachment;
                    m.duration_ms = src.duration_ms;
                    m.file = src.file;
                    m.forwarded_from = Some(src.forwarded_from.unwrap_or(src.author));
                })
            })
        }

        fn mark_read_in(c, space_id: String, channel_id: String) -> () {
            c.with(|w| {
                let me = w.reader_in(&c.dir, &space_id)?;
                let room = w.room_mut(&space_id)?;
                let top = room.channel(&channel_id)?.messages.iter().map(|m| m.seq).max().unwrap_or(0);
                let cursor = room.reads.entry((me.id, channel_id)).or_insert(0);
                if top > *cursor {
                    *cursor = top;
                    w.changed(&space_id);
                }
                let lr = w.local_mut(&c.dir).room_mut(&space_id)?;
                if std::mem::take(&mut lr.marked_unread) {
                    w.changed_for(&c.dir, &space_id);
                }
                Ok(())
            })
        }

        fn notify_typing(c, space_id: String) -> () {
            c.with(|w| {
                let me = w.member_in(&c.dir, &space_id)?;
                let now = now_ms();
                let was = w.room_mut(&space_id)?.typing.insert(me.id, now);
                if !was.is_some_and(|t| now - t < TYPING_WINDOW_MS) {
                    w.changed(&space_id);
                }
                Ok(())
            })
        }

        fn typing_users(c, space_id: String) -> Vec<String> {
            c.with(|w| {
                let v = w.view(&c.dir, &space_id)?;
                Ok(v.room
                    .members
                    .iter()
                    .filter(|m| m.id != v.me.id && v.room.typing.get(&m.id).is_some_and(|t| v.now - t < TYPING_WINDOW_MS))
                    .map(|m| m.name.clone())
                    .collect())
            })
        }

        fn toggle_reaction_in(c, space_id: String, channel_id: String, message_id: String, emoji: String) -> () {
            c.with(|w| {
                let me = w.member_in(&c.dir, &space_id)?;
                if emoji.is_empty() {
                    return Err(TernError::Core("No emoji given".into()));
                }
                let m = live(w.room_mut(&space_id)?, &channel_id, &message_id)?;
                match m.reactions.iter_mut().find(|(e, _)| *e == emoji) {
                    Some((_, who)) if who.contains(&me.id) => who.retain(|x| *x != me.id),
                    Some((_, who)) => who.push(me.id),
                    None => m.reactions.push((emoji, vec![me.id])),
                }
                m.reactions.retain(|(_, who)| !who.is_empty());
                w.changed(&space_id);
                Ok(())
            })
        }

        fn record_emoji_use(c, emoji: String) -> () {
            c.with(|w| {
                let list = &mut w.local_mut(&c.dir).emoji;
                match list.iter_mut().find(|e| e.emoji == emoji) {
                    Some(e) => {
                        e.count += 1;
                        e.last_used = now_ms();
                    }
                    None => list.push(EmojiUse { emoji, count: 1, last_used: now_ms() }),
                }
                Ok(())
            })
        }

        fn recent_emoji(c, limit: u32) -> Vec<EmojiUse> {
            c.with(|w| {
                let mut list = w.local(&c.dir).emoji.clone();
                list.sort_by(|a, b| b.last_used.cmp(&a.last_used).then(b.count.cmp(&a.count)));
                list.truncate(limit as usize);
                Ok(list)
            })
        }

        fn clear_recent_emoji(c) -> () {
            c.with(|w| {
                w.local_mut(&c.dir).emoji.clear();
                Ok(())
            })
        }

        fn pin_message(c, space_id: String, channel_id: String, message_id: String) -> () {
            set_pin(&c, &space_id, &channel_id, &message_id, true)
        }

        fn unpin_message(c, space_id: String, channel_id: String, message_id: String) -> () {
            set_pin(&c, &space_id, &channel_id, &message_id, false)
        }

        fn pinned_messages(c, space_id: String, channel_id: String) -> Vec<MessageView> {
            c.with(|w| {
                let v = w.view(&c.dir, &space_id)?;
                let ch = v.room.channel(&channel_id)?;
                Ok(ch
                    .pins
                    .iter()
                    .filter_map(|id| ch.messages.iter().find(|m| m.id == *id && v.sees(m)))
                    .map(|m| v.message(ch, m))
                    .collect())
            })
        }

        fn set_starred(c, space_id: String, message_id: String, starred: bool) -> () {
            c.with(|w| {
                w.reader_in(&c.dir, &space_id)?;
                w.room(&space_id)?.find(&message_id).ok_or_else(no_message)?;
                let lr = w.local_mut(&c.dir).room_mut(&space_id)?;
                lr.starred.retain(|s| *s != message_id);
                if starred {
                    lr.starred.push(message_id);
                }
                w.changed_for(&c.dir, &space_id);
                Ok(())
            })
        }

        fn saved_messages(c) -> Vec<SavedMessage> {
            c.with(|w| {
                let mut out = Vec::new();
                for lr in &w.local(&c.dir).rooms {
                    let Ok(v) = w.view(&c.dir, &lr.id) else { continue };
                    for id in lr.starred.iter().rev() {
                        let Some((ch, m)) = v.room.find(id) else { continue };
                        if !v.sees(m) || m.deleted || m.expired(v.now) {
                            continue;
                        }
                        out.push(SavedMessage {
                            message_id: m.id.clone(),
                            space_id: lr.id.clone(),
                            space_name: lr.name.clone(),
                            channel_id: ch.id.clone(),
                            channel_name: ch.name.clone(),
                            author: m.author.clone(),
                            body: crate::view::preview(m, v.now),
                            sent_at: m.sent_at,
                        });
                    }
                }
                Ok(out)
            })
        }

        fn search(c, query: String, space_id: Option<String>, limit: u32) -> Vec<SearchHit> {
            c.with(|w| {
                let terms: Vec<String> = query.to_lowercase().split_whitespace().map(String::from).collect();
                if let Some(s) = &space_id {
                    w.reader_in(&c.dir, s)?;
                }
                let mut hits = Vec::new();
                for lr in &w.local(&c.dir).rooms {
                    if terms.is_empty() || space_id.as_ref().is_some_and(|s| *s != lr.id) {
                        continue;
                    }
                    let Ok(v) = w.view(&c.dir, &lr.id) else { continue };
                    for ch in v.listed_channels() {
                        for m in ch.messages.iter().filter(|m| v.sees(m) && !m.deleted && !m.expired(v.now)) {
                            let hay = format!("{} {}", m.body, m.file.as_ref().map(|f| f.name.as_str()).unwrap_or("")).to_lowercase();
                            let found = terms.iter().filter(|t| hay.contains(t.as_str())).count();
                            if found == 0 {
                                continue;
                            }
                            hits.push(SearchHit {
                                message_id: m.id.clone(),
                                space_id: lr.id.clone(),
                                space_name: lr.name.clone(),
                                channel_id: ch.id.clone(),
                                channel_name: ch.name.clone(),
                                author: m.author.clone(),
                                body: crate::view::preview(m, v.now),
                                sent_at: m.sent_at,
                                score: found as f32 / terms.len() as f32,
                            });
                        }
                    }
                }
                hits.sort_by(|a, b| b.score.total_cmp(&a.score).then(b.sent_at.cmp(&a.sent_at)));
                hits.truncate(limit as usize);
                Ok(hits)
            })
        }

        fn search_is_semantic(c) -> bool {
            Ok(false) // plain word matching
        }
    }
}
