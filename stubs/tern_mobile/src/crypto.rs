//! Small std-only crypto for the stand-in: SHA-256, base64, and ECDSA P-256/SHA-256 verification (real curve math).
//!
//! P-256 uses 4×64-bit limbs and Montgomery multiplication for both the field (p) and the
//! group order (n); points are Jacobian. It is not constant-time: it only *verifies* public
//! data (and, in tests, signs with throwaway keys).

pub fn sha256(data: &[u8]) -> [u8; 32] {
    const K: [u32; 64] = [
        0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5, 0xd807aa98,
        0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174, 0xe49b69c1, 0xefbe4786,
        0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da, 0x983e5152, 0xa831c66d, 0xb00327c8,
        0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967, 0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13,
        0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85, 0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819,
        0xd6990624, 0xf40e3585, 0x106aa070, 0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a,
        0x5b9cca4f, 0x682e6ff3, 0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7,
        0xc67178f2,
    ];
    let mut h: [u32; 8] = [0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19];
    let mut msg = data.to_vec();
    msg.push(0x80);
    while msg.len() % 64 != 56 {
        msg.push(0);
    }
    msg.extend_from_slice(&((data.len() as u64) * 8).to_be_bytes());
    for block in msg.chunks(64) {
        let mut w = [0u32; 64];
        for i in 0..64 {
            w[i] = if i < 16 {
                u32::from_be_bytes(block[i * 4..i * 4 + 4].try_into().unwrap())
            } else {
                let s0 = w[i - 15].rotate_right(7) ^ w[i - 15].rotate_right(18) ^ (w[i - 15] >> 3);
                let s1 = w[i - 2].rotate_right(17) ^ w[i - 2].rotate_right(19) ^ (w[i - 2] >> 10);
                w[i - 16].wrapping_add(s0).wrapping_add(w[i - 7]).wrapping_add(s1)
            };
        }
        let mut v = h;
        for i in 0..64 {
            let s1 = v[4].rotate_right(6) ^ v[4].rotate_right(11) ^ v[4].rotate_right(25);
            let ch = (v[4] & v[5]) ^ (!v[4] & v[6]);
            let t1 = v[7].wrapping_add(s1).wrapping_add(ch).wrapping_add(K[i]).wrapping_add(w[i]);
            let s0 = v[0].rotate_right(2) ^ v[0].rotate_right(13) ^ v[0].rotate_right(22);
            let maj = (v[0] & v[1]) ^ (v[0] & v[2]) ^ (v[1] & v[2]);
            let t2 = s0.wrapping_add(maj);
            v = [t1.wrapping_add(t2), v[0], v[1], v[2], v[3].wrapping_add(t1), v[4], v[5], v[6]];
        }
        for i in 0..8 {
            h[i] = h[i].wrapping_add(v[i]);
        }
    }
    let mut out = [0u8; 32];
    for (i, x) in h.iter().enumerate() {
        out[i * 4..i * 4 + 4].copy_from_slice(&x.to_be_bytes());
    }
    out
}

pub fn hex(bytes: &[u8]) -> String {
    bytes.iter().map(|b| format!("{b:02x}")).collect()
}

const B64: &[u8; 64] = b"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/// Standard base64 with padding, or the URL-safe alphabet without padding (`url`).
pub fn b64_encode(data: &[u8], url: bool) -> String {
    let mut out = String::new();
    for c in data.chunks(3) {
        let n = (c[0] as u32) << 16 | (*c.get(1).unwrap_or(&0) as u32) << 8 | *c.get(2).unwrap_or(&0) as u32;
        for i in 0..=c.len() {
            let ch = B64[(n >> (18 - 6 * i) & 63) as usize] as char;
            out.push(match (url, ch) {
                (true, '+') => '-',
                (true, '/') => '_',
                _ => ch,
            });
        }
        if !url {
            out.push_str(&"=="[..3 - c.len()]);
        }
    }
    out
}

/// Decodes either alphabet, padding optional, whitespace ignored; None if malformed.
pub fn b64_decode(text: &str) -> Option<Vec<u8>> {
    let mut bits = 0u32;
    let mut n = 0;
    let mut out = Vec::new();
    for ch in text.trim_end_matches(|c: char| c == '=' || c.is_whitespace()).chars().filter(|c| !c.is_whitespace()) {
        let v = match ch {
            '-' => 62,
            '_' => 63,
            c => B64.iter().position(|&b| b as char == c)? as u32,
        };
        bits = bits << 6 | v;
        n += 6;
        if n >= 8 {
            n -= 8;
            out.push((bits >> n) as u8);
        }
    }
    (n < 6).then_some(out)
}

