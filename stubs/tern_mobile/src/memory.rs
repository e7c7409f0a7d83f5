//! Assistant memory (remember/confirm/forget, and what it noticed: reflect → accept), task mandates (preview → issue → run → revoke; no reasoning transport here) and age-assurance status.

use crate::agents::{decide, decision, log, Act, AgentDecisionView};
use crate::crypto::{hex, sha256};
use crate::ffi::{Res, TernError};
use crate::state::*;

record! {
    pub struct MemoryItemView {
        id: String,
        memory_class: String,
        statement: String,
        source_ref: String,
        confidence: u8,
        effective_confidence: u8,
        learned: bool,
        confirm_only: bool,
        created_by: String,
        evidence: String,
        created_ms: i64,
        last_confirmed_ms: i64,
    }
}

record! {
    pub struct MandatePreviewView {
        fingerprint: String,
        exact_text: String,
        byte_len: u64,
        item_count: u32,
        classes: Vec<String>,
        provider: String,
        model_id: String,
        token_ceiling: u64,
        expires_in_ms: i64,
        standing: bool,
        transport_available: bool,
    }
}

record! {
    pub struct MandateRunView {
        ran: bool,
        finished: bool,
        message: String,
        proposals: Vec<String>,
        verified: bool,
        verifier_note: String,
        generated_by: String,
    }
}

record! {
    pub struct MandateView {
        id: String,
        goal: String,
        provider: String,
        model_id: String,
        created_ms: i64,
        expires_ms: i64,
        token_ceiling: u64,
        tokens_used: u64,
        standing: bool,
        pack_digest: String,
        model_calls: u32,
        tokens_in: u64,
        tokens_out: u64,
        verifier_tokens: u64,
        tool_calls: u32,
        elapsed_ms: u64,
        cost_line: String,
        status: String,
        result: String,
        every_ms: i64,
        next_check_ms: i64,
        last_check_ms: i64,
        check_count: u32,
        last_check_ok: bool,
        last_check_summary: String,
    }
}

record! {
    /// A memory candidate read from the room's messages (not kept until `memoryAccept`).
    pub struct NoticedView {
        memory_class: String,
        statement: String,
        source_ref: String,
        confidence: u8,
        evidence: String,
    }
}

record! { pub struct AgeMemberView { member: String, signal: String, detail: String } }

record! {
    pub struct AgeStatusView {
        me: AgeMemberView,
        others: Vec<AgeMemberView>,
        lane_open: bool,
        lane: String,
        restricted: bool,
        why: String,
    }
}

/// Memory classes; the last three are never inferred, only stated and confirmed.
pub const CLASSES: &[&str] = &["preferences", "routines", "dates", "places", "people", "finances", "health"];
const CONFIRM_ONLY: &[&str] = &["people", "finances", "health"];

/// A mandate preview kept until issued (by fingerprint).
pub struct Preview {
    pub space: String,
    pub goal: String,
    pub view: MandatePreviewView,
}

pub struct Mandate {
    pub space: String,
    pub view: MandateView,
}

/// This device's declared age signal (`ageClaimRecord`).
pub struct AgeClaim {
    pub band: String,
    pub method: String,
    pub adult: bool,
    pub expires: i64,
}

/// The status of a mandate its owner stopped (`mandateRevoke`); `mandateRun` refuses it.
const REVOKED: &str = "revoked";

/// No reasoning transport is compiled into this core.
const NO_TRANSPORT: &str = "This build has no reasoning transport: nothing was sent to any model";

