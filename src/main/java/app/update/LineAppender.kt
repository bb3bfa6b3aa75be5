package app.update

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

// Copies each line of the stream into result, ending every line with '\n'
fun lineAppender(stream: InputStream, result: StringBuilder): Runnable = Runnable {
    // Reads until end of stream, so the thread ends when the process closes it.
    BufferedReader(InputStreamReader(stream)).forEachLine { line ->
        result.append(line).appendLine()
    }
}
