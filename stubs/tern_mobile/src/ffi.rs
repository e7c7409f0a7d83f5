//! The C ABI the Kotlin bindings speak (uniffi 0.28 shape, contract version 26):
//! RustBuffer / RustCallStatus, the one allocator, the big-endian wire format
//! (`Wire`, `Writer`, `Reader`), how arguments are lifted (`Arg`) and results
//! lowered (`Ret`), the error type, and the macros the area modules use
//! (`record!`, `flat_enum!`, `methods!`).

use std::alloc::{alloc, dealloc, handle_alloc_error, Layout};
use std::ffi::c_void;
use std::panic::{catch_unwind, AssertUnwindSafe};

// ---------------------------------------------------------------------------
// Buffers and call status
// ---------------------------------------------------------------------------

/// `struct { uint64 capacity; uint64 len; uint8 *data; }`, always by value.
#[repr(C)]
#[derive(Clone, Copy, Debug)]
pub struct RustBuffer {
    pub capacity: u64,
    pub len: u64,
    pub data: *mut u8,
}

/// `struct { int8 code; RustBuffer error_buf; }`, passed by pointer as the last argument.
#[repr(C)]
pub struct RustCallStatus {
    pub code: i8,
    pub error_buf: RustBuffer,
}

impl RustCallStatus {
    pub fn zeroed() -> Self {
        RustCallStatus { code: 0, error_buf: RustBuffer::empty() }
    }
}

/// `struct { int32 len; const uint8 *data; }` (only `rustbuffer_from_bytes` uses it).
#[repr(C)]
pub struct ForeignBytes {
    pub len: i32,
    pub data: *const u8,
}

impl RustBuffer {
    pub fn empty() -> Self {
        RustBuffer { capacity: 0, len: 0, data: std::ptr::null_mut() }
    }

    /// The single allocator for every buffer, ours or Kotlin's: capacity is at least 1,
    /// so `data` is never null, even for size 0.
    pub fn alloc(size: usize) -> Self {
        let cap = size.max(1);
        let layout = Layout::array::<u8>(cap).expect("buffer too large");
        let data = unsafe { alloc(layout) };
        if data.is_null() {
            handle_alloc_error(layout);
        }
        RustBuffer { capacity: cap as u64, len: size as u64, data }
    }

    pub fn from_vec(bytes: &[u8]) -> Self {
        let rb = Self::alloc(bytes.len());
        unsafe { std::ptr::copy_nonoverlapping(bytes.as_ptr(), rb.data, bytes.len()) };
        rb
    }

    /// # Safety
    /// `self` must come from [`RustBuffer::alloc`] (or be null) and not be used afterwards.
    pub unsafe fn free(self) {
        if !self.data.is_null() && self.capacity > 0 {
            dealloc(self.data, Layout::array::<u8>(self.capacity as usize).unwrap());
        }
    }

    /// Copies the contents out and frees the buffer (arguments belong to the callee).
    /// # Safety
    /// As for [`RustBuffer::free`].
    pub unsafe fn take(self) -> Vec<u8> {
        let out = if self.data.is_null() || self.len == 0 {
            Vec::new()
        } else {
            std::slice::from_raw_parts(self.data, self.len as usize).to_vec()
        };
        self.free();
        out
    }
}

#[no_mangle]
pub extern "C" fn ffi_tern_mobile_rustbuffer_alloc(size: i64, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || Ok(Raw(RustBuffer::alloc(size.max(0) as usize))))
}

#[no_mangle]
pub extern "C" fn ffi_tern_mobile_rustbuffer_free(buf: RustBuffer, status: *mut RustCallStatus) {
    call(status, || {
        unsafe { buf.free() };
        Ok(())
    })
}

#[no_mangle]
pub extern "C" fn ffi_tern_mobile_rustbuffer_from_bytes(bytes: ForeignBytes, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || {
        let src = if bytes.data.is_null() || bytes.len <= 0 {
            &[][..]
        } else {
            unsafe { std::slice::from_raw_parts(bytes.data, bytes.len as usize) }
        };
        Ok(Raw(RustBuffer::from_vec(src)))
    })
}

#[no_mangle]
pub extern "C" fn ffi_tern_mobile_rustbuffer_reserve(buf: RustBuffer, additional: i64, status: *mut RustCallStatus) -> RustBuffer {
    call(status, || {
        let mut bytes = unsafe { buf.take() };
        let len = bytes.len();
        bytes.resize(len + additional.max(0) as usize, 0);
        let mut out = RustBuffer::from_vec(&bytes);
        out.len = len as u64;
        Ok(Raw(out))
    })
}

