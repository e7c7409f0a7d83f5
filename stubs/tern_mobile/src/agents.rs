//! Agents: per-space capability modes, device-wide limits, delegated agent identities (shared with the room), key custody, revoke-all and the agent action log.
//!
//! State: `Local::agents` (this device: modes, limits, log, custody, plus the memory,
//! mandate and purchase state of memory.rs / purchases.rs) and `Room::agents` (the
//! delegations, which everyone in the room can see).

use std::collections::HashMap;

use crate::crypto::{b64_decode, b64_encode, hex, sha256};
use crate::ffi::{Res, TernError};
use crate::state::*;

flat_enum! { pub enum AgentMode { Suggest, Confirm, Automate } }

record! { pub struct AgentCapabilityView { id: String, label: String, description: String, automatable: bool, mode: AgentMode } }

record! {
    pub struct AgentLimitsView {
        currency: String,
        per_action_cap_minor: i64,
        daily_cap_minor: i64,
        merchant_allowlist: Vec<String>,
        recipient_allowlist: Vec<String>,
        velocity_max: u32,
        velocity_window_minutes: u32,
        cooling_off_seconds: u32,
        quiet_start_minute: i32,
        quiet_end_minute: i32,
        utc_offset_minutes: i32,
    }
}

record! {
    pub struct AgentPolicyView {
        space_id: String,
        limits: AgentLimitsView,
        capabilities: Vec<AgentCapabilityView>,
        revoked_all: bool,
        revoked_at_ms: i64,
        spending_note: String,
        action_count: u32,
    }
}

record! {
    pub struct AgentDelegationView {
        space_id: String,
        agent_name: String,
        cert_id: String,
        owner_code: String,
        agent_code: String,
        capabilities: Vec<String>,
        not_before_ms: i64,
        not_after_ms: i64,
        revoked: bool,
        revoked_at_ms: i64,
        leaf_in_room: bool,
        active: bool,
    }
}

record! {
    pub struct AgentIdentityCard {
        space_id: String,
        agent_code: String,
        owner_code: String,
        keyid: String,
        attestation_b64: String,
        jwks: String,
        signature_agent: String,
        expires_ms: i64,
    }
}

record! { pub struct AgentDecisionView { allowed: bool, rule: String, reason: String, action_id: String } }

record! {
    pub struct AgentActionView {
        id: String,
        at_ms: i64,
        capability: String,
        capability_label: String,
        space_id: String,
        space_name: String,
        mode: AgentMode,
        kind: String,
        allowed: bool,
        rule: String,
        reason: String,
        subject: String,
        acting_model: String,
        human_confirmed: bool,
        committed: bool,
    }
}

record! {
    pub struct AgentCustodyView {
        enabled: bool,
        unlocked: bool,
        unlocked_for_s: i64,
        sealed_records: u32,
        plain_records: u32,
        status: String,
    }
}

/// The capabilities this core knows: (id, label, description, automatable, default mode).
/// The household ones are those the board's suggestions cite (board.rs).
pub const CAPABILITIES: &[(&str, &str, &str, bool, AgentMode)] = &[
    ("household.digest", "Weekly digest", "Post the household board's weekly digest to the room", true, AgentMode::Suggest),
    ("household.tasks", "Tasks", "Put tasks it reads in the room on the household board", true, AgentMode::Suggest),
    ("household.subscriptions", "Subscriptions", "Track subscriptions and renewals it reads in the room", true, AgentMode::Suggest),
    ("household.trip", "Trip", "Collect trip plans it reads in the room", true, AgentMode::Suggest),
    ("household.shopping", "Shopping list", "Add items it reads in the room to the shopping list", true, AgentMode::Suggest),
    ("memory.learn", "Memory", "Keep what it notices about you, once you confirm it", false, AgentMode::Confirm),
    ("mandate.run", "Tasks with a bigger model", "Send a signed task and the memory you chose to a bigger model", false, AgentMode::Confirm),
    ("purchase", "Purchases", "Buy from allowed shops within your limits, each confirmed with your key", false, AgentMode::Confirm),
];

