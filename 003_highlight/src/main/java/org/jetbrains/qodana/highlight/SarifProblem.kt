package org.jetbrains.qodana.highlight

import com.intellij.analysis.problemsView.FileProblem
import com.intellij.analysis.problemsView.ProblemsProvider
import com.intellij.openapi.vfs.VirtualFile

/**
 * One location of a SARIF result in the problems view; line and column are 0-based, -1 when the
 * result has no region. Equal problems are the same entry of the view, so a problem built again
 * from the same result can be removed.
 */
data class SarifProblem(
  override val file: VirtualFile,
  override val provider: ProblemsProvider,
  val description: String,
  override val line: Int,
  override val column: Int
) : FileProblem {
  override val text: String get() = description
}
