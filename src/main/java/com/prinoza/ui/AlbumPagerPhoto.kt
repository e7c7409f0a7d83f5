/*
 * Renders one pager page as a full-size, aspect-fitted image decoded from that page's message
 * attachment file.
 */
package com.prinoza.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import uniffi.tern_mobile.MessageView

/**
 * Photo page body for the album viewer pager.
 *
 * @param group the album's photo messages.
 */
internal class AlbumPagerPhoto(private val group: List<MessageView>) :
    @Composable
    (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: PagerScope,
        page: Int,
    ) {
        // The decoded bitmap is cached per attachment path, so recomposition does not reread the
        // file; page must be a valid index into group.
        val bitmap: Bitmap? = remember(group[page].attachmentPath) { BitmapFactory.decodeFile(group[page].attachmentPath) }
        // When decoding yields null, the page draws nothing and no placeholder is shown.
        bitmap?.let { Image(it.asImageBitmap(), contentDescription = "Photo", contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize()) }
    }
}
