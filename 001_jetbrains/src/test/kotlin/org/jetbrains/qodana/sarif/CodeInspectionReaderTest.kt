/*
 * Tests CodeInspectionReader against a SARIF file written into a temporary folder. The rule and
 * result helpers build JSON fragments, reader writes the whole report, and written captures what a
 * write method emits inside one JSON array so it can be parsed back. The checks cover the problem
 * count, the upper bound of writeProblems, field mapping, sanity tags, the promo list, the
 * description grouped by taxon, and errors for a negative bound or a missing file.
 */
package org.jetbrains.qodana.sarif

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.stream.JsonWriter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.io.StringWriter

class CodeInspectionReaderTest {
  @TempDir
  lateinit var dir: File

  /**
   * Each result has one location in src/A.kt, one related location in src/B.kt, the tag kotlin,
   * and a qodanaSeverity that is High unless given.
   */
  private fun result(rule: String, hash: String, severity: String = "High") =
    """{"ruleId":"$rule","message":{"text":"m $rule"},"baselineState":"new","partialFingerprints":{"v1":"$hash"},
       "locations":[{"physicalLocation":{"artifactLocation":{"uri":"src/A.kt"},"region":{"startLine":4,"startColumn":2}}}],
       "relatedLocations":[{"physicalLocation":{"artifactLocation":{"uri":"src/B.kt"}}}],
       "properties":{"qodanaSeverity":"$severity","tags":["kotlin"]}}"""

  /**
   * A null taxon leaves out the relationships, so the rule belongs to no taxon.
   */
  private fun rule(id: String, taxon: String?) =
    """{"id":"$id","shortDescription":{"text":"$id name"},"fullDescription":{"text":"about $id"},"defaultConfiguration":{"enabled":true}""" +
      (taxon?.let { ""","relationships":[{"target":{"id":"$it"}}]""" } ?: "") + "}"

  private fun reader(taxa: String?): CodeInspectionReader {
    // Null taxa leave the driver's taxa array out entirely.
    val taxaJson = taxa?.let { ""","taxa":$it""" } ?: ""
    // Three results are written: R1, R2 with severity Low, and R3. The run properties also hold
    // one sanity result S1 and one promo result P1. R1 and R3 point at taxon t1, and R2 at t2.
    dir.resolve("qodana.sarif.json").writeText(
      """{"version":"2.1.0","runs":[{"tool":{"driver":{"name":"d","rules":[${rule("R1", "t1")},${rule("R2", "t2")},${rule("R3", "t1")}]$taxaJson}},
         "results":[${result("R1", "a")},${result("R2", "b", "Low")},${result("R3", "c")}],
         "properties":{"qodana.sanity.results":[${result("S1", "s")}],"qodana.promo.results":[${result("P1", "p")}]}}]}""")
    return CodeInspectionReader(dir)
  }

  private fun written(write: (JsonWriter) -> Unit): JsonArray {
    val out = StringWriter()
    // The write method must emit only array elements, because this helper opens and closes the
    // array itself.
    JsonWriter(out).use { it.beginArray(); write(it); it.endArray() }
    return JsonParser.parseString(out.toString()).asJsonArray
  }

  @Test
  fun `report is read into problems, sanity, promo and description`() {
    val reader = reader("""[{"id":"t1","name":"Bugs"},{"id":"t2","name":"Style"}]""")
    // Only the three run results are counted; the sanity and promo results are not.
    assertEquals(3, reader.amountAllProblems())

    // An upper bound of 2 writes the first two results in order.
    val problems = written { reader.writeProblems(2, it) }
    assertEquals(listOf("R1", "R2"), problems.map { it.asJsonObject["type"].asString })
    val first = problems[0].asJsonObject
    // qodanaSeverity High is written as WARNING, and baselineState new as NEW.
    assertEquals("WARNING", first["severity"].asString)
    assertEquals("NEW", first["status"].asString)
    assertEquals("a", first["hash"].asString)
    assertEquals("m R1", first["comment"].asString)
    assertEquals("src/A.kt", first["sources"].asJsonArray[0].asJsonObject["path"].asString)
    assertEquals("src/B.kt", first["relatedLocations"].asJsonArray[0].asJsonObject["path"].asString)
    assertEquals(listOf("Bugs", "about R1"), listOf(first["category"].asString, first["detailsInfo"].asString))
    // Severity Low becomes TYPO.
    assertEquals("TYPO", problems[1].asJsonObject["severity"].asString)

    val sanity = written { reader.writeSanity(it) }.single().asJsonObject
    assertEquals("S1", sanity["type"].asString)
    // Sanity problems keep their own tags, with Sanity appended.
    assertEquals(listOf("kotlin", "Sanity"), sanity["tags"].asJsonArray.map { it.asString })
    assertEquals("P1", written { reader.writePromo(it) }.single().asJsonObject["type"].asString)

    val description = dir.resolve("description.json")
    reader.writeDescription(description)
    val groups = JsonParser.parseString(description.readText()).asJsonObject["groups"].asJsonArray.map { it.asJsonObject }
    // Groups follow the taxa and take the taxon names; t1 holds R1 and R3.
    assertEquals(listOf("Bugs", "Style"), groups.map { it["name"].asString })
    assertEquals(listOf("R1", "R3"), groups[0]["inspections"].asJsonArray.map { it.asJsonObject["shortName"].asString })
  }

  @Test
  fun `a run without taxa puts every rule into the General group`() {
    val reader = reader(null)
    val description = dir.resolve("description.json")
    reader.writeDescription(description)
    val group = JsonParser.parseString(description.readText()).asJsonObject["groups"].asJsonArray.single().asJsonObject
    assertEquals("General", group["name"].asString)
    // All three rules land in the single General group.
    assertEquals(3, group["inspections"].asJsonArray.size())
  }

  @Test
  fun `upper bound zero writes nothing and a negative one throws`() {
    val reader = reader(null)
    // Zero writes an empty array, while a negative bound is rejected rather than treated as zero.
    assertEquals(0, written { reader.writeProblems(0, it) }.size())
    assertThrows<ProblemReaderException> { reader.writeProblems(-1, JsonWriter(StringWriter())) }
  }

  @Test
  fun `a folder without the SARIF file is refused`() {
    // The temporary folder is empty here, so construction fails.
    assertThrows<ProblemReaderException> { CodeInspectionReader(dir) }
  }
}
