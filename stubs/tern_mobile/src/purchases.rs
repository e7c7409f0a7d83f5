//! Purchases against the core's sandbox budget: provision, confirmation keys, quotes priced from their input, key-signed confirmation within the agent limits, receipts.
//!
//! The confirmation signature is checked for real: the app signs the quote's challenge
//! with an Android Keystore P-256 key (SHA256withECDSA, DER) and registers the raw
//! uncompressed point; `crypto::p256_verify` verifies it. Ed25519 keys are refused at
//! registration, since this core has no Ed25519 verifier.

use crate::agents::{log, Act, AgentLimitsView, DeviceAgents};
use crate::crypto::{b64_decode, b64_encode, hex, p256_key_ok, p256_verify, sha256};
use crate::ffi::TernError;
use crate::state::*;

flat_enum! { pub enum ConfirmAlg { EcdsaP256Sha256, Ed25519 } }

record! {
    pub struct PurchaseAvailability {
        available: bool,
        sandbox: bool,
        reason: String,
        partner: String,
        credential_hint: String,
        currency: String,
        ceiling_minor: i64,
        remaining_minor: i64,
        expires_ms: i64,
        partner_kill_switch: String,
    }
}

record! { pub struct PurchaseItem { description: String, quantity: u32, unit_minor: i64 } }

record! {
    pub struct PurchaseObject {
        merchant_name: String,
        merchant_authority: String,
        items: Vec<PurchaseItem>,
        subtotal_minor: i64,
        shipping_minor: i64,
        tax_minor: i64,
        total_minor: i64,
        currency: String,
        delivery_address: String,
        agent_code: String,
        credential_hint: String,
        scope_ceiling_minor: i64,
        scope_remaining_minor: i64,
        scope_expires_ms: i64,
        built_at_ms: i64,
    }
}

record! {
    pub struct PurchasePreviewView {
        preview_id: String,
        refused: bool,
        rule: String,
        reason: String,
        object: Option<PurchaseObject>,
        digest_hex: String,
        challenge_b64: String,
        expires_ms: i64,
        routes: String,
    }
}

record! {
    pub struct PurchaseResultView {
        executed: bool,
        receipt_id: String,
        reference: String,
        rule: String,
        reason: String,
        digest_hex: String,
        routes: String,
    }
}

record! {
    pub struct PurchaseReceiptView {
        receipt_id: String,
        at_ms: i64,
        object: PurchaseObject,
        digest_hex: String,
        reference: String,
        executed: bool,
        outcome: String,
        routes: String,
    }
}

pub struct ConfirmKey {
    pub id: String,
    pub point: Vec<u8>,
}

/// A space's sandbox budget on this device, with its open quotes and receipts.
pub struct Budget {
    pub id: String,
    pub currency: String,
    pub ceiling: i64,
    pub remaining: i64,
    pub expires: i64,
    pub allowlist: Vec<String>,
    pub pending: Vec<PurchasePreviewView>,
    pub receipts: Vec<PurchaseReceiptView>,
}

/// How long a quote can be confirmed.
const QUOTE_MS: i64 = 10 * 60_000;
/// Sandbox pricing: VAT at 20% of the subtotal; shipping 3.99 below 50.00 when there is a
/// delivery address, otherwise free.
const TAX_PERCENT: i64 = 20;
const SHIPPING_MINOR: i64 = 399;
const FREE_SHIPPING_FROM: i64 = 5_000;

impl Budget {
    fn hint(&self) -> String {
        self.id[self.id.len() - 4..].to_string()
    }
    fn routes(&self, merchant: &str) -> String {
        format!("sandbox budget …{} → {merchant} (no real money moves)", self.hint())
    }
}

/// The line AgentPolicyView shows about spending in a space.
pub fn spending_note(a: &DeviceAgents, space: &str) -> String {
    match a.budgets.get(space) {
        None => "No sandbox budget in this space: the assistant can't spend anything".into(),
        Some(b) if b.expires <= now_ms() => "The sandbox budget has expired".into(),
        Some(b) => format!("{} of {} {} sandbox budget left", money(b.remaining), money(b.ceiling), b.currency),
    }
}

fn money(minor: i64) -> String {
    format!("{}.{:02}", minor / 100, (minor % 100).abs())
}

