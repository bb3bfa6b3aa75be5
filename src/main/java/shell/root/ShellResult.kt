/*
 * Holds one shell command's exit code, stdout and stderr. The custom hash and text both place the
 * two outputs before the exit code.
 */
package shell.root

data class ShellResult(val exitCode: Int, val stdout: String, val stderr: String) {
    override fun hashCode(): Int {
        return (stdout.hashCode() * 31 + stderr.hashCode()) * 31 + exitCode.hashCode()
    }

    override fun toString(): String {
        return "Result(stdout=$stdout, stderr=$stderr, exitCode=$exitCode)"
    }
}
