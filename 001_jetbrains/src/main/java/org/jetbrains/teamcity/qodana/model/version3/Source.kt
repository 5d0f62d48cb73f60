package org.jetbrains.teamcity.qodana.model.version3

/**
 * Where a problem stands: a file path with its line, column offset and length, and the code around it.
 */
data class Source(
  var language: String,
  var path: String,
  var line: Int? = null,
  var offset: Int? = null,
  var length: Int? = null,
  var code: Code? = null,
  var type: String = "file",
  var attributes: Map<String, Any>? = null,
)