/// A delegated agent identity, kept on the room (`Room::agents`).
pub struct Delegation {
    pub owner_id: String,
    pub owner_device: String,
    pub view: AgentDelegationView,
    /// Its key file was sealed under custody (see `agentCustodyUnlock`).
    pub sealed: bool,
}

/// This device's agents, memory, mandates and purchase state (`Local::agents`).
#[derive(Default)]
pub struct DeviceAgents {
    /// None until `setAgentLimits`: then `default_limits()` applies.
    pub limits: Option<AgentLimitsView>,
    /// (space, capability) -> mode, where changed from the default.
    pub modes: HashMap<(String, String), AgentMode>,
    /// When `revokeAllAgents` ran (0 = never).
    pub revoked_at: i64,
    /// Newest last.
    pub log: Vec<AgentActionView>,
    /// SHA-256 (hex) of the custody key once sealing is enabled.
    pub custody_key: Option<String>,
    pub unlocked_until: i64,
    pub memory: Vec<crate::memory::MemoryItemView>,
    pub previews: Vec<crate::memory::Preview>,
    pub mandates: Vec<crate::memory::Mandate>,
    pub age: Option<crate::memory::AgeClaim>,
    pub keys: Vec<crate::purchases::ConfirmKey>,
    pub budgets: HashMap<String, crate::purchases::Budget>,
}

/// How long an unlock of the sealed keys lasts.
const UNLOCK_MS: i64 = 5 * 60_000;
/// A delegation certificate lives 30 days.
const CERT_MS: i64 = 30 * 86_400_000;

/// Limits before the owner sets any: no caps of their own (the sandbox budget bounds
/// spending), 30 actions an hour, 60 s between purchases, no quiet hours.
pub fn default_limits() -> AgentLimitsView {
    AgentLimitsView {
        currency: String::new(),
        per_action_cap_minor: 0,
        daily_cap_minor: 0,
        merchant_allowlist: Vec::new(),
        recipient_allowlist: Vec::new(),
        velocity_max: 30,
        velocity_window_minutes: 60,
        cooling_off_seconds: 60,
        quiet_start_minute: -1,
        quiet_end_minute: -1,
        utc_offset_minutes: 0,
    }
}

impl DeviceAgents {
    pub fn limits(&self) -> AgentLimitsView {
        self.limits.clone().unwrap_or_else(default_limits)
    }

    pub fn mode(&self, space: &str, cap: &str) -> AgentMode {
        if self.revoked_at > 0 {
            return AgentMode::Suggest; // revoke-all sends every capability back to suggestions
        }
        let default = CAPABILITIES.iter().find(|c| c.0 == cap).map(|c| c.4).unwrap_or(AgentMode::Suggest);
        self.modes.get(&(space.to_string(), cap.to_string())).copied().unwrap_or(default)
    }

    pub fn custody_unlocked(&self, now: i64) -> bool {
        self.custody_key.is_none() || now < self.unlocked_until
    }

    /// Why an agent may not act on `cap` in `space` beyond suggesting, if it may not.
    pub fn gate(&self, space: &str, cap: &str) -> Option<(&'static str, String)> {
        if self.revoked_at > 0 {
            return Some(("revoked_all", "You revoked everything agents were allowed to do".into()));
        }
        if self.mode(space, cap) == AgentMode::Suggest {
            return Some(("suggest_only", format!("In this space the assistant may only suggest for \"{cap}\"")));
        }
        None
    }
}

/// A short, stable code for a key or identity, e.g. `3F9A-01BC`.
pub fn code(seed: &str) -> String {
    let h = hex(&sha256(seed.as_bytes())).to_uppercase();
    format!("{}-{}", &h[..4], &h[4..8])
}

