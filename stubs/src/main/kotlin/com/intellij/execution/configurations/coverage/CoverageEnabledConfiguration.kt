// Stand-in for the platform's coverage settings of a run configuration (named by coverage engine members only).
package com.intellij.execution.configurations.coverage

abstract class CoverageEnabledConfiguration
