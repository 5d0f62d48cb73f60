/*
 * Coverage runner paired with CoberturaReportEngine that recognizes and loads Cobertura XML files
 * through CoberturaReport. The suite uses the Path overload of loadCoverageData, while the File
 * overload throws.
 */
package org.jetbrains.qodana.jvm.sbt.coverage

import com.intellij.coverage.CoverageEngine
import com.intellij.coverage.CoverageRunner
import com.intellij.coverage.CoverageSuite
import com.intellij.openapi.diagnostic.Logger
import org.jetbrains.qodana.jvm.sbt.staticAnalysis.SbtQodanaBundle
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path

/**
 * Package-wide logger that loadCoverageData uses to record failed reads.
 */
internal val LOG = Logger.getInstance(CoberturaReportRunner::class.java)

class CoberturaReportRunner : CoverageRunner() {
  @Deprecated("Override of a deprecated method")
  override fun loadCoverageData(sessionDataFile: File, baseCoverageSuite: CoverageSuite?): Nothing {
    error("Should not be called")
  }

  override fun getPresentableName(): String {
    return SbtQodanaBundle.message("qodana.sbt.coverage.cobertura.report.title")
  }

  override fun getId(): String {
    return "cobertura_xml_report"
  }

  override fun getDataFileExtension(): String {
    return "xml"
  }

  override fun acceptsCoverageEngine(engine: CoverageEngine): Boolean {
    return engine is CoberturaReportEngine
  }

  // Delegates to the probe, so unreadable or non-Cobertura files give false instead of an
  // exception.
  override fun canBeLoaded(candidate: File): Boolean {
    return CoberturaReport.canReadFile(candidate.toPath())
  }

  // Returns null and logs at info level when the file cannot be opened or the XML is malformed;
  // read closes the stream.
  fun loadCoverageData(xmlFile: Path): CoberturaProjectData? {
    return try {
      val inputStream = Files.newInputStream(xmlFile)
      CoberturaReport.read(inputStream)
    } catch (e: IOException) {
      LOG.info(e)
      null
    }
  }
}