#[no_mangle]
pub extern "C" fn ffi_tern_mobile_uniffi_contract_version() -> i32 {
    26
}

// ---------------------------------------------------------------------------
// Errors
// ---------------------------------------------------------------------------

/// TernException on the Kotlin side: status code 1, error_buf = i32 tag + String.
/// `Internal` is status code 2 (an unexpected failure, message as raw UTF-8).
#[derive(Debug, Clone, PartialEq)]
pub enum TernError {
    UnknownSpace(String),
    NotConfigured(String),
    BadInviteCode(String),
    AlreadyJoined(String),
    UnknownChannel(String),
    NotAllowed(String),
    Core(String),
    Internal(String),
}

pub type Res<T> = Result<T, TernError>;

impl TernError {
    fn into_status(self) -> (i8, RustBuffer) {
        use TernError::*;
        let (tag, msg) = match self {
            UnknownSpace(m) => (1, m),
            NotConfigured(m) => (2, m),
            BadInviteCode(m) => (3, m),
            AlreadyJoined(m) => (4, m),
            UnknownChannel(m) => (5, m),
            NotAllowed(m) => (6, m),
            Core(m) => (7, m),
            Internal(m) => return (2, RustBuffer::from_vec(m.as_bytes())),
        };
        let mut w = Writer::default();
        w.put(&(tag as i32));
        w.put(&msg);
        (1, RustBuffer::from_vec(&w.0))
    }
}

/// Runs one exported call: catches panics, writes the status, and returns the
/// lowered value (or a zero value when the status says error).
pub fn call<R: Ret>(status: *mut RustCallStatus, f: impl FnOnce() -> Res<R>) -> R::Abi {
    let (code, buf) = match catch_unwind(AssertUnwindSafe(|| f().map(Ret::into_abi))) {
        Ok(Ok(v)) => return v,
        Ok(Err(e)) => e.into_status(),
        Err(p) => {
            let msg = p
                .downcast_ref::<&str>()
                .map(|s| s.to_string())
                .or_else(|| p.downcast_ref::<String>().cloned())
                .unwrap_or_else(|| "panic in tern_mobile stand-in".into());
            (2, RustBuffer::from_vec(msg.as_bytes()))
        }
    };
    match unsafe { status.as_mut() } {
        Some(s) => {
            s.code = code;
            s.error_buf = buf;
        }
        None => unsafe { buf.free() },
    }
    R::Abi::zero()
}

// ---------------------------------------------------------------------------
// Wire format (inside buffers): big-endian, no padding
// ---------------------------------------------------------------------------

#[derive(Default)]
pub struct Writer(pub Vec<u8>);

impl Writer {
    pub fn put<T: Wire + ?Sized>(&mut self, v: &T) -> &mut Self {
        v.write(self);
        self
    }
}

pub struct Reader<'a> {
    data: &'a [u8],
    pos: usize,
}

impl<'a> Reader<'a> {
    pub fn new(data: &'a [u8]) -> Self {
        Reader { data, pos: 0 }
    }
    pub fn get<T: Wire>(&mut self) -> Res<T> {
        T::read(self)
    }
    pub fn bytes(&mut self, n: usize) -> Res<&'a [u8]> {
        let end = self.pos.checked_add(n).filter(|&e| e <= self.data.len()).ok_or_else(|| malformed("buffer too short"))?;
        let s = &self.data[self.pos..end];
        self.pos = end;
        Ok(s)
    }
    pub fn finish(&self) -> Res<()> {
        if self.pos == self.data.len() { Ok(()) } else { Err(malformed("junk remaining in buffer")) }
    }
}

fn malformed(what: &str) -> TernError {
    TernError::Internal(format!("malformed argument: {what}"))
}

/// A value with a serialized form inside a RustBuffer.
pub trait Wire: Sized {
    fn write(&self, w: &mut Writer);
    fn read(r: &mut Reader) -> Res<Self>;
}

macro_rules! wire_num {
    ($($t:ty),*) => {$(
        impl Wire for $t {
            fn write(&self, w: &mut Writer) { w.0.extend_from_slice(&self.to_be_bytes()); }
            fn read(r: &mut Reader) -> Res<Self> {
                Ok(<$t>::from_be_bytes(r.bytes(std::mem::size_of::<$t>())?.try_into().unwrap()))
            }
        }
    )*};
}
wire_num!(u8, i8, u16, i16, u32, i32, u64, i64, f32, f64);

impl Wire for bool {
    fn write(&self, w: &mut Writer) {
        w.0.push(*self as u8);
    }
    fn read(r: &mut Reader) -> Res<Self> {
        Ok(r.get::<u8>()? != 0)
    }
}

