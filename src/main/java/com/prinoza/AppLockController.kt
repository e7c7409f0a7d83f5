package com.prinoza

import android.app.Activity
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import android.os.SystemClock
import android.view.WindowManager

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.prinoza.lock.AppLock
import com.prinoza.lock.LockSurface

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object AppLockController {

    const val NO_SCREEN_LOCK =
        "This phone has no screen lock, so Tern can't check it's you. " +
            "Tern stays locked until you set a PIN, pattern or password in your phone's Settings, " +
            "then tap Unlock."

    private const val CANCELLED = "Unlock was cancelled. Tap Unlock to try again."

    data class UiState(
        val enabled: Boolean = false,
        val locked: Boolean = false,
        val timeoutMs: Long = AppLock.DEFAULT_TIMEOUT_MS,
        val hideInSwitcher: Boolean = true,
        val decided: Boolean = false,
        val offerAfterSetup: Boolean = false, // the post-setup offer is pending an answer
        val error: String? = null,            // friendly reason from the last failed unlock
        val noScreenLock: Boolean = false,    // the last unlock failed because there is no screen lock
        val episode: Int = 0, // increments on every lock episode
    )

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state

    private var machine: AppLock? = null
    private var activity: WeakReference<ComponentActivity>? = null
    private var appContext: Context? = null
    private var prefs: SharedPreferences? = null
    private var credentialLauncher: ActivityResultLauncher<Intent>? = null
    private var pendingCredential: ((Boolean, String?) -> Unit)? = null

    // True from the moment a device check is launched until its result comes back.
    @Volatile private var authInFlight = false

    // Counts lock episodes (see UiState.episode).
    private var episode = 0

    private const val PREFS = "tern_app_lock"
    private const val K_ENABLED = "enabled"
    private const val K_TIMEOUT = "timeout_ms"
    private const val K_HIDE = "hide_in_switcher"
    private const val K_DECIDED = "decided"

    @Synchronized
    fun init(ctx: Context) {
        // Idempotent and synchronized because attach, blocksBackgroundActions, isEnabled and
        // onSetupFinished all call it lazily, possibly before an activity exists; the receiver
        // below is registered once per process.
        if (machine != null) return
        val app = ctx.applicationContext
        appContext = app
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        this.prefs = prefs
        // Given a monotonic clock, which keeps counting in sleep and ignores wall-clock changes,
        // and the wall clock; the enabled flag and timeout come from prefs, with the same 60 s
        // default as UiState.
        val m = AppLock(
            { SystemClock.elapsedRealtime() },
            { System.currentTimeMillis() },
            prefs.getBoolean(K_ENABLED, false),
            prefs.getLong(K_TIMEOUT, AppLock.DEFAULT_TIMEOUT_MS),
        )
        machine = m
        // Starting locked counts as an episode.
        if (m.locked) episode++
        m.onChange = {
            // Runs before publish(), so _state still holds the previous value; the rise from
            // unlocked to locked is counted once, and moving publish() above it would stop
            // episodes from counting.
            if (m.locked && !_state.value.locked) episode++ // a lock just happened
            publish()
        }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                if (i.action == Intent.ACTION_SCREEN_OFF) machine?.onScreenOff()
            }
        }
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        // A failed registration is swallowed; init still completes, but screen-off then never
        // reaches the lock.
        runCatching {
            if (Build.VERSION.SDK_INT >= 33) {
                // RECEIVER_NOT_EXPORTED exists only from API 33.
                app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                app.registerReceiver(receiver, filter)
            }
        }
        publish()
    }

    private fun publish() {
        val m = machine ?: return
        _state.value = UiState(
            enabled = m.enabled,
            locked = m.locked,
            timeoutMs = m.timeoutMs,
            hideInSwitcher = prefs?.getBoolean(K_HIDE, true) ?: true,
            decided = prefs?.getBoolean(K_DECIDED, false) ?: false,
            offerAfterSetup = offerAfterSetup,
            error = lastError,
            noScreenLock = lastNoScreenLock,
            episode = episode,
        )
        // Re-apply the window state so a change takes effect while Tern is in front.
        activity?.get()?.let { a -> a.runOnUiThread { applyWindow(a) } }
    }

    private fun persist() {
        val m = machine ?: return
        prefs?.edit()
            ?.putBoolean(K_ENABLED, m.enabled)
            ?.putLong(K_TIMEOUT, m.timeoutMs)
            ?.apply()
    }

    // ---- activity wiring ----

    fun attach(a: ComponentActivity) {
        init(a)
        activity = WeakReference(a)
        // registerForActivityResult must run before the activity is STARTED, so attach belongs in
        // onCreate.
        credentialLauncher = a.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { r ->
            val cb = pendingCredential
            // Cleared before invoking so a callback that starts a new check can set its own
            // pendingCredential without it being wiped.
            pendingCredential = null
            cb?.invoke(r.resultCode == Activity.RESULT_OK,
                if (r.resultCode == Activity.RESULT_OK) null else CANCELLED)
        }
        applyWindow(a)
    }

    fun onStart(a: ComponentActivity) {
        // Re-taken on every start because the activity may have been recreated since attach.
        activity = WeakReference(a)
        machine?.onForeground()
        applyWindow(a)
    }

    fun onStop() { machine?.onBackground() }

    private fun applyWindow(a: Activity) {
        // Reads the published state, so a change shows in the window only after publish() has run.
        val s = _state.value
        // Hiding in the app switcher only applies while App Lock is enabled.
        val shouldHideInSwitcher = s.enabled && s.hideInSwitcher
        // On 33+ the recents thumbnail can be turned off directly; older versions rely on FLAG_SECURE.
        if (Build.VERSION.SDK_INT >= 33) {
            // The thumbnail is off while hiding is wanted, or while enabled and locked even if
            // hiding is turned off.
            runCatching { a.setRecentsScreenshotEnabled(!(shouldHideInSwitcher || (s.enabled && s.locked))) }
        }
        // Locked (on any version) always gets FLAG_SECURE; hiding alone uses it only below 33,
        // where setRecentsScreenshotEnabled does not exist.
        if (s.enabled && (s.locked || (shouldHideInSwitcher && Build.VERSION.SDK_INT < 33))) {
            a.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            a.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    // ---- the one shared biometric / device-credential check ----

    fun deviceSecure(ctx: Context): Boolean =
        runCatching {
            // A failed lookup counts as no screen lock, so authenticate refuses with
            // NO_SCREEN_LOCK rather than opening a check.
            ctx.getSystemService(KeyguardManager::class.java).isDeviceSecure
        }.getOrDefault(false)

    /** Whether the screen is currently locked by the keyguard. */
    fun keyguardShowing(ctx: Context): Boolean =
        runCatching {
            ctx.getSystemService(KeyguardManager::class.java).isKeyguardLocked
        }.getOrDefault(false)

    /** The check method, named only to the degree we know it. */
    fun methodName(ctx: Context): String {
        // canAuthenticate(int) takes authenticator flags only from API 30; older versions always
        // report "screen lock".
        if (Build.VERSION.SDK_INT >= 30) {
            val bm = ctx.getSystemService(BiometricManager::class.java)
            val can = runCatching {
                bm.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            }.getOrDefault(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE)
            if (can == BiometricManager.BIOMETRIC_SUCCESS) return "fingerprint or face, or your screen lock"
        }
        return "screen lock"
    }

    /** Build the lock surface for the current call state. */
    fun surface(callActive: Boolean): LockSurface =
        machine?.surface(callActive) ?: LockSurface.APP

    /**
     * Returns true to block a background action while enabled and locked. Initialises lazily if needed.
     */
    fun blocksBackgroundActions(ctx: Context): Boolean {
        init(ctx)
        val m = machine ?: return false
        return m.enabled && m.locked
    }

    /** Whether App Lock is enabled. Initialises lazily if needed. */
    fun isEnabled(ctx: Context): Boolean {
        init(ctx)
        return machine?.enabled == true
    }

    /** Passes an invite code to the lock; returns what it gives back, or the code itself. */
    fun offerInvite(code: String): String = machine?.offerInvite(code) ?: code

    // ---- the single gate every act-or-reveal calls ----

    private var lastError: String? = null
    private var lastNoScreenLock = false

    /** Show the device check. Reports the outcome to [onResult]; a failure carries a friendly reason. */
    private fun authenticate(a: Activity, title: String, onResult: (Boolean, String?) -> Unit) {
        if (!deviceSecure(a)) {
            // No screen lock means no device credential to confirm with.
            onResult(false, NO_SCREEN_LOCK)
            return
        }
        // The second caller's onResult is never called, so its UI gets no answer; only the first
        // open check reports.
        if (authInFlight) return // a check is already open; drop this one
        authInFlight = true
        fun finish(ok: Boolean, err: String?) {
            authInFlight = false
            onResult(ok, err)
        }
        try {
            // The framework BiometricPrompt exists from API 29, and getMainExecutor from 28.
            if (Build.VERSION.SDK_INT >= 29) {
                val b = BiometricPrompt.Builder(a).setTitle(title).setDescription("Confirm it's you")
                if (Build.VERSION.SDK_INT >= 30) {
                    b.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                } else {
                    // setAllowedAuthenticators is API 30+, so API 29 uses the deprecated
                    // credential switch.
                    @Suppress("DEPRECATION")
                    b.setDeviceCredentialAllowed(true)
                }
                // Lets passive biometrics such as face succeed without an extra confirm tap.
                b.setConfirmationRequired(false)
                b.build().authenticate(CancellationSignal(), a.mainExecutor,
                    object : BiometricPrompt.AuthenticationCallback() {
                        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) =
                            finish(true, null)

                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) =
                            finish(false, explain(errorCode, errString))
                    })
            } else {
                // Before API 29 there is no BiometricPrompt; use the framework device-credential screen.
                val kg = a.getSystemService(KeyguardManager::class.java)
                @Suppress("DEPRECATION")
                val intent = kg.createConfirmDeviceCredentialIntent(title, "Confirm it's you")
                val launcher = credentialLauncher
                if (intent == null) {
                    finish(false, NO_SCREEN_LOCK)
                    return
                }
                if (launcher == null) {
                    // attach() never ran; answer the caller instead of dropping the result.
                    finish(false, "Couldn't open the screen lock check. Tap Unlock to try again.")
                    return
                }
                // Only one pending callback can exist because authInFlight blocks a second launch.
                pendingCredential = { ok, err -> finish(ok, err) }
                launcher.launch(intent)
            }
        } catch (t: Throwable) {
            // Fail closed, never crash.
            finish(false, "Couldn't open the screen lock check (${t.javaClass.simpleName}). Tap Unlock to try again.")
        }
    }

    // Turns a prompt error into a friendly reason.
    private fun explain(code: Int, msg: CharSequence?): String = when (code) {
        BiometricPrompt.BIOMETRIC_ERROR_CANCELED -> CANCELLED
        BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT,
        BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT -> "Too many tries with your fingerprint or face. Tap Unlock and use your PIN, pattern or password."
        BiometricPrompt.BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL -> NO_SCREEN_LOCK
        BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED -> CANCELLED
        else -> "Tern couldn't check it's you${if (msg == null) "" else " ($msg)"}. Tap Unlock to try again."
    }

    /** The device check over the attached activity, for a reveal outside the lock (a hidden room). */
    fun confirm(title: String, onResult: (Boolean) -> Unit) {
        activity?.get()?.let { a -> authenticate(a, title) { ok, _ -> onResult(ok) } }
    }

    // ---- owner actions ----

    fun unlock(a: Activity) {
        authenticate(a, "Unlock Tern") { ok, err ->
            if (ok) {
                // lastError is cleared before unlocked(), because unlocked() can fire the change
                // listener and publish; in the other order the old error would be published next
                // to an unlocked state.
                lastError = null; lastNoScreenLock = false; machine?.unlocked()
                // Hand a held invite to the pending-join channel.
                machine?.takeHeldInvite()?.let { RoomStore.pendingJoinCode.value = it }
            } else {
                // The no-screen-lock refusal is flagged apart from retryable errors.
                lastError = err
                // Matched by string equality, so NO_SCREEN_LOCK doubles as a flag; explain() maps
                // BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL to the same constant so it is flagged too.
                lastNoScreenLock = err == NO_SCREEN_LOCK
            }
            publish()
        }
    }

    fun lockNow() { machine?.lockNow() }

    fun turnOn() {
        val m = machine ?: return
        m.enable()
        // Turning on counts as answering the offer, so the banner no longer shows.
        prefs?.edit()?.putBoolean(K_DECIDED, true)?.apply()
        persist(); publish()
    }

    /** Turning App Lock off requires a fresh check. */
    fun turnOff(a: Activity, onError: (String) -> Unit = {}) {
        authenticate(a, "Turn off App Lock") { ok, err ->
            if (ok && machine?.disable(true) == true) { persist(); publish() }
            else err?.let(onError)
        }
    }

    fun changeTimeout(a: Activity, ms: Long, onError: (String) -> Unit = {}) {
        val m = machine ?: return
        // When the lock says no check is needed, the timeout is set at once with no prompt.
        if (!m.requiresOwnerCheckToChange) {
            m.setTimeout(ms, false); persist(); publish(); return // no check needed
        }
        authenticate(a, "Change when Tern locks") { ok, err ->
            if (ok && m.setTimeout(ms, true)) { persist(); publish() } else err?.let(onError)
        }
    }

    fun setHideInSwitcher(a: Activity, hide: Boolean, onError: (String) -> Unit = {}) {
        val m = machine ?: return
        // Showing Tern in the switcher while App Lock is enabled requires a fresh check.
        if (!hide && m.enabled) {
            authenticate(a, "Show Tern in the app switcher") { ok, err ->
                if (ok) {
                    prefs?.edit()?.putBoolean(K_HIDE, false)?.apply()
                    publish()
                } else err?.let(onError)
            }
            return
        }
        prefs?.edit()?.putBoolean(K_HIDE, hide)?.apply()
        publish()
    }

    // ---- the set-your-own offer ----

    private var offerAfterSetup = false

    /** After the screen-lock setup returns. Only enables if a device credential exists;
     *  otherwise records the decision. */
    fun onSetupFinished(ctx: Context) {
        init(ctx)
        if (deviceSecure(ctx)) {
            machine?.enable()
            persist()
            // decided stays unset here; answerSetupOffer records it once the user answers.
            offerAfterSetup = true
        } else {
            prefs?.edit()?.putBoolean(K_DECIDED, true)?.apply()
        }
        publish()
    }

    fun answerSetupOffer(keepOn: Boolean) {
        offerAfterSetup = false
        prefs?.edit()?.putBoolean(K_DECIDED, true)?.apply()
        // persist() runs either way, saving whatever state the lock holds afterward.
        if (!keepOn) machine?.disable(true)
        persist(); publish()
    }

    /** Marks the offer as decided without enabling. */
    fun dismissBanner() {
        prefs?.edit()?.putBoolean(K_DECIDED, true)?.apply()
        publish()
    }

    // ---- refused-reply feedback ----

    /** Tell the user a quick reply was not sent because Tern is locked. [spaceId] seeds a stable id
     *  so a second refusal replaces the first. Tapping it opens Tern. */
    fun refuseLockedReply(ctx: Context, spaceId: String) {
        val nm = ctx.getSystemService(NotificationManager::class.java)
        // The same hash is the request code and the notification id, so a repeat for the same
        // space replaces both the earlier intent and notification.
        val openApp = PendingIntent.getActivity(
            ctx, spaceId.hashCode(),
            Intent(ctx, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        // A failed notify is dropped; the refused reply still is not sent.
        runCatching {
            nm.notify(
                spaceId.hashCode(),
                Notification.Builder(ctx, "tern.messages")
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle("Tern is locked")
                    .setContentText("Your reply was not sent. Open Tern and unlock it to reply.")
                    .setContentIntent(openApp)
                    .setAutoCancel(true)
                    .build(),
            )
        }
    }
}