fn age_view(w: &World, dir: &str, space: &str) -> Res<AgeStatusView> {
    let me = w.reader_in(dir, space)?;
    let now = now_ms();
    let room = w.room(space)?;
    let mut members: Vec<(bool, AgeMemberView, Option<bool>)> = room
        .members
        .iter()
        .map(|m| {
            let claim = w.locals.get(&m.device).and_then(|l| l.agents.age.as_ref());
            let (signal, detail, adult) = match claim {
                None => ("none", "no age signal from this member's device".to_string(), None),
                Some(c) if c.expires <= now => ("expired", format!("{} via {} expired {}", c.band, c.method, crate::agents::utc(c.expires)), None),
                Some(c) => (if c.adult { "adult" } else { "minor" }, format!("{} via {} until {}", c.band, c.method, crate::agents::utc(c.expires)), Some(c.adult)),
            };
            (m.id == me.id, AgeMemberView { member: m.name.clone(), signal: signal.into(), detail }, adult)
        })
        .collect();
    let minors = members.iter().filter(|m| m.2 == Some(false)).count();
    let unknown = members.iter().filter(|m| m.2.is_none()).count();
    let (lane, why) = match (minors, unknown) {
        (0, 0) => ("open", "every member holds a current adult claim".to_string()),
        (0, n) => ("closed", format!("{n} member(s) have no current adult claim")),
        (n, _) => ("restricted", format!("{n} member(s) declared they are under 18")),
    };
    let at = members.iter().position(|m| m.0).unwrap_or(0);
    let mine = members.remove(at).1;
    Ok(AgeStatusView {
        me: mine,
        others: members.into_iter().map(|m| m.1).collect(),
        lane_open: lane == "open",
        lane: lane.into(),
        restricted: minors > 0,
        why,
    })
}

// ---------------------------------------------------------------------------
// What the assistant notices (reflectNow): plain phrase rules, no model
// ---------------------------------------------------------------------------

/// Reflection reads at most this many of the room's latest messages (all listed channels).
const REFLECT_RECENT: usize = 100;

/// (class, phrase, base confidence). Lower-case ASCII, matched at the start of a word in a
/// sentence of one of *your own* messages (memory is about you; what others say about you
/// is never inferred). Every phrase opens with "i ", "i'm ", "i am ", "my " or "our ", which
/// the statement turns to "You ", "You're ", "You are ", "Your ", "Your ". Only the four
/// inferable classes appear: people, finances and health are never inferred.
const NOTICE_CUES: &[(&str, &str, u8)] = &[
    ("preferences", "i love ", 70),
    ("preferences", "i prefer ", 70),
    ("preferences", "i like ", 60),
    ("preferences", "i don't like ", 65),
    ("preferences", "i hate ", 70),
    ("preferences", "i can't stand ", 70),
    ("preferences", "my favourite ", 75),
    ("preferences", "my favorite ", 75),
    ("routines", "i usually ", 55),
    ("routines", "i normally ", 55),
    ("routines", "i always ", 60),
    ("routines", "i never ", 60),
    ("routines", "i get up at ", 65),
    ("routines", "i wake up at ", 65),
    ("routines", "i start work at ", 65),
    ("dates", "my birthday is ", 80),
    ("dates", "my birthday's ", 80),
    ("dates", "my anniversary is ", 80),
    ("dates", "our anniversary is ", 80),
    ("places", "i live in ", 75),
    ("places", "i work at ", 75),
    ("places", "i work in ", 75),
    ("places", "i'm from ", 70),
    ("places", "i am from ", 70),
    ("places", "i grew up in ", 70),
    ("places", "i moved to ", 70),
];
const LEADS: &[(&str, &str)] = &[("i'm ", "You're "), ("i am ", "You are "), ("i ", "You "), ("my ", "Your "), ("our ", "Your ")];
/// Each further message saying the same thing adds this much, up to `NOTICE_MAX`.
const NOTICE_REPEAT: u8 = 10;
const NOTICE_MAX: u8 = 95;
/// An object made only of one of these says nothing ("I like it").
const EMPTY_OBJECTS: &[&str] = &["it", "that", "this", "them", "you", "him", "her", "one", "so"];
/// Whole words that make a sentence about a child: never inferred, and refused by memoryAccept.
const CHILD_WORDS: &[&str] = &[
    "child", "children", "kid", "kids", "son", "sons", "daughter", "daughters", "baby", "babies", "toddler", "toddlers", "teen",
    "teens", "teenager", "stepson", "stepdaughter", "grandson", "granddaughter", "nephew", "niece", "schoolboy", "schoolgirl",
];
/// Whole words of a confirm-only class (health, finances): such sentences are never inferred.
const CONFIRM_ONLY_WORDS: &[&str] = &[
    "allergic", "allergy", "allergies", "doctor", "medication", "meds", "insulin", "diagnosed", "therapy", "pregnant", "salary",
    "bank", "debt", "loan", "mortgage", "rent", "overdraft", "payday",
];

