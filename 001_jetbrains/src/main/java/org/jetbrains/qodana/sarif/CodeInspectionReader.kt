/*
 * Loads a qodana.sarif.json report from a directory when constructed, then streams its problems,
 * sanity and promo entries as JSON values into a caller-supplied JsonWriter, and writes its
 * description to a separate file. One Gson instance serializes every item; it reads paths from
 * strings, writes them back as strings and does no HTML escaping. Each problem's tool field is
 * overwritten before it is written. Construction throws when the file is absent, so every write
 * method can rely on the report being loaded.
 */
package org.jetbrains.qodana.sarif

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.stream.JsonWriter
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.nio.charset.StandardCharsets
import java.nio.file.Path
import java.nio.file.Paths
import org.jetbrains.qodana.sarif.json.idea.Description
import org.jetbrains.qodana.sarif.model.Inspection
import org.jetbrains.teamcity.qodana.model.version3.Problem

@Suppress("unused")
class CodeInspectionReader(input: File) {
	private val gson = GsonBuilder()
		.registerTypeAdapter(Path::class.java,
			JsonDeserializer<Path> { json, _, _ ->
				Paths.get(json.asString)
			}
		)
		.registerTypeAdapter(
			Paths.get(".").javaClass,
			JsonSerializer<Path> { path, _, _ ->
				JsonPrimitive(path.toString())
			}
		)
		.disableHtmlEscaping()
		.setPrettyPrinting()
		.create()
	private val sarifReport: Report


	init {
		val sarifFile = input.resolve("qodana.sarif.json")
		if (sarifFile.exists()) {
			log.info("Reading problems and description from sarif: ${sarifFile.absolutePath}")
			sarifReport = SarifConverter().convert(sarifFile)

		} else {
			throw ProblemReaderException("Report should contain qodana.sarif.json")
		}
	}

	fun amountAllProblems(): Int {
		return sarifReport.problems.listProblem.size
	}

	/**
	 * Writes at most upperBound problems in report order: with upperBound 2 and 5 problems, only
	 * the first two are written. Zero writes nothing and a negative bound throws.
	 */
	fun writeProblems(upperBound: Int, writer: JsonWriter) {
		if (upperBound < 0 ) {
			throw ProblemReaderException("upperBound have to be positive")
		} else if (upperBound == 0) {
			return
		}

		var written = 0
		log.info("Writing sarif problems")
		for (problem in sarifReport.problems.listProblem) {
			if (written == upperBound) {
				return
			}
			problem.tool = "Code Inspection"
			writer.jsonValue(gson.toJson(problem))
			written += 1

		}
	}

	fun writeSanity(writer: JsonWriter) {
		writeSpecificProblems(writer, sarifReport.sanity.listProblem, "Sanity")
	}

	fun writePromo(writer: JsonWriter) {
		writeSpecificProblems(writer, sarifReport.promo.listProblem)
	}

	private fun writeSpecificProblems(writer: JsonWriter, problems: List<Problem>, tag: String? = null) {
		if (problems.isEmpty()) {
			return
		}

		for (problem in problems) {
			problem.tool = "Code Inspection"
			if (tag != null) {
				val tags = problem.tags
				// The tag is appended to the problem object in place, so ["a"] becomes ["a",
				// "Sanity"], and a second writeSanity call would append it again.
				problem.tags = if (tags == null) listOf(tag)
				else (tags + listOf(tag))
			}
			writer.jsonValue(gson.toJson(problem))
		}
	}

	fun writeDescription(output: File) {
		if (sarifReport.description != null) {
			// The output file is neither created nor touched when the report has no description.
			JsonWriter(BufferedWriter(FileWriter(output, StandardCharsets.UTF_8))).use { writer ->
				writer.jsonValue(gson.toJson(
					this.toQodanaDescription(sarifReport.description)
				))
			}
		}

	}
	/**
	 * Null groups or inspections stay null through the safe-call maps instead of becoming empty
	 * lists.
	 */
	private fun toQodanaDescription(description: org.jetbrains.qodana.sarif.model.Description): Description =
		Description(groups = description.groups?.map{toQodanaGroup(it)})

	private fun toQodanaGroup(group: org.jetbrains.qodana.sarif.model.Group) =
		org.jetbrains.qodana.sarif.json.idea.Group(group.name, group.inspections?.map{toQodanaInspection(it)})

	private fun toQodanaInspection(inspection: Inspection) =
		org.jetbrains.qodana.sarif.json.idea.Inspection(inspection.shortName, inspection.displayName, inspection.enabled, inspection.description)

}
