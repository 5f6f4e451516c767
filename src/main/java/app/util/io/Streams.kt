/*
 * Stream helpers: copyTo pumps bytes through a buffer until read returns a negative count and
 * totals them, and readBytes collects a whole stream in memory. Neither one closes a stream.
 */
package app.util.io

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream

fun InputStream.copyTo(out: OutputStream, bufferSize: Int = 8 * 1024): Long {
    val buffer = ByteArray(bufferSize)
    var bytesCopied: Long = 0
    var bytes = read(buffer)
    // A read of 0 bytes keeps the loop going.
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}

fun InputStream.readBytes(): ByteArray {
    // available() only sizes the initial buffer, which is at least 8 KiB.
    val buffer = ByteArrayOutputStream(Math.max(8 * 1024, available()))
    copyTo(buffer)
    return buffer.toByteArray()
}
