//! The room's shared note and household board: entries by kind, suggestions read from the room's messages by plain phrase rules (no model), and a weekly digest computed from the board and the last 7 days of the room, which boardPostDigest posts as the assistant's message.

use crate::agents::{decide, Act};
use crate::ffi::{Res, TernError};
use crate::messages::post;
use crate::rooms::current_plan;
use crate::social::*;
use crate::state::*;
use crate::types::MemberRole;
use crate::view::View;

const NOTE_MAX_CHARS: usize = 20_000;
const WEEK_MS: i64 = 7 * 86_400_000;
const RULES_LABEL: &str = "Read from this room's messages by plain phrase rules in the stand-in core; no model";

/// (kind, phrase, keep the phrase in the entry text). Lower-case ASCII, matched in the message.
const CUES: &[(BoardKind, &str, bool)] = &[
    (BoardKind::Shopping, "we're out of ", false),
    (BoardKind::Shopping, "we need ", false),
    (BoardKind::Shopping, "pick up ", false),
    (BoardKind::Shopping, "buy ", false),
    (BoardKind::Task, "todo:", false),
    (BoardKind::Task, "to do:", false),
    (BoardKind::Task, "don't forget to ", false),
    (BoardKind::Task, "remember to ", false),
    (BoardKind::Task, "can someone ", false),
    (BoardKind::Trip, "trip to ", true),
    (BoardKind::Trip, "flight to ", true),
    (BoardKind::Subscription, "subscribed to ", false),
    (BoardKind::Subscription, "subscription to ", false),
];
const WHEN_WORDS: &[&str] = &[
    "today", "tonight", "tomorrow", "next week", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday", "weekend",
];

pub struct Entry {
    pub view: BoardEntry,
    pub added_by_id: String,
}

fn capability(k: BoardKind) -> &'static str {
    match k {
        BoardKind::Task => "household.tasks",
        BoardKind::Subscription => "household.subscriptions",
        BoardKind::Trip => "household.trip",
        BoardKind::Shopping => "household.shopping",
    }
}

fn kind_name(k: BoardKind) -> &'static str {
    match k {
        BoardKind::Task => "tasks",
        BoardKind::Subscription => "subscriptions",
        BoardKind::Trip => "the trip",
        BoardKind::Shopping => "shopping",
    }
}

/// The suggestions one message gives: at most one per kind.
fn read_message(ch: &Channel, m: &Msg) -> Vec<BoardSuggestion> {
    let lower = m.body.to_ascii_lowercase(); // same byte offsets as the body
    let mut out: Vec<BoardSuggestion> = Vec::new();
    for (kind, cue, keep) in CUES {
        let Some(at) = lower.find(cue) else { continue };
        if out.iter().any(|s| s.kind == *kind) {
            continue;
        }
        let start = if *keep { at } else { at + cue.len() };
        let rest = &m.body[start..];
        let end = rest.find(['.', '!', '?', '\n', ',', ';']).unwrap_or(rest.len());
        let text = clip(rest[..end].trim(), 80);
        if text.is_empty() {
            continue;
        }
        let clause = rest[..end].to_ascii_lowercase();
        let when = WHEN_WORDS.iter().find(|w| clause.contains(*w)).map(|w| {
            let mut cs = w.chars();
            cs.next().map(|f| f.to_uppercase().chain(cs).collect::<String>()).unwrap_or_default()
        });
        out.push(BoardSuggestion {
            id: format!("{}~{}", m.id, *kind as i32 + 1),
            kind: *kind,
            text: {
                let mut cs = text.chars();
                cs.next().map(|f| f.to_uppercase().chain(cs).collect()).unwrap_or_default()
            },
            detail: String::new(),
            when_text: when.unwrap_or_default(),
            amount_minor: 0,
            currency: String::new(),
            cadence: String::new(),
            source_channel: ch.id.clone(),
            source_message_id: m.id.clone(),
            source_author: m.author.clone(),
            source_at: m.sent_at,
            evidence: clip(&m.body, 200),
            capability: capability(*kind).into(),
        });
    }
    out
}

