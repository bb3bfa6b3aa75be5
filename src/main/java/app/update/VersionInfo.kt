/*
 * Pairs a run's head commit SHA with its Actions page URL.
 */
package app.update

data class VersionInfo(val commitSha: String, val downloadUrl: String)
