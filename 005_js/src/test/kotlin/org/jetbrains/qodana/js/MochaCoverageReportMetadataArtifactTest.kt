/*
 * Checks the Mocha coverage metadata provider: reading a report path yields the engine's coverage
 * artifact, and all of its names come from the engine name.
 */
package org.jetbrains.qodana.js

import kotlinx.coroutines.runBlocking
import org.jetbrains.qodana.coverage.CoverageMetaDataArtifact
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Path

class MochaCoverageReportMetadataArtifactTest {
  private val provider = MochaCoverageReportMetadataArtifact()

  @Test
  fun `reads a report into the engine's coverage artifact`() {
    // readReport is a suspend function, so runBlocking drives it from a plain test method.
    val artifact = runBlocking { provider.readReport(Path.of("out/coverage/MochaCoverageEngine")) }
    assertEquals(CoverageMetaDataArtifact("MochaCoverageEngine", File("out/coverage/MochaCoverageEngine")), artifact)
  }

  @Test
  fun `file names come from the engine class, the stored one without extension`() {
    assertEquals("MochaCoverageEngine", provider.name)
    // The stored file name has no ".dat" extension, while the presentable name carries it.
    assertEquals("coverage/MochaCoverageEngine", provider.fileName)
    assertEquals("MochaCoverageEngine.dat", provider.presentableFileName)
  }
}
