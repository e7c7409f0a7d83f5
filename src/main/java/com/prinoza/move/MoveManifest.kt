package com.prinoza.move

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * The manifest of a move: which files to copy (path, size, SHA-256) and which were
 * deliberately left behind, plus the helpers to walk a tree, encode and decode the
 * manifest, and copy, verify and swap files into place.
 *
 * The text format has one tab-separated record per line. Paths are relative and are
 * validated on both sides: encoding rejects unsafe paths, and decoding rejects any
 * path that could escape a destination root (absolute, `..` segments, control
 * characters).
 *
 * Every file is verified by size and SHA-256 on the destination; [copyVerified] and
 * [verify] implement this.
 */
object MoveManifest {

    const val FORMAT = "tern-move-manifest/1"

    data class Entry(val path: String, val size: Long, val sha256: String)

    data class Excluded(val path: String, val size: Long, val reason: String)

    data class Manifest(
        val header: Map<String, String>,
        val files: List<Entry>,
        val excluded: List<Excluded>,
    ) {
        val totalBytes: Long get() = files.sumOf { it.size }
    }

    /**
     * True when [path] is a safe relative path: non-empty, at most 1024 characters,
     * relative, no empty, `.` or `..` segments, and no backslash or control characters
     * a filesystem or shell would misread. The encoder and decoder both enforce this.
     */
    fun safePath(path: String): Boolean {
        if (path.isEmpty() || path.length > 1024) return false
        if (path.startsWith("/")) return false
        if (path.contains('\\') || path.contains('\t') || path.contains('\n') ||
            path.contains('\r') || path.contains('\u0000')
        ) return false
        return path.split('/').all { it.isNotEmpty() && it != "." && it != ".." }
    }

    /** Resolve a safe relative [path] under [base], rejecting anything that escapes it. */
    fun resolve(base: File, path: String): File {
        require(safePath(path)) { "unsafe path: $path" }
        val rootCanon = base.canonicalFile
        val resolved = File(rootCanon, path).canonicalFile
        require(resolved.path.startsWith(rootCanon.path + File.separator)) { "path escapes its root: $path" }
        return resolved
    }

    fun sha256Hex(file: File): String = file.inputStream().use { sha256Hex(it) }

    fun sha256Hex(input: InputStream): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            digest.update(buffer, 0, read)
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Walk [root] in deterministic order, naming each file `[prefix]/relative-path`,
     * and return the files to copy together with a list of everything deliberately
     * left out. Symlinks and symlinked directories are never followed (a link could
     * point anywhere, even outside [root]). [exclude] returns a human reason to skip
     * a path, or null to keep it.
     */
    @Throws(IOException::class)
    fun walk(
        prefix: String,
        root: File,
        exclude: (String) -> String?,
    ): Pair<List<Entry>, List<Excluded>> {
        val files = ArrayList<Entry>()
        val excluded = ArrayList<Excluded>()
        traverse(prefix, root, exclude, include = { path, file ->
            files.add(Entry(path, file.length(), sha256Hex(file)))
        }, skip = excluded::add)
        return files to excluded
    }

    /** Total bytes of the files under [root] that [walk] would include. */
    @Throws(IOException::class)
    fun sizeOf(root: File, prefix: String, exclude: (String) -> String?): Long {
        var total = 0L
        traverse(prefix, root, exclude, include = { _, f -> total += f.length() }, skip = {})
        return total
    }

