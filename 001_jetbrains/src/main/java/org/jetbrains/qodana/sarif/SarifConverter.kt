/*
 * Reads a SARIF file and turns its first run into a Report. The run's results, and the sanity and
 * promo results stored under run properties, are each mapped to Problem objects by
 * convertToProblem; the description comes from DescriptionHandler. For each result,
 * convertToProblem looks up its rule across the driver and extensions, uses the rule's taxon as
 * the category, and maps locations through toSource. The Gson instance re-decodes untyped property
 * values into Result objects by first serializing them to a JSON tree.
 */
package org.jetbrains.qodana.sarif

import com.jetbrains.qodana.sarif.SarifUtil
import com.jetbrains.qodana.sarif.model.Level
import com.jetbrains.qodana.sarif.model.Location
import com.jetbrains.qodana.sarif.model.Result
import com.jetbrains.qodana.sarif.model.Run
import org.jetbrains.teamcity.qodana.model.Status
import org.jetbrains.teamcity.qodana.model.version3.Code
import org.jetbrains.teamcity.qodana.model.version3.Problem
import org.jetbrains.teamcity.qodana.model.version3.Source
import java.io.File

/**
 * Converts the first run of a SARIF file into problem lists and an inspection description.
 */
class SarifConverter {
  private val gson = SarifUtil.createGson()

  fun convert(file: File): Report {
    // Only the first run is used; a missing or empty runs list fails with ProblemReaderException.
    val run = SarifUtil.readReport(file.toPath()).runs?.firstOrNull()
      ?: throw ProblemReaderException("Report has to contain at least one run object")
    return Report(
      Problems(run.results.orEmpty().map { convertToProblem(it, run) }),
      Problems(propertyResults(run, "qodana.sanity.results").map { convertToProblem(it, run) }),
      Problems(propertyResults(run, "qodana.promo.results").map { convertToProblem(it, run) }),
      DescriptionHandler(run).handle(),
    )
  }

  private fun propertyResults(run: Run, key: String): List<Result> {
    // An absent property key yields an empty list rather than an error.
    val value = run.properties?.get(key) ?: return emptyList()
    return gson.fromJson(gson.toJsonTree(value), Array<Result>::class.java).toList()
  }

  private fun convertToProblem(result: Result, run: Run): Problem {
    val properties = result.properties
    val tool = run.tool
    // The driver's rules are searched before each extension's, and the first rule whose id equals
    // the result's ruleId wins.
    val rule = (listOfNotNull(tool?.driver) + tool?.extensions.orEmpty()).flatMap { it.rules.orEmpty() }.find { it.id == result.ruleId }
    // The first relationship's target is taken as the taxon; its name becomes the category, or an
    // empty string when no taxon matches.
    val taxonId = rule?.relationships?.firstOrNull()?.target?.id
    // A qodanaSeverity property takes precedence over the SARIF level, and a result without
    // fingerprints gets hash "0".
    return Problem(
      tool = "Code Inspection",
      category = tool?.driver?.taxa?.find { it.id == taxonId }?.name ?: "",
      status = result.baselineState?.let { Status.valueOf(it.name) },
      type = result.ruleId ?: "",
      tags = (properties?.get("tags") as? List<*>)?.map { it.toString() },
      severity = CodeInspectionProblemReader.readSeverity(properties?.get("qodanaSeverity") as? String ?: severityName(result.level)),
      comment = result.message?.text ?: result.message?.markdown ?: "",
      detailsInfo = rule?.fullDescription?.let { it.markdown ?: it.text } ?: "",
      sources = result.locations.orEmpty().mapNotNull { toSource(it) }.toMutableList(),
      relatedLocations = result.relatedLocations?.mapNotNull { toSource(it) },
      attributes = null,
      hash = result.partialFingerprints?.values?.firstOrNull() ?: "0",
      fixes = result.fixes,
    )
  }

  /** The severity name of a plain SARIF level, for results that carry no severity name of their own. */
  private fun severityName(level: Level?): String = when (level) {
    Level.ERROR -> "High"
    Level.WARNING -> "Moderate"
    Level.NOTE -> "Low"
    else -> "Info"
  }

  /**
   * Returns null for a location without a physical location, and callers drop such locations with
   * mapNotNull.
   */
  private fun toSource(location: Location): Source? {
    val physical = location.physicalLocation ?: return null
    val region = physical.region
    val context = physical.contextRegion
    // The snippet offset is made relative to the context region: a region charOffset of 120 with a
    // context charOffset of 100 gives a Code offset of 20.
    return Source(
      language = region?.sourceLanguage ?: "undefined",
      path = physical.artifactLocation?.uri ?: ".",
      line = region?.startLine,
      offset = region?.startColumn,
      length = region?.charLength,
      code = context?.snippet?.text?.let { Code(context.startLine ?: 0, region?.charLength ?: 0, region?.charOffset?.minus(context.charOffset ?: 0) ?: 0, it) },
    )
  }
}
