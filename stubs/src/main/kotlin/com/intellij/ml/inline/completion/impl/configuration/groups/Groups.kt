// Stand-in for the inline-completion language groups: group id, descriptor and the provider the host asks.
package com.intellij.ml.inline.completion.impl.configuration.groups

data class MLCompletionLanguageGroupId(val id: String)

data class MLCompletionLanguageGroupDescriptor(val id: MLCompletionLanguageGroupId, val displayName: String)

interface MLCompletionLanguageGroupsProvider {
  fun provideGroups(): List<MLCompletionLanguageGroupDescriptor>
}
