// Stand-in for the coverage agent's report model: source files with the instruction and branch counts of their lines.
package com.intellij.rt.coverage.report

class XMLProjectData {
  class FileInfo(val path: String) {
    val lines = mutableListOf<LineInfo>()
  }

  data class LineInfo(
    val lineNumber: Int,
    val missedInstructions: Int,
    val coveredInstructions: Int,
    val missedBranches: Int,
    val coveredBranches: Int,
  )
}
