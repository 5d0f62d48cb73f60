// Stand-in for the Scala language plugin's PSI element: a node of a Scala tree (a PsiElement to Java and Kotlin too).
package org.jetbrains.plugins.scala.lang.psi.api

import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiNode

trait ScalaPsiElement extends PsiNode with PsiElement