/// `2024-05-01 14:03 UTC` for epoch milliseconds (civil-from-days).
pub fn utc(ms: i64) -> String {
    let (days, min) = (ms.div_euclid(86_400_000), ms.rem_euclid(86_400_000) / 60_000);
    let z = days + 719_468;
    let (era, doe) = (z.div_euclid(146_097), z.rem_euclid(146_097));
    let yoe = (doe - doe / 1460 + doe / 36_524 - doe / 146_096) / 365;
    let doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
    let mp = (5 * doy + 2) / 153;
    let (d, m) = (doy - (153 * mp + 2) / 5 + 1, if mp < 10 { mp + 3 } else { mp - 9 });
    format!("{:04}-{m:02}-{d:02} {:02}:{:02} UTC", yoe + era * 400 + (m <= 2) as i64, min / 60, min % 60)
}

pub fn decision(allowed: bool, rule: &str, reason: &str, action_id: String) -> AgentDecisionView {
    AgentDecisionView { allowed, rule: rule.into(), reason: reason.into(), action_id }
}

/// What one agent action is, for the log.
pub struct Act<'a> {
    pub space: &'a str,
    pub cap: &'a str,
    pub kind: &'a str,
    pub subject: String,
}

/// Appends an action to this device's log; returns its id. `rule` is the layer that decided;
/// empty for an allowed action means the capability (its mode) allowed it.
pub fn log(w: &mut World, dir: &str, act: Act, allowed: bool, rule: &str, reason: &str, human: bool, committed: bool) -> String {
    let local = w.local_mut(dir);
    let space_name = local.room(act.space).map(|r| r.name.clone()).unwrap_or_default();
    let a = &mut local.agents;
    let id = new_id("act");
    let rule = if rule.is_empty() { act.cap } else { rule };
    a.log.push(AgentActionView {
        id: id.clone(),
        at_ms: now_ms(),
        capability: act.cap.into(),
        capability_label: CAPABILITIES.iter().find(|c| c.0 == act.cap).map(|c| c.1).unwrap_or(act.cap).into(),
        space_id: act.space.into(),
        space_name,
        mode: a.mode(act.space, act.cap),
        kind: act.kind.into(),
        allowed,
        rule: rule.into(),
        reason: reason.into(),
        subject: act.subject,
        acting_model: String::new(),
        human_confirmed: human,
        committed,
    });
    id
}

/// Logs a decision and returns it as the API's AgentDecisionView.
pub fn decide(w: &mut World, dir: &str, act: Act, refusal: Option<(&str, String)>, ok_reason: &str) -> AgentDecisionView {
    let (allowed, rule, reason) = match &refusal {
        Some((rule, reason)) => (false, *rule, reason.as_str()),
        None => (true, act.cap, ok_reason),
    };
    let id = log(w, dir, act, allowed, rule, reason, true, allowed);
    decision(allowed, rule, reason, id)
}

fn active_of<'a>(room: &'a mut Room, me: &str) -> Option<&'a mut Delegation> {
    room.agents.iter_mut().find(|d| d.owner_id == me && d.view.active)
}

fn revoke(d: &mut Delegation, now: i64) {
    d.view.revoked = true;
    d.view.revoked_at_ms = now;
    d.view.active = false;
    d.view.leaf_in_room = false;
}

/// Issues a new 30-day certificate for a fresh agent key (delegate and rotate).
fn issue(w: &mut World, dir: &str, space: &str, me: &Member) -> Res<()> {
    let now = now_ms();
    let a = &w.local(dir).agents;
    let caps = CAPABILITIES.iter().filter(|c| a.mode(space, c.0) != AgentMode::Suggest).map(|c| c.0.to_string()).collect();
    let sealed = a.custody_key.is_some();
    let agent_key = new_id("ak");
    let view = AgentDelegationView {
        space_id: space.into(),
        agent_name: format!("{}'s assistant", me.name),
        cert_id: new_id("cert"),
        owner_code: code(&format!("owner:{}", me.id)),
        agent_code: code(&agent_key),
        capabilities: caps,
        not_before_ms: now,
        not_after_ms: now + CERT_MS,
        revoked: false,
        revoked_at_ms: 0,
        leaf_in_room: true,
        active: true,
    };
    w.room_mut(space)?.agents.push(Delegation { owner_id: me.id.clone(), owner_device: dir.into(), view, sealed });
    Ok(())
}

