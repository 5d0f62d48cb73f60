/*
 * Severity levels of a problem, from ERROR down to INFORMATION.
 */
package org.jetbrains.teamcity.qodana.model

enum class Severity {
  ERROR,
  WARNING,
  WEAK_WARNING,
  TYPO,
  INFORMATION,
}
