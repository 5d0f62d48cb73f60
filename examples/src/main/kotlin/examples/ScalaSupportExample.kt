package examples

import com.intellij.lang.Language
import com.intellij.psi.impl.PsiFileNode
import com.intellij.psi.impl.PsiNode
import org.jetbrains.completion.full.line.language.formatters.TextFormatter
import org.jetbrains.completion.full.line.scala.groups.ScalaLanguageGroupsProvider
import org.jetbrains.completion.full.line.scala.supporters.Scala3FullLineSupporter
import org.jetbrains.completion.full.line.scala.supporters.ScalaFullLineSupporter
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt
import org.jetbrains.plugins.scala.scalajs.transformation.js.*
import scala.collection.immutable.Seq
import scala.jdk.javaapi.CollectionConverters

/**
 * Prints a small JS tree (nested blocks and skips, flattened by `Block`), then reads the Scala line-completion
 * supporters as the host does: dialects, import elements, enclosures; and the language groups.
 */
fun main() {
  val pos = `NoPosition$`.`MODULE$`
  val x = Identifier.apply("x")
  val tree = Block.apply(seq(
    VarDef(x, IntLiteral(1, pos), pos),
    Skip(pos),
    Block.apply(seq(
      If(BinaryOp("<", VarRef(x, pos), DoubleLiteral(2.5, pos), pos),
        Apply(VarRef(Identifier.apply("log"), pos), seq(StringLiteral("small", pos)), pos), Skip(pos), pos),
      Skip(pos),
    ), pos),
  ), pos)
  print(tree.show())

  val scalaFile = ScalaFile(seq(
    PsiNode("package demo\n\n"), ScImportStmt(seq(PsiNode("import scala.util.Try"))), PsiNode("\n"),
    ScImportStmt(seq(PsiNode("import demo.model._"))), PsiNode("\n\nobject Main\n"),
  ))
  val javaFile = PsiFileNode(Language("JAVA"), PsiNode("import java.util.List;\n"))
  for (supporter in listOf(ScalaFullLineSupporter(), Scala3FullLineSupporter())) {
    val dialects = supporter.dialectDetector
    println("${supporter.javaClass.simpleName}: Scala file dialect ${dialects.fromFile(scalaFile)}, other file dialect ${dialects.fromFile(javaFile)}")
    println("  enclosures ${supporter.enclosures.definition}")
    val formatter = supporter.formatterFactory(object : TextFormatter {})
    formatter.importElements(scalaFile).forEach { println("  import '${it.element.text}' at ${it.range}") }
    println("  imports of the other file: ${formatter.importElements(javaFile).size}")
  }
  ScalaLanguageGroupsProvider().provideGroups().forEach { println("language group ${it.id.id}: ${it.displayName}") }
}

private fun <T> seq(vararg items: T): Seq<T> = CollectionConverters.asScala(items.asList()).toSeq()
