/*
 * Coverage engine for Cobertura XML reports whose only working job is building suites from report
 * files. isApplicableTo returns false, so the engine is never attached to run configurations.
 * createCoverageSuite yields a CoberturaReportSuite only when paired with CoberturaReportRunner.
 * Most other overrides call error, which throws IllegalStateException on any call.
 */
package org.jetbrains.qodana.jvm.sbt.coverage

import com.intellij.coverage.CoverageEngine
import com.intellij.coverage.CoverageFileProvider
import com.intellij.coverage.CoverageRunner
import com.intellij.coverage.CoverageSuite
import com.intellij.coverage.CoverageSuitesBundle
import com.intellij.execution.configurations.RunConfigurationBase
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration
import com.intellij.execution.testframework.AbstractTestProxy
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.qodana.jvm.sbt.staticAnalysis.SbtQodanaBundle

class CoberturaReportEngine : CoverageEngine() {
  /**
   * Returning false keeps this engine out of run-configuration coverage.
   */
  override fun isApplicableTo(conf: RunConfigurationBase<*>): Boolean {
    return false
  }

  @Deprecated("Deprecated in Java")
  override fun createCoverageSuite(
    covRunner: CoverageRunner,
    name: String,
    coverageDataFileProvider: CoverageFileProvider,
    filters: Array<String>?,
    lastCoverageTimeStamp: Long,
    suiteToMerge: String?,
    coverageByTestEnabled: Boolean,
    branchCoverage: Boolean,
    trackTestFolders: Boolean,
    project: Project?
  ): CoverageSuite? {
    // Any other runner yields null, so no suite is built for it.
    if (covRunner !is CoberturaReportRunner) {
      return null
    }
    // filters, suiteToMerge, coverageByTestEnabled and branchCoverage are not forwarded; the suite
    // passes its own fixed values.
    return CoberturaReportSuite(
      engine = this,
      name = name,
      fileProvider = coverageDataFileProvider,
      lastCoverageTimeStamp = lastCoverageTimeStamp,
      trackTestFolders = trackTestFolders,
      coverageRunner = covRunner,
      project = project
    )
  }

  /**
   * Uses the same bundle key as CoberturaReportRunner.getPresentableName, so both show one title.
   */
  override fun getPresentableText(): String {
    return SbtQodanaBundle.message("qodana.sbt.coverage.cobertura.report.title")
  }

  /**
   * Throws IllegalStateException when called; suites come only from the createCoverageSuite
   * overload above.
   */
  override fun createEmptyCoverageSuite(coverageRunner: CoverageRunner): CoberturaReportSuite {
    error("Should not be called")
  }

  @Deprecated("Deprecated in Java")
  override fun createCoverageSuite(covRunner: CoverageRunner, name: String, coverageDataFileProvider: CoverageFileProvider, config: CoverageEnabledConfiguration): Nothing {
    error("Should not be called")
  }

  override fun canHavePerTestCoverage(conf: RunConfigurationBase<*>): Nothing {
    error("Should not be called")
  }

  override fun recompileProjectAndRerunAction(module: Module, suite: CoverageSuitesBundle, chooseSuiteAction: Runnable): Nothing {
    error("Should not be called")
  }

  override fun createCoverageEnabledConfiguration(conf: RunConfigurationBase<*>): Nothing {
    error("Should not be called")
  }

  override fun coverageEditorHighlightingApplicableTo(psiFile: PsiFile): Boolean {
    error("Should not be called")
  }

  override fun acceptedByFilters(psiFile: PsiFile, suite: CoverageSuitesBundle): Boolean {
    error("Should not be called")
  }

  /**
   * Throws like the other overrides; only the message is worded differently.
   */
  override fun getCoverageAnnotator(project: Project): Nothing {
    error("Probably should not be called")
  }

  override fun getQualifiedNames(sourceFile: PsiFile): Nothing {
    error("Should not be called")
  }

  override fun findTestsByNames(testNames: Array<out String>, project: Project): Nothing {
    error("Should not be called")
  }

  override fun getTestMethodName(element: PsiElement, testProxy: AbstractTestProxy): Nothing {
    error("Should not be called")
  }
}
