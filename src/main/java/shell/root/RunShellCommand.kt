package shell.root

/** Runs [command] in a root shell: the app's one runner, [SettingsWriter.runCommand], under the name its callers use. */
suspend fun runShellCommand(command: String): ShellResult = SettingsWriter.runCommand(command)