    @Throws(IOException::class)
    private fun traverse(
        prefix: String,
        root: File,
        exclude: (String) -> String?,
        include: (path: String, file: File) -> Unit,
        skip: (Excluded) -> Unit,
    ) {
        if (!root.isDirectory) return
        val rootCanon = root.canonicalFile
        fun visit(dir: File, rel: String) {
            val children = dir.listFiles()?.sortedBy { it.name } ?: return
            for (child in children) {
                val childRel = if (rel.isEmpty()) child.name else "$rel/${child.name}"
                val path = "$prefix/$childRel"
                // Symlinks are never followed: they could point anywhere, even outside the tree.
                if (Files.isSymbolicLink(child.toPath()) ||
                    child.canonicalFile.path != File(rootCanon, childRel).path
                ) {
                    skip(Excluded(path, 0, "symbolic link (never followed)"))
                    continue
                }
                when {
                    child.isDirectory -> visit(child, childRel)
                    child.isFile -> {
                        // The text format is tab/newline-separated; a filename the
                        // decoder would reject is excluded up front, never encoded raw.
                        if (!safePath(path)) {
                            skip(Excluded(path.replace('\t', ' ').replace('\n', ' '), child.length(), "unsupported file name"))
                        } else {
                            val reason = exclude(path)
                            if (reason != null) {
                                skip(Excluded(path, child.length(), reason))
                            } else {
                                include(path, child)
                            }
                        }
                    }
                    // anything else (sockets, fifos, device nodes) is left out without a record
                }
            }
        }
        visit(rootCanon, "")
    }

    /** Headroom required on top of [bytes]: a tenth of it, but at least 256 MiB. */
    fun spaceMargin(bytes: Long): Long = maxOf(bytes / 10, 256L * 1024 * 1024)

    fun spaceShortfall(bytes: Long, usable: Long): Long =
        maxOf(0L, bytes + spaceMargin(bytes) - usable)

    fun encode(manifest: Manifest): String = buildString {
        append("#format\t").append(FORMAT).append('\n')
        for ((key, value) in manifest.header) {
            require(key != "format" && !key.contains('\t') && !key.contains('\n') && !value.contains('\t') && !value.contains('\n')) {
                "bad header $key"
            }
            append('#').append(key).append('\t').append(value).append('\n')
        }
        for (file in manifest.files) {
            require(safePath(file.path)) { "unsafe path ${file.path}" }
            append("F\t").append(file.sha256).append('\t').append(file.size).append('\t').append(file.path).append('\n')
        }
        for (ex in manifest.excluded) {
            append("X\t").append(ex.size).append('\t')
                .append(ex.path.replace('\t', ' ')).append('\t')
                .append(ex.reason.replace('\t', ' ').replace('\n', ' ')).append('\n')
        }
    }

    fun decode(text: String): Manifest {
        val header = LinkedHashMap<String, String>()
        val files = ArrayList<Entry>()
        val excluded = ArrayList<Excluded>()
        val seen = HashSet<String>()
        for (raw in text.split('\n')) {
            if (raw.isEmpty()) continue
            val f = raw.split('\t')
            when {
                raw.startsWith("#") -> {
                    require(f.size == 2) { "bad header line" }
                    header[f[0].substring(1)] = f[1]
                }
                f[0] == "F" -> {
                    require(f.size == 4) { "bad file line" }
                    val sha = f[1]
                    require(sha.length == 64 && sha.all { it in '0'..'9' || it in 'a'..'f' }) { "" }
                    val size = f[2].toLongOrNull() ?: throw IllegalArgumentException("")
                    require(size >= 0) { "negative size" }
                    require(safePath(f[3])) { "unsafe path ${f[3]}" }
                    require(seen.add(f[3])) { "duplicate path ${f[3]}" }
                    files.add(Entry(f[3], size, sha))
                }
                f[0] == "X" -> {
                    require(f.size == 4) { "bad excluded line" }
                    excluded.add(Excluded(f[2], f[1].toLongOrNull() ?: 0, f[3]))
                }
                else -> throw IllegalArgumentException("unknown record")
            }
        }
        require(header["format"] == FORMAT) { "not a $FORMAT manifest" }
        return Manifest(header.filterKeys { it != "format" }, files, excluded)
    }

