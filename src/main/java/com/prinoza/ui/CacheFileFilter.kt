/*
 * Accepts only existing regular files, rejecting directories and missing paths.
 */
package com.prinoza.ui

import java.io.File

object CacheFileFilter : (File) -> Boolean {
    override fun invoke(f: File): Boolean = f.isFile
}
