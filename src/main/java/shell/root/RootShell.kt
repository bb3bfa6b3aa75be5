package shell.root

import java.io.DataOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The root shell: [runCommand] runs one command through `su`.
 *
 * Reads and writes individual `KEY=VALUE` settings in `/data/adb/box/settings.ini`
 * through a super-user shell (`exec("su")`).
 *
 * Array-typed values use the form `KEY=("a" "b")`. Lines are edited in place
 * with `sed`; the file is never sourced.
 */
object RootShell {

    /**
     * On Dispatchers.IO, so callers may suspend from the main thread while the process blocks.
     */
    suspend fun runCommand(command: String): ShellResult = withContext(Dispatchers.IO) {
        try {
            // Each call starts a new su process; the command goes on stdin, then exit, so the
            // shell ends and the reads below reach end of stream.
            val process = Runtime.getRuntime().exec("su")
            val stdinWriter = DataOutputStream(process.outputStream)

            val stdoutReader = process.inputStream.bufferedReader()
            val stderrReader = process.errorStream.bufferedReader()

            // toByteArray encodes UTF-8, so non-ASCII commands survive; writeBytes keeps only each
            // char's low byte, which is fine for the ASCII below.
            stdinWriter.write(command.toByteArray())
            stdinWriter.writeBytes("\n")
            stdinWriter.flush()
            stdinWriter.writeBytes("exit\n")
            stdinWriter.flush()
            // Closing stdin also gives the shell end of input.
            stdinWriter.close()

            val stdout = stdoutReader.use { it.readText() }

            val stderr = stderrReader.use { it.readText() }

            // Waited for after both streams are drained; exit without a number returns the last
            // command's status, so this is the command's exit code.
            val exitCode = process.waitFor()
            // Trimming drops the trailing newline, so single-line output compares directly.
            ShellResult(exitCode, stdout.trim(), stderr.trim())
        } catch (e: Exception) {
            // Any exception, e.g. no su binary, becomes exit code -1 with the message as stderr
            // instead of a throw.
            ShellResult(-1, "", e.message ?: "Execution failed, is the device rooted?")
        }
    }

    /** Parse a `KEY=("a" "b")` value (already read from the file) into a list. */
    fun parseArray(value: String): List<String> {
        val trimmed = value.trim()
        // E.g. ("a" "b c") gives [a, b c]; () or a blank value gives an empty list.
        if (trimmed == "()" || trimmed.isEmpty()) return emptyList()
        // One leading ( and one trailing ) are removed; a value missing either is still scanned
        // for quoted items.
        val inside = trimmed.removePrefix("(").let { if (it.endsWith(")")) it.dropLast(1) else it }
        // Only double-quoted items are kept; unquoted words are dropped.
        return Regex("\"([^\"]*)\"").findAll(inside).map { it.groupValues[1] }.toList()
    }

    /**
     * Rewrites an array-typed `KEY` line, serializing [values] as `("a" "b")`,
     * or `()` when empty.
     */
    suspend fun setArraySetting(key: String, values: List<String>): ShellResult {
        // E.g. [a, b] becomes ("a" "b").
        val formatted = if (values.isEmpty()) "()" else "(\"${values.joinToString("\" \"")}\")"
        // Single quotes are closed, escaped and reopened so the value stays inside the quoted sed script.
        val escaped = escapeSedReplacement(formatted)
        // Only an existing KEY= line is rewritten; a missing key is not added.
        return runCommand("sed -i 's/^$key=.*/$key=$escaped/g' /data/adb/box/settings.ini")
    }

    /** Rewrites a plain (non-array, possibly quoted) scalar `KEY` line in place. */
    suspend fun setSetting(key: String, newValue: String): ShellResult {
        // The current value is read to keep its quoting: KEY="x" set to y gives KEY="y", while
        // KEY=x gives KEY=y.
        val current = runCommand("grep '^$key=' /data/adb/box/settings.ini | cut -d '=' -f 2-")
        // A missing key yields empty output, so the new value goes unquoted and sed, matching no
        // line, changes nothing.
        val currentRaw = current.stdout.trim()
        val newRaw = if (currentRaw.startsWith("\"")) "\"$newValue\"" else newValue

        // Single quotes are closed, escaped and reopened so the value stays inside the quoted sed script.
        val escaped = escapeSedReplacement(newRaw)
        return runCommand("sed -i 's/^$key=.*/$key=$escaped/g' /data/adb/box/settings.ini")
    }

    /** Escapes [value] for the replacement part of a single-quoted `s/…/…/` sed script. */
    private fun escapeSedReplacement(value: String): String =
        value.replace("\\", "\\\\")
            .replace("/", "\\/")
            .replace("&", "\\&")
            .replace("\n", "\\\n")
            .replace("'", "'\\''")
}
