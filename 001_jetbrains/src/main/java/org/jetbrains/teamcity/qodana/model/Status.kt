package org.jetbrains.teamcity.qodana.model

/**
 * Baseline state of a problem: new in this run, unchanged or updated since the baseline, or absent from this run.
 */
enum class Status {
  NEW,
  UNCHANGED,
  UPDATED,
  ABSENT,
}
