// Stand-in for the platform's PSI manager: a file's tree built from its text, with `libraryDependencies ++= Seq(...)` and `ThisBuild / scalaVersion := "..."` statements as nodes and all else as plain text.
package com.intellij.psi

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.PsiFileNode
import com.intellij.psi.impl.PsiNode
import org.jetbrains.plugins.scala.ScalaLanguage
import java.nio.file.Files

class PsiManager {
  /** Null when the file is missing; the tree's leaves join to the file's text. */
  fun findFile(file: VirtualFile): PsiFile? {
    val path = file.toNioPath()
    if (!Files.isRegularFile(path)) return null
    return PsiFileNode(ScalaLanguage.INSTANCE, *statements(Files.readString(path)).toTypedArray()).apply { name = path.fileName.toString() }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PsiManager = project.service()
  }
}

/** A node named by its kind, as the walkers of a build file tell nodes apart. */
private class Node(private val kind: String, vararg children: PsiNode) : PsiNode(*children) {
  override fun toString(): String = kind
}

private val statement = Regex("""(ThisBuild / scalaVersion)(\s*:=\s*)("[^"]*")|(libraryDependencies)(\s*\+\+=\s*)(Seq)\(""")

private fun statements(text: String): List<PsiNode> {
  val nodes = mutableListOf<PsiNode>()
  var at = 0
  while (true) {
    val match = statement.find(text, at) ?: break
    // a Seq( without its closing parenthesis ends the statements: the rest stays plain text
    val commas = if (match.groups[4] == null) null else separators(text, match.range.last + 1) ?: break
    if (match.range.first > at) nodes += PsiNode(text.substring(at, match.range.first))
    val g = match.groupValues
    if (commas == null) {
      nodes += Node("InfixExpression", Node("ReferenceExpression", PsiNode(g[1])), PsiNode(g[2]), Node("Literal", PsiNode(g[3])))
      at = match.range.last + 1
    } else {
      val arguments = mutableListOf<PsiNode>(PsiNode("("))
      var start = match.range.last + 1
      for (comma in commas) {
        argument(text.substring(start, comma), arguments)
        arguments += PsiNode(text[comma].toString())
        start = comma + 1
      }
      val call = Node("MethodCall", Node("ReferenceExpression", PsiNode(g[6])), Node("ArgumentList", *arguments.toTypedArray()))
      nodes += Node("InfixExpression", Node("ReferenceExpression", PsiNode(g[4])), PsiNode(g[5]), call)
      at = commas.last() + 1
    }
  }
  if (at < text.length) nodes += PsiNode(text.substring(at))
  return nodes
}

/** Offsets of the top-level commas after [from] and, last, of the closing parenthesis; null when it is missing. */
private fun separators(text: String, from: Int): List<Int>? {
  val found = mutableListOf<Int>()
  var depth = 0
  var quoted = false
  for (i in code(text, from)) {
    val c = text[i]
    if (c == '"') quoted = !quoted
    if (quoted) continue
    when (c) {
      '(' -> depth++
      ')' -> if (depth-- == 0) return found + i
      ',' -> if (depth == 0) found += i
    }
  }
  return null
}

/** The offsets from [from] on that lie outside `//` and `/* */` comments; a string literal hides comment starts. */
private fun code(text: String, from: Int = 0) = sequence {
  var quoted = false
  var i = from
  while (i < text.length) {
    i = when {
      !quoted && text.startsWith("//", i) -> text.indexOf('\n', i).let { if (it < 0) text.length else it }
      !quoted && text.startsWith("/*", i) -> text.indexOf("*/", i + 2).let { if (it < 0) text.length else it + 2 }
      else -> {
        if (text[i] == '"') quoted = !quoted
        yield(i)
        i + 1
      }
    }
  }
}

/** An argument with `%` outside parentheses is an infix expression; its surrounding blanks and comments stay leaves beside it. */
private fun argument(text: String, nodes: MutableList<PsiNode>) {
  val code = code(text).filter { !text[it].isWhitespace() }.toList()
  val start = code.firstOrNull() ?: -1
  if (start < 0) {
    if (text.isNotEmpty()) nodes += PsiNode(text)
    return
  }
  val end = code.last() + 1
  if (start > 0) nodes += PsiNode(text.substring(0, start))
  val core = text.substring(start, end)
  var depth = 0
  var quoted = false
  val infix = core.any { c ->
    if (c == '"') quoted = !quoted
    if (!quoted && c == '(') depth++
    if (!quoted && c == ')') depth--
    !quoted && depth == 0 && c == '%'
  }
  nodes += if (infix) Node("InfixExpression", PsiNode(core)) else PsiNode(core)
  if (end < text.length) nodes += PsiNode(text.substring(end))
}
