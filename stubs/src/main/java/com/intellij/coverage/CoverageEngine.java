// Stand-in for the platform's coverage engine: the host asks it for a suite of a coverage data file and for its name.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Set;

public abstract class CoverageEngine {
  public abstract boolean isApplicableTo(RunConfigurationBase<?> conf);

  /** A suite of the data file the provider names, or null when this engine does not take the runner. */
  @Deprecated
  public abstract CoverageSuite createCoverageSuite(CoverageRunner covRunner, String name, CoverageFileProvider coverageDataFileProvider,
                                                    String[] filters, long lastCoverageTimeStamp, String suiteToMerge,
                                                    boolean coverageByTestEnabled, boolean branchCoverage, boolean trackTestFolders,
                                                    Project project);

  @Deprecated
  public abstract CoverageSuite createCoverageSuite(CoverageRunner covRunner, String name, CoverageFileProvider coverageDataFileProvider,
                                                    CoverageEnabledConfiguration config);

  public abstract CoverageSuite createEmptyCoverageSuite(CoverageRunner coverageRunner);

  public abstract String getPresentableText();

  public abstract boolean canHavePerTestCoverage(RunConfigurationBase<?> conf);

  public abstract boolean recompileProjectAndRerunAction(Module module, CoverageSuitesBundle suite, Runnable chooseSuiteAction);

  public abstract CoverageEnabledConfiguration createCoverageEnabledConfiguration(RunConfigurationBase<?> conf);

  public abstract boolean coverageEditorHighlightingApplicableTo(PsiFile psiFile);

  public abstract boolean acceptedByFilters(PsiFile psiFile, CoverageSuitesBundle suite);

  /**
   * Returns `Object` here, where the platform's engine returns a `CoverageAnnotator`.
   */
  public abstract Object getCoverageAnnotator(Project project);

  public abstract Set<String> getQualifiedNames(PsiFile sourceFile);

  public abstract List<PsiElement> findTestsByNames(String[] testNames, Project project);

  public abstract String getTestMethodName(PsiElement element, AbstractTestProxy testProxy);
}
