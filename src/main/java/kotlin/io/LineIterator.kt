/*
 * Iterates over the lines of the source's reader, reading one line ahead in hasNext and
 * remembering when input has ended.
 */
package kotlin.io

import java.io.BufferedReader
import java.util.NoSuchElementException

class LineIterator(private val source: LinesSequence) : Iterator<String> {

    private var nextLine: String? = null
    /**
     * Set once readLine returns null, so the reader is never read again.
     */
    private var exhausted = false

    override fun hasNext(): Boolean {
        if (nextLine == null && !exhausted) {
            nextLine = (source.reader as BufferedReader).readLine()
            if (nextLine == null) {
                exhausted = true
            }
        }
        return nextLine != null
    }

    override fun next(): String {
        // next goes through hasNext, so a line already fetched is reused rather than skipped.
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val line = nextLine!!
        nextLine = null
        return line
    }
}
