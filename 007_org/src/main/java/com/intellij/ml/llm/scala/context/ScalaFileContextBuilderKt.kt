/*
 * Lists a Scala file's member functions in member order, expanding each extension block into its
 * extension methods and dropping every other kind of member.
 */
@file:JvmName("ScalaFileContextBuilderKt")

package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.scala.asJava
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtension
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

internal fun ScalaFile.methods(): List<PsiElement> =
  members().asJava().flatMap {
    when (it) {
      is ScFunction -> listOf(it)
      is ScExtension -> it.extensionMethods().asJava()
      else -> emptyList()
    }
  }
