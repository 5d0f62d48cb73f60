package examples

import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.jetbrains.qodana.report.ReportMetadataArtifactProvider
import org.jetbrains.qodana.sarif.PathSerializer
import org.jetbrains.qodana.sarif.QodanaFile
import org.jetbrains.qodana.staticAnalysis.inspections.runner.globalOutput.GlobalFlowOutputConsumer
import org.jetbrains.qodana.staticAnalysis.script.scoped.ChangedFiles
import java.io.File
import java.nio.file.Path

/** The host creates each registered extension from its class name. */
private inline fun <reified T> create(className: String) = Class.forName(className).getDeclaredConstructor().newInstance() as T

/**
 * Args `<coverageFile> <inspectionId> <changedFilesJson>`: reads the coverage file through the registered artifact
 * provider, finds the flow-output consumer of the inspection, prints the changed regions, a `Path` through Gson and
 * the report file paths.
 */
fun main(args: Array<String>) {
  val provider = create<ReportMetadataArtifactProvider>("org.jetbrains.qodana.js.MochaCoverageReportMetadataArtifact")
  println("${provider.name}: report file ${provider.fileName} (shown as ${provider.presentableFileName})")
  println("artifact: ${runBlocking { provider.readReport(Path.of(args[0])) }}")

  val consumer = listOf("JavaGlobalTaintOutputConsumer", "JavaLocalTaintOutputConsumer")
    .map { create<GlobalFlowOutputConsumer>("org.jetbrains.qodana.jvm.java.$it") }
    .find { it.getInspectionName() == args[1] }
  println(if (consumer == null) "no consumer takes ${args[1]}" else "${args[1]} output goes to ${consumer.javaClass.simpleName}")

  for (file in Json.decodeFromString<ChangedFiles>(File(args[2]).readText()).files) {
    println("${file.path}: added ${file.added}, deleted ${file.deleted}")
  }

  val gson = GsonBuilder().registerTypeHierarchyAdapter(Path::class.java, PathSerializer()).create()
  val json = gson.toJson(Path.of(args[2]), Path::class.java)
  println("Path as JSON: $json, read back: ${gson.fromJson(json, Path::class.java)}")

  for (file in listOf(QodanaFile.QodanaSarif, QodanaFile.QodanaConfiguration)) {
    println("${file::class.simpleName}: read from ${file.relativeInputPath}, written to ${file.defaultOutputPath}")
  }
}
