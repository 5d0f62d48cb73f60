// Stand-in for the coverage agent's I/O helpers: closes a stream, ignoring a null one and close errors.
package com.intellij.rt.coverage.util

import java.io.Closeable
import java.io.IOException

object CoverageIOUtil {
  fun close(closeable: Closeable?) {
    try {
      closeable?.close()
    } catch (ignore: IOException) {
    }
  }
}
