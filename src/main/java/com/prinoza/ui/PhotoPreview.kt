package com.prinoza.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.prinoza.TernStore
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernTheme
import java.io.File

/** How a picture preview is cut. */
enum class PhotoShape { ROOM }

/**
 * A stored picture (an attachment reference, like the room's photoRef), shown large. Draws nothing
 * while the file isn't on this phone or can't be decoded.
 */
@Composable
fun PhotoPreview(ref: String, label: String, shape: PhotoShape) {
    val path = ref.takeIf { it.isNotEmpty() }?.let { TernStore.attachmentPath(it) }
    val bitmap = remember(path) {
        path?.let { if (File(it).exists()) BitmapFactory.decodeFile(it) else null }
    } ?: return
    val clip = when (shape) {
        PhotoShape.ROOM -> RoundedCornerShape(TernRadius.lg)
    }
    Image(
        bitmap.asImageBitmap(),
        contentDescription = label,
        modifier = Modifier.size(96.dp).clip(clip).background(TernTheme.colors.surface),
        contentScale = ContentScale.Crop,
    )
}
