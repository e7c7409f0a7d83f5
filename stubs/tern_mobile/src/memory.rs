//! Assistant memory (remember/confirm/forget), task mandates (preview → issue → run; no reasoning transport here) and age-assurance status.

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
                let (space, goal, expires) = (m.space.clone(), m.view.goal.clone(), m.view.expires_ms);
                let lane = age_view(w, &c.dir, &space).map(|a| (a.lane_open, a.why)).unwrap_or((false, "You're not in that space any more".into()));
                let (rule, message) = if now_ms() >= expires {
                    ("expired", "This mandate has expired".to_string())
                } else if let Some((rule, reason)) = w.local(&c.dir).agents.gate(&space, "mandate.run") {
                    (rule, reason)
                } else if !lane.0 {
                    ("age_lane", lane.1)
                } else {
                    ("no_transport", NO_TRANSPORT.to_string())
                };
                let m = find_mandate(w, &c.dir, &id)?;
                m.view.result = message.clone();
                if rule == "expired" {
                    m.view.status = "expired".into();
                }
                log(w, &c.dir, Act { space: &space, cap: "mandate.run", kind: "mandate.run", subject: goal }, rule == "no_transport", rule, &message, true, false);
                Ok(MandateRunView { ran: false, finished: false, message, proposals: Vec::new(), verified: false, verifier_note: String::new(), generated_by: String::new() })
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

#[cfg(test)]
mod tests {
    use super::exports::*;
    use crate::agents::tk::*;
    use crate::agents::AgentDecisionView;

    #[test]
    fn memory_and_mandates() {
        let (a, bo) = (client("mem-a", "Ana"), client("mem-b", "Ben"));
        let space = room(a, &[bo]);
        let d: AgentDecisionView = get(ok(|st| memory_remember(cl(a), s("preferences"), s("Likes oat milk"), 0, st)).unwrap());
        assert!(d.allowed, "{d:?}");
        let kid: AgentDecisionView = get(ok(|st| memory_remember(cl(a), s("people"), s("Sam is 9"), 1, st)).unwrap());
        assert_eq!((kid.allowed, kid.rule.as_str()), (false, "about_minor"));
        ok(|st| memory_remember(cl(a), s("health"), s("Allergic to nuts"), 0, st)).unwrap();
        let items: Vec<super::MemoryItemView> = get(ok(|st| memory_items(cl(a), st)).unwrap());
        assert_eq!(items.len(), 2);
        assert!(items[1].confirm_only && !items[0].confirm_only);

        let p: super::MandatePreviewView = get(
            ok(|st| mandate_preview(cl(a), s(&space), s("Plan meals"), b(&vec!["preferences".to_string()]), b(&Vec::<String>::new()), 0, st)).unwrap(),
        );
        assert_eq!((p.item_count, p.exact_text.as_str(), p.transport_available), (1, "[preferences] Likes oat milk\n", false));
        // Issuing needs every member's adult claim.
        assert_eq!(ok(|st| mandate_issue(cl(a), s(&space), s(&p.fingerprint), st)).unwrap_err().0, 6);
        for c in [a, bo] {
            ok(|st| age_claim_record(cl(c), s(&space), s("18+"), s("play_age_signals"), 365, st)).unwrap();
        }
        let age: super::AgeStatusView = get(ok(|st| age_status(cl(a), s(&space), st)).unwrap());
        assert!(age.lane_open && age.me.member == "Ana" && age.others[0].signal == "adult");
        let m: super::MandateView = get(ok(|st| mandate_issue(cl(a), s(&space), s(&p.fingerprint), st)).unwrap());
        let run: super::MandateRunView = get(ok(|st| mandate_run(cl(a), s(&m.id), st)).unwrap());
        assert!(!run.ran && run.message.contains("no reasoning transport"));
        let list: Vec<super::MandateView> = get(ok(|st| mandates(cl(a), st)).unwrap());
        assert_eq!((list.len(), list[0].status.as_str(), list[0].result.as_str()), (1, "live", run.message.as_str()));

        ok(|st| memory_forget(cl(a), s(&items[0].id), st)).unwrap();
        assert_eq!(get::<Vec<super::MemoryItemView>>(ok(|st| memory_items(cl(a), st)).unwrap()).len(), 1);
    }
}
