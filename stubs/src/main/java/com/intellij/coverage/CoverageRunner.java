// Stand-in for the platform's coverage runner: names a kind of coverage data file, says which files and engines it takes.
package com.intellij.coverage;

import java.io.File;

public abstract class CoverageRunner {
  @Deprecated
  public abstract Object loadCoverageData(File sessionDataFile, CoverageSuite baseCoverageSuite);

  public abstract String getPresentableName();

  public abstract String getId();

  public abstract String getDataFileExtension();

  public abstract boolean acceptsCoverageEngine(CoverageEngine engine);

  public abstract boolean canBeLoaded(File candidate);
}
