package com.prinoza

import android.Manifest
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Rational
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.prinoza.move.Handover
import com.prinoza.ui.ImportScreen
import com.prinoza.ui.LegacyMovedScreen
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.CallPhase

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An incoming call can ring over the lock screen, so this activity
        // must be able to show there and wake the screen.
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        enableEdgeToEdge()

        // Frozen migration build: this install is no longer the app; its
        // only jobs are data custody and bridging. It never touches
        // TernStore.
        if (Handover.isFrozen(this)) {
            val appCtx = applicationContext
            // The wipe runs off the main thread, and it captures the application context so the
            // thread never holds this activity.
            Thread { Handover.wipeLegacyCopyIfCompleted(appCtx) }.start()
            if (forwardInviteToNewApp(intent)) {
                finish()
                return
            }
            // This is reached only when forwarding failed, so the screen can still tell the user
            // an invite was opened.
            val invite = isInviteLink(intent)
            setContent { TernTheme { LegacyMovedScreen(invite) } }
            return
        }

        TernStore.init(this)
        RoomStore.init(this)
        AppLockController.attach(this)
        handleCallAction(intent)
        handleInviteLink(intent)

        // Only API 33 and above has a runtime notification permission.
        if (Build.VERSION.SDK_INT >= 33 &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
        TernSyncService.start(this)
        TernStore.checkForUpdate(true)

        setContent {
            TernTheme {
                // Without a ready store, show the import screen.
                if (TernStore.ready) TernApp() else ImportScreen(onReady = { recreate() })
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Handover.isFrozen(this)) {
            // Pass a late invite on to the new app, never lose it.
            if (forwardInviteToNewApp(intent)) finish()
            return
        }
        // No store yet: keep the intent for later.
        if (!TernStore.ready) {
            // recreate() from the import screen runs onCreate again with this stored intent, so a
            // call action or invite that arrives before the store is ready is handled then.
            setIntent(intent)
            return
        }
        handleCallAction(intent)
        handleInviteLink(intent)
    }

    // Frozen-copy helper: does this intent carry an invite link?
    private fun isInviteLink(i: Intent?): Boolean =
        i?.action == Intent.ACTION_VIEW && i.data?.path?.startsWith("/join") == true

    // Forward an invite link to the new app when it is installed and
    // same-signer. Package names are claims; signing certs are the
    // authority (Handover.sameSigner).
    private fun forwardInviteToNewApp(i: Intent?): Boolean {
        if (!isInviteLink(i)) return false
        val pkg = Handover.NEW_PACKAGE
        if (!Handover.installed(this, pkg) || !Handover.sameSigner(this, pkg)) return false
        // If the start throws (for example, when no activity resolves), this returns false and the
        // caller falls back to showing the moved screen.
        return runCatching {
            startActivity(
                Intent(Intent.ACTION_VIEW, i!!.data).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }.isSuccess
    }

    private fun handleCallAction(i: Intent?) {
        if (i?.action == "com.prinoza.CALL_ANSWER") {
            runCatching { CallManager.accept() }
        }
    }

    private fun handleInviteLink(i: Intent?) {
        if (i?.action != Intent.ACTION_VIEW) return
        val uri = i.data ?: return
        if (uri.path?.startsWith("/join") != true) return
        // The invite code travels in the URL fragment.
        val fragmentCode = uri.fragment?.trim() ?: ""
        // A blank or missing fragment becomes "" and, like any code under 8 characters, is
        // dropped.
        if (fragmentCode.length >= 8) {
            val code = AppLockController.offerInvite(fragmentCode)
            // A null result leaves any earlier pending code unchanged.
            if (code != null) RoomStore.pendingJoinCode.value = code
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Until the store is ready, every lifecycle hook below does nothing.
        if (!TernStore.ready) return
        // Video call in progress -> shrink to a floating window instead of
        // tearing the call down.
        if (CallManager.phase == CallPhase.ACTIVE && CallManager.isVideoCall()) {
            runCatching {
                // This can throw when picture-in-picture is unavailable, and the call then simply
                // stays in the background. 9:16 gives a portrait window.
                enterPictureInPictureMode(
                    PictureInPictureParams.Builder().setAspectRatio(Rational(9, 16)).build(),
                )
            }
        }
    }

    // Lock enforcement runs on start, before onResume.
    override fun onStart() {
        super.onStart()
        if (!TernStore.ready) return
        AppLockController.onStart(this)
    }

    // Pairs with onStart.
    override fun onStop() {
        super.onStop()
        if (!TernStore.ready) return
        AppLockController.onStop()
    }

    override fun onResume() {
        super.onResume()
        if (!TernStore.ready) return
        TernStore.setVisible(true)
        runCatching { CallManager.appForeground() }
        // A ringing call goes quiet once the user is back in the app.
        if (CallManager.phase == CallPhase.RINGING) {
            runCatching { CallRing.quiet(this) }
        }
        TernStore.checkForUpdate()
        Presence.foreground(true)
    }

    override fun onPause() {
        super.onPause()
        if (!TernStore.ready) return
        TernStore.setVisible(false)
        runCatching { CallManager.appBackground() }
        Presence.foreground(false)
    }
}
