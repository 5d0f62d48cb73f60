/*
 * Builds three Scala trees in memory (a library object with `quote`, a file with class `Greeter`,
 * its companion object and an extension method `shout`, and an app object `Main`), attaches each
 * to the project with `at`, then prints what the file, method and dependency builders return.
 * Links between files exist only as `ScReferenceExpression` nodes made by `ref`, which hold their
 * target node directly, so a target must be built before anything that points to it. All three
 * files are attached before the first builder is called.
 */
package examples

import com.intellij.lang.Language
import com.intellij.ml.llm.core.chat.context.traverser.ChatAttachment
import com.intellij.ml.llm.core.chat.context.traverser.ChatAttachmentWithSourcePosition
import com.intellij.ml.llm.core.chat.context.traverser.PsiElementPointer
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.scala.context.ScalaCodeDependencyCollector
import com.intellij.ml.llm.scala.context.ScalaFileContextBuilder
import com.intellij.ml.llm.scala.context.ScalaMethodContextBuilder
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.impl.PsiFileNode
import com.intellij.psi.impl.PsiNode
import kotlinx.coroutines.runBlocking
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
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
import scala.collection.immutable.Seq
import scala.jdk.javaapi.CollectionConverters
import java.nio.file.Path

/**
 * A project of two Scala files and a library file, built as trees as the host's parser would build them; the chat
 * host asks for the context of a file and of two methods, and collects the dependencies of a class and of a method.
 * The collector works while the registry flag `llm.chat.context.with.dependencies.scala` is on (-D...=true).
 */
