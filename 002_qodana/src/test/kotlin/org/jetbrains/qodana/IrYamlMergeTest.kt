/*
 * Tests merging two IrYaml documents, a and b. a wins on scalars, lists are joined, and maps are
 * merged recursively, with special rules for plugins, script and profile. mergedText merges with
 * markers, renders the text, and strips the markers into per-line statuses.
 */
package org.jetbrains.qodana

import java.io.StringReader
import org.jetbrains.qodana.irYaml.YamlLineMergeStatus.A
import org.jetbrains.qodana.irYaml.YamlLineMergeStatus.AB
import org.jetbrains.qodana.irYaml.YamlLineMergeStatus.A_OVER_B
import org.jetbrains.qodana.irYaml.YamlLineMergeStatus.B
import org.jetbrains.qodana.irYaml.YamlLineMergeStatus.NONE
import org.jetbrains.qodana.irYaml._mergedWith
import org.jetbrains.qodana.irYaml.buildIrYaml
import org.jetbrains.qodana.irYaml.removeYamlMergeMarkersAndGetLinesStatuses
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class IrYamlMergeTest {
  /**
   * Setting markers adds merge marker comments, which mergedText relies on.
   */
  private fun merge(a: String, b: String, markers: Boolean = false) =
    StringReader(a.trimIndent()).buildIrYaml()._mergedWith(StringReader(b.trimIndent()).buildIrYaml(), markers)

  private fun mergedText(a: String, b: String) =
    removeYamlMergeMarkersAndGetLinesStatuses(merge(a, b, markers = true).generateYamlText())

  @Test
  fun `a wins on primitives, lists are joined, maps merged, a nested key by no top-level rule`() {
    // A script map nested under another key is merged like any other map, so the script rule
    // applies only at top level.
    val merged = merge("k: a\nlist: [1, 2]\nnested: {x: 1, script: {z: 1}}", "k: b\nlist: [3]\nnested: {script: {w: 2}, v: 3}\nonly: b")
    val nested = mapOf("x" to 1, "script" to mapOf("z" to 1, "w" to 2), "v" to 3)
    assertEquals(mapOf("k" to "a", "list" to listOf(1, 2, 3), "nested" to nested, "only" to "b"), merged.data)
  }

  @Test
  fun `custom rules merge lists by key and keep script from a`() {
    val merged = merge("""
      plugins: [{id: p1, v: 1}, {id: p2}]
      script: {name: s1, parameters: {x: 1}}
    """, """
      plugins: [{id: p1, v: 2, w: 3}, {id: p3}]
      script: {name: s2, parameters: {y: 2}}
    """)
    // Plugins with the same id are merged key by key, with a winning on v; the other plugins are
    // appended in order.
    assertEquals(listOf(mapOf("id" to "p1", "v" to 1, "w" to 3), mapOf("id" to "p2"), mapOf("id" to "p3")), merged.data["plugins"])
    assertEquals(mapOf("name" to "s1", "parameters" to mapOf("x" to 1)), merged.data["script"])
  }

  @Test
  fun `profile identity is taken from a when both name a profile`() {
    // Both sides name a profile, so b's name and base are dropped, but its extra key is still
    // added.
    val (text, _) = mergedText("profile: {name: pa, path: x}\nother: 1", "profile: {name: pb, base: {name: bb}, extra: 2}")
    assertEquals("other: 1\nprofile:\n  name: pa\n  path: x\n  extra: 2\n", text)
    val merged = merge("profile: {name: pa}", "profile: {path: y, extra: 2}")
    // a's name also excludes b's path, even though b names no profile.
    assertEquals(mapOf("name" to "pa", "extra" to 2), merged.data["profile"])
  }

  @Test
  fun `marker lines become line statuses`() {
    val (text, statuses) = mergedText("# top\nk: a\nonlyA: 1\nlist: [x]", "k: b\nonlyB: 2\nlist: [y]")
    assertEquals("# top\nk: a\nonlyA: 1\nonlyB: 2\nlist:\n  - x\n  - y\n", text)
    // The comment heading k shares k's A_OVER_B status; the joined list header is AB, and each
    // item keeps the status of its source.
    assertEquals(listOf(A_OVER_B, A_OVER_B, A, B, AB, A, B, B), statuses)
    val (_, withoutMarkers) = removeYamlMergeMarkersAndGetLinesStatuses("x: 1\n# B_MARKER__IR_YAML_MERGE__\ny: 2")
    // Lines before any marker are NONE, and the marker line itself is removed.
    assertEquals(listOf(NONE, B), withoutMarkers)
  }

  @Test
  fun `comments stay before their entries after a merge`() {
    val merged = merge("k: a\n# about list\nlist: [x] # inline\nz: 1\n# end", "# from b\nlist: [y]")
    // Comments move with the entry they preceded, so those of list follow it to the end, while the
    // trailing # end stays after z.
    assertEquals("k: a\nz: 1\n# end\n# about list\n# inline\n# from b\nlist:\n  - x\n  - y\n", merged.generateYamlText())
  }
}
