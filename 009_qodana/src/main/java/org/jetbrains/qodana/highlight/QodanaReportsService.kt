/*
 * Keeps a per-project registry of SARIF reports keyed by GUID and tracks at most one of them as
 * the highlighted report. Each ReportDescription holds a provider lambda that yields the report on
 * demand: file-backed entries re-parse their file on each call, and in-memory entries return the
 * object they were given. Highlighting a file-backed report swaps its provider for the single
 * parsed instance, and unhighlighting swaps the re-parsing provider back. The highlighted report's
 * problems are pushed to or withdrawn from the ProblemsCollector. Only file-backed entries are
 * written to the workspace file, and reads first prune entries whose files have disappeared.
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
import com.intellij.util.xmlb.annotations.Tag
import com.jetbrains.qodana.sarif.SarifUtil
import com.jetbrains.qodana.sarif.model.SarifReport
import org.jetbrains.qodana.QodanaBundle
import java.nio.file.Path
import java.nio.file.Paths
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.io.path.notExists

@Service(Service.Level.PROJECT)
@com.intellij.openapi.components.State(
  name = "QodanaReportsService",
  storages = [Storage(StoragePathMacros.WORKSPACE_FILE, roamingType = RoamingType.DISABLED)]
)
class QodanaReportsService(private val project : Project) : PersistentStateComponent<QodanaReportsService.State>
{
  /**
   * Keyed by report GUID; adding a report with a GUID already present replaces the earlier entry.
   */
  private val reports = ConcurrentHashMap<String, ReportDescription>()

  private val problemsProvider = SarifProblemsProvider(project)

  /**
   * Serializes only setReportToHighlight, so the remove/unhighlight/highlight/add sequence runs as
   * one unit.
   */
  private val lock = Object()

  /**
   * Null means no report is highlighted.
   */
  private val reportGuidToHighlight = AtomicReference<String?>()

  /**
   * @return the report description of the added report. Use this object to further
   * interact with this report
   */
  fun addLocalReport(path : Path, report : SarifReport) : ReportDescription {
    // Without automationDetails a random GUID is used, so such a report always gets a new entry;
    // the id then falls back to that GUID.
    val guid = report.runs[0]?.automationDetails?.guid ?: UUID.randomUUID().toString()
    val reportId = report.runs[0]?.automationDetails?.id ?: guid
    // the report is re-read from the file on each request
    val reportDescription = ReportDescription(guid, reportId, path) { parseReportOrNotifyAbout(path, reportId) }
    reports[guid] = reportDescription
    return reportDescription
  }

  /**
   * Parses the file once up front to read its GUID and id. A missing file returns null after
   * parseReport's own warning, and a JSON error returns null after the warning below.
   */
  fun addLocalReport(file : VirtualFile) : ReportDescription? =
    file.toNioPath().let { path ->
      try {
        parseReport(path)?.let { addLocalReport(path.toAbsolutePath(), it) }
      }
      catch (e : JsonParseException) {
        NotificationGroupManager.getInstance().getNotificationGroup("Qodana").createNotification(QodanaBundle.message("notification.title.cant.parse.report"),
                                                                                                QodanaBundle.message("notification.content.cant.parse.report.from.file.wo.report.id", path.toAbsolutePath()),
                                                                                                NotificationType.WARNING).notify(project)
        null
      }
    }

  /**
   * @return the report description of the added report. Use this object to further
   * interact with this report
   */
  fun addReport(report : SarifReport) : ReportDescription {
    val guid = report.runs[0]?.automationDetails?.guid ?: UUID.randomUUID().toString()
    val reportId = report.runs[0]?.automationDetails?.id ?: guid
    // Path is null, so this entry is never persisted and never pruned as missing.
    val reportDescription = ReportDescription(guid, reportId, null) { report }
    reports[guid] = reportDescription
    return reportDescription
  }

  fun getReports() : Collection<ReportDescription> {
    // Prunes entries whose files are gone before exposing the live map values.
    filterOutInvalidReports()
    return reports.values
  }

  fun getReportGuidToHighlight() : String? {
    validateReportForHighlight()
    return reportGuidToHighlight.get()
  }

  fun getReportForHighlight() =
    getReportGuidToHighlight()?.let(::getReportByGuid)

  /**
   * Make this report highlighted.
   * If some other report is highlighted while this method is called, the other report will be un-highlighted
   */
  fun setReportToHighlight(newReportToHighlightGuid : String?) {
    synchronized(lock) {
      // Old problems must be withdrawn while the old GUID is still set, because forEachProblem
      // reads it; the provider is then restored before the new GUID is stored.
      if (reportGuidToHighlight.get() != newReportToHighlightGuid) {
        removeProblemsFromView()
        unhighlightCurrentReport() //set to null
        highlightNewReport(newReportToHighlightGuid)
      }
      // Runs even when the GUID is unchanged, so re-setting the same report pushes its problems to
      // the view again.
      if (reportGuidToHighlight.get() != null) {
        addProblemsToView()
      }
    }
  }

  /**
   * Removes the report from the list of all accessible reports. If this report was highlighted, this method un-highlights it also
   */
  fun removeReport(reportGuid : String) {
    // Unhighlight first, while the entry still exists, so its problems can still be found and
    // withdrawn.
    if (reportGuid == reportGuidToHighlight.get()) {
      setReportToHighlight(null)
    }
    reports.remove(reportGuid)
  }

  private fun unhighlightCurrentReport() {
    val currentHighlightedReportGuid = reportGuidToHighlight.get()
    if (currentHighlightedReportGuid != null) {
      // Only file-backed entries get a re-parsing provider back; in-memory entries already return
      // their fixed object.
      if (reports.containsKey(currentHighlightedReportGuid)) {
        val reportDescription = reports[currentHighlightedReportGuid]!!
        reportDescription.path?.let { path ->
          changeHighlightedReportProvider { parseReportOrNotifyAbout(path, reportDescription.reportId) }
        }
      }
    }
    reportGuidToHighlight.set(null)
  }

  private fun highlightNewReport(newHighlightedReportGuid : String?) {
    reportGuidToHighlight.set(newHighlightedReportGuid)
    if (newHighlightedReportGuid != null) {
      // Calls the provider once; the result then becomes the cached provider for the whole time
      // the report is highlighted.
      val report = getReportByGuid(newHighlightedReportGuid)
      if (report != null) {
        changeHighlightedReportProvider { report }
      }
      else {
        // A provider returning null (missing file or parse error) clears the highlight and drops
        // the entry.
        reportGuidToHighlight.set(null)
        reports.remove(newHighlightedReportGuid)
      }
    }
  }

  private fun validateReportForHighlight() {
    val reportGuid = reportGuidToHighlight.get() ?: return
    if (!isReportForHighlightAvailable()) {
      val reportDescription = reports[reportGuid]
      val reportPath = reportDescription?.path
      // While highlighted, the provider returns the cached instance, so its problems can still be
      // withdrawn even though the file is gone.
      setReportToHighlight(null)
      reports.remove(reportGuid)
      NotificationGroupManager.getInstance()
        .getNotificationGroup("Qodana")
        .createNotification(QodanaBundle.message("notification.title.cant.parse.report"),
                            QodanaBundle.message("notification.content.report.file.does.not.exist", reportPath.toString()),
                            NotificationType.WARNING)
        .notify(project)
    }
  }

  private fun isReportForHighlightAvailable() : Boolean {
    val reportGuid = reportGuidToHighlight.get() ?: return false
    val reportDescription = reports[reportGuid] ?: return false
    // A report without a path is in memory and always counts as available.
    return reportDescription.path?.exists() ?: true
  }


  private fun changeHighlightedReportProvider(newReportProvider : () -> SarifReport?) {
    val currentHighlightedReportGuid = reportGuidToHighlight.get() ?: return
    val oldReportDescription = reports[currentHighlightedReportGuid] ?: return
    // The provider is a val, so a new description with the same GUID, id and path replaces the old
    // one.
    reports[currentHighlightedReportGuid] = ReportDescription(oldReportDescription.reportGuid, oldReportDescription.reportId, oldReportDescription.path, newReportProvider)
  }

  private fun forEachProblem(block : (SarifProblem) -> Unit) {
    val currentHighlightedReportGuid = reportGuidToHighlight.get() ?: return
    // Only results of the first run are used; each result can expand into several problems.
    val problemsToSet = getReportByGuid(currentHighlightedReportGuid)
                          ?.runs?.get(0)?.results
                          ?.flatMap { it.toProblems(project, problemsProvider) } ?: return

    problemsToSet.forEach(block)
  }

  /**
   * check all the Path's of the reports to be available in the filesystem,
   * remove the reports whose files no longer exist,
   * if the highlighted report is not available, dehighlight it
   */
  private fun filterOutInvalidReports() {
    // Runs first so that a vanished highlighted report is unhighlighted, with its problems
    // withdrawn, before it is removed.
    validateReportForHighlight()

    // filter builds a separate map, so removals do not touch the entries being walked.
    reports.filter { it.value.path?.notExists() == true }.keys.forEach {
      reports.remove(it)
    }
  }

  private fun removeProblemsFromView() {
    val problemsCollector = project.service<ProblemsCollector>()
    forEachProblem {
      problemsCollector.problemDisappeared(it)
    }
  }

  private fun addProblemsToView() {
    val problemsCollector = project.service<ProblemsCollector>()
    forEachProblem {
      problemsCollector.problemAppeared(it)
    }
    // Activation is deferred to the UI thread and runs after the problems have been added.
    ApplicationManager.getApplication().invokeLater({ activatePanel() }, ModalityState.defaultModalityState())
  }

  private fun activatePanel() {
    val problemsToolWindow = ProblemsView.getToolWindow(project) ?: return
    // Returns quietly when the tool window or the content at index 1 is absent.
    val content = problemsToolWindow.contentManager.getContent(1) ?: return
    problemsToolWindow.contentManager.setSelectedContent(content)
    ProblemsView.getToolWindow(project)?.activate(null)
  }

  private fun getReportByGuid(guid : String) : SarifReport? {
    val reportDescription = reports[guid] ?: return null
    return reportDescription.reportProvider()
  }

  /**
   * A missing file warns and returns null; a JsonParseException from reading propagates to the
   * caller.
   */
  private fun parseReport(path : Path) : SarifReport? =
    if (path.notExists()) {
      NotificationGroupManager.getInstance()
        .getNotificationGroup("Qodana")
        .createNotification(QodanaBundle.message("notification.title.cant.parse.report"),
                            QodanaBundle.message("notification.content.report.file.does.not.exist", path.toAbsolutePath().toString()),
                            NotificationType.WARNING)
        .notify(project)
      null
    }
    else {
      SarifUtil.readReport(path)?.apply {
        filterOutAbsentResults()
      }
    }

  /**
   * Catches parse errors so that lazily invoked providers return null with a warning that names
   * the report id, instead of throwing.
   */
  private fun parseReportOrNotifyAbout(path : Path, reportId : String) : SarifReport? =
    try {
      parseReport(path)
    }
    catch (e : JsonParseException) {
      NotificationGroupManager
        .getInstance()
        .getNotificationGroup("Qodana")
        .createNotification(QodanaBundle.message("notification.title.cant.parse.report"),
                            QodanaBundle.message("notification.content.cant.parse.report.from.file", reportId, path.toAbsolutePath().toString()),
                            NotificationType.WARNING)
        .notify(project)
      null
    }


  /**
   * Pairs a report's GUID, id and optional source path with the lambda that supplies its contents.
   */
  class ReportDescription(
    var reportGuid : String,
    var reportId : String,
    var path : Path?,
    val reportProvider : () -> SarifReport?
  )

  override fun getState() : State {
    /**
     * In-memory reports have no path and are left out, so they do not survive a restart.
     */
    return State(reports.entries.filter { it.value.path != null }.map {
      ReportDescriptionState().also { reportDescriptionState ->
        reportDescriptionState.reportGuid = it.value.reportGuid
        reportDescriptionState.reportId = it.value.reportId
        reportDescriptionState.path = it.value.path.toString()
      }
    })
  }

  override fun loadState(state : State) {
    // Replaces any current entries; the highlighted GUID is not persisted, so nothing starts
    // highlighted.
    reports.clear()
    reports += state.descriptions.mapNotNull {
      // Each stored entry must carry all three attributes; the !! calls throw on a missing one.
      val path = Paths.get(it.path!!)
      // Entries whose files no longer exist are skipped at load.
      return@mapNotNull if (path.exists()) {
        it.reportGuid!! to ReportDescription(it.reportGuid!!, it.reportId!!, path) { parseReportOrNotifyAbout(path, it.reportId!!) }
      }
      else {
        null
      }
    }
  }

  /**
   * Serialized as one XML element per report, with GUID, id and path as attributes.
   */
  @Tag("ReportDescription")
  class ReportDescriptionState() {
    @get:com.intellij.util.xmlb.annotations.Attribute
    var reportGuid : String? = null

    @get:com.intellij.util.xmlb.annotations.Attribute
    var reportId : String? = null

    @get:com.intellij.util.xmlb.annotations.Attribute
    var path : String? = null
  }

  /**
   * The default empty list gives the serializer a no-argument construction path.
   */
  class State(@com.intellij.util.xmlb.annotations.XCollection val descriptions : List<ReportDescriptionState> = emptyList())
}
