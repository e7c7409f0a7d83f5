package com.prinoza

import android.Manifest
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Rational
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.lock.LockSurface
import com.prinoza.move.Handover
import com.prinoza.ui.CallsScreen
import com.prinoza.ui.ChatScreen
import com.prinoza.ui.ImportScreen
import com.prinoza.ui.LegacyMovedScreen
import com.prinoza.ui.RemovedRoomScreen
import com.prinoza.ui.RoomsScreen
import com.prinoza.ui.SpaceHomeScreen
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.CallPhase
import uniffi.tern_mobile.RoomStanding

class MainActivity : ComponentActivity() {

    // True once the launch intent has been handled with a ready store.
    private var launchIntentHandled = false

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
        val alreadyHandled = savedInstanceState?.getBoolean("launchIntentHandled") == true
        if (!alreadyHandled) {
            handleCallAction(intent)
            handleInviteLink(intent)
            handleOpenRoom(intent)
        }
        launchIntentHandled = alreadyHandled || TernStore.ready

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
                if (TernStore.ready) TernRoot() else ImportScreen(onFinished = { recreate() })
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
            // call action, invite or tapped room that arrives before the store is ready is handled then.
            setIntent(intent)
            return
        }
        handleCallAction(intent)
        handleInviteLink(intent)
        handleOpenRoom(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("launchIntentHandled", launchIntentHandled)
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

    // A tapped message notification names its room, which the root then opens.
    private fun handleOpenRoom(i: Intent?) {
        i?.getStringExtra("space")?.let { TernStore.openRoomRequest.value = it }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Until the store is ready, every lifecycle hook below does nothing.
        if (!TernStore.ready) return
        // Video call in progress -> shrink to a floating window instead of
        // tearing the call down.
        if (CallManager.phase == CallPhase.ACTIVE && CallManager.isVideoCall) {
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
        TernStore.visible = true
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
        TernStore.visible = false
        runCatching { CallManager.appBackground() }
        Presence.foreground(false)
    }
}

@Composable
internal fun TernRoot() {
  val configured by TernStore.configured.collectAsStateWithLifecycle()
  val openRoomId = remember { mutableStateOf<String?>(null) }
  var tab by remember { mutableStateOf(0) } // 0 Rooms · 1 Calls · 2 Updates · 3 You

  // App-lock gate: while locked, an active call gets the call-only surface.
  val lockState by AppLockController.state.collectAsStateWithLifecycle()
  // The lock surface is only consulted while locked, and it is told whether a call is live. Each
  // non-APP branch returns early so nothing else composes behind it.
  when (if (lockState.locked) AppLockController.surface(CallManager.phase != uniffi.tern_mobile.CallPhase.IDLE) else LockSurface.APP) {
    LockSurface.LOCK -> { com.prinoza.ui.AppLockScreen(); return }
    LockSurface.CALL_ONLY -> {
      // A minimized call is restored so it shows over the lock.
      LaunchedEffect(CallManager.minimized) { if (CallManager.minimized) runCatching { CallManager.minimize(false) } }
      com.prinoza.ui.CallOverlay(); return
    }
    LockSurface.APP -> { /* fall through to the normal app */ }
  }

  // Setup comes before the lock offer, so the offer cannot show until an id exists.
  if (!configured) {
    val ctx = androidx.compose.ui.platform.LocalContext.current
    com.prinoza.ui.SetupScreen { id ->
      TernStore.setup(id)
      // After setup, offer the app lock.
      AppLockController.onSetupFinished(ctx)
    }
    return
  }

  // The "want to lock the app?" offer, right after setup.
  if (lockState.offerAfterSetup) {
    com.prinoza.ui.AppLockOfferScreen()
    return
  }

  // A live call outranks navigation — never hide the call UI behind a chat.
  if (CallManager.phase != uniffi.tern_mobile.CallPhase.IDLE && !CallManager.minimized) {
    com.prinoza.ui.CallOverlay(); return
  }

  // A space of 3+ members opens to its home; smaller rooms open straight to the chat.
  val homeRoomId = remember { mutableStateOf<String?>(null) }
  // A removed room gets its own screen.
  val removedRoomId = remember { mutableStateOf<String?>(null) }

  // Removed → its own screen · a space of 3+ → its home · else straight into the chat.
  fun openRoom(id: String) {
    when {
      // The removed check comes first, so a removed space shows the removed screen rather than its
      // home.
      RoomStore.roomStanding(id) == RoomStanding.REMOVED -> removedRoomId.value = id
      // More than two members means three or more. A two-person room goes straight to chat.
      TernStore.members(id).size > 2 -> homeRoomId.value = id
      else -> openRoomId.value = id
    }
  }

  // Room open requests arrive through TernStore.
  LaunchedEffect(Unit) {
    // Started once for this composition's lifetime. openRoom only writes remembered holders, so
    // the captured closure stays valid. A null request is ignored. A handled request is cleared, or
    // every new root (after a call, an unlock, a rotation) reopens it and the same room can't be asked twice.
    TernStore.openRoomRequest.collect { id -> if (id != null) { openRoom(id); TernStore.openRoomRequest.value = null } }
  }

  // A pending join code opens the new-room sheet.
  var joinCode by remember { mutableStateOf<String?>(null) }
  LaunchedEffect(Unit) {
    RoomStore.pendingJoinCode.collect { code -> if (code != null) joinCode = code }
  }
  // Closing or using the sheet also clears the pending code, or every new root (an unlock, a rotation) reopens it.
  joinCode?.let { code ->
    com.prinoza.ui.NewRoomSheet(
      onDismiss = { joinCode = null; RoomStore.pendingJoinCode.value = null },
      onOpenRoom = { id -> joinCode = null; RoomStore.pendingJoinCode.value = null; openRoom(id) },
      initialCode = code,
    )
  }

  // Register the room being looked at with Presence; a 3+ space reads as its home.
  val presentIn = openRoomId.value ?: homeRoomId.value
  // show runs on every change, including to null. Nothing is cleared on dispose.
  DisposableEffect(presentIn) {
    Presence.show(presentIn)
    onDispose {}
  }

  Column(Modifier.fillMaxSize()) {
    // A pending move is surfaced first, until it is put off.
    val movedTo by TernStore.movedTo.collectAsStateWithLifecycle()
    // This lives only in composition state, so the card returns when this composition is
    // recreated.
    var moveCardHandled by remember { mutableStateOf(false) }
    // Kept out of the way during any call, including a minimized one.
    if (movedTo != null && !moveCardHandled && CallManager.phase == uniffi.tern_mobile.CallPhase.IDLE) {
      com.prinoza.ui.LegacyMoveCard { moveCardHandled = true }
      return@Column
    }
    com.prinoza.ui.CallNoticeBanner()
    com.prinoza.ui.AppLockBanner()
    com.prinoza.ui.ActiveCallBanner()
    // Update nudge.
    val available by TernStore.updateAvailable.collectAsStateWithLifecycle()
    val updateRequired by TernStore.updateRequired.collectAsStateWithLifecycle()
    val readyVersion by TernStore.updateReady.collectAsStateWithLifecycle()
    val downloading by TernStore.updateDownloading.collectAsStateWithLifecycle()
    // Mid-call none of this interrupts.
    if (CallManager.phase == uniffi.tern_mobile.CallPhase.IDLE && (updateRequired || available != null)) {
      val ctx = androidx.compose.ui.platform.LocalContext.current
      // "latest" covers a required update with no known version.
      val v = available ?: "latest"
      // Branch order matters: downloading beats ready, and ready beats required. A required update
      // can still read "ready".
      val text = when {
        downloading -> "Downloading Tern $v…"
        readyVersion != null -> "Tern $v is ready — tap to install."
        updateRequired -> "Update required — calls no longer reach this version. Tap to get Tern $v."
        else -> "Update available — Tern $v. Tap to download."
      }
      // A required update replaces the banners below, the content and the tab bar.
      if (updateRequired) {
        // Blocking screen: this Tern can no longer join calls.
        com.prinoza.ui.UpdateRequiredScreen(v, text, downloading) { TernStore.installUpdate(ctx) }
        return@Column
      }
      Text(text,
        Modifier.fillMaxWidth().background(TernTheme.colors.accent)
          // Not clickable while the download runs.
          .clickable(enabled = !downloading) { TernStore.installUpdate(ctx) }
          .padding(12.dp),
        color = TernTheme.colors.onAccent, style = TernTheme.type.bodyMedium)
    }
    // Discreet bar while minimized — tap to return.
    if (CallManager.phase != uniffi.tern_mobile.CallPhase.IDLE && CallManager.minimized) {
      androidx.compose.material3.Button(
        modifier = Modifier.fillMaxWidth(),
        colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = TernTheme.colors.trust),
        onClick = { runCatching { CallManager.minimize(false) } },
      ) { Text("Return to call", color = TernTheme.colors.surface) }
    }
    // The weight takes the leftover height, which keeps the tab bar pinned at the bottom.
    Box(Modifier.weight(1f)) {
      val removedId = removedRoomId.value
      val homeId = homeRoomId.value
      // Precedence runs removed, then chat, then home, then tabs. Because homeRoomId survives
      // opening a chat from a home, backing out of that chat lands on the home again.
      when {
        removedId != null -> {
          BackHandler { removedRoomId.value = null }
          RemovedRoomScreen(removedId) { removedRoomId.value = null }
        }
        openRoomId.value != null -> {
          val id = openRoomId.value!!
          BackHandler { openRoomId.value = null }
          Column(Modifier.fillMaxSize()) {
            com.prinoza.ui.ModerationNotice(id)
            Box(Modifier.weight(1f)) {
              ChatScreen(id, { openRoomId.value = null })
            }
          }
        }
        homeId != null -> {
          BackHandler { homeRoomId.value = null }
          SpaceHomeScreen(
            spaceId = homeId,
            onOpenChat = { openRoomId.value = homeId },
            onBack = { homeRoomId.value = null },
          )
        }
        else -> when (tab) {
          0 -> RoomsScreen(onOpenRoom = { id -> openRoom(id) })
          1 -> CallsScreen()
          2 -> com.prinoza.ui.UpdatesScreen()
          else -> com.prinoza.ui.YouScreen()
        }
      }
    }
    // The tab bar is hidden while a chat or the removed-room screen is open.
    // Tapping a tab also drops any open space home.
    if (openRoomId.value == null && removedRoomId.value == null) {
      // Switching tabs drops an open space home, so the new tab's screen shows.
      TernTabBar(tab) { t -> tab = t; homeRoomId.value = null }
    }
  }
}

