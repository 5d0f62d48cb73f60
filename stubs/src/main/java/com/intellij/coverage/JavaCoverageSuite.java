// Stand-in for the platform's coverage suite of JVM code: the data file its provider names and the runner that reads it.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

public class JavaCoverageSuite implements CoverageSuite {
  private final CoverageFileProvider fileProvider;
  private final CoverageRunner runner;

  public JavaCoverageSuite(String name, CoverageFileProvider fileProvider, String[] filters, String[] excludePatterns,
                           long lastCoverageTimeStamp, boolean coverageByTestEnabled, boolean branchCoverage,
                           boolean trackTestFolders, CoverageRunner runner, CoverageEngine engine, Project project) {
    this.fileProvider = fileProvider;
    this.runner = runner;
  }

  public String getCoverageDataFileName() {
    return fileProvider.getCoverageDataFilePath();
  }

  public CoverageRunner getRunner() {
    return runner;
  }
}
