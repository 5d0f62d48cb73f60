/*
 * Converts a core report, a JSON array of problem objects, into a version 3 problem file.
 * transformAndWriteProblemsV3 reads every problem into memory with CodeInspectionProblemReader,
 * noting hash repeats. It then writes the problems as an object with version and listProblem
 * fields and returns the same list. Each problem is serialized by the injected Gson, and
 * PathSerializer stores a Path as its string form.
 */
package org.jetbrains.qodana.sarif

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.jetbrains.teamcity.qodana.model.version3.Problem
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import java.nio.file.Path
import java.nio.file.Paths

class ProblemTransformer(private val gson: Gson) {

  /**
   * Reads problems from Core report.
   */
  private fun getCoreReportSimpleProblems(input: File): List<Problem> {
    val reporter = NonUniqueProblemReporter()
    val problems = mutableListOf<Problem>()

    JsonReader(BufferedReader(FileReader(input, StandardCharsets.UTF_8))).use { reader ->
      reader.beginArray()
      // Reading stops at the first token that is not an object, such as the closing bracket, so an
      // empty array yields an empty list.
      while (reader.peek() == JsonToken.BEGIN_OBJECT) {
        val problem = CodeInspectionProblemReader.read(reader)

        reporter.checkIfDuplicate(problem.hash)
        problems.add(problem)
      }
    }

    // Repeats are reported only after the whole file is read, so the count covers every problem.
    reporter.reportDuplicates()
    return problems
  }

  fun transformAndWriteProblemsV3(input: File, output: File): List<Problem> {
    val problemsV3 = getCoreReportSimpleProblems(input)
    writeProblemsV3(problemsV3, output)
    return problemsV3
  }

  private fun writeProblemsV3(problems: List<Problem>, output: File) {
    JsonWriter(BufferedWriter(FileWriter(output, StandardCharsets.UTF_8))).use { writer ->
      writer.beginObject()
      writer.name("version").value("3")
      writer.name("listProblem")
      writer.beginArray()
      for (problemV3 in problems) {
        // jsonValue splices Gson's output in raw, so the writer does not encode each problem a
        // second time.
        writer.jsonValue(gson.toJson(problemV3))
      }
      writer.endArray()
      writer.endObject()
    }
  }

  class PathSerializer : JsonDeserializer<Path>, JsonSerializer<Path> {
    override fun deserialize(
      jsonElement: JsonElement,
      type: Type,
      jsonDeserializationContext: JsonDeserializationContext
    ): Path {
      return Paths.get(jsonElement.asString)
    }

    override fun serialize(
      path: Path,
      type: Type,
      jsonSerializationContext: JsonSerializationContext
    ): JsonElement {
      return JsonPrimitive(path.toString())
    }
  }
}