/// Whether `now` (UTC ms) falls in the quiet hours of `l` (minutes of the local day).
fn in_quiet_hours(l: &AgentLimitsView, now: i64) -> bool {
    let (s, e) = (l.quiet_start_minute, l.quiet_end_minute);
    if s < 0 || e < 0 || s == e {
        return false;
    }
    let m = ((now / 60_000 + l.utc_offset_minutes as i64).rem_euclid(1440)) as i32;
    if s < e { m >= s && m < e } else { m >= s || m < e }
}

/// Every rule a purchase of `total` at `merchant` must pass now; the first that fails.
fn check(a: &DeviceAgents, space: &str, merchant: &str, total: i64, now: i64) -> Option<(&'static str, String)> {
    if let Some(r) = a.gate(space, "purchase") {
        return Some(r);
    }
    let Some(b) = a.budgets.get(space) else { return Some(("no_budget", "No sandbox budget is loaded in this space".into())) };
    let l = a.limits();
    let spent = |since: i64| -> i64 { b.receipts.iter().filter(|r| r.executed && r.at_ms >= since).map(|r| r.object.total_minor).sum() };
    let done: Vec<i64> = b.receipts.iter().filter(|r| r.executed).map(|r| r.at_ms).collect();
    if b.expires <= now {
        Some(("budget_expired", "The sandbox budget has expired".into()))
    } else if !b.allowlist.iter().any(|m| m.eq_ignore_ascii_case(merchant)) {
        Some(("merchant_not_allowed", format!("{merchant} is not on the budget's merchant list")))
    } else if !l.merchant_allowlist.is_empty() && !l.merchant_allowlist.iter().any(|m| m.eq_ignore_ascii_case(merchant)) {
        Some(("merchant_not_allowed", format!("{merchant} is not on your agent merchant list")))
    } else if !l.currency.is_empty() && !l.currency.eq_ignore_ascii_case(&b.currency) {
        Some(("currency", format!("Your limits are in {}, the budget in {}", l.currency, b.currency)))
    } else if total > b.remaining {
        Some(("over_budget", format!("{} is more than the {} left", money(total), money(b.remaining))))
    } else if l.per_action_cap_minor > 0 && total > l.per_action_cap_minor {
        Some(("per_action_cap", format!("{} is over your per-purchase cap of {}", money(total), money(l.per_action_cap_minor))))
    } else if l.daily_cap_minor > 0 && spent(now - 86_400_000) + total > l.daily_cap_minor {
        Some(("daily_cap", format!("That would pass your daily cap of {}", money(l.daily_cap_minor))))
    } else if l.velocity_max > 0 && done.iter().filter(|&&t| t > now - l.velocity_window_minutes as i64 * 60_000).count() >= l.velocity_max as usize {
        Some(("velocity", format!("Already {} purchase(s) in the last {} min", l.velocity_max, l.velocity_window_minutes)))
    } else if done.iter().any(|&t| now - t < l.cooling_off_seconds as i64 * 1000) {
        Some(("cooling_off", format!("Purchases must be {} s apart", l.cooling_off_seconds)))
    } else if in_quiet_hours(&l, now) {
        Some(("quiet_hours", "It's within your quiet hours".into()))
    } else {
        None
    }
}

fn availability(w: &World, dir: &str, space: &str) -> PurchaseAvailability {
    let a = &w.local(dir).agents;
    let b = a.budgets.get(space);
    let now = now_ms();
    let reason = match b {
        None => "No sandbox budget loaded yet".to_string(),
        Some(b) if b.expires <= now => "The sandbox budget has expired".into(),
        Some(_) if a.keys.is_empty() => "Register a confirmation key to confirm purchases".into(),
        Some(_) => match a.gate(space, "purchase") {
            Some((_, why)) => why,
            None => "Sandbox purchases are on; each one needs your key's signature".into(),
        },
    };
    let available = b.is_some_and(|b| b.expires > now) && !a.keys.is_empty() && a.gate(space, "purchase").is_none();
    PurchaseAvailability {
        available,
        sandbox: true,
        reason,
        partner: if b.is_some() { "sandbox".into() } else { String::new() },
        credential_hint: b.map(|b| b.hint()).unwrap_or_default(),
        currency: b.map(|b| b.currency.clone()).unwrap_or_default(),
        ceiling_minor: b.map(|b| b.ceiling).unwrap_or(0),
        remaining_minor: b.map(|b| b.remaining).unwrap_or(0),
        expires_ms: b.map(|b| b.expires).unwrap_or(0),
        partner_kill_switch: String::new(),
    }
}

