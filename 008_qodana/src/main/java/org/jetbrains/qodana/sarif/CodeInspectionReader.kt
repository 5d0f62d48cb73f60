/*
 * Reads a SARIF report from disk in two ways: the constructor parses it once and keeps the first
 * run for report-wide data, while the problem methods each reopen the file and stream results
 * lazily. Description, meta and coverage lookups all go through SarifConverter against that stored
 * first run, and every streamed result is converted with the same run as context. Construction
 * fails when the file is missing or holds no runs, so every later call can rely on a run being
 * present. Each streaming method's sequence is only valid while its block runs.
 */
package org.jetbrains.qodana.sarif

import com.jetbrains.qodana.sarif.QodanaSarifUtil
import com.jetbrains.qodana.sarif.model.Run
import com.jetbrains.qodana.sarif.model.streaming.ResultIterator
import com.jetbrains.qodana.sarif.model.streaming.ResultLocation

import java.io.File
import java.rmi.UnexpectedException

import kotlin.Result
import kotlin.sequences.Sequence

import org.jetbrains.qodana.sarif.json.idea.Description
import org.jetbrains.qodana.sarif.json.idea.Group
import org.jetbrains.qodana.sarif.json.idea.Inspection
import org.jetbrains.qodana.sarif.model.CoverageInformation
import org.jetbrains.qodana.sarif.model.MetaInformation
import org.jetbrains.qodana.sarif.model.Description as ModelDescription
import org.jetbrains.qodana.sarif.model.Group as SarifGroup
import org.jetbrains.qodana.sarif.model.Inspection as SarifInspection
import org.jetbrains.teamcity.qodana.model.version3.Problem
import org.slf4j.Logger
import org.slf4j.LoggerFactory

private val log: Logger = LoggerFactory.getLogger(CodeInspectionReader::class.java)

class CodeInspectionReader(
    private val sarifFile: File,
) {
    private val sarifConverter = SarifConverter()

    // First run of the report, kept as context for every conversion; only index 0 is stored here.
    private val runWithoutResults: Run

    // Count of all parsed runs, e.g. 2 for a report with two runs even though only the first is
    // stored.
    val numberOfRuns: Int

    init {
        // Checked before opening, so a missing file surfaces as ProblemReaderException naming its
        // absolute path rather than as an I/O error.
        if (!sarifFile.exists()) {
            throw ProblemReaderException("Report should contain '${sarifFile.absolutePath}'")
        }
        log.info("Reading sarif without results: ${sarifFile.absolutePath}")
        // use closes the reader once parsing finishes; only the runs list of the parsed report is
        // kept.
        val runs = sarifFile.bufferedReader().use { reader ->
            QodanaSarifUtil.readReport(reader, false, false, false)
        }.runs
        numberOfRuns = runs.size
        // An empty runs list fails construction here, so getDescription and the other accessors
        // never see a missing run.
        runWithoutResults = runs.firstOrNull()
            ?: throw UnexpectedException("Report has to contain at least one run object")
    }

    // Null when the converter finds no description; otherwise groups and their inspections are
    // mapped to the idea JSON types.
    fun getDescription(): Description? =
        sarifConverter.extractDescription(runWithoutResults)?.toQodanaDescription()

    // problemCount is passed straight to the converter, so the caller must count problems first,
    // for example by consuming problems.
    fun getMetaInformation(problemCount: Int): MetaInformation =
        sarifConverter.extractMetaInformation(runWithoutResults, problemCount)

    fun getCoverageInformation(): CoverageInformation = sarifConverter.extractCoverageInfo(runWithoutResults)

    // The sequence streams from the open reader, so it is consumed inside `use`.
    fun <T> problems(
        block: (Sequence<Result<Problem>>) -> T,
    ): T = sarifFile.bufferedReader().use { reader ->
        block(
            ResultIterator(reader, ResultLocation.InRun(0)).asSequence().map { result ->
                runCatching { sarifConverter.convertToProblem(result, runWithoutResults) }
            }
        )
    }

    // Same as problems, but reads the results stored under the qodana.sanity.results property of
    // run 0 instead of the run's own results.
    fun <T> sanityProblems(
        block: (Sequence<Result<Problem>>) -> T,
    ): T = sarifFile.bufferedReader().use { reader ->
        block(
            ResultIterator(reader, ResultLocation.InProperties(0, "qodana.sanity.results")).asSequence().map { result ->
                runCatching {
                    // The extra Sanity argument is the only difference from the conversion in
                    // problems and promoProblems.
                    sarifConverter.convertToProblem(
                        result,
                        runWithoutResults,
                        "Sanity"
                    )
                }
            }
        )
    }

    // Reads results under qodana.promo.results of run 0 and converts them with the converter's
    // default arguments, as problems does.
    fun <T> promoProblems(
        block: (Sequence<Result<Problem>>) -> T,
    ): T = sarifFile.bufferedReader().use { reader ->
        block(
            ResultIterator(reader, ResultLocation.InProperties(0, "qodana.promo.results")).asSequence().map { result ->
                runCatching {
                    sarifConverter.convertToProblem(
                        result,
                        runWithoutResults
                    )
                }
            }
        )
    }

    // groups?.map keeps a null group list null instead of turning it into an empty list.
    private fun ModelDescription.toQodanaDescription(): Description = Description(
        groups = groups?.map { it.toQodanaGroup() }
    )

    private fun SarifGroup.toQodanaGroup(): Group = Group(
        name,
        inspections?.map { it.toQodanaInspection() }
    )

    // Passes the four fields positionally, so their order must match the Inspection constructor.
    private fun SarifInspection.toQodanaInspection(): Inspection = Inspection(
        shortName,
        displayName,
        enabled,
        description
    )
}
