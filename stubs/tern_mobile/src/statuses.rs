//! Statuses: text or media posts that last 24 hours, kept as messages of the room's unlisted "status" channel (so deleteMessageIn(space, "status", id) deletes one); viewers are recorded per status and shown to its author.

use crate::attachments::kind_of;
use crate::ffi::Res;
use crate::messages::post;
use crate::social::*;
use crate::state::*;
use crate::types::MessageKind;

pub const STATUS_CHANNEL: &str = "status";
const STATUS_TTL_MS: i64 = 24 * 3_600_000;

fn ensure_channel(w: &mut World, space: &str) -> Res<()> {
    let room = w.room_mut(space)?;
    if room.channel(STATUS_CHANNEL).is_err() {
        let mut ch = Channel::new(STATUS_CHANNEL, "Statuses", false);
        ch.listed = false;
        room.channels.push(ch);
    }
    Ok(())
}

fn post_status(w: &mut World, dir: &str, space: &str, fill: impl FnOnce(&mut Msg)) -> Res<String> {
    w.member_in(dir, space)?;
    ensure_channel(w, space)?;
    let sent = post(w, dir, space, STATUS_CHANNEL, |m| {
        fill(m);
        m.expires_at = m.sent_at + STATUS_TTL_MS;
    })?;
    Ok(sent.id)
}

methods! {
    fn post_text_status(c, space_id: String, text: String, background: String, font: String) -> String {
        let text = required(&text, "The status")?;
        c.with(|w| {
            let id = post_status(w, &c.dir, &space_id, |m| m.body = text)?;
            w.room_mut(&space_id)?.social.status_style.insert(id.clone(), (background, font));
            Ok(id)
        })
    }

    fn post_media_status(c, space_id: String, mime: String, bytes: Vec<u8>, caption: String, duration_ms: i64) -> String {
        c.with(|w| {
            w.member_in(&c.dir, &space_id)?;
            let att = store_blob(w, &c.dir, &bytes)?;
            post_status(w, &c.dir, &space_id, |m| {
                m.kind = match kind_of(&mime) {
                    MessageKind::File => MessageKind::Photo,
                    k => k,
                };
                m.attachment = Some(att);
                m.duration_ms = duration_ms;
                m.body = caption.trim().to_string();
            })
        })
    }

    fn active_statuses(c, space_id: String) -> Vec<StatusView> {
        c.with(|w| {
            let v = w.view(&c.dir, &space_id)?;
            let Ok(ch) = v.room.channel(STATUS_CHANNEL) else { return Ok(Vec::new()) };
            Ok(ch
                .messages
                .iter()
                .filter(|m| v.sees(m) && !m.deleted && !m.expired(v.now) && v.room.member(&m.author_id).is_some())
                .map(|m| {
                    let mine = m.author_id == v.me.id;
                    let (bg, font) = v.room.social.status_style.get(&m.id).cloned().unwrap_or_default();
                    let is_text = m.attachment.is_none();
                    StatusView {
                        id: m.id.clone(),
                        author: m.author.clone(),
                        is_mine: mine,
                        created_at: m.sent_at,
                        expires_at: m.expires_at,
                        is_text,
                        text: if is_text { m.body.clone() } else { String::new() },
                        background: bg,
                        font,
                        attachment_path: m.attachment.as_ref().map(|a| v.attachment_path(a)).unwrap_or_default(),
                        caption: if is_text { String::new() } else { m.body.clone() },
                        viewers: if mine { m.viewers.iter().map(|id| v.member_name(id)).collect() } else { Vec::new() },
                        seen_by_me: mine || m.viewers.contains(&v.me.id),
                    }
                })
                .collect())
        })
    }

    fn view_status(c, space_id: String, status_id: String) -> () {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            let m = w.room_mut(&space_id)?.channel_mut(STATUS_CHANNEL)?.messages.iter_mut().find(|m| m.id == status_id).ok_or_else(no_message)?;
            if m.author_id != me.id && !m.viewers.contains(&me.id) {
                m.viewers.push(me.id);
                w.changed(&space_id);
            }
            Ok(())
        })
    }
}
