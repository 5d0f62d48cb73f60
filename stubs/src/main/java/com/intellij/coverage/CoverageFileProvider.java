// Stand-in for the platform's coverage file provider: gives the path of a suite's coverage data file.
package com.intellij.coverage;

public interface CoverageFileProvider {
  String getCoverageDataFilePath();
}
