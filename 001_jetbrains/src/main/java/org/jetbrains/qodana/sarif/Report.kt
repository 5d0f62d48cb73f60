package org.jetbrains.qodana.sarif

import org.jetbrains.qodana.sarif.model.Description
import org.jetbrains.teamcity.qodana.model.version3.Problem

/**
 * A SARIF report converted to problem lists: the run's results, the sanity and promo results, and the inspection
 * description.
 */
class Report(
  val problems: Problems,
  val sanity: Problems,
  val promo: Problems,
  val description: Description?,
)

class Problems(val listProblem: List<Problem>)
