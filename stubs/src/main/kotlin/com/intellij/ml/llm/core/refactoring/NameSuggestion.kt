// Stand-in for the chat plug-in's rename suggestions: what a language gives for an element being renamed, and the provider the rename host asks.
package com.intellij.ml.llm.core.refactoring

import com.intellij.ml.llm.privacy.PSString
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/** A placeholder new name, the element's current name, its kind and the prompt showing it under the placeholder. */
class NameSuggestionContext(val newName: PSString, val currentName: String, val objectType: ObjectType, val prompt: PSString)

enum class ObjectType { CLASS, ALIAS, FUNCTION, VARIABLE }

interface NameSuggestionContextProvider {
  /** Null for an element the language does not support. */
  suspend fun getContext(project: Project, element: PsiElement): NameSuggestionContext?
}
