/*
 * Checks the Scala full-line completion supporter on small hand-built trees. Import tests compare
 * the formatter's import elements, each written as its text followed by its range, against
 * expected strings. Other tests check the dialect detector, that indentation blocks are on only
 * for Scala 3 enclosures, and that the groups provider offers one Scala group.
 */
package org.jetbrains.completion.full.line.scala.supporters

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.configuration.groups.{MLCompletionLanguageGroupDescriptor, MLCompletionLanguageGroupId}
import com.intellij.ml.inline.completion.scala._
import com.intellij.psi.impl.{PsiFileNode, PsiNode}
import org.jetbrains.completion.full.line.language.formatters.TextFormatter
import org.jetbrains.completion.full.line.scala.groups.ScalaLanguageGroupsProvider
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import java.util
import scala.jdk.CollectionConverters._

class ScalaFullLineSupporterTest {
  private val supporter = new ScalaFullLineSupporter
  /**
   * Wraps the text in a single node, so the statement's text is exactly the given import.
   */
  private def imp(text: String) = new ScImportStmt(new PsiNode(text))
  private def imports(file: PsiFileNode) =
    supporter.getFormatterFactory.invoke(new TextFormatter {}).importElements(file).asScala
      .map(e => s"${e.getElement.getText}${e.getRange}")

  @Test def formatterListsScalaImportsWithRanges(): Unit = {
    // Ranges are character offsets: "package p\n" takes 0 to 10, so the first import spans 10 to
    // 20, the newline 20 to 21 and the second import 21 to 31.
    val file = new ScalaFile(new PsiNode("package p\n"), imp("import a.A"), new PsiNode("\n"), imp("import b._"), new PsiNode("\nclass C"))
    assertEquals(Seq("import a.A(10,20)", "import b._(21,31)"), imports(file))
  }

  @Test def formatterGivesNothingForOtherFiles(): Unit =
    assertEquals(Nil, imports(new PsiFileNode(new Language("JAVA"), imp("import a.A"))))

  @Test def dialectIsScalaThroughBaseLanguagesElseDefault(): Unit = {
    val detector = supporter.getDialectDetector
    assertEquals("Scala", detector.fromFile(new ScalaFile()))
    // A language built on Scala as its base still counts as Scala.
    assertEquals("Scala", detector.fromFile(new PsiFileNode(new Language(ScalaLanguage.INSTANCE, "Scala3"))))
    assertEquals("JAVA", detector.fromFile(new PsiFileNode(new Language("JAVA"))))
  }

  @Test def enclosuresAndMultilineFollowTheScalaVersion(): Unit = {
    val scala3 = new Scala3FullLineSupporter
    assertFalse(supporter.getEnclosures.getDefinition.getIndentationBlocks)
    assertTrue(scala3.getEnclosures.getDefinition.getIndentationBlocks)
    // The Scala 3 multiline supporter holds the very definition object that its enclosures use.
    assertSame(scala3.getEnclosures.getDefinition, scala3.getMultilineSupporter.asInstanceOf[ScalaMultilineSupporter].getDefinition)
  }

  @Test def groupsProviderGivesTheScalaGroup(): Unit =
    assertEquals(util.List.of(new MLCompletionLanguageGroupDescriptor(new MLCompletionLanguageGroupId("scala"), "Scala")),
      new ScalaLanguageGroupsProvider().provideGroups())
}
