package examples

import com.intellij.coverage.CoverageFileProvider
import org.jetbrains.qodana.jvm.sbt.coverage.CoberturaReportEngine
import org.jetbrains.qodana.jvm.sbt.coverage.CoberturaReportRunner
import org.jetbrains.qodana.jvm.sbt.coverage.CoberturaReportSuite
import java.io.File

/**
 * Args `<cobertura.xml> [<second.xml>]`: opens each report as the coverage host does (the runner checks the file,
 * the engine makes a suite of it), prints the classes, methods and lines of the first; with a second report, merges
 * the two and prints them as file infos.
 */
@Suppress("DEPRECATION")
fun main(args: Array<String>) {
  val runner = CoberturaReportRunner()
  val engine = CoberturaReportEngine()
  val other = args.firstOrNull { !runner.canBeLoaded(File(it)) }
  if (other != null) return println("$other: not a Cobertura report")
  val reports = args.map { path ->
    val suite = engine.createCoverageSuite(runner, path, CoverageFileProvider { path }, null, 0, null, false, true, false, null)
    (suite as CoberturaReportSuite).reportData ?: error("$path cannot be read")
  }
  println("${engine.presentableText} ${args[0]}:")
  for (cls in reports[0].getClasses()) {
    println("class ${cls.className} (${cls.fileName}): lines ${cls.lineRate}%, branches ${cls.branchRate}%")
    for (method in cls.methods.values) {
      println("  method ${method.methodName}: lines ${method.lineRate}%, branches ${method.branchRate}%")
      for (line in method.lines.values) println("    $line")
    }
  }
  if (reports.size < 2) return
  reports[0].merge(reports[1])
  println("merged with ${args[1]}:")
  for (file in reports[0].getClasses().map { it.toFileInfo() }) {
    println("file ${file.path}")
    for (line in file.lines) println("  $line")
  }
}

