/*
 * Checks JSON decoding of ChangedFiles. It covers files with added and deleted regions, given as
 * first line and line count, and an empty file list. It also checks that leaving out a required
 * key throws.
 */
package org.jetbrains.qodana.staticAnalysis.script.scoped

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ChangedFilesTest {
  @Test
  fun `decodes files with their regions, empty lists included`() {
    val json = """{"files":[{"path":"a.kt","added":[{"firstLine":3,"count":2}],"deleted":[]}]}"""
    val expected = ChangedFiles(listOf(ChangedFile("a.kt", listOf(ChangedRegion(3, 2)), emptyList())))
    assertEquals(expected, Json.decodeFromString<ChangedFiles>(json))
    assertEquals(ChangedFiles(emptyList()), Json.decodeFromString<ChangedFiles>("""{"files":[]}"""))
  }

  @Test
  fun `a missing key fails`() {
    // Both "files" and, below, a file's "deleted" list are required: leaving one out throws rather
    // than defaulting to empty.
    assertThrows<SerializationException> { Json.decodeFromString<ChangedFiles>("{}") }
    assertThrows<SerializationException> { Json.decodeFromString<ChangedFiles>("""{"files":[{"path":"a.kt","added":[]}]}""") }
  }
}
