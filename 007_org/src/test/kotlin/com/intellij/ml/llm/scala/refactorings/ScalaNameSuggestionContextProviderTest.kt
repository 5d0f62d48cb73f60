/*
 * Tests the Scala name suggestion context provider: for an element to rename it gives the current
 * name, a new name, the object kind and a prompt. The init block puts a class with its companion,
 * a trait, an object holding an extension with a function and a type alias, and two givens into
 * one file of package p. show renders each result as one string, or null without a result. In the
 * expected results classes and aliases become X and functions and variables x, and prompts keep
 * the enclosing skeleton while emptying the bodies of unrelated members.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.application.options.CodeStyle
import com.intellij.ml.llm.core.refactoring.ObjectType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiNode
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.scala.ScalaFileType
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.base.ScFieldId
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScBindingPattern
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScPatternList
import org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.*
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameterClause
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameters
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScIdentifier
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import scala.jdk.javaapi.CollectionConverters
import java.nio.file.Path

class ScalaNameSuggestionContextProviderTest {
  /**
   * With a tab size of 2 for Scala files, the expected prompts indent by two spaces per level.
   */
  private val prj = Project(Path.of("p")).also { CodeStyle.getSettings(it).tabSizes[ScalaFileType.INSTANCE] = 2 }
  private fun seq(vararg parts: Any) = CollectionConverters.asScala(parts.map { it as? PsiNode ?: PsiNode(it as String) }).toSeq()
  private fun id(name: String) = ScIdentifier(name)
  private fun ex(vararg parts: Any) = ScExpression(seq(*parts))
  private fun ref(target: PsiElement, name: String) = ScReferenceExpression(target, seq(name))
  private fun fn(name: String, vararg parts: Any) = ScFunctionDefinition(seq("def ", id(name), *parts))
  private fun valDef(pattern: ScBindingPattern, vararg init: Any) = ScPatternDefinition(seq("val ", ScPatternList(seq(pattern)), " = ", ex(*init)))
  private fun show(element: PsiElement) = runBlocking { ScalaNameSuggestionContextProvider().getContext(prj, element) }
    ?.run { "$currentName $newName $objectType\n$prompt" }

  // package p
  // class A(val n: Int, k: Int = 2) { def this() = this(1); def f(y: Int): Int = { val u = 1; val v = u + n + y + k } }
  // object A { def m: A = new A(1) }; trait T { val d: Int }
  // object O { extension (s: String) { def g: Int = { type Al = Int; g } } }; given gv: Ord with {}; given Ord with {}
  private val n = ScParameter(seq("val ", id("n"), ": Int"))
  /**
   * k's default value 2 is emptied to "k: Int = " in the class prompt but kept as "var x: Int = 2"
   * in k's own prompt.
   */
  private val k = ScParameter(seq(id("k"), ": Int = ", ex("2")))
  private val ctor = ScPrimaryConstructor(seq("(", n, ", ", k, ")"))
  private val aux = fn("this", "() = ", ex("this(1)"))
  private val y = ScParameter(seq(id("y"), ": Int"))
  private val u = ScBindingPattern(seq(id("u")))
  private val v = ScBindingPattern(seq(id("v")))
  private val a = ScClass(seq("class ", id("A"), ctor, " {\n  ", aux, "\n  ", fn("f", "(", y, "): ", ScTypeElement(seq("Int")), " = ",
    ex("{\n    ", valDef(u, "1"), "\n    ", valDef(v, ref(u, "u"), " + ", ref(n, "n"), " + ", ref(y, "y"), " + ", ref(k, "k")), "\n  }")), "\n}"))
  private val d = ScFieldId(seq(id("d")))
  private val t = ScTrait(seq("trait ", id("T"), " {\n  ", ScValueDeclaration(seq("val ", d, ": Int")), "\n}"))
  private val al = ScTypeAlias(seq("type ", id("Al"), " = Int"))
  /**
   * A placeholder leaf inside g's body, swapped for a reference to g in init.
   */
  private val gCall = PsiNode("g")
  private val g = fn("g", ": ", ScTypeElement(seq("Int")), " = ", ex("{\n      ", al, "\n      ", gCall, "\n    }"))
  private val gv = ScGiven(seq("given ", id("gv"), ": Ord with {}"))
  private val anonymous = ScGiven(seq("given Ord with {}"))

  init {
    // g can only be referenced once it exists, so its recursive call is put in after construction.
    gCall.replace(ref(g, "g"))
    // The constructor call in m refers to the primary constructor, and the type of m refers to the
    // class; both are renamed to X in the class prompt.
    val companion = ScObject(seq("object ", id("A"), " {\n  ", fn("m", ": ", ScTypeElement(seq(ref(a, "A"))), " = ", ex("new ", ref(ctor, "A"), "(1)")), "\n}"))
    val ext = ScExtension(seq("extension ", ScParameters(seq(ScParameterClause(seq("s: String")))), " {\n    ", ScExtensionBody(seq(g)), "\n  }"))
    ScalaFile(seq(ScPackaging(seq("package ", id("p"), "\n", a, "\n", companion, "\n", t, "\n",
      ScObject(seq("object ", id("O"), " {\n  ", ext, "\n}")), "\n", gv, "\n", anonymous))))
      .at(prj, VirtualFile(Path.of("p/A.scala")))
  }

  @Test
  fun classWithItsCompanionFromItsDefinitionConstructorsAndReferences() {
    val expected = "A X CLASS\npackage p\n\nclass X(val n: Int, k: Int = ) {\n  def this() = \n  def f(y: Int): Int = \n}\n\nobject X {\n  def m: X = \n}"
    // The class, its primary constructor, its auxiliary constructor and a reference to the
    // constructor all give the same prompt, with member bodies and the default value emptied and
    // the companion object renamed together with the class.
    for (element in listOf(a, ctor, aux, ref(ctor, "A"))) assertEquals(expected, show(element))
    // The trait's member declaration is left out, leaving an indented empty line.
    assertEquals("T X CLASS\npackage p\n\ntrait X {\n  \n}", show(t))
  }

  @Test
  fun aliasFunctionAndGivenRenamedInsideTheEnclosingMembers() {
    val skeleton = "package p\n\nobject O {\n  extension (s: String) {\n%s\n  }\n}\n"
    // The alias becomes X inside the skeleton of its function, and the recursive call after it is
    // dropped.
    assertEquals("Al X ALIAS\n" + skeleton.format("    def g: Int = {\n      type X = Int\n    }"), show(al))
    // Renaming g also renames the recursive call in its body to x.
    assertEquals("g x FUNCTION\n" + skeleton.format("    def x: Int = {\n      type Al = Int\n      x\n    }"), show(g))
    // A named given is suggested as a function; an anonymous given has no name, so there is no
    // context.
    assertEquals("gv x FUNCTION\npackage p\n\ngiven x: Ord with {}", show(gv))
    assertNull(show(anonymous))
  }

  @Test
  fun variablesAndParametersAfterTheDeclarationsTheyDependOn() {
    // Before v come, inside f, the declarations it uses: u as written, the class parameter n as a
    // val, and the parameters y and k as vars, k with its default; f's own parameter list is
    // dropped.
    assertEquals("v x VARIABLE\npackage p\n\nclass A {\n  def f: Int = {\n    val u = 1\n    val n: Int\n    var y: Int\n    var k: Int = 2\n" +
      "    val x = u + n + y + k\n  }\n}\n", show(v))
    assertEquals("k x VARIABLE\npackage p\n\nclass A {\n  var x: Int = 2\n}\n", show(k))
    assertEquals("d x VARIABLE\npackage p\n\ntrait T {\n  val x: Int\n}\n", show(d))
    // A reference to v gives the same VARIABLE kind as v itself.
    assertEquals(ObjectType.VARIABLE, runBlocking { ScalaNameSuggestionContextProvider().getContext(prj, ref(v, "v")) }!!.objectType)
  }
}