// ---------------------------------------------------------------------------
// 256-bit arithmetic
// ---------------------------------------------------------------------------

/// Little-endian 64-bit limbs.
type U = [u64; 4];

fn from_be(b: &[u8]) -> U {
    let mut x = [0u64; 4];
    for i in 0..4 {
        x[3 - i] = u64::from_be_bytes(b[i * 8..i * 8 + 8].try_into().unwrap());
    }
    x
}

fn add(a: &U, b: &U) -> (U, bool) {
    let (mut r, mut c) = ([0u64; 4], false);
    for i in 0..4 {
        let (s1, c1) = a[i].overflowing_add(b[i]);
        let (s2, c2) = s1.overflowing_add(c as u64);
        r[i] = s2;
        c = c1 || c2;
    }
    (r, c)
}

fn sub(a: &U, b: &U) -> (U, bool) {
    let (mut r, mut br) = ([0u64; 4], false);
    for i in 0..4 {
        let (d1, b1) = a[i].overflowing_sub(b[i]);
        let (d2, b2) = d1.overflowing_sub(br as u64);
        r[i] = d2;
        br = b1 || b2;
    }
    (r, br)
}

fn lt(a: &U, b: &U) -> bool {
    sub(a, b).1
}

fn is_zero(a: &U) -> bool {
    a.iter().all(|&x| x == 0)
}

/// Arithmetic modulo an odd 256-bit modulus, values in Montgomery form (R = 2^256).
struct Field {
    m: U,
    inv: u64,
    r2: U,
}

impl Field {
    fn new(m: U) -> Self {
        let mut inv = 1u64;
        for _ in 0..6 {
            inv = inv.wrapping_mul(2u64.wrapping_sub(m[0].wrapping_mul(inv)));
        }
        let mut f = Field { m, inv: inv.wrapping_neg(), r2: [1, 0, 0, 0] };
        for _ in 0..512 {
            f.r2 = f.add(&f.r2, &f.r2);
        }
        f
    }
    fn add(&self, a: &U, b: &U) -> U {
        let (s, c) = add(a, b);
        if c || !lt(&s, &self.m) { sub(&s, &self.m).0 } else { s }
    }
    fn sub(&self, a: &U, b: &U) -> U {
        let (d, borrow) = sub(a, b);
        if borrow { add(&d, &self.m).0 } else { d }
    }
    /// Montgomery product a·b·R⁻¹ (CIOS).
    fn mul(&self, a: &U, b: &U) -> U {
        let mut t = [0u64; 6];
        for i in 0..4 {
            let mut c = 0u128;
            for j in 0..4 {
                let v = t[j] as u128 + a[j] as u128 * b[i] as u128 + c;
                t[j] = v as u64;
                c = v >> 64;
            }
            let v = t[4] as u128 + c;
            t[4] = v as u64;
            t[5] = (v >> 64) as u64;
            let k = t[0].wrapping_mul(self.inv);
            let mut c = (t[0] as u128 + k as u128 * self.m[0] as u128) >> 64;
            for j in 1..4 {
                let v = t[j] as u128 + k as u128 * self.m[j] as u128 + c;
                t[j - 1] = v as u64;
                c = v >> 64;
            }
            let v = t[4] as u128 + c;
            t[3] = v as u64;
            t[4] = t[5] + (v >> 64) as u64;
        }
        let r = [t[0], t[1], t[2], t[3]];
        if t[4] != 0 || !lt(&r, &self.m) { sub(&r, &self.m).0 } else { r }
    }
    fn to(&self, a: &U) -> U {
        self.mul(a, &self.r2)
    }
    fn from(&self, a: &U) -> U {
        self.mul(a, &[1, 0, 0, 0])
    }
    /// a^(m-2): the inverse of a (Montgomery in, Montgomery out), m prime.
    fn inv(&self, a: &U) -> U {
        let e = sub(&self.m, &[2, 0, 0, 0]).0;
        let mut r = self.to(&[1, 0, 0, 0]);
        for i in (0..256).rev() {
            r = self.mul(&r, &r);
            if e[i / 64] >> (i % 64) & 1 == 1 {
                r = self.mul(&r, a);
            }
        }
        r
    }
}

