// the loaders and the overlay are internal to the plug-in module: the example calls them as the plug-in's own code does
@file:Suppress("INVISIBLE_REFERENCE")

package examples

import com.intellij.analysis.problemsView.FileProblem
import com.intellij.analysis.problemsView.ProblemsCollector
import com.intellij.analysis.problemsView.toolWindow.ProblemsView
import com.intellij.notification.Notifications
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.options.ConfigurableProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.Content
import org.jetbrains.qodana.highlight.QodanaReportsService
import org.jetbrains.qodana.highlight.buildHighlightInfo
import org.jetbrains.qodana.highlight.findRangesIn
import org.jetbrains.qodana.highlight.toRange
import org.jetbrains.qodana.highlight.toTextRange
import org.jetbrains.qodana.ui.ImageLoader
import org.jetbrains.qodana.ui.JComponentOverlay
import org.jetbrains.qodana.ui.SvgLoader
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Path
import javax.imageio.ImageIO
import javax.swing.ImageIcon
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingUtilities

/**
 * Args: project folder, SARIF file, output PNG. Adds and highlights the report in a project on the folder, saves and
 * loads the service state, removes the report; shows highlight infos of the first result with a file in the project,
 * asks the settings provider with the registry flag off and on, and paints an overlay-wrapped image and SVG.
 */
fun main(args: Array<String>) {
  // the host: a project on the folder, its problems tool window with two tabs, the service from the project
  val project = Project(Path.of(args[0]))
  ToolWindowManager.getInstance(project).registerToolWindow(ProblemsView.ID).contentManager.apply {
    addContent(Content("Current File"))
    addContent(Content("Analysis Report"))
  }
  val service = project.service<QodanaReportsService>()
  val report = service.addLocalReport(VfsUtil.findFileByIoFile(File(args[1]), true) ?: error("no file ${args[1]}"))
  project.service<Notifications>().shown.forEach { println("notification: $it") }
  report ?: return
  println("added report ${report.reportId} (${report.reportGuid}), reports: ${service.getReports().size}")
  service.setReportToHighlight(report.reportGuid)
  SwingUtilities.invokeAndWait {}
  printProblems(project)
  println("selected tab: ${ProblemsView.getToolWindow(project)?.contentManager?.getSelectedContent()?.displayName}")

  // highlight infos of the first result located in a project file, in that file's document
  for (result in service.getReportForHighlight()?.runs?.get(0)?.results.orEmpty()) {
    val location = result.locations?.firstOrNull { it.physicalLocation?.toRange(project) != null }?.physicalLocation ?: continue
    val document = Document(location.toRange(project)!!.first.toNioPath().toFile().readText())
    println("highlight infos of ${result.ruleId} in ${location.artifactLocation.uri}:")
    result.findRangesIn(location.artifactLocation.uri).mapNotNull { buildHighlightInfo(result, it.toTextRange(document)) }.forEach {
      println("  ${it.startOffset}..${it.endOffset} '${document.text.substring(it.startOffset, it.endOffset)}' ${it.description}")
    }
    break
  }

  val state = service.getState()
  state.descriptions.forEach { println("saved state: ${it.reportId} ${it.reportGuid} ${it.path}") }
  val fresh = Project(Path.of(args[0])).service<QodanaReportsService>()
  fresh.loadState(state)
  println("fresh service reports: ${fresh.getReports().map { it.reportId }}")
  service.removeReport(report.reportGuid)
  println("removed; reports: ${service.getReports().size}, highlighted: ${service.getReportGuidToHighlight()}")
  printProblems(project)

  // the host creates the settings provider from its class name and asks it for a page
  val provider = Class.forName("org.jetbrains.qodana.ui.FactorySettingsPanel").getDeclaredConstructor().newInstance() as ConfigurableProvider
  for (flag in listOf("false", "true")) {
    System.setProperty("cloud.integration.enabled", flag)
    val page = provider.createConfigurable()
    println("registry flag $flag: can create ${provider.canCreateConfigurable()}, page ${page?.getDisplayName()} ${page?.createComponent()?.javaClass?.simpleName}")
  }

  val content = JPanel().apply { background = Color.WHITE }
  content.add(JLabel(ImageIcon(ImageLoader.loadImage("/images/square.png", 48, 48) ?: return)))
  content.add(JLabel(SvgLoader.loadSvg("/images/circle.svg", content) ?: return))
  val label = JComponentOverlay.buildButtonOverlay("Open report", isDark = true, isVisible = true)
  val overlay = JComponentOverlay.wrapWithCenteredButtonOverlay(content, label, alwaysDisplayButtonLabel = true) { println("clicked") }
  overlay.setSize(240, 80)
  layOut(overlay)
  val image = BufferedImage(overlay.width, overlay.height, BufferedImage.TYPE_INT_ARGB)
  image.createGraphics().also { overlay.paint(it) }.dispose()
  val png = File(args[2]).absoluteFile.apply { parentFile.mkdirs() }
  ImageIO.write(image, "png", png)
  println("overlay painted to $png")
}

private fun printProblems(project: Project) {
  val problems = project.service<ProblemsCollector>().getProblems()
  println("problems in the view (0-based line:column, -1 unknown): ${problems.size}")
  problems.filterIsInstance<FileProblem>().forEach { println("  ${it.file.path} ${it.line}:${it.column} ${it.text}") }
}

private fun layOut(component: Component) {
  component.doLayout()
  (component as? Container)?.components?.forEach(::layOut)
}
