// Stand-in for the platform's bundle of the coverage suites shown together (named by engine members only).
package com.intellij.coverage;

public class CoverageSuitesBundle {
}