fn words(text: &str) -> Vec<String> {
    text.split(|c: char| !c.is_alphanumeric()).filter(|w| !w.is_empty()).map(|w| w.to_lowercase()).collect()
}

/// Whether `text` is about a child: one of `CHILD_WORDS`, or an age under 18 written as
/// "N years old", "N-year-old", "N yo" or "aged N".
pub fn about_child(text: &str) -> bool {
    let ws = words(text);
    let young = |w: &str| w.parse::<u32>().map(|n| n < 18).unwrap_or(false);
    ws.iter().any(|w| CHILD_WORDS.contains(&w.as_str()))
        || ws.iter().enumerate().any(|(i, w)| {
            let next = |k: usize| ws.get(i + k).map(|s| s.as_str()).unwrap_or("");
            (young(w) && (matches!(next(1), "year" | "years") && next(2) == "old" || next(1) == "yo"))
                || (w == "aged" && young(next(1)))
        })
}

/// The candidates one sentence gives, at most one per class: (class, statement, base confidence).
fn notice_sentence(sentence: &str) -> Vec<(&'static str, String, u8)> {
    let s = sentence.trim();
    if s.is_empty() || s.ends_with('?') || about_child(s) || words(s).iter().any(|w| CONFIRM_ONLY_WORDS.contains(&w.as_str())) {
        return Vec::new();
    }
    let lower = s.to_ascii_lowercase(); // same byte offsets as `s`
    let mut out: Vec<(&'static str, String, u8)> = Vec::new();
    for (class, cue, base) in NOTICE_CUES {
        // The first match at a word start (not "hi like ...").
        let Some(at) = lower.match_indices(cue).map(|(i, _)| i).find(|&i| i == 0 || !lower.as_bytes()[i - 1].is_ascii_alphanumeric()) else {
            continue;
        };
        // The object runs to the end of the sentence or its first comma.
        let rest = &s[at + cue.len()..];
        let object = rest[..rest.find(',').unwrap_or(rest.len())].trim_end_matches(|c: char| c.is_ascii_punctuation() || c.is_whitespace()).trim();
        if object.is_empty() || EMPTY_OBJECTS.contains(&object.to_lowercase().as_str()) {
            continue;
        }
        let (lead, say) = LEADS.iter().find(|l| cue.starts_with(l.0)).copied().unwrap_or(("", ""));
        let statement = crate::social::clip(&format!("{say}{}{object}", &cue[lead.len()..]), 100);
        if !out.iter().any(|o| o.0 == *class) {
            out.push((class, statement, *base));
        }
    }
    out
}

/// The candidates in your recent messages in the room, newest first: one per statement
/// (repeats raise its confidence), without what is already in memory.
fn reflect(w: &World, dir: &str, space: &str) -> Res<Vec<NoticedView>> {
    let v = w.view(dir, space)?;
    let mut msgs: Vec<(&Channel, &Msg)> = v
        .listed_channels()
        .flat_map(|ch| ch.messages.iter().map(move |m| (ch, m)))
        .filter(|(_, m)| v.sees(m) && !m.deleted && !m.system && !m.expired(v.now) && !m.body.is_empty())
        .collect();
    msgs.sort_by_key(|(_, m)| std::cmp::Reverse(m.seq));
    msgs.truncate(REFLECT_RECENT);
    let memory = &w.local(dir).agents.memory;
    // (view, messages saying it)
    let mut found: Vec<(NoticedView, u32)> = Vec::new();
    for (ch, m) in msgs.into_iter().filter(|(_, m)| m.author_id == v.me.id) {
        for sentence in m.body.split_inclusive(['.', '!', '?', '\n', ';']) {
            for (class, statement, base) in notice_sentence(sentence) {
                if memory.iter().any(|k| k.memory_class == class && k.statement.eq_ignore_ascii_case(&statement)) {
                    continue;
                }
                if let Some(f) = found.iter_mut().find(|f| f.0.memory_class == class && f.0.statement.eq_ignore_ascii_case(&statement)) {
                    // Counted once per message; the newest message stays the source.
                    if f.0.source_ref != m.id {
                        f.1 += 1;
                        f.0.confidence = f.0.confidence.saturating_add(NOTICE_REPEAT).min(NOTICE_MAX);
                    }
                    continue;
                }
                let evidence = format!("\"{}\" ({} in #{}, {})", crate::social::clip(sentence, 160), m.author, ch.name, crate::agents::utc(m.sent_at));
                found.push((NoticedView { memory_class: class.into(), statement, source_ref: m.id.clone(), confidence: base.min(NOTICE_MAX), evidence }, 1));
            }
        }
    }
    Ok(found
        .into_iter()
        .map(|(mut n, times)| {
            if times > 1 {
                n.evidence.push_str(&format!(" · said in {times} messages"));
            }
            n
        })
        .collect())
}

fn find_mandate<'a>(w: &'a mut World, dir: &str, id: &str) -> Res<&'a mut Mandate> {
    w.local_mut(dir).agents.mandates.iter_mut().find(|m| m.view.id == id).ok_or_else(|| TernError::Core(format!("There is no mandate {id}")))
}

