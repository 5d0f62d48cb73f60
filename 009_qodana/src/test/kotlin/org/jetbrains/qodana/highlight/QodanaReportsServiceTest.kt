/*
 * Tests the project's report service against SARIF files written into a temporary folder. `report`
 * writes a run with one normal result and one result marked absent, `add` loads such a file, and
 * the problems collector and notifications service show what the user would see. The tests cover
 * highlighting, switching and removing reports, missing or broken files, and saving and loading
 * the service state.
 */
package org.jetbrains.qodana.highlight

import com.intellij.analysis.problemsView.ProblemsCollector
import com.intellij.analysis.problemsView.toolWindow.ProblemsView
import com.intellij.notification.Notifications
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.Content
import com.jetbrains.qodana.sarif.SarifUtil
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlin.io.path.deleteExisting
import kotlin.io.path.writeText

class QodanaReportsServiceTest {
  @TempDir
  lateinit var dir: Path
  private val project by lazy { Project(dir) }
  /**
   * Lazy, like `project`, because both depend on the injected temporary folder.
   */
  private val service by lazy { project.service<QodanaReportsService>() }

  private fun report(guid: String, line: Int): Path = dir.resolve("$guid.json").apply {
    // The location is relative to SRCROOT; the tests create a.kt in the folder so it resolves to a
    // project file.
    val location = """"locations": [{"physicalLocation": {"artifactLocation": {"uri": "a.kt", "uriBaseId": "SRCROOT"}, "region": {"startLine": $line}}}]"""
    // The second result has baselineState "absent"; the tests expect it never to be shown.
    writeText("""{"runs": [{"automationDetails": {"id": "id-$guid", "guid": "$guid"}, "results": [
      {"message": {"text": "m"}, $location}, {"baselineState": "absent", "message": {"text": "x"}, $location}]}]}""")
  }

  private fun add(path: Path) = service.addLocalReport(VirtualFile(path))

  private fun shownLines() = project.service<ProblemsCollector>().getProblems().map { (it as SarifProblem).line }

  private fun notifications() = project.service<Notifications>().shown.map { it.content }

  @Test
  fun `highlight shows problems and selects tab 1, switching and removing take them away`() {
    dir.resolve("a.kt").writeText("x")
    val toolWindow = ToolWindowManager.getInstance(project).registerToolWindow(ProblemsView.ID)
    toolWindow.contentManager.addContent(Content("file"))
    toolWindow.contentManager.addContent(Content("report"))
    val first = add(report("g1", 3))!!
    val second = add(report("g2", 7))!!
    assertEquals(setOf("id-g1", "id-g2"), service.getReports().map { it.reportId }.toSet())

    service.setReportToHighlight(first.reportGuid)
    // Runs an empty task on the Swing event thread and waits, so that highlighting work already
    // queued there has finished before the checks.
    SwingUtilities.invokeAndWait {}
    assertEquals(listOf(2), shownLines())
    assertEquals("WARNING: m", (project.service<ProblemsCollector>().getProblems().single() as SarifProblem).description)
    // Highlighting selects the second tab, "report", of the problems window and activates the
    // window.
    assertEquals("report", toolWindow.contentManager.getSelectedContent()?.displayName)
    assertTrue(toolWindow.isActive)

    service.setReportToHighlight(second.reportGuid)
    // Switching reports replaces the first report's problems: startLine 7 shows as 6.
    assertEquals(listOf(6), shownLines())
    assertEquals("g2", service.getReportForHighlight()?.runs?.get(0)?.automationDetails?.guid)

    service.removeReport("g2")
    // Removing the highlighted report clears its problems and keeps only "g1".
    assertEquals(emptyList<Int>(), shownLines())
    assertEquals(listOf("g1"), service.getReports().map { it.reportGuid })
  }

  @Test
  fun `a missing or broken file notifies and adds nothing`() {
    assertNull(add(dir.resolve("none.json")))
    assertNull(add(dir.resolve("bad.json").apply { writeText("not a report") }))
    // Both the missing file and the broken JSON produce a notification, and neither is added.
    assertEquals(2, notifications().size)
    assertTrue(notifications()[0].contains("does not exist"))
    assertTrue(service.getReports().isEmpty())
  }

  @Test
  fun `a highlighted report whose file vanished is dropped`() {
    dir.resolve("a.kt").writeText("x")
    val path = report("g1", 1)
    service.setReportToHighlight(add(path)!!.reportGuid)
    path.deleteExisting()
    // Once the highlighted report's file is gone, asking for it gives null, drops the report and
    // notifies once.
    assertNull(service.getReportForHighlight())
    assertEquals(emptyList<Int>(), shownLines())
    assertTrue(service.getReports().isEmpty())
    assertEquals(1, notifications().size)
  }

  @Test
  fun `state keeps file reports, loading skips gone files`() {
    // A report added from memory has no file, and the state is expected to leave it out.
    service.addReport(SarifUtil.readReport(report("mem", 1)))
    add(report("g1", 1))
    val gone = report("g2", 1)
    add(gone)
    val state = service.getState()
    assertEquals(setOf("g1", "g2"), state.descriptions.map { it.reportGuid }.toSet())

    gone.deleteExisting()
    val fresh = Project(dir).service<QodanaReportsService>()
    // Loading the state into a new service skips "g2", whose file was deleted after saving.
    fresh.loadState(state)
    assertEquals(listOf("id-g1"), fresh.getReports().map { it.reportId })
  }
}
