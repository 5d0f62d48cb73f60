/*
 * Tests the SARIF helpers used for highlighting: finding ranges for a file, converting regions to
 * text ranges, building highlight info, turning results into problems-view entries, and dropping
 * absent results. location builds location JSON with an optional uriBaseId (SRCROOT by default)
 * and an optional region. result builds a warning with an HTML-escaped message.
 */
package org.jetbrains.qodana.highlight

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.jetbrains.qodana.sarif.SarifUtil
import com.jetbrains.qodana.sarif.model.Region
import com.jetbrains.qodana.sarif.model.Result
import com.jetbrains.qodana.sarif.model.SarifReport
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.writeText

class ProblemsTest {
  private inline fun <reified T> parse(json: String): T = SarifUtil.createGson().fromJson(json, T::class.java)

  private fun location(uri: String, base: String? = "SRCROOT", region: String? = null) =
    """{"physicalLocation": {"artifactLocation": {"uri": "$uri"${base?.let { ", \"uriBaseId\": \"$it\"" } ?: ""}}${region?.let { ", \"region\": $it" } ?: ""}}}"""

  private fun result(vararg locations: String) =
    parse<Result>("""{"level": "warning", "message": {"text": "a &lt;b&gt; c"}, "locations": [${locations.joinToString()}]}""")

  @Test
  fun `only regions of exact uris under SRCROOT are found`() {
    val result = result(location("a.kt", region = """{"charOffset": 1}"""), location("a.kt"),
                        location("a.kt", base = "OTHER", region = """{"charOffset": 2}"""), location("b.kt", region = """{"charOffset": 3}"""))
    // Only the first location matches: the second has no region, the third has another base, and
    // the fourth names another file.
    assertEquals(listOf(1), result.findRangesIn("a.kt").map { it.charOffset })
  }

  @Test
  fun `ranges come from the offset or line and column, only with a length`() {
    val document = Document("ab\ncdefg\n")
    fun range(json: String) = parse<Region>(json).toTextRange(document)
    // charOffset takes precedence over line and column, so offset 3 with length 2 gives the range
    // 3 to 5.
    assertEquals(TextRange(3, 5), range("""{"charOffset": 3, "charLength": 2, "startLine": 1, "startColumn": 1}"""))
    assertEquals(TextRange(5, 7), range("""{"startLine": 2, "startColumn": 3, "charLength": 2}"""))
    // Without a length, or without a column, no range is produced.
    assertNull(range("""{"startLine": 2, "startColumn": 3}"""))
    assertNull(range("""{"startLine": 2, "charLength": 2}"""))
  }

  @Test
  fun `highlight info carries the range and the unescaped message`() {
    val info = buildHighlightInfo(result(), TextRange(2, 4))!!
    // The message is unescaped and prefixed with the level in upper case.
    assertEquals(listOf(2, 4, "WARNING: a <b> c"), listOf(info.startOffset, info.endOffset, info.description))
    // Without a range, no highlight info is built.
    assertNull(buildHighlightInfo(result(), null))
  }

  @Test
  fun `problems come from SRCROOT locations whose file exists`(@TempDir dir: Path) {
    dir.resolve("a.kt").writeText("x")
    val project = Project(dir)
    val provider = SarifProblemsProvider(project)
    val result = result(location("a.kt", region = """{"startLine": 2, "startColumn": 3}"""), location("a.kt"),
                        location("gone.kt"), location("a.kt", base = null))
    val problems = result.toProblems(project, provider)
    // Lines and columns become 0-based, and a location without a region gives -1, -1.
    assertEquals(listOf(1 to 2, -1 to -1), problems.map { it.line to it.column })
    assertTrue(problems.all { it.file.toNioPath() == dir.resolve("a.kt") })
  }

  @Test
  fun `absent results are filtered out`() {
    val report = parse<SarifReport>("""{"runs": [{"results": [{"baselineState": "absent"}, {"baselineState": "new"}, {}]}]}""")
    report.filterOutAbsentResults()
    // Only absent results are removed; a result without a baseline state stays.
    assertEquals(listOf(Result.BaselineState.NEW, null), report.runs[0].results.map { it.baselineState })
  }
}