// ---------------------------------------------------------------------------
// P-256
// ---------------------------------------------------------------------------

fn h(s: &str) -> U {
    let b: Vec<u8> = (0..32).map(|i| u8::from_str_radix(&s[i * 2..i * 2 + 2], 16).unwrap()).collect();
    from_be(&b)
}

struct Curve {
    p: Field,
    n: Field,
    b: U,
    g: (U, U, U),
}

fn curve() -> &'static Curve {
    static C: std::sync::OnceLock<Curve> = std::sync::OnceLock::new();
    C.get_or_init(|| {
        let p = Field::new(h("ffffffff00000001000000000000000000000000ffffffffffffffffffffffff"));
        let n = Field::new(h("ffffffff00000000ffffffffffffffffbce6faada7179e84f3b9cac2fc632551"));
        let b = p.to(&h("5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b"));
        let gx = p.to(&h("6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296"));
        let gy = p.to(&h("4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5"));
        let one = p.to(&[1, 0, 0, 0]);
        Curve { p, n, b, g: (gx, gy, one) }
    })
}

/// Jacobian point (X, Y, Z) in Montgomery form; Z = 0 is the point at infinity.
type Pt = (U, U, U);

impl Curve {
    fn double(&self, q: &Pt) -> Pt {
        let f = &self.p;
        let (x, y, z) = q;
        if is_zero(z) || is_zero(y) {
            return ([0; 4], [0; 4], [0; 4]);
        }
        let delta = f.mul(z, z);
        let gamma = f.mul(y, y);
        let beta = f.mul(x, &gamma);
        let t = f.mul(&f.sub(x, &delta), &f.add(x, &delta));
        let alpha = f.add(&f.add(&t, &t), &t);
        let b4 = f.add(&f.add(&beta, &beta), &f.add(&beta, &beta));
        let x3 = f.sub(&f.mul(&alpha, &alpha), &f.add(&b4, &b4));
        let yz = f.add(y, z);
        let z3 = f.sub(&f.sub(&f.mul(&yz, &yz), &gamma), &delta);
        let g2 = f.mul(&gamma, &gamma);
        let g8 = f.add(&f.add(&f.add(&g2, &g2), &f.add(&g2, &g2)), &f.add(&f.add(&g2, &g2), &f.add(&g2, &g2)));
        let y3 = f.sub(&f.mul(&alpha, &f.sub(&b4, &x3)), &g8);
        (x3, y3, z3)
    }

    fn add(&self, a: &Pt, b: &Pt) -> Pt {
        let f = &self.p;
        if is_zero(&a.2) {
            return *b;
        }
        if is_zero(&b.2) {
            return *a;
        }
        let z1z1 = f.mul(&a.2, &a.2);
        let z2z2 = f.mul(&b.2, &b.2);
        let u1 = f.mul(&a.0, &z2z2);
        let u2 = f.mul(&b.0, &z1z1);
        let s1 = f.mul(&f.mul(&a.1, &b.2), &z2z2);
        let s2 = f.mul(&f.mul(&b.1, &a.2), &z1z1);
        let hh = f.sub(&u2, &u1);
        let r = f.add(&f.sub(&s2, &s1), &f.sub(&s2, &s1));
        if is_zero(&hh) {
            return if is_zero(&r) { self.double(a) } else { ([0; 4], [0; 4], [0; 4]) };
        }
        let h2 = f.add(&hh, &hh);
        let i = f.mul(&h2, &h2);
        let j = f.mul(&hh, &i);
        let v = f.mul(&u1, &i);
        let x3 = f.sub(&f.sub(&f.mul(&r, &r), &j), &f.add(&v, &v));
        let s1j = f.mul(&s1, &j);
        let y3 = f.sub(&f.mul(&r, &f.sub(&v, &x3)), &f.add(&s1j, &s1j));
        let zz = f.add(&a.2, &b.2);
        let z3 = f.mul(&f.sub(&f.sub(&f.mul(&zz, &zz), &z1z1), &z2z2), &hh);
        (x3, y3, z3)
    }

