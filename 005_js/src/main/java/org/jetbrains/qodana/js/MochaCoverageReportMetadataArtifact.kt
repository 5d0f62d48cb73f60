/*
 * Exposes Mocha coverage data as a report metadata artifact, named by its coverage engine type and
 * stored under a coverage folder named after the engine class.
 */
package org.jetbrains.qodana.js

import com.jetbrains.nodejs.mocha.coverage.MochaCoverageEngine
import java.nio.file.Path

import org.jetbrains.qodana.coverage.CoverageEngineType
import org.jetbrains.qodana.coverage.CoverageMetaDataArtifact
import org.jetbrains.qodana.report.ReportMetadataArtifactProvider

internal val ENGINE = MochaCoverageEngine::class.java.simpleName

val MOCHA_COVERAGE: String = CoverageEngineType.MochaCoverageEngine.name

internal class MochaCoverageReportMetadataArtifact : ReportMetadataArtifactProvider {
  override val name: String = MOCHA_COVERAGE
  /**
   * Uses the engine class's simple name, so renaming that class moves the stored file.
   */
  override val fileName: String = "coverage/$ENGINE"
  override val presentableFileName: String = "$ENGINE.dat"

  /**
   * Does not parse the file; it only pairs it with this provider's name.
   */
  override suspend fun readReport(path: Path): CoverageMetaDataArtifact =
    CoverageMetaDataArtifact(name, path.toFile())
}
