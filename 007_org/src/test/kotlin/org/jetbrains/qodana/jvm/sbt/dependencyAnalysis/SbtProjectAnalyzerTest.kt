/*
 * Tests the sbt dependency analyzer on modules built in a JUnit temporary folder. Each test makes
 * its modules with `module`, which creates a folder per module, can write a build.sbt there and
 * attaches libraries by name. Two global switches change the results. The batch-mode flag decides
 * whether analyze covers the whole project and whether a module with no libraries borrows those of
 * its ".main" module. InspectionConfig.DEPENDENCY_TREE_STATUS decides whether decorated
 * dependencies keep their children.
 */
package org.jetbrains.qodana.jvm.sbt.dependencyAnalysis

import com.intellij.analysis.AnalysisScope
import com.intellij.dependencyAnalysis.core.inspection.InspectionConfig
import com.intellij.dependencyAnalysis.core.model.Dependency
import com.intellij.dependencyAnalysis.core.model.ProcessingDependency
import com.intellij.dependencyAnalysis.core.model.ProjectAnalyzer
import com.intellij.dependencyAnalysis.core.utils.getNoneLicense
import com.intellij.externalSystem.Coordinates
import com.intellij.externalSystem.DeclaredDependency
import com.intellij.externalSystem.DependencyModifierService
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText

/**
 * The build.sbt used by several tests: a %% dependency that becomes "cats-core_2.13" under
 * scalaVersion 2.13.12, and a % dependency with a Test configuration. The tests expect exactly two
 * declared dependencies, so the comment line between them yields none.
 */
private const val BUILD = """ThisBuild / scalaVersion := "2.13.12"
libraryDependencies ++= Seq(
  "org.typelevel" %% "cats-core" % "2.10.0",
  // json (pinned), 100% needed at runtime
  "com.google.code.gson" % "gson" % "2.10.1" % Test
)
"""
/**
 * The opening of an MIT license text, which the tests expect to be recognised as the key "MIT".
 */
private const val MIT = "MIT License\nPermission is hereby granted, free of charge, to any person"

class SbtProjectAnalyzerTest {
  @TempDir
  lateinit var dir: Path
  private val project by lazy { Project(dir) }
  private val analyzer = SbtProjectAnalyzer()

  private fun module(name: String, vararg libraries: String, build: String? = null): Module {
    val moduleDir = dir.resolve(name).createDirectories()
    build?.let { moduleDir.resolve("build.sbt").writeText(it) }
    // Adds one Library per given name to the module's own library list, so `libraries` must be
    // names in the "sbt: group:artifact:version:jar" form the analyzer reads.
    return Module(project, name, moduleDir).apply { libraries.mapTo(getLibraries()) { Library(it) } }
  }

  /**
   * The flag is global, so each test that depends on the mode sets it first instead of relying on
   * another test's value.
   */
  private fun batchMode(on: Boolean) = ProjectAnalyzer.isBatchMode().set(on)

  @Test
  fun `analyze gives each module of the scope its metadata`() = runBlocking {
    batchMode(true)
    val app = module("app", "sbt: com.google.code.gson:gson:2.10.1:jar", build = BUILD)
    app.directory.resolve("LICENSE").writeText(MIT)
    module("util")
    // In batch mode the project scope yields every module, including "util", which has neither a
    // build file nor libraries.
    val all = analyzer.analyze(AnalysisScope(project)).associateBy { it.name }
    assertEquals(setOf("app", "util"), all.keys)
    val metadata = all.getValue("app")
    // The library "sbt: com.google.code.gson:gson:2.10.1:jar" becomes group, artifact and version
    // with the ":jar" part dropped.
    assertEquals(listOf(Dependency("com.google.code.gson", "gson", "2.10.1")), metadata.dependencies)
    // Declared dependencies come from build.sbt: "%%" adds the Scala binary version, 2.13.12
    // giving the "_2.13" suffix.
    assertEquals(listOf("cats-core_2.13", "gson"), metadata.declaredDependencies.map { it.artifactId })
    assertEquals(listOf("MIT"), metadata.licenses.map { it.key })
    batchMode(false)
    // With batch mode off and a single-module scope, only that module is analysed.
    assertEquals(listOf("app"), analyzer.analyze(AnalysisScope(app)).map { it.name })
  }

  @Test
  fun `libraries lose the jar suffix and come from the main module when the module has none`() = runBlocking {
    batchMode(false)
    val core = module("core")
    val main = module("core.main", "sbt: org.scala-lang:scala-library:2.13.12:jar")
    // "core" has no libraries, so with batch mode off its dependencies come from "core.main"; the
    // version loses ":jar".
    assertEquals(listOf(Dependency("org.scala-lang", "scala-library", "2.13.12")), analyzer.extractModuleDependencies(core))
    // The library name itself keeps the ":jar" suffix; only the extracted dependency drops it.
    assertEquals("sbt: org.scala-lang:scala-library:2.13.12", main.libraries.single().name)
    batchMode(true)
    // In batch mode the ".main" fallback is not used, so a module without libraries gives an empty
    // list.
    assertEquals(emptyList<Dependency>(), analyzer.extractModuleDependencies(core))
  }