    /**
     * Copy [input] to [dest], hashing as it streams. A length or digest mismatch
     * deletes the partial file and fails, so a damaged copy can never sit under its
     * real name.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun copyVerified(input: InputStream, dest: File, entry: Entry) {
        dest.parentFile?.mkdirs()
        val digest = MessageDigest.getInstance("SHA-256")
        var ok = false
        try {
            val out = dest.outputStream()
            var total = 0L
            out.use { stream ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                    stream.write(buffer, 0, read)
                    total += read
                    check(total <= entry.size) { "${entry.path}: longer than the manifest says" }
                }
                stream.flush()
                // Force the data to disk before the copy is checked.
                stream.fd.sync()
            }
            val actual = digest.digest().joinToString("") { "%02x".format(it) }
            check(total == entry.size) { "${entry.path}: $total bytes, expected ${entry.size}" }
            check(actual == entry.sha256) { "${entry.path}: SHA-256 mismatch" }
            ok = true
        } finally {
            if (!ok) dest.delete()
        }
    }

    /** Replace [file] with [bytes] (write beside it, fsync, rename). */
    fun writeFileAtomic(file: File, bytes: ByteArray) {
        file.parentFile?.mkdirs()
        val tmp = File(file.parentFile, "${file.name}.tmp")
        tmp.outputStream().use {
            it.write(bytes)
            it.flush()
            it.fd.sync()
        }
        if (!tmp.renameTo(file)) {
            file.delete()
            if (!tmp.renameTo(file)) {
                tmp.delete()
                throw IOException("could not write ${file.name}")
            }
        }
    }

    /** Independently verify one entry under [file]; returns a failure description, or null when it checks out. */
    fun verify(file: File, entry: Entry): String? {
        if (!file.isFile) return "${entry.path}: missing"
        if (file.length() != entry.size) return "${entry.path}: ${file.length()} bytes, expected ${entry.size}"
        if (sha256Hex(file) != entry.sha256) return "${entry.path}: SHA-256 mismatch"
        return null
    }

    /**
     * Move every entry named in [names] from [staging] to [target]: an existing
     * entry is set aside as `name.before-move` and the staged one renamed in its
     * place. On failure, the names already moved are rolled back. Returns the names
     * moved into place, for [rollback] and [dropSetAside].
     */
    fun commit(staging: File, target: File, names: List<String>): List<String> {
        val setAside = ArrayList<String>()
        try {
            for (name in names) {
                val source = File(staging, name)
                if (!source.exists()) continue
                val dest = File(target, name)
                val before = File(target, "$name.before-move")
                before.deleteRecursively()
                if (dest.exists() && !dest.renameTo(before)) error("could not set aside $name")
                if (!source.renameTo(dest)) {
                    if (before.exists()) before.renameTo(dest)   // put the old one back
                    error("could not move $name into place")
                }
                setAside.add(name)
            }
        } catch (failure: Throwable) {
            rollback(target, setAside)
            throw failure
        }
        return setAside
    }

    /**
     * Undo [commit] for [names]: remove what was moved in and put each set-aside
     * original back where there is one.
     */
    fun rollback(target: File, names: List<String>) {
        for (name in names) {
            val dest = File(target, name)
            val before = File(target, "$name.before-move")
            dest.deleteRecursively()
            if (before.exists()) before.renameTo(dest)
        }
    }

    /** Drop the set-aside originals once the whole move has committed. */
    fun dropSetAside(target: File, names: List<String>) {
        for (name in names) File(target, "$name.before-move").deleteRecursively()
    }

    /** State captured before a set of entries begins moving, for [undo]. */
    data class SwapRecord(val name: String, val moved: Boolean, val existed: Boolean)

    /**
     * Capture replay state for a set of entries: for each name, whether the staging
     * tree has it and whether the target already has it. Pair with [undo].
     */
    fun swapRecords(staging: File, target: File, names: List<String>): List<SwapRecord> =
        names.map { SwapRecord(it, moved = File(staging, it).exists(), existed = File(target, it).exists()) }

    /**
     * Reverse moves recorded by [swapRecords]. For every moved entry, the set-aside
     * original is renamed back if the target had one; otherwise the moved-in entry
     * is removed.
     */
    fun undo(target: File, records: List<SwapRecord>) {
        for (r in records) {
            if (!r.moved) continue
            val dest = File(target, r.name)
            val before = File(target, "${r.name}.before-move")
            if (r.existed) {
                if (before.exists()) {
                    dest.deleteRecursively()
                    check(before.renameTo(dest)) { "could not restore ${r.name}" }
                }
            } else {
                // The target had no entry before the move; remove the moved-in one.
                dest.deleteRecursively()
            }
        }
    }
}
