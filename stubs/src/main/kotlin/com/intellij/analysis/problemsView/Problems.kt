// Stand-in for the platform's problems view model: problems of providers, and the collector that keeps the problems that appeared and have not disappeared.
package com.intellij.analysis.problemsView

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface ProblemsProvider {
  val project: Project
}

interface Problem {
  val provider: ProblemsProvider
  val text: String
}

/** A problem in a file at a 0-based line and column (-1 when unknown). */
interface FileProblem : Problem {
  val file: VirtualFile
  val line: Int
  val column: Int
}

/** A project service: the problems now shown, in the order they appeared. */
class ProblemsCollector {
  private val problems = LinkedHashSet<Problem>()

  fun problemAppeared(problem: Problem) = synchronized(problems) { problems.add(problem); Unit }

  fun problemDisappeared(problem: Problem) = synchronized(problems) { problems.remove(problem); Unit }

  fun getProblems(): List<Problem> = synchronized(problems) { problems.toList() }
}