impl Wire for String {
    fn write(&self, w: &mut Writer) {
        w.put(&(self.len() as i32));
        w.0.extend_from_slice(self.as_bytes());
    }
    fn read(r: &mut Reader) -> Res<Self> {
        let n = r.get::<i32>()?;
        let b = r.bytes(usize::try_from(n).map_err(|_| malformed("negative length"))?)?;
        String::from_utf8(b.to_vec()).map_err(|_| malformed("invalid utf-8"))
    }
}

impl<T: Wire> Wire for Option<T> {
    fn write(&self, w: &mut Writer) {
        match self {
            None => w.0.push(0),
            Some(v) => {
                w.0.push(1);
                v.write(w)
            }
        }
    }
    fn read(r: &mut Reader) -> Res<Self> {
        Ok(if r.get::<u8>()? == 0 { None } else { Some(T::read(r)?) })
    }
}

/// Sequences: i32 count + items. `Vec<u8>` is therefore also Kotlin's ByteArray (i32 len + bytes).
impl<T: Wire> Wire for Vec<T> {
    fn write(&self, w: &mut Writer) {
        w.put(&(self.len() as i32));
        for v in self {
            v.write(w);
        }
    }
    fn read(r: &mut Reader) -> Res<Self> {
        let n = usize::try_from(r.get::<i32>()?).map_err(|_| malformed("negative count"))?;
        (0..n).map(|_| T::read(r)).collect()
    }
}

pub fn to_buf<T: Wire>(v: &T) -> RustBuffer {
    let mut w = Writer::default();
    v.write(&mut w);
    RustBuffer::from_vec(&w.0)
}

pub fn from_buf<T: Wire>(rb: RustBuffer) -> Res<T> {
    let bytes = unsafe { rb.take() };
    let mut r = Reader::new(&bytes);
    let v = r.get::<T>()?;
    r.finish()?;
    Ok(v)
}

// ---------------------------------------------------------------------------
// Top-level arguments and results
// ---------------------------------------------------------------------------

/// The C type of a lowered value, and its zero (returned alongside an error status).
pub trait Abi {
    fn zero() -> Self;
}
macro_rules! abi_zero {
    ($($t:ty => $z:expr),*) => {$( impl Abi for $t { fn zero() -> Self { $z } } )*};
}
abi_zero!(() => (), i8 => 0, i16 => 0, i32 => 0, i64 => 0, f32 => 0.0, f64 => 0.0,
    RustBuffer => RustBuffer::empty(), *const c_void => std::ptr::null());

/// How a result is returned: scalars natively, a top-level String as raw UTF-8
/// (no length prefix), everything else serialized into a RustBuffer.
pub trait Ret {
    type Abi: Abi;
    fn into_abi(self) -> Self::Abi;
}

/// How an argument arrives: the mirror image of [`Ret`]. Lifting a RustBuffer frees it.
pub trait Arg: Sized {
    type Abi;
    fn lift(abi: Self::Abi) -> Res<Self>;
}

/// A buffer returned as is (the allocator's own result).
pub struct Raw(pub RustBuffer);
impl Ret for Raw {
    type Abi = RustBuffer;
    fn into_abi(self) -> RustBuffer {
        self.0
    }
}

macro_rules! scalar_abi {
    ($($t:ty => $abi:ty),*) => {$(
        impl Ret for $t { type Abi = $abi; fn into_abi(self) -> $abi { self as $abi } }
        impl Arg for $t { type Abi = $abi; fn lift(a: $abi) -> Res<Self> { Ok(a as $t) } }
    )*};
}
scalar_abi!(u32 => i32, i32 => i32, u64 => i64, i64 => i64, f32 => f32, f64 => f64);

impl Ret for () {
    type Abi = ();
    fn into_abi(self) {}
}
impl Ret for bool {
    type Abi = i8;
    fn into_abi(self) -> i8 {
        self as i8
    }
}
impl Arg for bool {
    type Abi = i8;
    fn lift(a: i8) -> Res<Self> {
        Ok(a != 0)
    }
}
impl Ret for String {
    type Abi = RustBuffer;
    fn into_abi(self) -> RustBuffer {
        RustBuffer::from_vec(self.as_bytes())
    }
}
impl Arg for String {
    type Abi = RustBuffer;
    fn lift(rb: RustBuffer) -> Res<Self> {
        String::from_utf8(unsafe { rb.take() }).map_err(|_| malformed("invalid utf-8"))
    }
}

