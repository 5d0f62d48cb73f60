package org.jetbrains.teamcity.qodana.model.version3

/**
 * The code surrounding a problem, starting at startLine; offset and length place the problem inside it.
 */
data class Code(
  var startLine: Int,
  var length: Int,
  var offset: Int,
  var surroundingCode: String,
)
