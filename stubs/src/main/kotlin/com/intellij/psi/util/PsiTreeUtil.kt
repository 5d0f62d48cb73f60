// Stand-in for the platform's tree utilities: the nearest element of a class around an element.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiNode

object PsiTreeUtil {
  /** From the element itself unless strict, then up its parents. */
  @JvmStatic
  fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean): T? =
    generateSequence(if (strict) (element as? PsiNode)?.parent else element) { (it as? PsiNode)?.parent }
      .filterIsInstance(aClass).firstOrNull()
}