/// Implements Ret/Arg through the serialized form for types whose top-level form is a RustBuffer.
#[macro_export]
macro_rules! buffer_abi {
    ($($t:ty),*) => {$(
        impl $crate::ffi::Ret for $t {
            type Abi = $crate::ffi::RustBuffer;
            fn into_abi(self) -> $crate::ffi::RustBuffer { $crate::ffi::to_buf(&self) }
        }
        impl $crate::ffi::Arg for $t {
            type Abi = $crate::ffi::RustBuffer;
            fn lift(rb: $crate::ffi::RustBuffer) -> $crate::ffi::Res<Self> { $crate::ffi::from_buf(rb) }
        }
    )*};
}

impl<T: Wire> Ret for Option<T> {
    type Abi = RustBuffer;
    fn into_abi(self) -> RustBuffer {
        to_buf(&self)
    }
}
impl<T: Wire> Arg for Option<T> {
    type Abi = RustBuffer;
    fn lift(rb: RustBuffer) -> Res<Self> {
        from_buf(rb)
    }
}
impl<T: Wire> Ret for Vec<T> {
    type Abi = RustBuffer;
    fn into_abi(self) -> RustBuffer {
        to_buf(&self)
    }
}
impl<T: Wire> Arg for Vec<T> {
    type Abi = RustBuffer;
    fn lift(rb: RustBuffer) -> Res<Self> {
        from_buf(rb)
    }
}

// ---------------------------------------------------------------------------
// Declaration macros
// ---------------------------------------------------------------------------

/// A record: fields in the Kotlin constructor order (= the converter's read order).
#[macro_export]
macro_rules! record {
    ($(#[$m:meta])* pub struct $name:ident { $($f:ident : $t:ty),* $(,)? }) => {
        $(#[$m])*
        #[derive(Debug, Clone, PartialEq)]
        pub struct $name { $(pub $f: $t),* }
        impl $crate::ffi::Wire for $name {
            fn write(&self, _w: &mut $crate::ffi::Writer) { $( _w.put(&self.$f); )* }
            fn read(_r: &mut $crate::ffi::Reader) -> $crate::ffi::Res<Self> {
                Ok(Self { $( $f: _r.get::<$t>()?, )* })
            }
        }
        $crate::buffer_abi!($name);
    };
}

/// A flat enum: i32 tag = position + 1, as the Kotlin converters read it.
#[macro_export]
macro_rules! flat_enum {
    ($(#[$m:meta])* pub enum $name:ident { $($v:ident),* $(,)? }) => {
        $(#[$m])*
        #[derive(Debug, Clone, Copy, PartialEq, Eq)]
        pub enum $name { $($v),* }
        impl $crate::ffi::Wire for $name {
            fn write(&self, w: &mut $crate::ffi::Writer) { w.put(&(*self as i32 + 1)); }
            fn read(r: &mut $crate::ffi::Reader) -> $crate::ffi::Res<Self> {
                const ALL: &[$name] = &[$($name::$v),*];
                let tag = r.get::<i32>()?;
                usize::try_from(tag - 1).ok().and_then(|i| ALL.get(i).copied()).ok_or_else(|| {
                    $crate::ffi::TernError::Internal(format!("bad {} tag {tag}", stringify!($name)))
                })
            }
        }
        $crate::buffer_abi!($name);
    };
}

/// Exports TernClient methods as `uniffi_tern_mobile_fn_method_ternclient_<name>`.
///
/// ```ignore
/// methods! {
///     fn create_channel(c, space: String, name: String) -> String { ... }
/// }
/// ```
/// `c` is the `Arc<Client>` clone Kotlin passed in (released when the call ends);
/// each argument is lifted with [`Arg`] (the type decides the wire form, e.g.
/// `Option<String>` for a Kotlin `String?`); the body returns `Res<$ret>`.
/// Put each block in its own small module: the Rust fn names are the bare method names.
#[macro_export]
macro_rules! methods {
    ($( fn $name:ident($c:ident $(, $a:ident : $t:ty)* $(,)?) -> $r:ty $body:block )*) => {$(
        #[export_name = concat!("uniffi_tern_mobile_fn_method_ternclient_", stringify!($name))]
        pub extern "C" fn $name(
            ptr: *const ::std::ffi::c_void,
            $($a: <$t as $crate::ffi::Arg>::Abi,)*
            status: *mut $crate::ffi::RustCallStatus,
        ) -> <$r as $crate::ffi::Ret>::Abi {
            $crate::ffi::call(status, move || -> $crate::ffi::Res<$r> {
                #[allow(unused_variables)]
                let $c = unsafe { $crate::state::Client::from_clone(ptr) };
                $( let $a = <$t as $crate::ffi::Arg>::lift($a)?; )*
                $body
            })
        }
    )*};
}