    fn mul(&self, k: &U, q: &Pt) -> Pt {
        let mut r: Pt = ([0; 4], [0; 4], [0; 4]);
        for i in (0..256).rev() {
            r = self.double(&r);
            if k[i / 64] >> (i % 64) & 1 == 1 {
                r = self.add(&r, q);
            }
        }
        r
    }

    /// Affine (x, y) as plain integers; None at infinity.
    fn affine(&self, q: &Pt) -> Option<(U, U)> {
        if is_zero(&q.2) {
            return None;
        }
        let f = &self.p;
        let zi = f.inv(&q.2);
        let zi2 = f.mul(&zi, &zi);
        Some((f.from(&f.mul(&q.0, &zi2)), f.from(&f.mul(&q.1, &f.mul(&zi2, &zi)))))
    }

    /// A public key: uncompressed SEC1 point (0x04 ‖ X ‖ Y), checked to be on the curve.
    fn point(&self, sec1: &[u8]) -> Option<Pt> {
        if sec1.len() != 65 || sec1[0] != 4 {
            return None;
        }
        let (x, y) = (from_be(&sec1[1..33]), from_be(&sec1[33..]));
        if !lt(&x, &self.p.m) || !lt(&y, &self.p.m) {
            return None;
        }
        let f = &self.p;
        let (xm, ym) = (f.to(&x), f.to(&y));
        let x3 = f.mul(&f.mul(&xm, &xm), &xm);
        let rhs = f.add(&f.sub(&x3, &f.add(&f.add(&xm, &xm), &xm)), &self.b);
        (f.mul(&ym, &ym) == rhs).then(|| (xm, ym, f.to(&[1, 0, 0, 0])))
    }

    /// The message hash as a scalar mod n (SHA-256 fits n's 256 bits; at most one subtraction).
    fn z(&self, msg: &[u8]) -> U {
        let z = from_be(&sha256(msg));
        if lt(&z, &self.n.m) { z } else { sub(&z, &self.n.m).0 }
    }
}

/// Whether `pubkey` is a valid uncompressed P-256 point.
pub fn p256_key_ok(pubkey: &[u8]) -> bool {
    curve().point(pubkey).is_some()
}

/// Reads a DER `ECDSA-Sig-Value` (SEQUENCE { INTEGER r, INTEGER s }), as Java's
/// SHA256withECDSA produces, into (r, s).
fn der_sig(der: &[u8]) -> Option<(U, U)> {
    fn int(d: &[u8]) -> Option<(U, &[u8])> {
        let (&tag, d) = d.split_first()?;
        let (&len, d) = d.split_first()?;
        let len = len as usize;
        if tag != 2 || len == 0 || len > 33 || d.len() < len {
            return None;
        }
        let v = &d[..len];
        let v = if v.len() == 33 && v[0] == 0 { &v[1..] } else { v };
        if v.len() > 32 {
            return None;
        }
        let mut b = [0u8; 32];
        b[32 - v.len()..].copy_from_slice(v);
        Some((from_be(&b), &d[len..]))
    }
    if der.len() < 8 || der[0] != 0x30 || der[1] as usize != der.len() - 2 {
        return None;
    }
    let (r, rest) = int(&der[2..])?;
    let (s, rest) = int(rest)?;
    rest.is_empty().then_some((r, s))
}

/// ECDSA P-256 over SHA-256(`msg`): true only for a valid signature by `pubkey`.
pub fn p256_verify(pubkey: &[u8], msg: &[u8], der: &[u8]) -> bool {
    let c = curve();
    let (Some(q), Some((r, s))) = (c.point(pubkey), der_sig(der)) else { return false };
    let n = &c.n;
    if is_zero(&r) || is_zero(&s) || !lt(&r, &n.m) || !lt(&s, &n.m) {
        return false;
    }
    let w = n.inv(&n.to(&s));
    let u1 = n.from(&n.mul(&n.to(&c.z(msg)), &w));
    let u2 = n.from(&n.mul(&n.to(&r), &w));
    let Some((x, _)) = c.affine(&c.add(&c.mul(&u1, &c.g), &c.mul(&u2, &q))) else { return false };
    let x = if lt(&x, &n.m) { x } else { sub(&x, &n.m).0 };
    x == r
}
