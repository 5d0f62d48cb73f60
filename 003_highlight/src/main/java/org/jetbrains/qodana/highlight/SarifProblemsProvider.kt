package org.jetbrains.qodana.highlight

import com.intellij.analysis.problemsView.ProblemsProvider
import com.intellij.openapi.project.Project

/**
 * The source of the problems that a SARIF report puts into the problems view of a project.
 */
class SarifProblemsProvider(override val project: Project) : ProblemsProvider