/// Delegate (`rotate` = false) or rotate: the shared checks, then issue.
fn lifecycle(c: &Client, space: &str, rotate: bool) -> Res<AgentDecisionView> {
    c.with(|w| {
        let me = w.member_in(&c.dir, space)?;
        let a = &w.local(&c.dir).agents;
        let has = w.room(space)?.agents.iter().any(|d| d.owner_id == me.id && d.view.active);
        let refusal = if a.revoked_at > 0 {
            Some(("revoked_all", "You revoked everything agents were allowed to do".to_string()))
        } else if !a.custody_unlocked(now_ms()) {
            Some(("custody_locked", "Unlock the assistant's sealed keys first".to_string()))
        } else if rotate && !has {
            Some(("no_identity", "The assistant has no identity in this space to rotate".to_string()))
        } else if !rotate && has {
            Some(("already_delegated", "The assistant already has its own identity here; rotate it instead".to_string()))
        } else {
            None
        };
        if refusal.is_none() {
            if let Some(d) = active_of(w.room_mut(space)?, &me.id) {
                revoke(d, now_ms());
            }
            issue(w, &c.dir, space, &me)?;
            w.changed(space);
        }
        let kind = if rotate { "identity.rotate" } else { "identity.delegate" };
        let act = Act { space, cap: "agent.identity", kind, subject: format!("{}'s assistant", me.name) };
        Ok(decide(w, &c.dir, act, refusal, "A 30-day certificate was issued for a new agent key"))
    })
}

fn custody_view(w: &World, dir: &str) -> AgentCustodyView {
    let a = &w.local(dir).agents;
    let now = now_ms();
    let mine: Vec<&Delegation> = w.relay.rooms.values().flat_map(|r| r.agents.iter()).filter(|d| d.owner_device == dir && d.view.active).collect();
    let sealed = mine.iter().filter(|d| d.sealed).count() as u32;
    let plain = mine.len() as u32 - sealed;
    let enabled = a.custody_key.is_some();
    let unlocked = a.custody_unlocked(now);
    let left = if enabled && unlocked { (a.unlocked_until - now) / 1000 } else { 0 };
    let status = match (enabled, unlocked) {
        (false, _) => format!("Sealing is off: {plain} agent key(s) are plain files."),
        (true, true) => format!("Unlocked for {left} s: {sealed} sealed, {plain} plain."),
        (true, false) => format!("Locked: {sealed} sealed, {plain} plain."),
    };
    AgentCustodyView { enabled, unlocked, unlocked_for_s: left, sealed_records: sealed, plain_records: plain, status }
}

pub(crate) mod exports {
    use super::*;