/// The bytes the confirmation key signs for a quote.
fn challenge(digest_hex: &str) -> Vec<u8> {
    format!("tern.purchase.confirm.v1\n{digest_hex}").into_bytes()
}

fn digest(preview_id: &str, o: &PurchaseObject) -> String {
    let items: String = o.items.iter().map(|i| format!("{}|{}|{};", i.description, i.quantity, i.unit_minor)).collect();
    let canon = format!(
        "{preview_id}\n{}\n{items}\n{}/{}/{}/{} {}\n{}\n{}",
        o.merchant_authority, o.subtotal_minor, o.shipping_minor, o.tax_minor, o.total_minor, o.currency, o.delivery_address, o.built_at_ms
    );
    hex(&sha256(canon.as_bytes()))
}

pub(crate) mod exports {
    use super::*;

    methods! {
        fn purchase_availability(c, space_id: String) -> PurchaseAvailability {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                Ok(availability(w, &c.dir, &space_id))
            })
        }

        fn purchase_sandbox_provision(c, space_id: String, currency: String, ceiling_minor: i64, expires_ms: i64, merchant_allowlist: Vec<String>, assured_adult: bool) -> PurchaseAvailability {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let currency = currency.trim().to_uppercase();
                if currency.len() != 3 || !currency.chars().all(|ch| ch.is_ascii_alphabetic()) {
                    return Err(TernError::Core("The currency must be a 3-letter code".into()));
                }
                if ceiling_minor <= 0 || expires_ms <= now_ms() {
                    return Err(TernError::Core("The budget needs a positive ceiling and an expiry in the future".into()));
                }
                let allowlist: Vec<String> = merchant_allowlist.iter().map(|m| m.trim().to_lowercase()).filter(|m| !m.is_empty()).collect();
                if allowlist.is_empty() {
                    return Err(TernError::Core("Name at least one merchant the budget may pay".into()));
                }
                if !assured_adult {
                    return Err(not_allowed("Purchases need an adult-assured account"));
                }
                let budgets = &mut w.local_mut(&c.dir).agents.budgets;
                let receipts = budgets.remove(&space_id).map(|b| b.receipts).unwrap_or_default();
                let b = Budget { id: new_id("sbx"), currency, ceiling: ceiling_minor, remaining: ceiling_minor, expires: expires_ms, allowlist, pending: Vec::new(), receipts };
                budgets.insert(space_id.clone(), b);
                w.changed_for(&c.dir, &space_id);
                Ok(availability(w, &c.dir, &space_id))
            })
        }

        fn purchase_register_confirmation_key(c, key_id: String, alg: ConfirmAlg, public_key_b64: String) -> () {
            c.with(|w| {
                w.writer(&c.dir)?;
                if key_id.trim().is_empty() {
                    return Err(TernError::Core("The key needs an id".into()));
                }
                if alg == ConfirmAlg::Ed25519 {
                    return Err(not_allowed("This core verifies ECDSA P-256 confirmation keys only"));
                }
                let point = b64_decode(&public_key_b64).filter(|p| p256_key_ok(p)).ok_or_else(|| TernError::Core("That is not an uncompressed P-256 public key".into()))?;
                let keys = &mut w.local_mut(&c.dir).agents.keys;
                keys.retain(|k| k.id != key_id);
                keys.push(ConfirmKey { id: key_id, point });
                Ok(())
            })
        }

        fn purchase_quote(c, space_id: String, merchant_authority: String, items: Vec<PurchaseItem>, delivery_address: String) -> PurchasePreviewView {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let merchant = merchant_authority.trim().to_lowercase();
                if merchant.is_empty() || items.is_empty() || items.iter().any(|i| i.quantity == 0 || i.unit_minor < 0 || i.description.trim().is_empty()) {
                    return Err(TernError::Core("A quote needs a merchant and items with a name, a quantity and a price".into()));
                }
                let subtotal = items.iter().try_fold(0i64, |s, i| i.unit_minor.checked_mul(i.quantity as i64).and_then(|v| s.checked_add(v)));
                let subtotal = subtotal.filter(|&s| s < i64::MAX / 4).ok_or_else(|| TernError::Core("That order is too large".into()))?;
                let address = delivery_address.trim().to_string();
                let shipping = if address.is_empty() || subtotal >= FREE_SHIPPING_FROM { 0 } else { SHIPPING_MINOR };
                let tax = (subtotal * TAX_PERCENT + 50) / 100;
                let total = subtotal + shipping + tax;
                let now = now_ms();
                let me = w.identity(&c.dir)?;
                let agent_code = w.room(&space_id)?.agents.iter().find(|d| d.owner_id == me.id && d.view.active).map(|d| d.view.agent_code.clone()).unwrap_or_default();
                let a = &w.local(&c.dir).agents;
                let b = a.budgets.get(&space_id);
                let object = PurchaseObject {
                    merchant_name: merchant.clone(),
                    merchant_authority: merchant.clone(),
                    items,
                    subtotal_minor: subtotal,
                    shipping_minor: shipping,
                    tax_minor: tax,
                    total_minor: total,
                    currency: b.map(|b| b.currency.clone()).unwrap_or_default(),
                    delivery_address: address,
                    agent_code,
                    credential_hint: b.map(|b| b.hint()).unwrap_or_default(),
                    scope_ceiling_minor: b.map(|b| b.ceiling).unwrap_or(0),
                    scope_remaining_minor: b.map(|b| b.remaining).unwrap_or(0),
                    scope_expires_ms: b.map(|b| b.expires).unwrap_or(0),
                    built_at_ms: now,
                };
                let refusal = check(a, &space_id, &merchant, total, now);
                let routes = b.map(|b| b.routes(&merchant)).unwrap_or_default();
                let preview_id = new_id("pq");
                let digest_hex = digest(&preview_id, &object);
                let view = PurchasePreviewView {
                    refused: refusal.is_some(),
                    rule: refusal.as_ref().map(|r| r.0).unwrap_or("purchase").into(),
                    reason: refusal.as_ref().map(|r| r.1.clone()).unwrap_or_else(|| "Sign to confirm this exact purchase".into()),
                    challenge_b64: if refusal.is_some() { String::new() } else { b64_encode(&challenge(&digest_hex), false) },
                    digest_hex,
                    object: Some(object),
                    expires_ms: now + QUOTE_MS,
                    routes,
                    preview_id,
                };
                if let (None, Some(b)) = (&refusal, w.local_mut(&c.dir).agents.budgets.get_mut(&space_id)) {
                    b.pending.push(view.clone());
                }
                let act = Act { space: &space_id, cap: "purchase", kind: "purchase.quote", subject: format!("{} {} at {merchant}", money(total), view.object.as_ref().unwrap().currency) };
                log(w, &c.dir, act, !view.refused, &view.rule, &view.reason, false, false);
                Ok(view)
            })
        }

        fn purchase_confirm(c, space_id: String, preview_id: String, key_id: String, signature_b64: String) -> PurchaseResultView {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let now = now_ms();
                let a = &w.local(&c.dir).agents;
                let refused = |rule: &str, reason: String, digest: &str| PurchaseResultView {
                    executed: false,
                    receipt_id: String::new(),
                    reference: String::new(),
                    rule: rule.into(),
                    reason,
                    digest_hex: digest.into(),
                    routes: String::new(),
                };
                let Some(p) = a.budgets.get(&space_id).and_then(|b| b.pending.iter().find(|p| p.preview_id == preview_id)).cloned() else {
                    return Ok(refused("unknown_preview", "There is no open quote with that id".into(), ""));
                };
                let o = p.object.clone().expect("pending quotes carry their object");
                let Some(key) = a.keys.iter().find(|k| k.id == key_id) else {
                    return Ok(refused("no_key", format!("No confirmation key {key_id} is registered"), &p.digest_hex));
                };
                let sig = b64_decode(&signature_b64).unwrap_or_default();
                if !p256_verify(&key.point, &challenge(&p.digest_hex), &sig) {
                    return Ok(refused("bad_signature", "The signature doesn't match this quote and key".into(), &p.digest_hex));
                }
                // From here the attempt is final: the quote is used up and a receipt kept.
                let outcome = if now >= p.expires_ms {
                    Some(("quote_expired", "The quote expired; ask for a new one".to_string()))
                } else {
                    check(a, &space_id, &o.merchant_authority, o.total_minor, now)
                };
                let b = w.local_mut(&c.dir).agents.budgets.get_mut(&space_id).expect("checked above");
                b.pending.retain(|x| x.preview_id != preview_id);
                let executed = outcome.is_none();
                if executed {
                    b.remaining -= o.total_minor;
                }
                let receipt_id = new_id("rc");
                let reference = if executed { format!("SBX-{}", &hex(&sha256(receipt_id.as_bytes()))[..8].to_uppercase()) } else { String::new() };
                let (rule, reason) = outcome.unwrap_or(("purchase", format!("Paid {} {} from the sandbox budget", money(o.total_minor), o.currency)));
                let routes = b.routes(&o.merchant_authority);
                b.receipts.push(PurchaseReceiptView {
                    receipt_id: receipt_id.clone(),
                    at_ms: now,
                    object: o.clone(),
                    digest_hex: p.digest_hex.clone(),
                    reference: reference.clone(),
                    executed,
                    outcome: if executed { "paid".into() } else { format!("refused: {reason}") },
                    routes: routes.clone(),
                });
                let act = Act { space: &space_id, cap: "purchase", kind: "purchase.confirm", subject: format!("{} {} at {}", money(o.total_minor), o.currency, o.merchant_authority) };
                log(w, &c.dir, act, executed, rule, &reason, true, executed);
                w.changed_for(&c.dir, &space_id);
                Ok(PurchaseResultView { executed, receipt_id, reference, rule: rule.into(), reason, digest_hex: p.digest_hex, routes })
            })
        }

        fn purchase_cancel(c, space_id: String, preview_id: String) -> () {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let b = w.local_mut(&c.dir).agents.budgets.get_mut(&space_id);
                let at = b.as_ref().and_then(|b| b.pending.iter().position(|p| p.preview_id == preview_id));
                let (Some(b), Some(at)) = (b, at) else { return Err(TernError::Core("There is no open quote with that id".into())) };
                let p = b.pending.remove(at);
                let subject = p.object.map(|o| format!("{} {} at {}", money(o.total_minor), o.currency, o.merchant_authority)).unwrap_or_default();
                log(w, &c.dir, Act { space: &space_id, cap: "purchase", kind: "purchase.cancel", subject }, true, "", "Cancelled by you", true, false);
                Ok(())
            })
        }

        fn purchase_receipts(c, space_id: String) -> Vec<PurchaseReceiptView> {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                Ok(w.local(&c.dir).agents.budgets.get(&space_id).map(|b| b.receipts.iter().rev().cloned().collect()).unwrap_or_default())
            })
        }

        fn purchase_dispute_export(c, space_id: String, receipt_id: String) -> String {
            c.with(|w| {
                w.member_in(&c.dir, &space_id)?;
                let r = w
                    .local(&c.dir)
                    .agents
                    .budgets
                    .get(&space_id)
                    .and_then(|b| b.receipts.iter().find(|r| r.receipt_id == receipt_id))
                    .ok_or_else(|| TernError::Core("There is no receipt with that id".into()))?;
                let o = &r.object;
                let mut out = vec![
                    format!("Tern purchase record (sandbox) · receipt {}", r.receipt_id),
                    format!("When: {}", crate::agents::utc(r.at_ms)),
                    format!("Merchant: {} ({})", o.merchant_name, o.merchant_authority),
                ];
                out.extend(o.items.iter().map(|i| format!("  {} × {} @ {}", i.quantity, i.description, money(i.unit_minor))));
                out.push(format!("Subtotal {} · shipping {} · tax {} · total {} {}", money(o.subtotal_minor), money(o.shipping_minor), money(o.tax_minor), money(o.total_minor), o.currency));
                out.push(format!("Deliver to: {}", if o.delivery_address.is_empty() { "(collection)" } else { &o.delivery_address }));
                out.push(format!("Outcome: {} · reference {}", r.outcome, if r.reference.is_empty() { "none" } else { &r.reference }));
                out.push(format!("Signed quote digest (SHA-256): {}", r.digest_hex));
                out.push(format!("Route: {}", r.routes));
                if !o.agent_code.is_empty() {
                    out.push(format!("Agent key: {}", o.agent_code));
                }
                Ok(out.join("\n"))
            })
        }
    }
}
