/*
 * Keeps the project's known Qodana SARIF reports, keyed by GUID, and controls which one report is
 * highlighted and shown in the Problems view. Each ReportDescription holds a provider lambda. For
 * file-backed reports the provider re-parses the file on every call. While a report is
 * highlighted, its provider is swapped for one that returns the already parsed report, and it is
 * swapped back when the highlight moves. Changes to the highlight are serialized on a lock. Only
 * file-backed entries are persisted in the workspace file, and entries whose file has disappeared
 * are pruned when they are read.
 */
package org.jetbrains.qodana.highlight

import com.google.gson.JsonParseException
import com.intellij.analysis.problemsView.ProblemsCollector
import com.intellij.analysis.problemsView.toolWindow.ProblemsView
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.StoragePathMacros
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.io.exists
import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.Tag
import com.intellij.util.xmlb.annotations.XCollection
import com.jetbrains.qodana.sarif.SarifUtil
import com.jetbrains.qodana.sarif.model.SarifReport
import org.jetbrains.qodana.QodanaBundle
import java.nio.file.Path
import java.nio.file.Paths
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.io.path.notExists

@com.intellij.openapi.components.State(
  name = "QodanaReportsService",
  storages = [Storage(StoragePathMacros.WORKSPACE_FILE, roamingType = RoamingType.DISABLED)]
)
@Service(Service.Level.PROJECT)
class QodanaReportsService(private val project: Project) : PersistentStateComponent<QodanaReportsService.State> {
  // Report descriptions by report GUID
  private val reports = ConcurrentHashMap<String, ReportDescription>()

  /**
   * Passed to each result's toProblems conversion, so the problems that are added and later
   * removed share one provider.
   */
  private val problemsProvider = SarifProblemsProvider(project)
  /**
   * Guards the remove, unhighlight, highlight and add sequence in setReportToHighlight. The atomic
   * reference below still lets getters read the current GUID without taking the lock.
   */
  private val lock = Object()
  private val reportGuidToHighlight = AtomicReference<String>()

  /**
   * The passed report is used only to get its GUID and id. The stored provider re-parses the file
   * at path each time it is called. An entry with the same GUID as an existing one replaces it.
   */
  fun addLocalReport(path: Path, report: SarifReport): ReportDescription {
    val associatedRun = report.runs[0]
    // Only the first run is consulted. With no automationDetails, the GUID is a fresh random UUID
    // and the id falls back to that same GUID.
    val reportGuid = associatedRun?.automationDetails?.guid ?: UUID.randomUUID().toString()
    val reportId = associatedRun?.automationDetails?.id ?: reportGuid
    val reportDescription = ReportDescription(reportGuid, reportId, path) { parseReport(path, reportId) }
    reports[reportGuid] = reportDescription

    return reportDescription
  }

  fun addLocalReport(file: VirtualFile): ReportDescription? {
    val reportPath = file.toNioPath()
    try {
      // Returns null if the file is missing, after that overload has already notified the user.
      // Malformed JSON surfaces here as JsonParseException.
      val report = parseReport(reportPath)
      if (report != null) {
        return addLocalReport(reportPath.toAbsolutePath(), report)
      }
      return null
    }
    catch (ex: JsonParseException) {
      NotificationGroupManager.getInstance().getNotificationGroup("Qodana")
        .createNotification(QodanaBundle.message("notification.title.cant.parse.report"),
                            QodanaBundle.message("notification.content.cant.parse.report.from.file.wo.report.id", reportPath.toAbsolutePath()),
                            NotificationType.WARNING)
        .notify(project)
      return null
    }
  }

  /**
   * In-memory report: the provider always returns this same object. Because path is null, the
   * entry is never pruned as missing and is never written by getState.
   */
  fun addReport(report: SarifReport): ReportDescription {
    val associatedRun = report.runs[0]
    val reportGuid = associatedRun?.automationDetails?.guid ?: UUID.randomUUID().toString()
    val reportId = associatedRun?.automationDetails?.id ?: reportGuid
    val reportDescription = ReportDescription(reportGuid, reportId, null) { report }
    reports[reportGuid] = reportDescription
    return reportDescription
  }

  /**
   * Prunes entries whose file no longer exists before returning the live map view.
   */
  fun getReports(): Collection<ReportDescription> {
    this.filterOutInvalidReports()
    return reports.values
  }

  fun getReportGuidToHighlight(): String? {
    return reportGuidToHighlight.get()
  }

