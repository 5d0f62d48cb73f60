/*
 * Tests Cobertura XML coverage support: the runner recognises and parses reports into classes,
 * methods and per-line counts, the engine builds suites only for the Cobertura runner and keeps
 * their data, and merging combines two reports line by line. Reports are written into a temporary
 * directory, and report wraps the given class elements in a fixed coverage and package skeleton.
 */
package org.jetbrains.qodana.jvm.sbt.coverage

import com.intellij.coverage.CoverageEngine
import com.intellij.coverage.CoverageFileProvider
import com.intellij.coverage.CoverageRunner
import com.intellij.rt.coverage.report.XMLProjectData
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

class CoberturaReportTest {
  @TempDir
  lateinit var dir: Path

  private fun xml(name: String, text: String): Path = dir.resolve(name).also { Files.writeString(it, text) }

  /**
   * Naming the file by the hash of its classes gives each distinct report its own file within one
   * test.
   */
  private fun report(classes: String) = xml("r${classes.hashCode()}.xml", """<?xml version="1.0"?>
    <coverage line-rate="0.5"><packages><package name="p">$classes</package></packages></coverage>""")

  private val runner = CoberturaReportRunner()

  /**
   * The createCoverageSuite overload used here is deprecated, so the warning is suppressed.
   */
  @Suppress("DEPRECATION")
  private fun suite(runner: CoverageRunner, path: Path) = CoberturaReportEngine().createCoverageSuite(
    runner, "s", CoverageFileProvider { path.toString() }, null, 0, null, false, false, false, null)

  @Test
  fun runnerReadsClassesMethodsAndLines() {
    val path = report("""
      <class name="p.A" filename="p/A.scala" line-rate="0.75" branch-rate="0.5"><methods>
        <method name="p/A/run" line-rate="0.5"><lines>
          <line number="3" hits="2"/><line number="4" hits="0" branch="true"/><line number="5" hits="4" branch="TRUE"/>
        </lines></method></methods></class>
      <class name="p.NoFile"><methods><method name="m"><lines><line number="1" hits="1"/></lines></method></methods></class>""")
    assertTrue(runner.canBeLoaded(path.toFile()))
    val data = runner.loadCoverageData(path)!!
    // p.NoFile has no filename attribute and does not appear among the loaded classes.
    assertEquals(listOf("p.A"), data.getClasses().map { it.className })
    val a = data.getClass("p.A")!!
    // Rates are stored as percentages: 0.75 gives 75.0 and 0.5 gives 50.0.
    assertEquals(listOf("p/A.scala", 75.0, 50.0), listOf(a.fileName, a.lineRate, a.branchRate))
    // The method name "p/A/run" is keyed as "p.A.run".
    val run = a.methods.getValue("p.A.run")
    // The method has no branch-rate attribute, so its branch rate is 0.0.
    assertEquals(listOf(50.0, 0.0), listOf(run.lineRate, run.branchRate))
    // A missed branch line and a hit branch line fill different positions than a plain line;
    // "TRUE" counts as a branch just as "true" does.
    assertEquals(CoberturaProjectData.LineInfo(3, 0, 2, 0, 0), a.getLine(3))
    assertEquals(CoberturaProjectData.LineInfo(4, 1, 0, 1, 0), a.getLine(4))
    assertEquals(CoberturaProjectData.LineInfo(5, 0, 4, 0, 4), a.getLine(5))
  }

  @Test
  fun otherOrMalformedFilesAreRefused() {
    val other = xml("other.xml", """<report><package name="p"/></report>""")
    // Refused: a root element other than coverage, a package whose name is not its first
    // attribute, and a missing file.
    val nameNotFirst = xml("late.xml", """<coverage><package rate="1" name="p"/></coverage>""")
    val broken = xml("broken.xml", """<coverage><package name="p"><class name="A" filename="A.scala">""")
    for (path in listOf(other, nameNotFirst, dir.resolve("missing.xml"))) assertFalse(runner.canBeLoaded(path.toFile()), "$path")
    // An unterminated report and a missing file both give null data and throw nothing.
    assertNull(runner.loadCoverageData(broken))
    assertNull(runner.loadCoverageData(dir.resolve("missing.xml")))
  }

  @Test
  fun engineMakesSuiteForCoberturaRunnerOnlyAndKeepsItsData() {
    val path = report("""<class name="A" filename="A.scala"/>""")
    val suite = suite(runner, path) as CoberturaReportSuite
    val data = suite.reportData!!
    assertEquals("A.scala", data.getClass("A")!!.fileName)
    Files.delete(path)
    // The suite keeps the data read when it was created: after the file is deleted, the same
    // object comes back.
    assertSame(data, suite.reportData)
    assertNull((suite(runner, dir.resolve("gone.xml")) as CoberturaReportSuite).reportData)

    val otherRunner = object : CoverageRunner() {
      @Deprecated("test") override fun loadCoverageData(sessionDataFile: File, baseCoverageSuite: com.intellij.coverage.CoverageSuite?) = null
      override fun getPresentableName() = "other"
      override fun getId() = "other"
      override fun getDataFileExtension() = "xml"
      override fun acceptsCoverageEngine(engine: CoverageEngine) = true
      override fun canBeLoaded(candidate: File) = true
    }
    // Another runner gets no suite, even though it accepts this engine and any file.
    assertNull(suite(otherRunner, path))
  }

  @Test
  fun mergeKeepsFewerMissedAndMoreCoveredCounts() {
    fun load(hits3: Int, hits4: Int, rate: String) = runner.loadCoverageData(report("""
      <class name="A" filename="A.scala" line-rate="$rate"><methods><method name="m"><lines>
        <line number="3" hits="$hits3" branch="true"/><line number="4" hits="$hits4"/></lines></method>
        <method name="n"><lines><line number="4" hits="1"/></lines></method></methods></class>"""))!!
    val first = load(0, 2, "0.2")
    assertEquals(CoberturaProjectData.LineInfo(4, 0, 3, 0, 0), first.getClass("A")!!.getLine(4)) // summed over methods
    val second = load(5, 0, "0.4")
    first.merge(second)
    val a = first.getClass("A")!!
    // After merging, the class line rate is the second report's 0.4, shown as 40.0.
    assertEquals(40.0, a.lineRate, 1e-9)
    assertEquals(CoberturaProjectData.LineInfo(3, 0, 5, 0, 5), a.methods.getValue("m").lines[3])
    assertEquals(CoberturaProjectData.LineInfo(4, 0, 2, 0, 0), a.methods.getValue("m").lines[4])
    val file = a.toFileInfo()
    assertEquals("A.scala", file.path)
    assertEquals(XMLProjectData.LineInfo(3, 0, 5, 0, 5), file.lines.first { it.lineNumber == 3 })
    assertEquals(XMLProjectData.LineInfo(4, 0, 3, 0, 0), file.lines.first { it.lineNumber == 4 }) // still summed over methods
  }
}