/// What a reader sees of the room's listed channels, without deleted, system or expired messages.
fn live<'v>(v: &'v View) -> Vec<(&'v Channel, &'v Msg)> {
    let keep = |m: &Msg| v.sees(m) && !m.deleted && !m.system && !m.expired(v.now);
    v.listed_channels().flat_map(|ch| ch.messages.iter().filter(|m| keep(m)).map(move |m| (ch, m))).collect()
}

fn suggestions(v: &View) -> Vec<BoardSuggestion> {
    let s = &v.room.social;
    let on_board = |x: &BoardSuggestion| s.board.iter().any(|e| e.view.kind == x.kind && !e.view.done && e.view.text.eq_ignore_ascii_case(&x.text));
    live(v).into_iter().flat_map(|(ch, m)| read_message(ch, m)).filter(|x| !s.handled.contains(&x.id) && !on_board(x)).collect()
}

fn board_of(v: &View) -> HouseholdBoard {
    let of = |k: BoardKind| v.room.social.board.iter().filter(|e| e.view.kind == k).map(|e| e.view.clone()).collect();
    HouseholdBoard {
        space_id: v.room.id.clone(),
        tasks: of(BoardKind::Task),
        subscriptions: of(BoardKind::Subscription),
        trip: of(BoardKind::Trip),
        shopping: of(BoardKind::Shopping),
        suggestions: suggestions(v),
        generated_by: RULES_LABEL.into(),
    }
}

fn entry_line(e: &BoardEntry) -> String {
    let mut parts = vec![e.text.clone()];
    if !e.when_text.is_empty() {
        parts.push(e.when_text.clone());
    }
    if e.amount_minor > 0 {
        parts.push(format!("{}.{:02} {} {}", e.amount_minor / 100, e.amount_minor % 100, e.currency, e.cadence).trim().to_string());
    }
    parts.join(" · ")
}

fn digest_of(v: &View) -> WeeklyDigest {
    let (start, end) = (v.now - WEEK_MS, v.now);
    let week: Vec<&Msg> = live(v).into_iter().map(|(_, m)| m).filter(|m| m.sent_at >= start).collect();
    let mut people: Vec<(String, usize)> = Vec::new();
    for m in &week {
        match people.iter_mut().find(|(n, _)| *n == m.author) {
            Some(p) => p.1 += 1,
            None => people.push((m.author.clone(), 1)),
        }
    }
    people.sort_by(|a, b| b.1.cmp(&a.1));
    let said = |m: &Msg| format!("{}: {}", m.author, clip(&m.body, 120));
    let has = |m: &Msg, words: &[&str]| {
        let l = m.body.to_lowercase();
        words.iter().any(|w| l.contains(w))
    };
    let answered = |m: &Msg| v.room.channels.iter().flat_map(|c| &c.messages).any(|r| r.reply_to.as_deref() == Some(&m.id) || r.thread_root.as_deref() == Some(&m.id));
    let names: Vec<String> = v.room.members.iter().map(|m| format!("@{}", m.name.to_lowercase())).collect();
    let decisions: Vec<String> = week.iter().filter(|m| has(m, &["decided", "agreed", "let's go with", "we'll go with", "final answer"])).map(|m| said(m)).collect();
    let questions: Vec<String> = week.iter().filter(|m| m.body.trim_end().ends_with('?') && !answered(m)).map(|m| said(m)).collect();
    let asks: Vec<String> = week
        .iter()
        .filter(|m| has(m, &["can you ", "could you ", "please "]) || names.iter().any(|n| m.body.to_lowercase().contains(n.as_str())))
        .map(|m| said(m))
        .collect();
    let open = |k: BoardKind| v.room.social.board.iter().filter(|e| e.view.kind == k && !e.view.done).map(|e| entry_line(&e.view)).collect::<Vec<_>>();
    let (tasks, subs, trip, shop) = (open(BoardKind::Task), open(BoardKind::Subscription), open(BoardKind::Trip), open(BoardKind::Shopping));
    let headline = format!(
        "{} message{} from {} {} this week · {} open task{} · {} to buy",
        week.len(),
        if week.len() == 1 { "" } else { "s" },
        people.len(),
        if people.len() == 1 { "person" } else { "people" },
        tasks.len(),
        if tasks.len() == 1 { "" } else { "s" },
        shop.len()
    );
    let mut text = format!("Weekly digest for {}\n{}\n{} – {}\n", v.lr.name, headline, utc(start), utc(end));
    for (title, list) in [("Decided", &decisions), ("Still open", &questions), ("Asked of someone", &asks), ("Open tasks", &tasks), ("Subscriptions", &subs), ("Trip", &trip), ("Shopping", &shop)] {
        if !list.is_empty() {
            text.push_str(&format!("\n{title}\n"));
            list.iter().for_each(|l| text.push_str(&format!("• {l}\n")));
        }
    }
    WeeklyDigest {
        space_id: v.room.id.clone(),
        headline,
        period_start: start,
        period_end: end,
        message_count: week.len() as u32,
        active_people: people.into_iter().map(|(n, _)| n).collect(),
        decisions,
        open_questions: questions,
        action_items: asks,
        open_tasks: tasks,
        subscriptions: subs,
        trip,
        shopping_open: shop,
        as_text: text,
        generated_by: RULES_LABEL.into(),
    }
}

