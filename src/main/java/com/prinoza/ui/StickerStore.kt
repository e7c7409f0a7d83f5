package com.prinoza.ui

import android.content.Context

import java.io.File
import java.util.UUID

/**
 * On-device store for cut stickers, kept as PNG files under `filesDir/tern-stickers/`.
 */
object StickerStore {
    /**
     * The directory is created on every call, so callers can rely on it existing.
     */
    fun dir(ctx: Context): File =
        File(ctx.filesDir, "tern-stickers").apply { mkdirs() }

    /**
     * Newest files come first, and a failed listing yields an empty list.
     */
    fun all(ctx: Context): List<File> =
        (dir(ctx).listFiles { f -> f.isFile && f.name.endsWith(".png") } ?: emptyArray())
            .sortedByDescending { it.lastModified() }

    /** Persist [png] as a new sticker file and return it, or null on failure. */
    fun save(ctx: Context, png: ByteArray): File? =
        runCatching {
            // A random name gives each save its own file.
            File(dir(ctx), "sticker-${UUID.randomUUID()}.png").apply { writeBytes(png) }
        }.getOrNull()

    fun remove(file: File) {
        // Deletion failures are ignored.
        runCatching { file.delete() }
    }
}