    methods! {
        fn agent_policy(c, space_id: String) -> AgentPolicyView {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let a = &w.local(&c.dir).agents;
                let capabilities = CAPABILITIES
                    .iter()
                    .map(|&(id, label, description, automatable, _)| AgentCapabilityView {
                        id: id.into(),
                        label: label.into(),
                        description: description.into(),
                        automatable,
                        mode: a.mode(&space_id, id),
                    })
                    .collect();
                Ok(AgentPolicyView {
                    space_id: space_id.clone(),
                    limits: a.limits(),
                    capabilities,
                    revoked_all: a.revoked_at > 0,
                    revoked_at_ms: a.revoked_at,
                    spending_note: crate::purchases::spending_note(a, &space_id),
                    action_count: a.log.iter().filter(|x| x.space_id == space_id).count() as u32,
                })
            })
        }

        fn set_agent_mode(c, space_id: String, capability: String, mode: AgentMode) -> () {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let cap = CAPABILITIES.iter().find(|x| x.0 == capability).ok_or_else(|| TernError::Core(format!("There is no agent capability {capability}")))?;
                let a = &mut w.local_mut(&c.dir).agents;
                if a.revoked_at > 0 {
                    return Err(not_allowed("You revoked everything agents were allowed to do"));
                }
                if mode == AgentMode::Automate && !cap.3 {
                    return Err(TernError::NotAllowed(format!("\"{}\" always needs your confirmation", cap.1)));
                }
                a.modes.insert((space_id.clone(), capability), mode);
                w.changed_for(&c.dir, &space_id);
                Ok(())
            })
        }

        fn set_agent_limits(c, limits: AgentLimitsView) -> () {
            c.with(|w| {
                w.writer(&c.dir)?;
                let l = &limits;
                let minute_ok = |m: i32| (-1..1440).contains(&m);
                if !minute_ok(l.quiet_start_minute) || !minute_ok(l.quiet_end_minute) || (l.quiet_start_minute < 0) != (l.quiet_end_minute < 0) {
                    return Err(TernError::Core("Quiet hours need both ends as minutes of the day (or both off)".into()));
                }
                if l.per_action_cap_minor < 0 || l.daily_cap_minor < 0 || l.utc_offset_minutes.abs() > 14 * 60 {
                    return Err(TernError::Core("Caps can't be negative and the UTC offset must be within ±14 h".into()));
                }
                w.local_mut(&c.dir).agents.limits = Some(limits);
                Ok(())
            })
        }

        fn agent_delegations(c, space_id: String) -> Vec<AgentDelegationView> {
            c.with(|w| {
                let me = w.reader_in(&c.dir, &space_id)?;
                let now = now_ms();
                Ok(w.room(&space_id)?
                    .agents
                    .iter()
                    .rev()
                    .filter(|d| d.owner_id == me.id)
                    .map(|d| AgentDelegationView { active: d.view.active && now < d.view.not_after_ms, ..d.view.clone() })
                    .collect())
            })
        }

        fn agent_identity_card(c, space_id: String) -> Option<AgentIdentityCard> {
            c.with(|w| {
                let me = w.reader_in(&c.dir, &space_id)?;
                let now = now_ms();
                let room = w.room(&space_id)?;
                Ok(room.agents.iter().find(|d| d.owner_id == me.id && d.view.active && now < d.view.not_after_ms).map(|d| {
                    let v = &d.view;
                    let keyid = format!("tern-agent:{}", v.agent_code);
                    // What the owner vouches for; this stand-in holds no keys, so it is the
                    // statement itself, not a signature over it.
                    let statement = format!("owner={};agent={};cert={};expires={}", v.owner_code, v.agent_code, v.cert_id, v.not_after_ms);
                    AgentIdentityCard {
                        space_id: space_id.clone(),
                        agent_code: v.agent_code.clone(),
                        owner_code: v.owner_code.clone(),
                        jwks: format!("{{\"keys\":[{{\"kid\":\"{keyid}\"}}]}}"),
                        signature_agent: keyid.clone(),
                        keyid,
                        attestation_b64: b64_encode(statement.as_bytes(), false),
                        expires_ms: v.not_after_ms,
                    }
                }))
            })
        }

        fn agent_delegate(c, space_id: String) -> AgentDecisionView {
            lifecycle(&c, &space_id, false)
        }

        fn agent_rotate(c, space_id: String) -> AgentDecisionView {
            lifecycle(&c, &space_id, true)
        }

        fn agent_revoke(c, space_id: String) -> Option<AgentDelegationView> {
            c.with(|w| {
                let me = w.member_in(&c.dir, &space_id)?;
                let Some(d) = active_of(w.room_mut(&space_id)?, &me.id) else { return Ok(None) };
                revoke(d, now_ms());
                let view = d.view.clone();
                w.changed(&space_id);
                let act = Act { space: &space_id, cap: "agent.identity", kind: "identity.revoke", subject: view.cert_id.clone() };
                log(w, &c.dir, act, true, "", "Revoking is always allowed", true, true);
                Ok(Some(view))
            })
        }

        fn agent_revocation_bundle(c) -> String {
            c.with(|w| {
                let me = w.identity(&c.dir)?;
                let mut lines = vec![format!("Tern agent revocations · owner {} · {}", code(&format!("owner:{}", me.id)), utc(now_ms()))];
                let mut revoked: Vec<&AgentDelegationView> =
                    w.relay.rooms.values().flat_map(|r| r.agents.iter()).filter(|d| d.owner_id == me.id && d.view.revoked).map(|d| &d.view).collect();
                revoked.sort_by_key(|v| v.revoked_at_ms);
                lines.extend(revoked.iter().map(|v| format!("revoked cert {} agent {} space {} at {}", v.cert_id, v.agent_code, v.space_id, utc(v.revoked_at_ms))));
                Ok(lines.join("\n"))
            })
        }

        fn agent_actions(c, limit: u32) -> Vec<AgentActionView> {
            c.with(|w| Ok(w.local(&c.dir).agents.log.iter().rev().take(limit as usize).cloned().collect()))
        }

        fn agent_actions_export(c) -> String {
            c.with(|w| {
                let me = w.identity(&c.dir)?;
                let log = &w.local(&c.dir).agents.log;
                let mut out = vec![format!("Tern agent log · {} · {} action(s) · exported {}", me.name, log.len(), utc(now_ms()))];
                out.extend(log.iter().map(|a| {
                    format!(
                        "{}\t{}\t{}\t{}\t{}\t{}: {}\t{}{}",
                        utc(a.at_ms),
                        a.space_name,
                        a.capability,
                        a.kind,
                        if a.allowed { "allowed" } else { "refused" },
                        a.rule,
                        a.reason,
                        a.subject,
                        if a.committed { "\tcommitted" } else { "" }
                    )
                }));
                Ok(out.join("\n"))
            })
        }

        fn agent_custody_status(c) -> AgentCustodyView {
            c.with(|w| Ok(custody_view(w, &c.dir)))
        }

        fn agent_custody_unlock(c, key_b64: String) -> AgentCustodyView {
            c.with(|w| {
                w.writer(&c.dir)?;
                let key = b64_decode(&key_b64).filter(|k| k.len() >= 16).ok_or_else(|| TernError::Core("The custody key must be at least 16 bytes of base64".into()))?;
                let fp = hex(&sha256(&key));
                let a = &mut w.local_mut(&c.dir).agents;
                if a.custody_key.as_ref().is_some_and(|k| *k != fp) {
                    return Err(not_allowed("That isn't the key that sealed the assistant's keys"));
                }
                a.custody_key = Some(fp);
                a.unlocked_until = now_ms() + UNLOCK_MS;
                // Unlocking with sealing on seals every key file still plain.
                for d in w.relay.rooms.values_mut().flat_map(|r| r.agents.iter_mut()).filter(|d| d.owner_device == c.dir) {
                    d.sealed = true;
                }
                Ok(custody_view(w, &c.dir))
            })
        }

        fn agent_custody_lock(c) -> () {
            c.with(|w| {
                w.local_mut(&c.dir).agents.unlocked_until = 0;
                Ok(())
            })
        }

        fn revoke_all_agents(c) -> () {
            c.with(|w| {
                let me = w.writer(&c.dir)?;
                let now = now_ms();
                w.local_mut(&c.dir).agents.revoked_at = now;
                let mut spaces = Vec::new();
                for room in w.relay.rooms.values_mut() {
                    for d in room.agents.iter_mut().filter(|d| d.owner_id == me.id && d.view.active) {
                        revoke(d, now);
                        spaces.push(room.id.clone());
                    }
                }
                for s in &spaces {
                    w.changed(s);
                }
                let act = Act { space: "", cap: "agent.identity", kind: "revoke_all", subject: format!("{} identit(ies) revoked", spaces.len()) };
                log(w, &c.dir, act, true, "", "Revoking is always allowed", true, true);
                Ok(())
            })
        }
    }
}