  fun getReportForHighlight(): SarifReport? {
    val reportGuidToHighlight = getReportGuidToHighlight()
    if (reportGuidToHighlight != null) {
      // Also false for a GUID that is no longer in the map, and that case takes this branch too.
      if (!isReportAvailable(reportGuidToHighlight)) {
        // The path is captured before the entry is removed, so the notification can still name it.
        val reportPath = reports[reportGuidToHighlight]?.path
        // Cleared before removal so that the Problems view is emptied and the highlight reset
        // while the entry still exists.
        setReportToHighlight(null)
        reports.remove(reportGuidToHighlight)
        NotificationGroupManager.getInstance().getNotificationGroup("Qodana")
          .createNotification(QodanaBundle.message("notification.title.cant.parse.report"),
                              QodanaBundle.message("notification.content.report.file.does.not.exist",
                                                   reportPath.toString()),
                              NotificationType.WARNING)
          .notify(project)
      }
      // After the removal above this yields null. Otherwise it returns the cached report that
      // highlightNewReport installed.
      return getReportByGuid(reportGuidToHighlight)
    }
    return null
  }

  /**
   * The order matters. Problems are removed while the old GUID is still set, because
   * forEachProblem reads it. Then the old provider is restored and the new one is installed. When
   * the GUID is unchanged, only the add step runs, and it adds the same problems again.
   */
  fun setReportToHighlight(newReportToHighlightGuid: String?) {
    synchronized(lock) {
      if (reportGuidToHighlight.get() != newReportToHighlightGuid) {
        removeProblemsFromView()
        unhighlightCurrentReport()
        highlightNewReport(newReportToHighlightGuid)
      }
      if (reportGuidToHighlight.get() != null) {
        addProblemsToView()
      }
    }
  }

  /**
   * Puts back a provider that re-parses from disk, so the parsed report is no longer held once it
   * stops being highlighted. In-memory reports keep their fixed provider.
   */
  private fun unhighlightCurrentReport() {
    val previousHighlightedReport = reportGuidToHighlight.get()
    if (previousHighlightedReport != null && reports.containsKey(previousHighlightedReport)) {
      val reportDescription = reports[previousHighlightedReport]!!
      val reportPath = reportDescription.path
      if (reportPath != null) {
        changeHighlightedReportProvider { parseReport(reportPath, reportDescription.reportId) }
      }
    }
    reportGuidToHighlight.set(null)
  }

  private fun highlightNewReport(newHighlightedReportGuid: String?) {
    // Set before parsing because changeHighlightedReportProvider finds the entry through this
    // GUID.
    reportGuidToHighlight.set(newHighlightedReportGuid)
    if (newHighlightedReportGuid != null) {
      val newHighlightedReport = getReportByGuid(newHighlightedReportGuid)
      // If the report could not be parsed, the entry is dropped and nothing is highlighted.
      if (newHighlightedReport == null) {
        reportGuidToHighlight.set(null)
        reports.remove(newHighlightedReportGuid)
      }
      else {
        // Caches the report that was just parsed, so later reads do not parse the file again.
        changeHighlightedReportProvider { newHighlightedReport }
      }
    }
  }

  // Reports without a file are always available
  private fun isReportAvailable(reportGuid: String): Boolean {
    val reportDescription = reports[reportGuid] ?: return false
    return reportDescription.path?.exists() ?: true
  }

  /**
   * Rebuilds the description for the currently highlighted GUID with a new provider, keeping its
   * GUID, id and path. It does nothing if nothing is highlighted or the GUID is unknown.
   */
  private fun changeHighlightedReportProvider(newReportProvider: () -> SarifReport?) {
    val oldHighlightedReportGuid = reportGuidToHighlight.get() ?: return
    val reportDescription = reports[oldHighlightedReportGuid] ?: return
    reports[oldHighlightedReportGuid] = ReportDescription(reportDescription.reportGuid,
                                                          reportDescription.reportId,
                                                          reportDescription.path,
                                                          newReportProvider)
  }

  private fun forEachProblem(block: (SarifProblem) -> Unit) {
    // Returns without calling block if nothing is highlighted, the report is unavailable, or the
    // first run has no results. Only results from runs[0] are mapped.
    val highlightedReport = reportGuidToHighlight.get()?.let(this::getReportByGuid) ?: return
    val mappedProblems = highlightedReport.runs[0]
                           ?.results
                           ?.flatMap { it.toProblems(project, problemsProvider) }
                         ?: return
    mappedProblems.forEach(block)
  }

  private fun filterOutInvalidReports() {
    // Only entries with a path are checked. Reports held only in memory are always kept.
    val invalidReports = this.reports
      .filterValues { it.path?.notExists() ?: false }
      .keys
    invalidReports.forEach { this.reports.remove(it) }
  }

