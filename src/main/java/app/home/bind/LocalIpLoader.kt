package app.home.bind

import shell.root.RootShell.runCommand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up the device's IPv4 address and interface with a shell command and
 * publishes it as "address (interface)", or "N/A" when the command fails or
 * prints nothing.
 */
internal suspend fun HomeViewModel.loadLocalIp() {
    val result = withContext(Dispatchers.IO) {
        // Tries the route lookup first and falls back to the first global inet address; either
        // branch prints "address (interface)" with the prefix length stripped.
        runCommand(
            "ip -4 route get 1.1.1.1 2>/dev/null | " +
                "awk '{for(i=1;i<=NF;i++){if(\$i==\"dev\") d=\$(i+1); if(\$i==\"src\") s=\$(i+1)}} " +
                "END{if(s!=\"\") printf \"%s (%s)\\n\", s, d; else exit 1}' || " +
                "ip -4 addr show scope global | " +
                "awk '/inet /{print \$2, \$NF; exit}' | " +
                "awk '{split(\$1,a,\"/\"); printf \"%s (%s)\\n\", a[1], \$2}'"
        )
    }
    // A zero exit code with blank output still counts as no result.
    localIp.value = result.stdout.takeIf { result.exitCode == 0 && it.isNotBlank() }?.trim() ?: "N/A"
}
