/*
 * Tests the Scala chat context: the file context builder, the method context builder, and the
 * dependency collector that turns an attachment into extra snippets. A small tree of PsiNode
 * pieces stands for a project file under p with a class, its companion, a top-level function and
 * an extension, plus a library file under lib. collect sets the system property that switches
 * dependency collection, and clearFlag removes it after each test. Collected results are compared
 * as "name: snippet" strings.
 */
package com.intellij.ml.llm.scala.context

import com.intellij.lang.Language
import com.intellij.ml.llm.core.chat.context.traverser.ChatAttachment
import com.intellij.ml.llm.core.chat.context.traverser.ChatAttachmentWithSourcePosition
import com.intellij.ml.llm.core.chat.context.traverser.PsiElementPointer
import com.intellij.ml.llm.privacy.PSString
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.impl.PsiFileNode
import com.intellij.psi.impl.PsiNode
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtension
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtensionBody
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScIdentifier
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportExpr
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import scala.jdk.javaapi.CollectionConverters
import java.nio.file.Path

class ScalaChatContextTest {
  private val prj = Project(Path.of("p"))
  /**
   * String parts become leaf PsiNodes and node parts are kept as they are; the list is turned into
   * a Scala Seq because the Scala element constructors here take one.
   */
  private fun seq(vararg parts: Any) = CollectionConverters.asScala(parts.map { it as? PsiNode ?: PsiNode(it as String) }).toSeq()
  private fun fn(name: String, vararg parts: Any) = ScFunctionDefinition(seq("def ", ScIdentifier(name), *parts))
  /**
   * Every reference built here has the text "r", which is why expected snippets read r(1) and `r`
   * instead of the target's name.
   */
  private fun ref(target: PsiElement) = ScReferenceExpression(target, seq("r"))
  /**
   * Attaching a file to the test project at a path gives it a virtual file; a file that is never
   * attached has none.
   */
  private fun ScalaFile.at(path: String) = apply { at(prj, VirtualFile(Path.of(path))) }

  // library: def lib = 0; project: package a.b; import x.Y, z._; class C(n: Int) { def f(x: Int): Int = g(x) + lib }; object C
  // def g(y: Int) = y; extension (s: String) { def h = f(1) }
  private val lib = fn("lib", " = ", ScExpression(seq("0"))).also { ScalaFile(seq(it)).at("lib/L.scala") }
  private val g = fn("g", "(", ScParameter(seq(ScIdentifier("y"))), ") = ", ScExpression(seq("y")))
  /**
   * f refers to both g and lib; g's declaration appears among f's expected dependencies, and
   * lib's, whose file sits under lib/ and not under the project path p, does not.
   */
  private val f = fn("f", "(", ScParameter(seq(ScIdentifier("x"), ": Int")), "): ", ScTypeElement(seq("Int")), " = ", ScExpression(seq(ref(g), "(x) + ", ref(lib))))
  private val c = ScClass(seq("class ", ScIdentifier("C"), "(n: Int) {\n  ", f, "\n}"))
  /**
   * h calls f, which gives f its single usage for the method context and its usage example.
   */
  private val h = fn("h", " = ", ScExpression(seq(ref(f), "(1)")))
  private val file = ScalaFile(seq(ScPackaging(seq("package ", ScIdentifier("a.b"), "\n",
    ScImportStmt(seq("import ", ScImportExpr(seq("x.Y")), ", ", ScImportExpr(seq("z._")))), "\n", c, "\n", ScObject(seq("object ", ScIdentifier("C"))),
    "\n", g, "\n", ScExtension(seq("extension (s: String)", ScExtensionBody(seq(" {\n  ", h, "\n}")))))))).at("p/a/L.scala")

  /**
   * initial is passed through as the attachment's initial flag, and flag is written to the
   * property before collecting; with flag false, f's dependencies are expected to be empty.
   */
  private fun collect(element: PsiElement, initial: Boolean = true, flag: Boolean = true): List<String> {
    System.setProperty("llm.chat.context.with.dependencies.scala", flag.toString())
    // The attachment name E is what the "for E" labels in the expected results repeat.
    val attachment = ChatAttachmentWithSourcePosition(ChatAttachment(PSString("E"), PSString("")), PsiElementPointer(element), initial)
    return runBlocking { ScalaCodeDependencyCollector().collectDependencies(attachment) }.map { "${it.chatAttachment.name}: ${it.chatAttachment.snippet}" }
  }

