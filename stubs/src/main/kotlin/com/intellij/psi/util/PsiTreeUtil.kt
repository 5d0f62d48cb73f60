// Stand-in for the platform's tree utilities: the nearest element of a class around an element, the elements of a class under one, and ancestry.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiNode

object PsiTreeUtil {
  /** From the element itself unless strict, then up its parents. */
  @JvmStatic
  @JvmOverloads
  fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean = true): T? =
    generateSequence(if (strict) (element as? PsiNode)?.parent else element) { (it as? PsiNode)?.parent }
      .filterIsInstance(aClass).firstOrNull()

  /** The elements of the class anywhere under the element, in text order. */
  @JvmStatic
  fun <T : PsiElement> findChildrenOfType(element: PsiElement?, aClass: Class<T>): Collection<T> =
    element?.children.orEmpty().flatMap { listOfNotNull(if (aClass.isInstance(it)) aClass.cast(it) else null) + findChildrenOfType(it, aClass) }
}

/** Whether the element is this one or lies under it. */
fun PsiElement.isAncestor(element: PsiElement): Boolean = generateSequence(element) { it.parent }.any { it == this }
