/*
 * Contributes the Scala group to inline completion configuration through the group-provider
 * interface.
 */
package org.jetbrains.completion.full.line.scala.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupDescriptor
import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupsProvider
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class ScalaLanguageGroupsProvider : MLCompletionLanguageGroupsProvider {
  /**
   * Each call builds a new one-element list, but it holds the same shared ScalaLanguageGroup.Scala
   * descriptor every time.
   */
  override fun provideGroups(): List<MLCompletionLanguageGroupDescriptor> {
    return listOf(ScalaLanguageGroup.Scala)
  }
}