  @AfterEach
  fun clearFlag() {
    // Clearing the property stops one test's flag from leaking into later tests in the same JVM.
    System.clearProperty("llm.chat.context.with.dependencies.scala")
  }

  @Test
  fun fileContextOfScalaFilesOnly() {
    val context = ScalaFileContextBuilder().getFileContext(file)!!
    // The path comes back absolute, although the file was attached with a relative one.
    assertEquals("L.scala ${Path.of("p/a/L.scala").toAbsolutePath()} package a.b", "${context.name} ${context.path} ${context.packageString}")
    // Imports come first, then the class C and the object C, then the top-level g and h from
    // inside the extension; f, a member of the class, is not among the methods.
    assertEquals(listOf("x.Y", "z._", "C", "C", "g", "h"), (context.imports + context.typeDefinitions + context.methods).map { (it as? PsiNamedElement)?.name ?: it.text })
    // A non-Scala file and a Scala file never attached to a path both give no context, while an
    // attached file without a package clause gives one with a null package.
    assertNull(ScalaFileContextBuilder().getFileContext(PsiFileNode(Language("JAVA"))))
    assertNull(ScalaFileContextBuilder().getFileContext(ScalaFile(seq())))
    assertNull(ScalaFileContextBuilder().getFileContext(ScalaFile(seq("class D")).at("p/D.scala"))!!.packageString)
  }

  @Test
  fun methodContextWithUsagesWhenAsked() {
    // With the last argument true the usages hold the reference in h; with it false, as the next
    // assertion shows, they are empty.
    val context = ScalaMethodContextBuilder().getMethodContext(f, true, true)!!
    assertEquals("f def f(x: Int): Int = C Scala Int [x] [r]",
      "${context.name} ${context.signature} ${(context.parentClass as ScClass).name()} ${context.language} ${context.returnType} ${context.parameterNames} ${context.usages.map { it.text }}")
    assertEquals(emptyList<PsiElement>(), ScalaMethodContextBuilder().getMethodContext(f, true, false)!!.usages)
    // A function inside an extension gets the extension header in front of its own signature.
    assertEquals("extension (s: String) def h =", ScalaMethodContextBuilder().getMethodContext(h, false, false)!!.signature.toString())
    // A class is not a method, so it gets no method context.
    assertNull(ScalaMethodContextBuilder().getMethodContext(c, true, true))
  }

  @Test
  fun dependenciesOfTheInitialSymbolDroppingLibraries() {
    // Expected order for f: the usage example from h, then the containing class, then g's
    // declaration labelled by the reference text.
    assertEquals(listOf(
      "function definition f usage example: ```scala\ndef h = r(1)\n```",
      "Containing class for E: ```scala\n${c.text}\n```",
      "`r` declaration:: ```scala\n${g.text}\n```",
    ), collect(f))
    // For the class, the first snippet is its companion object.
    assertEquals("Companion type definition for E: ```scala\nobject C\n```", collect(c).first())
    assertEquals(emptyList<String>(), collect(f, flag = false))
  }

  @Test
  fun tenUsagesAtMost() {
    // Twelve references to g in another project file, but at most ten usages are collected.
    ScalaFile(seq(*Array(12) { ref(g) })).at("p/U.scala")
    assertEquals(10, collect(g).size)
  }

  @Test
  fun onlyContainersInDumbMode() {
    // In dumb mode, for a non-initial attachment, only the containing class and containing
    // function snippets come back.
    DumbService.getInstance(prj).isDumb = true
    assertEquals(listOf("Containing class for E", "Containing function for E"), collect(f, initial = false).map { it.substringBefore(":") })
  }

  @Test
  fun longTextsSummarised() {
    // The body is 2001 characters ("1" plus 500 copies of " + 1") and shows up as "..." both in
    // the class snippet and in the function snippet.
    val long = fn("k", " = ", ScExpression(seq("1" + " + 1".repeat(500))))
    ScalaFile(seq(ScClass(seq("class ", ScIdentifier("B"), " { ", long, " }")))).at("p/B.scala")
    assertEquals(listOf("class B { def k = ... }", "def k = ..."), collect(long, initial = false).map { it.substringAfter(": ") })
  }
}