  @Test
  fun `only direct dependencies while the tree status is off`() = runBlocking {
    val nested = Dependency("g", "a", "1", implementationDependencies = listOf(Dependency("g", "b", "2")))
    // The processor returns the same nested dependency for any input, so only the tree switch
    // changes the output.
    val factory = SbtDependencyTreeFactory(object : ProcessingDependency<String> {
      override suspend fun process(module: Module, dependency: String) = nested
    })
    val module = module("m")
    // With the tree status on, the decorated dependency keeps its child "g:b:2".
    assertEquals(listOf(nested), factory.decorate(module, listOf("x")))
    // A global switch: the finally block restores true so later tests see the default.
    InspectionConfig.DEPENDENCY_TREE_STATUS = false
    try {
      assertEquals(listOf(nested.copy(implementationDependencies = emptyList())), factory.decorate(module, listOf("x")))
    } finally {
      InspectionConfig.DEPENDENCY_TREE_STATUS = true
    }
  }

  @Test
  fun `declared dependencies come from the external system, else from build sbt`() = runBlocking {
    batchMode(false)
    val app = module("app", build = BUILD)
    // Finds the module's build.sbt as a PSI file; the `!!` fails the test if none is found.
    val file = analyzer.getBuildPsiFile(app)!!
    assertTrue(analyzer.isBuildFile(file))
    val parsed = analyzer.getDeclaredDependency(app, file)
    assertEquals(listOf("cats-core_2.13" to "2.10.0", "gson" to "2.10.1"), parsed.map { it.artifactId to it.version })
    // Each declaration's PSI element spans the whole expression, including the trailing "% Test".
    assertEquals("\"org.typelevel\" %% \"cats-core\" % \"2.10.0\"", parsed[0].psiDeclaration?.psiElement?.text)
    assertEquals("\"com.google.code.gson\" % \"gson\" % \"2.10.1\" % Test", parsed[1].psiDeclaration?.psiElement?.text)

    val element = parsed[1].psiDeclaration?.psiElement
    // Registers a declaration with the external system that points at an element inside build.sbt.
    DependencyModifierService.getInstance(project).declare(app, listOf(DeclaredDependency(Coordinates("g", "ext", "3"), element)))
    // With a null file the analyzer takes the external-system declarations instead of parsing
    // build.sbt.
    val external = analyzer.getDeclaredDependency(app, null).single()
    assertEquals("ext" to "3", external.artifactId to external.version)
    // The build file is the same PSI file object that holds the declaration's element.
    assertSame(file, external.buildFile)

    // "app" has no libraries and no ".main" module yet, so the analyzer does not apply.
    assertFalse(analyzer.exist(AnalysisScope(app)))
    // A ".main" module carrying an sbt library is enough to make the analyzer apply to "app".
    module("app.main", "sbt: g:a:1:jar")
    assertTrue(analyzer.exist(AnalysisScope(app)))
  }

  @Test
  fun `double percent without a Scala version, and a build file of another name`() = runBlocking {
    val module = module("m", build = "libraryDependencies ++= Seq(\"org\" %% \"lib\" % \"1.0\")\n")
    module.directory.resolve("plugins.sbt").writeText(BUILD)
    val manager = PsiManager.getInstance(project)
    val build = manager.findFile(VirtualFile(module.directory.resolve("build.sbt")))
    // With no scalaVersion in the file, "%%" leaves an empty suffix: "lib" becomes "lib_".
    assertEquals(listOf("lib_" to "1.0"), analyzer.getDeclaredDependency(module, build).map { it.artifactId to it.version })
    val plugins = manager.findFile(VirtualFile(module.directory.resolve("plugins.sbt")))
    assertEquals(emptyList<Any>(), analyzer.getDeclaredDependency(module, plugins))
  }

  @Test
  fun `licenses at the module root, test modules, the default dispatcher`() = runBlocking {
    val app = module("app")
    app.directory.resolve("LICENSE").writeText(MIT)
    app.directory.resolve("LICENSE.txt").writeText(MIT)
    // Two license files with the same MIT text give a single "MIT" entry.
    assertEquals(listOf("MIT"), app.getLicenseFromRootPath().map { it.key })
    // A module with no directory gives the none-license value.
    assertEquals(getNoneLicense(), Module(project, "bare", null).getLicenseFromRootPath())
    assertFalse(app.isModuleTest())
    // A module counts as a test module by its name ("IntegrationTests") or, on the next line, by a
    // directory under src/test.
    assertTrue(module("IntegrationTests").isModuleTest())
    assertTrue(Module(project, "checks", dir.resolve("x/src/test").createDirectories()).isModuleTest())
  }
}