@Composable
private fun TernTabBar(tab: Int, onTab: (Int) -> Unit) {
  val c = TernTheme.colors
  val rooms by TernStore.rooms.collectAsStateWithLifecycle()
  // Calls badge = missed calls newer than the last look at the Calls tab.
  val calls by TernStore.calls.collectAsStateWithLifecycle()
  val callsSeenAt by TernStore.callsSeenAt.collectAsStateWithLifecycle()
  // Unread appears on the Chats tab only.
  val unread = rooms.count { it.unread > 0u }
  // Only calls strictly newer than the last look count. A call stamped exactly at callsSeenAt is
  // not counted.
  val missed = calls.count { it.missed && it.atMs > callsSeenAt }
  val tabs = listOf(
    Triple("Chats", "💬", unread), Triple("Calls", "📞", missed),
    Triple("Updates", "◌", 0), Triple("You", "👤", 0),
  )
  // Theme colours instead of the M3 defaults.
  NavigationBar(containerColor = c.surface) {
    // The list index is the tab number, so this order must match the 0–3 cases in TernRoot.
    tabs.forEachIndexed { i, (label, glyph, count) ->
      NavigationBarItem(
        selected = tab == i,
        onClick = { onTab(i) },
        icon = {
          androidx.compose.foundation.layout.Box {
            Text(glyph)
            if (count > 0) {
              // Badge: accent disc at the icon's corner.
              Text(
                text = if (count > 99) "99+" else "$count",
                color = c.onAccent,
                style = TernTheme.type.labelSmall,
                modifier =
                  Modifier
                    .align(androidx.compose.ui.Alignment.TopEnd)
                    .background(c.accent, CircleShape)
                    .padding(horizontal = 3.dp),
              )
            }
          }
        },
        label = { Text(label, style = TernTheme.type.labelSmall) },
        colors =
          NavigationBarItemDefaults.colors(
            selectedIconColor = c.accent,
            selectedTextColor = c.accent,
            indicatorColor = c.surfaceAccent,
            unselectedIconColor = c.textMuted,
            unselectedTextColor = c.textMuted,
          ),
      )
    }
  }
}