fun main() {
  // The base path is made absolute and normalized, so `demo/greet` and `demo/app` lie under it and
  // `lib/json` does not.
  val project = Project(Path.of("demo"))

  // library: lib/json/Json.scala, outside the project's folder
  val quote = fn("def ", id("quote"), "(", param("s", "String"), "): ", type("String"), " = ", expr("\"\\\"\" + s + \"\\\"\""))
  val json = ScObject(seq("object ", id("Json"), " {\n  ", quote, "\n}"))
  // The attached file is not kept: the library is reached only through the references to `json`
  // and `quote` inside `greet`.
  ScalaFile(seq(ScPackaging(seq("package ", id("json"), "\n\n", json, "\n")))).at(project, VirtualFile(Path.of("lib/json/Json.scala")))

  // demo/greet/Greeter.scala
  val prefix = fn("private def ", id("prefix"), "(", param("day", "Int"), "): ", type("String"), " = ", expr("\"Hello on day \" + day + \", \""))
  // `prefix` is built first because `ref` needs the target node itself, though the class text
  // lists `greet` before it.
  val greet = fn("def ", id("greet"), "(", param("day", "Int"), "): ", type("String"), " = ",
    expr(ref(json, "Json"), ".", ref(quote, "quote"), "(", ref(prefix, "prefix"), "(day) + name)"))
  val greeter = ScClass(seq("class ", id("Greeter"), ScPrimaryConstructor(seq("(", param("name", "String"), ")")), " {\n  ", greet, "\n\n  ", prefix, "\n}"))
  // Points at the class `greeter`, while `Main` points at the companion object of the same name.
  val default = fn("def ", id("default"), ": ", type("Greeter"), " = ", expr("new ", ref(greeter, "Greeter"), "(\"world\")"))
  val companion = ScObject(seq("object ", id("Greeter"), " {\n  ", default, "\n}"))
  // `g.` is plain text and no reference; only `greet(...)` links back to the class method, and it
  // is the only reference to `greet`.
  val shout = fn("def ", id("shout"), "(", param("day", "Int"), "): ", type("String"), " = ", expr("g.", ref(greet, "greet"), "(day).toUpperCase"))
  // `shout` sits in an extension body with no enclosing class, unlike `greet`, a member of
  // `Greeter`.
  val extension = ScExtension(seq("extension (g: Greeter)", ScExtensionBody(seq("\n  ", shout))))
  val greeterFile = ScalaFile(seq(ScPackaging(seq("package ", id("greet"), "\n\n",
    ScImportStmt(seq("import ", ScImportExpr(seq("json.Json")))), "\n\n", greeter, "\n\n", companion, "\n\n", extension, "\n"))))
    .at(project, VirtualFile(Path.of("demo/greet/Greeter.scala")))

  // demo/app/Main.scala
  val run = fn("def ", id("main"), "(", param("args", "Array[String]"), "): ", type("Unit"), " = ",
    expr("println(", ref(companion, "Greeter"), ".", ref(default, "default"), ".", ref(shout, "shout"), "(1))"))
  // The call chain in `main` holds the only references to `default` and `shout`.
  ScalaFile(seq(ScPackaging(seq("package ", id("app"), "\n\n",
    ScImportStmt(seq("import ", ScImportExpr(seq("greet.Greeter")), ", ", ScImportExpr(seq("greet.shout")))), "\n\n",
    ScObject(seq("object ", id("Main"), " {\n  ", run, "\n}")), "\n"))))
    .at(project, VirtualFile(Path.of("demo/app/Main.scala")))

  println("== file context of Greeter.scala")
  // `!!` throws if the builder gives null for this Scala file.
  ScalaFileContextBuilder().getFileContext(greeterFile)!!.apply {
    println("name: $name\npath: $path\npackage: $packageString\nimports: ${imports.map { it.text }}")
    // Each cast throws `ClassCastException` if a listed element is not a `PsiNamedElement`.
    println("type definitions: ${typeDefinitions.map { (it as PsiNamedElement).name }}\nmethods: ${methods.map { (it as PsiNamedElement).name }}")
  }
  // A bare Java file node with no tree; the nullable result is printed as it is, without `!!`.
  println("file context of a Java file: ${ScalaFileContextBuilder().getFileContext(PsiFileNode(Language("JAVA")))}")

  for (method in listOf(greet, shout)) {
    println("== method context of ${method.name()}")
    ScalaMethodContextBuilder().getMethodContext(method, true, true)!!.apply {
      println("signature: $signature\nclass: ${(parentClass as PsiNamedElement?)?.name}, language: $language, return type: $returnType, parameters: $parameterNames")
      // A usage whose tree has no file at its root gives a null `containingFile` and fails here.
      println("usages: ${usages.map { "${it.text} in ${it.containingFile.virtualFile.toNioPath().fileName}" }}")
    }
  }
  // A class is passed where a method is expected; the nullable result is printed without `!!`.
  println("method context of a class: ${ScalaMethodContextBuilder().getMethodContext(greeter, true, true)}")

  val flag = "llm.chat.context.with.dependencies.scala"
  // Only reports the property: unset prints `off`, and any set value is printed as given, not read
  // as a boolean.
  println("== registry flag $flag: ${System.getProperty(flag) ?: "off"}")
  for (element in listOf<PsiElement>(greeter, greet)) {
    val name = (element as PsiNamedElement).name
    println("== dependencies of $name")
    // Name and snippet both come from the element: its name and its full text.
    val attachment = ChatAttachmentWithSourcePosition(ChatAttachment(PSString(name), PSString(element.text)), PsiElementPointer(element), true)
    // `runBlocking` lets the suspend collector run from `main`, blocking until the list is ready.
    runBlocking { ScalaCodeDependencyCollector().collectDependencies(attachment) }.forEach {
      println("${if (it.chatAttachment.isHidden) "(hidden) " else ""}${it.chatAttachment.name}\n${it.chatAttachment.snippet}")
    }
  }
}

/**
 * Each part that is already a `PsiNode` is kept; any other part must be a `String` and becomes a
 * leaf node, so any other type throws `ClassCastException`.
 */
private fun seq(vararg parts: Any): Seq<PsiNode> = CollectionConverters.asScala(parts.map { it as? PsiNode ?: PsiNode(it as String) }).toSeq()

private fun id(name: String) = ScIdentifier(name)

private fun type(text: String) = ScTypeElement(seq(text))

/**
 * Builds `name: Type` from an identifier and a type element.
 */
private fun param(name: String, type: String) = ScParameter(seq(id(name), ": ", type(type)))

private fun fn(vararg parts: Any) = ScFunctionDefinition(seq(*parts))

private fun expr(vararg parts: Any) = ScExpression(seq(*parts))

/**
 * Keeps the target node itself beside the text, so `target` must already exist.
 */
private fun ref(target: PsiElement, text: String) = ScReferenceExpression(target, seq(text))
