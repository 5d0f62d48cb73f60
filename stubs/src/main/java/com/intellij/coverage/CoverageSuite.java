// Stand-in for the platform's coverage suite: what an engine makes of one coverage data file.
package com.intellij.coverage;

public interface CoverageSuite {
}
