/*
 * Java coverage suite that holds the parsed contents of one external Cobertura report and loads it
 * lazily from the suite's data file on first access to reportData.
 */
package org.jetbrains.qodana.jvm.sbt.coverage

import com.intellij.coverage.CoverageFileProvider
import com.intellij.coverage.JavaCoverageSuite
import com.intellij.openapi.project.Project
import java.nio.file.Files
import java.nio.file.Path

class CoberturaReportSuite(
  engine: CoberturaReportEngine,
  name: String?,
  fileProvider: CoverageFileProvider?,
  lastCoverageTimeStamp: Long,
  trackTestFolders: Boolean,
  coverageRunner: CoberturaReportRunner,
  project: Project?
) : JavaCoverageSuite(
  name,
  fileProvider,
  arrayOf<String>(),
  arrayOf<String>(),
  lastCoverageTimeStamp,
  false,
  true,
  trackTestFolders,
  coverageRunner,
  engine,
  project
) {
  /**
   * Cache for the parsed report; it stays null until a load succeeds.
   */
  private var data: CoberturaProjectData? = null

  val reportData: CoberturaProjectData?
    /**
     * External report is self-sufficient, has all data about the coverage
     */
    get() {
      // A missing file or a failed load leaves data null, so the next access tries again; after a
      // success, the same object is returned every time.
      if (data == null) {
        val reportFile = Path.of(coverageDataFileName)
        if (!Files.exists(reportFile)) return null
        data = (getRunner() as CoberturaReportRunner).loadCoverageData(reportFile)
      }
      return data
    }
}
