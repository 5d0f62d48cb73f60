package org.jetbrains.qodana.js

import java.nio.file.Path

import org.jetbrains.qodana.coverage.CoverageMetaDataArtifact
import org.jetbrains.qodana.report.ReportMetadataArtifactProvider

internal class MochaCoverageReportMetadataArtifact : ReportMetadataArtifactProvider {
  override val name: String = MOCHA_COVERAGE
  /**
   * Resolves to "coverage/MochaCoverageEngine"; unlike the presentable name, it has no ".dat"
   * extension.
   */
  override val fileName: String = "coverage/$ENGINE"
  override val presentableFileName: String = "$ENGINE.dat"

  override suspend fun readReport(path: Path): CoverageMetaDataArtifact =
    CoverageMetaDataArtifact(name, path.toFile())
}