fn add_entry(w: &mut World, dir: &str, space: &str, mut e: BoardEntry) -> Res<BoardEntry> {
    let me = w.member_in(dir, space)?;
    e.text = required(&e.text, "The entry")?;
    if e.amount_minor < 0 {
        return Err(TernError::Core("The amount can't be negative".into()));
    }
    e.id = new_id("b");
    e.added_by = me.name.clone();
    e.added_at = now_ms();
    w.room_mut(space)?.social.board.push(Entry { view: e.clone(), added_by_id: me.id });
    w.changed(space);
    Ok(e)
}

fn entry_mut<'a>(w: &'a mut World, space: &str, id: &str) -> Res<&'a mut Entry> {
    w.room_mut(space)?.social.board.iter_mut().find(|e| e.view.id == id).ok_or_else(|| TernError::Core("That entry isn't on the board".into()))
}

fn suggestion(w: &World, dir: &str, space: &str, id: &str) -> Res<BoardSuggestion> {
    w.member_in(dir, space)?;
    suggestions(&w.view(dir, space)?).into_iter().find(|s| s.id == id).ok_or_else(|| TernError::Core("That suggestion is no longer there".into()))
}

methods! {
    fn note_text(c, space_id: String) -> String {
        c.with(|w| Ok(w.view(&c.dir, &space_id)?.room.social.note.clone()))
    }

    fn note_replace(c, space_id: String, text: String) -> () {
        c.with(|w| {
            w.member_in(&c.dir, &space_id)?;
            if text.chars().count() > NOTE_MAX_CHARS {
                return Err(TernError::Core(format!("The note can be at most {NOTE_MAX_CHARS} characters")));
            }
            let note = &mut w.room_mut(&space_id)?.social.note;
            if *note != text {
                *note = text;
                w.changed(&space_id);
            }
            Ok(())
        })
    }

    fn household_board(c, space_id: String) -> HouseholdBoard {
        c.with(|w| Ok(board_of(&w.view(&c.dir, &space_id)?)))
    }

    fn board_add(c, space_id: String, kind: BoardKind, text: String, detail: String, when_text: String, amount_minor: i64, currency: String, cadence: String) -> BoardEntry {
        let e = BoardEntry {
            id: String::new(),
            kind,
            text,
            detail: detail.trim().into(),
            when_text: when_text.trim().into(),
            amount_minor,
            currency: currency.trim().into(),
            cadence: cadence.trim().into(),
            source_channel: String::new(),
            source_message_id: String::new(),
            added_by: String::new(),
            added_at: 0,
            via_agent: false,
            done: false,
            done_by: Vec::new(),
        };
        c.with(|w| add_entry(w, &c.dir, &space_id, e))
    }

    fn board_set_done(c, space_id: String, entry_id: String, done: bool) -> () {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            let e = &mut entry_mut(w, &space_id, &entry_id)?.view;
            e.done = done;
            e.done_by.retain(|n| *n != me.name);
            if done {
                e.done_by.push(me.name);
            } else {
                e.done_by.clear();
            }
            w.changed(&space_id);
            Ok(())
        })
    }

    fn board_remove(c, space_id: String, entry_id: String) -> () {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            if entry_mut(w, &space_id, &entry_id)?.added_by_id != me.id && me.role == MemberRole::Member {
                return Err(not_allowed("Only whoever added it, a moderator or an admin can remove an entry"));
            }
            w.room_mut(&space_id)?.social.board.retain(|e| e.view.id != entry_id);
            w.changed(&space_id);
            Ok(())
        })
    }

    fn board_confirm(c, space_id: String, suggestion_id: String) -> AgentDecisionView {
        c.with(|w| {
            let s = suggestion(w, &c.dir, &space_id, &suggestion_id)?;
            let e = BoardEntry {
                id: String::new(),
                kind: s.kind,
                text: s.text.clone(),
                detail: s.detail,
                when_text: s.when_text,
                amount_minor: s.amount_minor,
                currency: s.currency,
                cadence: s.cadence,
                source_channel: s.source_channel,
                source_message_id: s.source_message_id,
                added_by: String::new(),
                added_at: 0,
                via_agent: true,
                done: false,
                done_by: Vec::new(),
            };
            add_entry(w, &c.dir, &space_id, e)?;
            w.room_mut(&space_id)?.social.handled.insert(suggestion_id);
            // A person confirmed it, so the capability's mode doesn't gate it; it is logged.
            let act = Act { space: &space_id, cap: &s.capability, kind: "board.confirm", subject: s.text.clone() };
            Ok(decide(w, &c.dir, act, None, &format!("Added “{}” to {}", s.text, kind_name(s.kind))))
        })
    }

    fn board_dismiss(c, space_id: String, suggestion_id: String) -> () {
        c.with(|w| {
            suggestion(w, &c.dir, &space_id, &suggestion_id)?;
            w.room_mut(&space_id)?.social.handled.insert(suggestion_id);
            w.changed(&space_id);
            Ok(())
        })
    }

    fn household_digest(c, space_id: String) -> WeeklyDigest {
        c.with(|w| Ok(digest_of(&w.view(&c.dir, &space_id)?)))
    }

    fn board_post_digest(c, space_id: String) -> AgentDecisionView {
        c.with(|w| {
            let me = w.member_in(&c.dir, &space_id)?;
            let digest = digest_of(&w.view(&c.dir, &space_id)?);
            let act = Act { space: &space_id, cap: "household.digest", kind: "board.post_digest", subject: digest.headline.clone() };
            // This device's mode for the capability decides (agents.rs): SUGGEST refuses.
            if let Some(refusal) = w.local(&c.dir).agents.gate(&space_id, "household.digest") {
                return Ok(decide(w, &c.dir, act, Some(refusal), ""));
            }
            let max = current_plan().message_max_chars as usize;
            let body: String = digest.as_text.trim_end().chars().take(max).collect();
            let author = format!("{}'s assistant", me.name);
            post(w, &c.dir, &space_id, DEFAULT_CHANNEL, |m| {
                m.body = body;
                m.author = author.clone();
            })?;
            Ok(decide(w, &c.dir, act, None, &format!("Posted the weekly digest to #{DEFAULT_CHANNEL} as {author}")))
        })
    }
}
