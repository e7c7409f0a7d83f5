package com.prinoza.ui

import android.content.Context
import com.prinoza.CallManager
import io.livekit.android.renderer.TextureViewRenderer

/** Remote-video renderer factory; renderer init failures are ignored. */
internal val RemoteVideoRendererFactory: (Context) -> TextureViewRenderer = { ctx ->
    TextureViewRenderer(ctx).also { r ->
        runCatching { CallManager.initTextureRenderer(r) }
        // Mirroring is turned off whether or not renderer initialisation succeeded.
        r.setMirror(false)
    }
}
