/*
 * Maps the results of a SARIF report onto project files for the editor. Only locations whose URI
 * base is SRCROOT are used, matched by path relative to the project base. Their regions become
 * document text ranges for highlight infos, or SarifProblem entries with 0-based line and column.
 * A report can first be pruned of results whose baseline state is ABSENT.
 */
package org.jetbrains.qodana.highlight

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.codeInsight.daemon.impl.HighlightInfoType
import com.intellij.codeInspection.ProblemDescriptorUtil
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.qodana.sarif.model.Level
import com.jetbrains.qodana.sarif.model.Message
import com.jetbrains.qodana.sarif.model.PhysicalLocation
import com.jetbrains.qodana.sarif.model.Region
import com.jetbrains.qodana.sarif.model.Result
import com.jetbrains.qodana.sarif.model.Result.BaselineState
import com.jetbrains.qodana.sarif.model.SarifReport
import org.jetbrains.qodana.QodanaBundle
import java.io.File

private const val SRCROOT_URI_BASE = "SRCROOT"

/**
 * Paths must match exactly. A matching location with no region is dropped, and a result with null
 * locations gives an empty list.
 */
fun Result.findRangesIn(relativePath: String): List<Region> {
  return locations?.mapNotNull { location ->
    if (location.physicalLocation?.artifactLocation?.uriBaseId == SRCROOT_URI_BASE &&
        location.physicalLocation?.artifactLocation?.uri == relativePath) {
      location.physicalLocation?.region
    } else {
      null
    }
  } ?: emptyList()
}

// SARIF lines and columns are 1-based, document offsets are 0-based
fun Region.toTextRange(document: Document): TextRange? {
  val offset = charOffset ?: startLine?.let { line ->
    document.getLineStartOffset(line - 1) + (startColumn?.let { it - 1 } ?: return null)
  } ?: return null
  // Without charLength no range is built, even when the offset is known.
  val length = charLength ?: return null

  return TextRange(offset, offset + length)
}

fun buildHighlightInfo(result: Result, textRange: TextRange?): HighlightInfo? {
  textRange ?: return null

  val sarifLevel = result.level

  return HighlightInfo.newHighlightInfo(HighlightInfoType.GENERIC_WARNINGS_OR_ERRORS_FROM_SERVER)
    .range(textRange)
    .needsUpdateOnTyping(true)
    .descriptionAndTooltip(result.message.buildEditorMessage(sarifLevel))
    .create()
}

fun Message.buildEditorMessage(sarifLevel: Level): String {
  // Tags in the message text are unescaped before the text is put, with the level, into the bundle
  // message.
  val message = ProblemDescriptorUtil.unescapeTags(text)
  return QodanaBundle.message("text.qodana.result", sarifLevel, message)
}

fun Result.toProblems(
  project: Project, problemsProvider: SarifProblemsProvider): List<SarifProblem> {
  // Locations that don't resolve to a file are dropped, and a location with no region still gives
  // a problem at line and column -1.
  return locations?.mapNotNull { it.physicalLocation?.toRange(project) }?.map { (file, range) ->
    SarifProblem(
      file, problemsProvider, message.buildEditorMessage(level),
      range?.startLine?.minus(1) ?: -1,
      range?.startColumn?.minus(1) ?: -1
    )
  } ?: emptyList()
}

fun findRelativeVirtualFile(relativePath: String, project: Project): VirtualFile? {
  val basePath = project.basePath ?: return null
  val file = File(basePath, relativePath)
  return VfsUtil.findFileByIoFile(file, true)
}

fun PhysicalLocation.toRange(project: Project): Pair<VirtualFile, Region?>? {
  val uri = artifactLocation.uri ?: return null
  if (artifactLocation?.uriBaseId != SRCROOT_URI_BASE) return null
  val file = findRelativeVirtualFile(uri, project) ?: return null
  return Pair(file, region)
}

fun SarifReport.filterOutAbsentResults() {
  // Mutates the report in place by replacing each run's results list.
  runs.forEach { run ->
    run.results = run.results.filterNot { result -> result.baselineState == BaselineState.ABSENT }
  }
}
