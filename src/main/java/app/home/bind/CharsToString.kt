/*
 * Converts a char array into a String, so FlagTextUpdater can join flag-emoji code points.
 */
package app.home.bind

object CharsToString : (CharArray) -> String {
    override fun invoke(charArray: CharArray): String = String(charArray)
}
