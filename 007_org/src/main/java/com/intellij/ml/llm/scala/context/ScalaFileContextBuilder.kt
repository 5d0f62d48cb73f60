/*
 * Builds a FileContext from a Scala file, returning null for other files or when there is no
 * virtual file; otherwise it collects the name, path, package line, flattened import expressions,
 * type definitions and the methods from methods().
 */
package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.context.FileContext
import com.intellij.ml.llm.context.filebuilder.FileContextBuilder
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.toPSString
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import com.intellij.ml.llm.scala.asJava
import com.intellij.ml.llm.scala.privacy.extensions.privacySafe
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtension
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

/*
 * Lists a Scala file's member functions in member order, expanding each extension block into its
 * extension methods and dropping every other kind of member.
 */
internal fun ScalaFile.methods(): List<PsiElement> =
  members().asJava().flatMap {
    when (it) {
      is ScFunction -> listOf(it)
      is ScExtension -> it.extensionMethods().asJava()
      else -> emptyList()
    }
  }

class ScalaFileContextBuilder : FileContextBuilder {

  override fun getFileContext(psiFile: PsiFile): FileContext? {
    if (psiFile !is ScalaFile) return null
    val file = psiFile.virtualFile ?: return null
    val scName = psiFile.privacySafeScala.scName.toPSString()
    val path = file.privacySafe.path
    // Null when no package is declared; package a.b becomes "package a.b".
    val packageString = psiFile.privacySafe.packageName?.let { "package %s".privacyConst.format(it) }
    // One import statement can hold several expressions, hence the flatMap.
    val imports = psiFile.importStatements.asJava().flatMap { it.importExprs().asJava() }
    val typeDefinitions = psiFile.typeDefinitions().asJava()
    val methods = psiFile.methods()
    return FileContext(psiFile, scName, path, packageString, imports, typeDefinitions, methods)
  }
}
