package com.prinoza.ui

import android.content.Context
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView

import com.prinoza.CallManager

import io.livekit.android.renderer.TextureViewRenderer
import livekit.org.webrtc.RendererCommon
import livekit.org.webrtc.SurfaceViewRenderer
import livekit.org.webrtc.VideoTrack

@Composable
private fun VideoSurface(track: VideoTrack, modifier: Modifier, mirror: Boolean = false) {
    // Keyed on mirror, so the same factory lambda is kept across recompositions; update still
    // reapplies the mirror setting.
    val factory = remember(mirror) {
        { ctx: Context ->
            SurfaceViewRenderer(ctx).also {
                // A failed renderer init is ignored, and scaling and mirror are still set.
                try {
                    CallManager.initRenderer(it)
                } catch (_: Throwable) {
                }
                it.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                it.setMirror(mirror)
            }
        }
    }
    AndroidView(
        factory = factory,
        modifier = modifier,
        onRelease = {
            runCatching { track.removeSink(it) }
            it.release()
        },
        update = {
            it.setMirror(mirror)
            runCatching { track.addSink(it) }
        },
    )
}

/**
 * 远端视频瓦：按 identity 读取"整画面/填充"模式与放大比例/位移。
 * - 双指捏合：放大画面（1x–4x）；放大后单指拖动平移
 * 模式、倍率、位移均按对端 identity 存在 [CallManager.wholePicture] / [CallManager.zoom] / [CallManager.pan] 中，
 * 所以组件被重建也不清零。
 */
@Composable
private fun RemoteVideo(
    track: VideoTrack,
    identity: String,
    modifier: Modifier,
    defaultFit: Boolean = false,   // 没有保存的模式时是否用整画面（SCALE_ASPECT_FIT），否则用填充（SCALE_ASPECT_FILL）
) {
    val whole = CallManager.wholePicture[identity] ?: defaultFit
    val zoom = CallManager.zoom[identity] ?: 1f
    val pan = CallManager.pan[identity] ?: Offset.Zero

    // 记下控件的实际显示尺寸
    var size by remember { mutableStateOf(IntSize.Zero) }

    Box(
        modifier
            .clipToBounds()  // 缩放/平移后不溢出控件
            .onSizeChanged { size = it }
            .pointerInput(identity) {
                // 双指捏合缩放（不放大时单指手势让给外层行内搓动/滚动；主要用来放大看细节）。
                awaitEachGesture {
                    // With requireUnconsumed false, the gesture starts even if another handler
                    // already consumed the down event.
                    awaitFirstDown(requireUnconsumed = false)
                    // The saved zoom and pan are read again at each gesture start, because
                    // pointerInput is keyed only on identity and would otherwise keep the values
                    // captured when it was first set up.
                    var cur = CallManager.zoom[identity] ?: 1f
                    var offset = CallManager.pan[identity] ?: Offset.Zero
                    // The loop runs until every finger is lifted, so one gesture covers switching
                    // between one and two fingers.
                    do {
                        val ev = awaitPointerEvent()
                        val pressed = ev.changes.count { it.pressed }
                        when {
                            pressed >= 2 -> {
                                // 捏合缩放 + 双指平移
                                val zoomChange = ev.calculateZoom()
                                val panChange = ev.calculatePan()
                                if (zoomChange != 1f || panChange != Offset.Zero) {
                                    // The result is clamped to 1x–4x; for example, 3x with a pinch
                                    // factor of 2 gives 4x, not 6x.
                                    cur = (cur * zoomChange).coerceIn(1f, 4f)
                                    // Back at 1x the pan resets to zero so the picture cannot stay
                                    // shifted when it is not enlarged.
                                    offset = if (cur == 1f) Offset.Zero else offset + panChange
                                    CallManager.zoom[identity] = cur
                                    CallManager.pan[identity] = offset
                                    ev.changes.forEach { it.consume() }
                                }
                            }
                            pressed == 1 -> {
                                // At 1x a single finger is not consumed, so the outer row scroll
                                // still gets the drag.
                                if (cur > 1f) {
                                    // 放大后单指拖动：平移画面
                                    val change = ev.changes.first()
                                    val delta = change.position - change.previousPosition
                                    offset += delta
                                    CallManager.pan[identity] = offset
                                    change.consume()
                                }
                                // 未放大时不消费，让外层行内搓动/滚动工作
                            }
                            else -> {}
                        }
                    } while (ev.changes.any { it.pressed })
                }
            }
    ) {
        AndroidView(
            factory = { ctx: Context ->
                TextureViewRenderer(ctx).also {
                    // A failed init is ignored; update still attaches the sink.
                    try { CallManager.initRenderer(it) } catch (_: Throwable) {}
                }
            },
            modifier = Modifier.fillMaxSize(),
            onRelease = {
                runCatching { track.removeSink(it) }
                it.release()
            },
            update = {
                it.setScalingType(
                    if (whole) RendererCommon.ScalingType.SCALE_ASPECT_FIT
                    else RendererCommon.ScalingType.SCALE_ASPECT_FILL
                )
                it.scaleX = zoom
                it.scaleY = zoom
                it.translationX = pan.x
                it.translationY = pan.y
                runCatching { track.addSink(it) }
            },
        )
    }
}

@Composable
private fun dp2(value: Int): Dp = Dp(value.toFloat())
