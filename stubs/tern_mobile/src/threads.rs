//! Threads: replies hang off a root message of the same channel (`Msg::thread_root`)
//! and stay out of the channel's main timeline.

use crate::ffi::{Res, TernError};
use crate::messages::post;
use crate::state::*;
use crate::types::*;
use crate::view::View;

/// Replies per page this stand-in suggests.
const THREAD_PAGE_SIZE: u32 = 50;

/// The root a message belongs to: its thread's root, or itself.
fn root_of<'a>(ch: &'a Channel, id: &str) -> Option<&'a Msg> {
    let m = ch.messages.iter().find(|m| m.id == id)?;
    match &m.thread_root {
        Some(r) => ch.messages.iter().find(|x| x.id == *r),
        None => Some(m),
    }
}

fn replies<'c>(v: &View, ch: &'c Channel, root: &str) -> Vec<&'c Msg> {
    ch.messages.iter().filter(|m| m.thread_root.as_deref() == Some(root) && v.sees(m)).collect()
}

fn mark(v: &View, ch: &Channel, message_id: &str, root: &str) -> ThreadMark {
    let rs = replies(v, ch, root);
    let mut participants: Vec<String> = Vec::new();
    for m in rs.iter().rev() {
        if !participants.contains(&m.author) {
            participants.push(m.author.clone());
        }
    }
    ThreadMark {
        message_id: message_id.to_string(),
        in_thread_of: if message_id == root { String::new() } else { root.to_string() },
        reply_count: rs.len() as u32,
        unread: rs.iter().filter(|m| v.is_unread(ch, m)).count() as u32,
        last_reply_at: rs.last().map(|m| m.sent_at).unwrap_or(0),
        participants,
    }
}

/// Replies `[start, start+limit)` of the thread that `root_id` belongs to.
fn thread(w: &World, dir: &str, space: &str, channel: &str, root_id: &str, start: Option<u32>, limit: u32) -> Res<Option<ThreadView>> {
    let v = w.view(dir, space)?;
    let ch = v.room.channel(channel)?;
    let Some(root) = root_of(ch, root_id).filter(|r| v.sees(r)) else { return Ok(None) };
    let rs = replies(&v, ch, &root.id);
    let total = rs.len() as u32;
    let start = start.unwrap_or(total.saturating_sub(limit)).min(total);
    let end = start.saturating_add(limit).min(total);
    Ok(Some(ThreadView {
        root: v.message(ch, root),
        mark: mark(&v, ch, &root.id, &root.id),
        replies: MessagePageView {
            messages: rs[start as usize..end as usize].iter().map(|m| v.message(ch, m)).collect(),
            start,
            end,
            total,
            has_older: start > 0,
            has_newer: end < total,
        },
    }))
}

methods! {
    fn send_thread_reply(c, space_id: String, channel_id: String, root_message_id: String, body: String, reply_to_message_id: Option<String>) -> MessageView {
        let body = match body.trim() {
            "" => return Err(TernError::Core("The message is empty".into())),
            t => t.to_string(),
        };
        c.with(|w| {
            let ch = w.room(&space_id)?.channel(&channel_id)?;
            let root = root_of(ch, &root_message_id)
                .ok_or_else(|| TernError::Core("That thread's first message isn't in this channel".into()))?
                .id
                .clone();
            post(w, &c.dir, &space_id, &channel_id, |m| {
                m.body = body;
                m.thread_root = Some(root);
                m.reply_to = reply_to_message_id;
            })
        })
    }

    fn thread_latest(c, space_id: String, channel_id: String, root_message_id: String, limit: u32) -> Option<ThreadView> {
        c.with(|w| thread(w, &c.dir, &space_id, &channel_id, &root_message_id, None, limit))
    }

    fn thread_page(c, space_id: String, channel_id: String, root_message_id: String, start: u32, limit: u32) -> Option<ThreadView> {
        c.with(|w| thread(w, &c.dir, &space_id, &channel_id, &root_message_id, Some(start), limit))
    }

    fn thread_page_size(c) -> u32 {
        Ok(THREAD_PAGE_SIZE)
    }

    fn thread_marks(c, space_id: String, channel_id: String, message_ids: Vec<String>) -> Vec<ThreadMark> {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            let ch = v.room.channel(&channel_id)?;
            Ok(message_ids
                .iter()
                .filter_map(|id| {
                    let root = root_of(ch, id)?;
                    let is_reply = root.id != *id;
                    (is_reply || !replies(&v, ch, &root.id).is_empty()).then(|| mark(&v, ch, id, &root.id))
                })
                .collect())
        })
    }
}
