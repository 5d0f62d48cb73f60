/*
 * Tests ProblemTransformer and CodeInspectionProblemReader.read on hand-written problem JSON. The
 * checks cover conversion to a version 3 file, the mapping of severity names, defaults for missing
 * fields, and the error raised for a field of the wrong JSON type. The read helper parses a single
 * problem object from a string with a streaming JsonReader.
 */
package org.jetbrains.qodana.sarif

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import org.jetbrains.teamcity.qodana.model.Severity
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.io.StringReader

class ProblemTransformerTest {
  @TempDir
  lateinit var dir: File

  private fun read(json: String) = CodeInspectionProblemReader.read(JsonReader(StringReader(json)))

  @Test
  fun `problem array becomes a v3 list and a repeated hash is still written`() {
    val input = dir.resolve("in.json").apply {
      // Problems A and B share hash h1, and both must be kept and written.
      writeText("""[{"type":"A","hash":"h1","sources":[{"path":"a.kt","line":3}],"fixes":[{"properties":{"k":"v"}}]},{"type":"B","hash":"h1"},{"type":"C","hash":"h2"}]""")
    }
    val output = dir.resolve("out.json")
    val problems = ProblemTransformer(Gson()).transformAndWriteProblemsV3(input, output)

    assertEquals(listOf("A", "B", "C"), problems.map { it.type })
    val written = JsonParser.parseString(output.readText()).asJsonObject
    // The output wraps the problems in an object with version "3" and a listProblem array.
    assertEquals("3", written["version"].asString)
    assertEquals(listOf("h1", "h1", "h2"), written["listProblem"].asJsonArray.map { it.asJsonObject["hash"].asString })
    assertEquals(3, written["listProblem"].asJsonArray[0].asJsonObject["sources"].asJsonArray[0].asJsonObject["line"].asInt)
    // Fix properties pass through unchanged.
    assertEquals("v", written["listProblem"].asJsonArray[0].asJsonObject["fixes"].asJsonArray[0].asJsonObject["properties"].asJsonObject["k"].asString)
  }

  @Test
  fun `severity names map to severities and an unknown one to information`() {
    // Blocker is not a known name, so it falls back to INFORMATION, the same as Info.
    val names = mapOf("Critical" to Severity.ERROR, "High" to Severity.WARNING, "Moderate" to Severity.WEAK_WARNING,
                      "Low" to Severity.TYPO, "Info" to Severity.INFORMATION, "Blocker" to Severity.INFORMATION)
    for ((name, severity) in names) {
      assertEquals(severity, read("""{"severity":"$name"}""").severity, name)
    }
  }

  @Test
  fun `fields missing from the JSON keep their defaults`() {
    // The unknown key with a nested value must be skipped without error.
    val problem = read("""{"comment":"c","sources":[{"code":{"startLine":2}}],"unknown":{"nested":[1]}}""")
    assertEquals("c", problem.comment)
    // Missing fields keep their defaults: hash "0", INFORMATION severity and null tags; a source
    // gets language undefined and path ".".
    assertEquals("0", problem.hash)
    assertEquals(Severity.INFORMATION, problem.severity)
    assertNull(problem.tags)
    val source = problem.sources.single()
    assertEquals("undefined", source.language)
    assertEquals(".", source.path)
    assertEquals(2, source.code!!.startLine)
    // A code block without a length gets the reader's default length of 9.
    assertEquals(9, source.code!!.length)
  }

  @Test
  fun `a field of the wrong type fails with its name`() {
    // Each error message names the field, the object it sits in (problem, source or attributes)
    // and the JSON token that was found.
    assertEquals("Unsupported type of hash in problem NUMBER", assertThrows<Exception> { read("""{"hash":5}""") }.message)
    assertEquals("Unsupported type of line in source STRING",
                 assertThrows<Exception> { read("""{"sources":[{"line":"5"}]}""") }.message)
    assertEquals("Unsupported type of value in attributes NUMBER",
                 assertThrows<Exception> { read("""{"attributes":{"a":1}}""") }.message)
  }
}