pub(crate) mod exports {
    use super::*;

    methods! {
        fn memory_classes(c) -> Vec<String> {
            Ok(CLASSES.iter().map(|s| s.to_string()).collect())
        }

        fn memory_items(c) -> Vec<MemoryItemView> {
            c.with(|w| {
                w.identity(&c.dir)?;
                Ok(w.local(&c.dir).agents.memory.clone())
            })
        }

        fn memory_remember(c, memory_class: String, statement: String, about_minor: bool) -> AgentDecisionView {
            c.with(|w| {
                let me = w.writer(&c.dir)?;
                let statement = statement.trim().to_string();
                let act = Act { space: "", cap: "memory.learn", kind: "memory.remember", subject: statement.clone() };
                let refusal = if !CLASSES.contains(&memory_class.as_str()) {
                    Some(("unknown_class", format!("There is no memory class \"{memory_class}\"")))
                } else if statement.is_empty() {
                    Some(("empty", "There is nothing to remember".to_string()))
                } else if about_minor {
                    Some(("about_minor", "Tern doesn't keep memories about children".to_string()))
                } else {
                    None
                };
                if refusal.is_some() {
                    return Ok(decide(w, &c.dir, act, refusal, ""));
                }
                let now = now_ms();
                let mem = &mut w.local_mut(&c.dir).agents.memory;
                if let Some(m) = mem.iter_mut().find(|m| m.memory_class == memory_class && m.statement.eq_ignore_ascii_case(&statement)) {
                    m.last_confirmed_ms = now;
                    let id = m.id.clone();
                    return Ok(decision(true, "duplicate", &format!("Already remembered as {id}; marked confirmed now"), String::new()));
                }
                mem.push(MemoryItemView {
                    id: new_id("mem"),
                    confirm_only: CONFIRM_ONLY.contains(&memory_class.as_str()),
                    memory_class,
                    statement,
                    source_ref: "you".into(),
                    confidence: 100,
                    effective_confidence: 100,
                    learned: false,
                    created_by: me.name,
                    evidence: String::new(),
                    created_ms: now,
                    last_confirmed_ms: now,
                });
                Ok(decide(w, &c.dir, act, None, "You stated it, so it is kept"))
            })
        }

        fn memory_confirm(c, id: String) -> AgentDecisionView {
            c.with(|w| {
                w.writer(&c.dir)?;
                let now = now_ms();
                let found = w.local_mut(&c.dir).agents.memory.iter_mut().find(|m| m.id == id).map(|m| {
                    m.confidence = 100;
                    m.effective_confidence = 100;
                    m.last_confirmed_ms = now;
                    m.statement.clone()
                });
                let act = Act { space: "", cap: "memory.learn", kind: "memory.confirm", subject: found.clone().unwrap_or(id) };
                let refusal = found.is_none().then(|| ("unknown_item", "That memory item doesn't exist".to_string()));
                Ok(decide(w, &c.dir, act, refusal, "Confirmed by you"))
            })
        }

        fn memory_forget(c, id: String) -> () {
            c.with(|w| {
                w.writer(&c.dir)?;
                let mem = &mut w.local_mut(&c.dir).agents.memory;
                let at = mem.iter().position(|m| m.id == id).ok_or_else(|| TernError::Core("That memory item doesn't exist".into()))?;
                let gone = mem.remove(at);
                log(w, &c.dir, Act { space: "", cap: "memory.learn", kind: "memory.forget", subject: gone.statement }, true, "", "Forgotten at your request", true, true);
                Ok(())
            })
        }

        fn reflect_now(c, space_id: String) -> Vec<NoticedView> {
            c.with(|w| reflect(w, &c.dir, &space_id))
        }

        fn memory_accept(c, noticed: NoticedView) -> Vec<MemoryItemView> {
            c.with(|w| {
                let me = w.writer(&c.dir)?;
                let NoticedView { memory_class, statement, source_ref, confidence, evidence } = noticed;
                let statement = statement.trim().to_string();
                let act = Act { space: "", cap: "memory.learn", kind: "memory.accept", subject: statement.clone() };
                // The class rules of memoryRemember; "about a child" is read from the words.
                let refusal = if !CLASSES.contains(&memory_class.as_str()) {
                    Some(("unknown_class", format!("There is no memory class \"{memory_class}\"")))
                } else if statement.is_empty() {
                    Some(("empty", "There is nothing to remember".to_string()))
                } else if about_child(&statement) || about_child(&evidence) {
                    Some(("about_minor", "Tern doesn't keep memories about children".to_string()))
                } else {
                    None
                };
                if let Some((rule, reason)) = refusal {
                    decide(w, &c.dir, act, Some((rule, reason.clone())), "");
                    return Err(if rule == "about_minor" { TernError::NotAllowed(reason) } else { TernError::Core(reason) });
                }
                let now = now_ms();
                let confidence = confidence.min(100);
                let mem = &mut w.local_mut(&c.dir).agents.memory;
                if let Some(m) = mem.iter_mut().find(|m| m.memory_class == memory_class && m.statement.eq_ignore_ascii_case(&statement)) {
                    m.last_confirmed_ms = now;
                    return Ok(mem.clone());
                }
                mem.push(MemoryItemView {
                    id: new_id("mem"),
                    confirm_only: CONFIRM_ONLY.contains(&memory_class.as_str()),
                    memory_class,
                    statement,
                    source_ref: if source_ref.trim().is_empty() { "noticed".into() } else { source_ref.trim().into() },
                    confidence,
                    effective_confidence: confidence,
                    learned: true,
                    created_by: format!("Tern, kept by {}", me.name),
                    evidence,
                    created_ms: now,
                    last_confirmed_ms: now,
                });
                decide(w, &c.dir, act, None, "Tern noticed it and you kept it");
                Ok(w.local(&c.dir).agents.memory.clone())
            })
        }

        fn mandate_preview(c, space_id: String, goal: String, classes: Vec<String>, source_refs: Vec<String>, standing: bool) -> MandatePreviewView {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let goal = goal.trim().to_string();
                if goal.is_empty() {
                    return Err(TernError::Core("Say what the task should do".into()));
                }
                if let Some(bad) = classes.iter().find(|k| !CLASSES.contains(&k.as_str())) {
                    return Err(TernError::Core(format!("There is no memory class \"{bad}\"")));
                }
                let mut classes = classes;
                classes.sort();
                classes.dedup();
                let a = &w.local(&c.dir).agents;
                let items: Vec<&MemoryItemView> = a
                    .memory
                    .iter()
                    .filter(|m| classes.contains(&m.memory_class))
                    .filter(|m| source_refs.is_empty() || source_refs.iter().any(|r| *r == m.id || *r == m.source_ref))
                    .collect();
                let exact_text: String = items.iter().map(|m| format!("[{}] {}\n", m.memory_class, m.statement)).collect();
                let fingerprint = hex(&sha256(format!("tern-mandate-v1\n{space_id}\n{goal}\n{standing}\n{exact_text}").as_bytes()));
                // Token ceiling from the input: ~4 bytes a token for goal and pack, four times
                // that for the work, plus 1000 for the answer.
                let token_ceiling = 4 * (goal.len() + exact_text.len()).div_ceil(4) as u64 + 1000;
                let view = MandatePreviewView {
                    fingerprint: fingerprint.clone(),
                    byte_len: exact_text.len() as u64,
                    item_count: items.len() as u32,
                    exact_text,
                    classes,
                    provider: String::new(),
                    model_id: String::new(),
                    token_ceiling,
                    expires_in_ms: if standing { 90 * 86_400_000 } else { 2 * 3_600_000 },
                    standing,
                    transport_available: false,
                };
                let previews = &mut w.local_mut(&c.dir).agents.previews;
                previews.retain(|p| p.view.fingerprint != fingerprint);
                previews.push(Preview { space: space_id.clone(), goal: goal.clone(), view: view.clone() });
                let act = Act { space: &space_id, cap: "mandate.run", kind: "mandate.preview", subject: goal };
                log(w, &c.dir, act, true, "", "Previewed; nothing leaves without signing", false, false);
                Ok(view)
            })
        }

        fn mandate_issue(c, space_id: String, fingerprint: String) -> MandateView {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let age = age_view(w, &c.dir, &space_id)?;
                let a = &w.local(&c.dir).agents;
                let p = a.previews.iter().find(|p| p.view.fingerprint == fingerprint && p.space == space_id).ok_or_else(|| TernError::Core("Preview the task first".into()))?;
                let refusal = a.gate(&space_id, "mandate.run").or_else(|| (!age.lane_open).then(|| ("age_lane", age.why.clone())));
                let act = Act { space: &space_id, cap: "mandate.run", kind: "mandate.issue", subject: p.goal.clone() };
                if let Some((rule, reason)) = refusal {
                    log(w, &c.dir, act, false, rule, &reason, true, false);
                    return Err(TernError::NotAllowed(reason));
                }
                let now = now_ms();
                let view = MandateView {
                    id: new_id("md"),
                    goal: p.goal.clone(),
                    provider: p.view.provider.clone(),
                    model_id: p.view.model_id.clone(),
                    created_ms: now,
                    expires_ms: now + p.view.expires_in_ms,
                    token_ceiling: p.view.token_ceiling,
                    tokens_used: 0,
                    standing: p.view.standing,
                    pack_digest: fingerprint.clone(),
                    model_calls: 0,
                    tokens_in: 0,
                    tokens_out: 0,
                    verifier_tokens: 0,
                    tool_calls: 0,
                    elapsed_ms: 0,
                    cost_line: String::new(),
                    status: "live".into(),
                    result: String::new(),
                    every_ms: 0,
                    next_check_ms: 0,
                    last_check_ms: 0,
                    check_count: 0,
                    last_check_ok: false,
                    last_check_summary: String::new(),
                };
                let ag = &mut w.local_mut(&c.dir).agents;
                ag.previews.retain(|p| p.view.fingerprint != fingerprint);
                ag.mandates.push(Mandate { space: space_id.clone(), view: view.clone() });
                log(w, &c.dir, act, true, "", "Signed by you", true, true);
                Ok(view)
            })
        }

        fn mandates(c) -> Vec<MandateView> {
            c.with(|w| {
                let now = now_ms();
                Ok(w.local(&c.dir)
                    .agents
                    .mandates
                    .iter()
                    .rev()
                    .map(|m| {
                        let expired = m.view.status == "live" && now >= m.view.expires_ms;
                        MandateView { status: if expired { "expired".into() } else { m.view.status.clone() }, ..m.view.clone() }
                    })
                    .collect())
            })
        }

        fn mandate_run(c, id: String) -> MandateRunView {
            c.with(|w| {
                w.writer(&c.dir)?;
                let m = find_mandate(w, &c.dir, &id)?;
                let (space, goal, expires, revoked) = (m.space.clone(), m.view.goal.clone(), m.view.expires_ms, m.view.status == REVOKED);
                let lane = age_view(w, &c.dir, &space).map(|a| (a.lane_open, a.why)).unwrap_or((false, "You're not in that space any more".into()));
                let (rule, message) = if revoked {
                    ("revoked", "You stopped this mandate; it can't run again".to_string())
                } else if now_ms() >= expires {
                    ("expired", "This mandate has expired".to_string())
                } else if let Some((rule, reason)) = w.local(&c.dir).agents.gate(&space, "mandate.run") {
                    (rule, reason)
                } else if !lane.0 {
                    ("age_lane", lane.1)
                } else {
                    ("no_transport", NO_TRANSPORT.to_string())
                };
                let m = find_mandate(w, &c.dir, &id)?;
                if !revoked {
                    // A stopped mandate keeps the line saying when it was stopped.
                    m.view.result = message.clone();
                }
                if rule == "expired" {
                    m.view.status = "expired".into();
                }
                log(w, &c.dir, Act { space: &space, cap: "mandate.run", kind: "mandate.run", subject: goal }, rule == "no_transport", rule, &message, true, false);
                Ok(MandateRunView { ran: false, finished: false, message, proposals: Vec::new(), verified: false, verifier_note: String::new(), generated_by: String::new() })
            })
        }

        fn mandate_revoke(c, id: String) -> () {
            c.with(|w| {
                w.writer(&c.dir)?;
                let now = now_ms();
                let m = find_mandate(w, &c.dir, &id)?;
                if m.view.status == REVOKED {
                    return Ok(());
                }
                m.view.status = REVOKED.into();
                m.view.result = format!("Stopped by you at {}", crate::agents::utc(now));
                // A stopped standing mandate has no next check.
                m.view.next_check_ms = 0;
                let (space, goal) = (m.space.clone(), m.view.goal.clone());
                log(w, &c.dir, Act { space: &space, cap: "mandate.run", kind: "mandate.revoke", subject: goal }, true, "", "Stopped at your request", true, true);
                Ok(())
            })
        }

        fn age_status(c, space_id: String) -> AgeStatusView {
            c.with(|w| age_view(w, &c.dir, &space_id))
        }

        fn age_claim_record(c, space_id: String, band: String, method: String, valid_for_days: u32) -> AgeStatusView {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let band = band.trim().to_string();
                if band.is_empty() || method.trim().is_empty() || !(1..=3650).contains(&valid_for_days) {
                    return Err(TernError::Core("An age claim needs a band, a method and 1 to 3650 days of validity".into()));
                }
                let lower = band.to_lowercase();
                let adult = lower.starts_with("18") || lower.starts_with("21") || lower == "adult";
                let expires = now_ms() + valid_for_days as i64 * 86_400_000;
                w.local_mut(&c.dir).agents.age = Some(AgeClaim { band, method: method.trim().into(), adult, expires });
                w.changed(&space_id);
                age_view(w, &c.dir, &space_id)
            })
        }

        fn age_claim_clear(c, space_id: String) -> () {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                w.local_mut(&c.dir).agents.age = None;
                w.changed(&space_id);
                Ok(())
            })
        }
    }
}
