package examples

import com.intellij.application.options.CodeStyle
import com.intellij.ml.llm.core.refactoring.NameSuggestionContextProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiNode
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.scala.ScalaFileType
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScBindingPattern
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScPatternList
import org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScPatternDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScTypeAlias
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScIdentifier
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScGiven
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTrait
import scala.collection.immutable.Seq
import scala.jdk.javaapi.CollectionConverters
import java.nio.file.Path

/**
 * A Scala file of a project, built as a tree as the host's parser would build it (Scala tab size 2 in the project's
 * code style); the rename host creates the provider and asks it for the context of one element of each kind, and
 * prints the element's name, the placeholder, the kind and the prompt (or that the element is not supported).
 */
fun main() {
  val project = Project(Path.of("demo"))
  CodeStyle.getSettings(project).tabSizes[ScalaFileType.INSTANCE] = 2

  // class Greeter(name: String, times: Int = 1) { def greet(punct: String): String = { val hello = ...; val line = ...; line * times } }
  val name = ScParameter(seq(id("name"), ": ", type("String")))
  val times = ScParameter(seq(id("times"), ": ", type("Int"), " = ", expr("1")))
  val constructor = ScPrimaryConstructor(seq("(", name, ", ", times, ")"))
  val punct = ScParameter(seq(id("punct"), ": ", type("String")))
  val hello = ScBindingPattern(seq(id("hello")))
  val line = ScBindingPattern(seq(id("line")))
  val greet = ScFunctionDefinition(seq("def ", id("greet"), "(", punct, "): ", type("String"), " = ", expr("{\n    ",
    valDef(ScPatternList(seq(hello)), "\"Hello, \""), "\n    ",
    valDef(ScPatternList(seq(line)), ref(hello, "hello"), " + ", ref(name, "name"), " + ", ref(punct, "punct")), "\n    ",
    ref(line, "line"), " * ", ref(times, "times"), "\n  }")))
  val greeter = ScClass(seq("class ", id("Greeter"), constructor, " {\n  ", greet, "\n}"))
  // object Greeter { def default: Greeter = new Greeter("world") }
  val newGreeter = ref(constructor, "Greeter")
  val default = ScFunctionDefinition(seq("def ", id("default"), ": ", type(ref(greeter, "Greeter")), " = ", expr("new ", newGreeter, "(\"world\")")))
  val companion = ScObject(seq("object ", id("Greeter"), " {\n  ", default, "\n}"))
  // object Shapes { trait Shape { def area: Double = 0 }; type Point = (Double, Double); val (width, height) = (3.0, 4.0) }
  val shape = ScTrait(seq("trait ", id("Shape"), " {\n    ", ScFunctionDefinition(seq("def ", id("area"), ": ", type("Double"), " = ", expr("0"))), "\n  }"))
  val point = ScTypeAlias(seq("type ", id("Point"), " = (Double, Double)"))
  val width = ScBindingPattern(seq(id("width")))
  val shapes = ScObject(seq("object ", id("Shapes"), " {\n  ", shape, "\n  ", point, "\n  ",
    valDef(ScPatternList(seq("(", width, ", ", ScBindingPattern(seq(id("height"))), ")")), "(3.0, 4.0)"), "\n}"))
  // given intOrd: Ordering[Int] with { def compare(a: Int, b: Int): Int = a - b }; given Ordering[String] with {}
  val intOrd = ScGiven(seq("given ", id("intOrd"), ": Ordering[Int] with {\n  ",
    ScFunctionDefinition(seq("def ", id("compare"), "(a: Int, b: Int): ", type("Int"), " = ", expr("a - b"))), "\n}"))
  val anonymous = ScGiven(seq("given Ordering[String] with {}"))
  ScalaFile(seq(ScPackaging(seq("package ", id("demo"), "\n\n", greeter, "\n\n", companion, "\n\n", shapes, "\n\n", intOrd, "\n\n", anonymous, "\n"))))
    .at(project, VirtualFile(Path.of("demo/Greeter.scala")))

  // the host creates the provider from its class name
  val provider = Class.forName("com.intellij.ml.llm.scala.refactorings.ScalaNameSuggestionContextProvider")
    .getDeclaredConstructor().newInstance() as NameSuggestionContextProvider
  val elements = listOf<Pair<String, PsiElement>>(
    "class Greeter (with its companion)" to greeter, "trait Shape inside object Shapes" to shape, "type alias Point" to point,
    "method greet" to greet, "val line (uses val hello and parameters name, punct)" to line, "width of val (width, height)" to width,
    "parameter times with a default" to times, "given intOrd" to intOrd, "anonymous given" to anonymous,
    "reference Greeter in `new Greeter(...)`" to newGreeter,
  )
  for ((label, element) in elements) {
    println("== $label")
    val context = runBlocking { provider.getContext(project, element) }
    if (context == null) println("not supported") else context.apply {
      println("name: $currentName -> $newName, kind: $objectType\n$prompt")
    }
  }
}

private fun seq(vararg parts: Any): Seq<PsiNode> = CollectionConverters.asScala(parts.map { it as? PsiNode ?: PsiNode(it as String) }).toSeq()

private fun id(name: String) = ScIdentifier(name)

private fun type(vararg parts: Any) = ScTypeElement(seq(*parts))

private fun expr(vararg parts: Any) = ScExpression(seq(*parts))

private fun ref(target: PsiElement, text: String) = ScReferenceExpression(target, seq(text))

private fun valDef(patterns: ScPatternList, vararg initializer: Any) = ScPatternDefinition(seq("val ", patterns, " = ", expr(*initializer)))
