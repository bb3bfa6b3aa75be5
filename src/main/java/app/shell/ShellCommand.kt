package app.shell

import shell.root.SettingsWriter

/** The root shell's result; helpers read it as exitCode with stdout/stderr or output/error. */
typealias ShellResult = shell.root.ShellResult

/** Runs [command] in a root shell ([SettingsWriter.runCommand]). */
suspend fun ShellCommand(command: String): ShellResult = SettingsWriter.runCommand(command)

/** A root shell command made now and run later by [invoke]. */
class ShellCommand2(private val command: String) {
    suspend fun invoke(): ShellResult = SettingsWriter.runCommand(command)
}
