package examples

import com.intellij.analysis.AnalysisScope
import com.intellij.dependencyAnalysis.core.model.ProjectAnalyzer
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.io.path.readLines

/**
 * Arg `<moduleFolder>`: a project of one module on that folder (its `build.sbt`; its libraries from its `lib` folder,
 * a jar each, or one name a line of any other file), the sbt analyzer that the host creates from its class name, run
 * over the project scope in batch mode only where it says it applies, as the host runs it; prints each module's
 * metadata and declared dependencies.
 */
fun main(args: Array<String>) = runBlocking {
  val folder = Path.of(args[0]).toAbsolutePath().normalize()
  val project = Project(folder)
  val module = Module(project, folder.name, folder)
  val lib = folder.resolve("lib")
  if (Files.isDirectory(lib)) lib.listDirectoryEntries().sorted().forEach { file ->
    if (file.name.endsWith(".jar")) module.libraries += Library("sbt: ${file.name.removeSuffix(".jar")}:jar", listOf(file))
    else file.readLines().filter { it.isNotBlank() }.forEach { module.libraries += Library(it.trim()) }
  }

  ProjectAnalyzer.isBatchMode().set(true)
  val analyzer = Class.forName("org.jetbrains.qodana.jvm.sbt.dependencyAnalysis.SbtProjectAnalyzer")
    .getDeclaredConstructor().newInstance() as ProjectAnalyzer
  val scope = AnalysisScope(project)
  val applies = analyzer.exist(scope)
  println("${analyzer.id()} analyzer, build files ${analyzer.getBuildFileNames()}, applies: $applies")
  if (!applies) return@runBlocking
  for (metadata in analyzer.analyze(scope)) {
    println("module ${metadata.name}: test module ${metadata.isTest}, build file ${metadata.buildFile?.name}, licenses ${metadata.licenses.map { it.key }}")
    metadata.dependencies.forEach { println("  dependency ${it.groupId}:${it.artifactId}:${it.version}${it.path?.let { p -> " from $p" } ?: ""}") }
    metadata.declaredDependencies.forEach {
      println("  declared ${it.artifactId} ${it.version} at ${it.psiDeclaration?.psiElement?.textRange} of ${it.buildFile?.name}")
    }
  }
}