  private fun removeProblemsFromView() {
    val collector = project.service<ProblemsCollector>()
    forEachProblem { collector.problemDisappeared(it) }
  }

  private fun addProblemsToView() {
    val collector = project.service<ProblemsCollector>()
    forEachProblem { collector.problemAppeared(it) }
    // Panel activation is deferred to the UI thread through invokeLater, while the problems above
    // are reported on the calling thread.
    ApplicationManager.getApplication().invokeLater({activatePanel()}, ModalityState.defaultModalityState())
  }

  private fun activatePanel() {
    // Selects the tool window's content at index 1, if it exists, then activates the window. If
    // there is no such content, nothing happens.
    ProblemsView.getToolWindow(project)?.let { toolWindow ->
      toolWindow.contentManager.getContent(1)?.let { content ->
        toolWindow.contentManager.setSelectedContent(content)
        ProblemsView.getToolWindow(project)?.activate(null)
        return
      }
    }
  }

  // Returns null if the report is unknown or its provider gives no report
  private fun getReportByGuid(reportGuid: String): SarifReport? {
    val reportDescription = reports[reportGuid] ?: return null
    return reportDescription.reportProvider()
  }

  private fun parseReport(reportPath: Path): SarifReport? {
    if (reportPath.notExists()) {
      NotificationGroupManager.getInstance().getNotificationGroup("Qodana")
        .createNotification(QodanaBundle.message("notification.title.cant.parse.report"),
                            QodanaBundle.message("notification.content.report.file.does.not.exist",
                                                 reportPath.toAbsolutePath().toString()),
                            NotificationType.WARNING)
        .notify(project)
      return null
    }
    // Results reported as absent are stripped from the parsed report before it is returned. Parse
    // failures propagate as exceptions to the caller.
    return SarifUtil.readReport(reportPath)?.also { it.filterOutAbsentResults() }
  }

  /**
   * Adds JsonParseException handling, with a notification that names the report id, and returns
   * null in that case.
   */
  private fun parseReport(reportPath: Path, reportId: String): SarifReport? {
    try {
      return parseReport(reportPath)
    }
    catch (ex: JsonParseException) {
      NotificationGroupManager.getInstance().getNotificationGroup("Qodana")
        .createNotification(QodanaBundle.message("notification.title.cant.parse.report"),
                            QodanaBundle.message("notification.content.cant.parse.report.from.file", reportId, reportPath.toAbsolutePath().toString()),
                            NotificationType.WARNING)
        .notify(project)
      return null
    }
  }

  /**
   * Persists GUID, id and absolute path string for file-backed reports only. The highlight choice
   * is not saved.
   */
  override fun getState(): State {
    val descriptions = mutableListOf<ReportDescriptionState>()
    reports.values.forEach {
      if (it.path != null) {
        val newState = ReportDescriptionState().apply {
          reportGuid = it.reportGuid
          reportId = it.reportId
          path = it.path.toString()
        }
        descriptions.add(newState)
      }
    }
    return State(descriptions)
  }

  /**
   * Replaces all in-memory entries, including reports added without a file. Saved entries whose
   * file no longer exists are skipped.
   */
  override fun loadState(state: State) {
    reports.clear()
    reports.putAll(
      state.descriptions.mapNotNull {
        // Every saved entry is expected to carry all three attributes, because each one is
        // dereferenced with !!.
        val reportPath = Paths.get(it.path!!)
        if (reportPath.exists()) {
          val guid = it.reportGuid!!
          val reportId = it.reportId!!
          // Like addLocalReport, this defers parsing: the provider reads the file only when a
          // report is requested.
          Pair(guid, ReportDescription(guid, reportId, reportPath) { parseReport(reportPath, it.reportId!!) })
        } else null
      })
  }

  class State(
    @XCollection
    val descriptions: List<ReportDescriptionState> = emptyList()
  )

  /**
   * Serialized as a ReportDescription XML element, with each property stored as an attribute.
   */
  @Tag("ReportDescription")
  class ReportDescriptionState {
    @get:Attribute
    var reportGuid: String? = null
    @get:Attribute
    var reportId: String? = null
    @get:Attribute
    var path: String? = null
  }

  /**
   * The provider is invoked on every access, so for file-backed entries each call may parse the
   * file again.
   */
  class ReportDescription(
    var reportGuid: String,
    var reportId: String,
    var path: Path?,
    val reportProvider: () -> SarifReport?
  )
}
