/*
 * Checks where the SARIF report and the configuration are read from and written to. Also checks
 * that PathSerializer round-trips a Path through Gson as a plain JSON string.
 */
package org.jetbrains.qodana.sarif

import com.google.gson.GsonBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.nio.file.Path

class ReportFilesTest {
  @Test
  fun `configuration is read from the log folder and written at the top`() {
    assertEquals("qodana.sarif.json" to "qodana.sarif.json", QodanaFile.QodanaSarif.let { it.relativeInputPath to it.defaultOutputPath })
    // The configuration is read from the log folder but written at the top of the output.
    assertEquals("log/qodana.yaml" to "qodana.yaml", QodanaFile.QodanaConfiguration.let { it.relativeInputPath to it.defaultOutputPath })
  }

  @Test
  fun `a Path is written as its string and read back`() {
    // A hierarchy adapter, so it also serves the concrete Path subclass that Path.of returns.
    val gson = GsonBuilder().registerTypeHierarchyAdapter(Path::class.java, PathSerializer()).create()
    val path = Path.of("results", "log", "qodana.yaml")
    val json = gson.toJson(path, Path::class.java)
    // Expects "/" separators, as Path.toString gives on Unix-like systems.
    assertEquals("\"results/log/qodana.yaml\"", json)
    assertEquals(path, gson.fromJson(json, Path::class.java))
  }
}
