/*
 * Collects extra Scala chat context for an attachment: usage examples, the companion definition,
 * enclosing class and function, and declarations that references resolve to. collectDependencies
 * is the entry point and fills one shared list in a fixed order: usages, then the companion, then
 * containers, then resolved references. Usages and the companion are gathered only for the initial
 * symbol; containers and references are gathered for every Scala attachment. Each PSI access runs
 * inside a read action, and index-dependent steps are skipped or deferred while the project is in
 * dumb mode. Large classes and functions are replaced by provider summaries rather than their full
 * text.
 */
package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.LLMBundle
import com.intellij.ml.llm.context.ClassContextProvider
import com.intellij.ml.llm.context.MethodContextProvider
import com.intellij.ml.llm.core.chat.context.logger
import com.intellij.ml.llm.core.chat.context.traverser.ChatAttachmentWithSourcePosition
import com.intellij.ml.llm.core.chat.context.traverser.CodeDependencyCollector
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.getPrivacySafe
import com.intellij.ml.llm.privacy.extensions.psi.ElementDescriptionUtilPrivacySafe
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.ml.llm.privacy.trustedStringBuilders.wrapCodeIntoMarkdownSnippet
import com.intellij.ml.llm.scala.orNull
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.progress.blockingContextToIndicator
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.progress.withRawProgressReporter
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiReference
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.usageView.UsageViewTypeLocation
import com.intellij.util.Processor
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.ScalaRecursiveElementVisitor
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

class ScalaCodeDependencyCollector : CodeDependencyCollector {
  override suspend fun collectDependencies(chatAttachmentWithSourcePosition: ChatAttachmentWithSourcePosition): Collection<ChatAttachmentWithSourcePosition> {
    // The whole collector is switched off by a registry flag, so an empty result here is normal
    // rather than an error.
    if (!Registry.`is`("llm.chat.context.with.dependencies.scala")) return emptyList()

    // Dereferencing happens under a read action; a stale pointer or a non-Scala element yields
    // null, which ends collection with an empty list.
    val psiElement = readAction {
      val element = chatAttachmentWithSourcePosition.psiElementPointer.dereference() ?: return@readAction null
      if (element.language.isKindOf(ScalaLanguage.INSTANCE)) element else null
    } ?: return emptyList()

    val project = readAction { psiElement.project }
    val dependencyAttachments = mutableListOf<ChatAttachmentWithSourcePosition>()

    // Only the symbol the user started from gets the expensive index searches; attachments reached
    // later get just containers and references.
    if (chatAttachmentWithSourcePosition.isInitialSymbol && psiElement is ScNamedElement) {
      try {
        // The list is mutated in place, so any usages added before the 5000 ms timeout stay in the
        // result after the timeout is logged.
        withTimeout(USAGES_SEARCH_TIMEOUT_MILLIS) {
          searchForUsageExamples(project, psiElement, chatAttachmentWithSourcePosition, dependencyAttachments)
        }
      }
      catch (e: TimeoutCancellationException) {
        logger.info("Usages search timed out with timeout=$USAGES_SEARCH_TIMEOUT_MILLIS")
      }

      if (psiElement is ScTypeDefinition) {
        collectCompanionContext(project, psiElement, chatAttachmentWithSourcePosition, dependencyAttachments)
      }
    }

    // The element is checked again because it may have become invalid since the earlier read
    // actions.
    readAction {
      if (psiElement.isValid) {
        collectContainingPsiElements(psiElement, chatAttachmentWithSourcePosition, dependencyAttachments)
        // Resolving references needs indexes, so in dumb mode only the containing class and
        // function are added.
        if (!DumbService.isDumb(project)) {
          collectAndResolveReferences(psiElement, chatAttachmentWithSourcePosition, dependencyAttachments)
        }
      }
    }

    return dependencyAttachments
  }

  /**
   * Runs the usage search as a cancellable background task. smartReadAction waits for smart mode,
   * and blockingContextToIndicator lets coroutine cancellation reach ProgressManager.checkCanceled
   * inside collectUsages.
   */
  suspend fun searchForUsageExamples(
    project: Project,
    psiElement: ScNamedElement,
    chatAttachmentWithSourcePosition: ChatAttachmentWithSourcePosition,
    dependencyAttachments: MutableList<ChatAttachmentWithSourcePosition>,
  ) {
    withBackgroundProgress(
      project = project,
      title = LLMBundle.message("code.context.collector.progress.searching.for.usage.examples.title"),
      cancellable = true,
    ) {
      withRawProgressReporter {
        smartReadAction(project) {
          blockingContextToIndicator {
            if (psiElement.isValid) {
              collectUsages(project, psiElement, chatAttachmentWithSourcePosition, dependencyAttachments)
            }
          }
        }
      }
    }
  }

  private suspend fun collectCompanionContext(
    project: Project,
    typeDef: ScTypeDefinition,
    chatAttachmentWithSourcePosition: ChatAttachmentWithSourcePosition,
    dependencyAttachments: MutableList<ChatAttachmentWithSourcePosition>,
  ) {
    // Returns without waiting when indexes are not ready, so the companion is silently omitted in
    // dumb mode.
    if (DumbService.isDumb(project)) return
    smartReadAction(project) {
      // An attachment is added only when a companion exists; it carries the full text or a
      // summary, chosen by classSnippet.
      typeDef.baseCompanion().orNull()?.let { definition ->
        ChatAttachmentWithSourcePosition.createCodeContext(
          name = getPrivacyConst("Companion type definition for ") + chatAttachmentWithSourcePosition.chatAttachment.name,
          psiElement = definition,
          originAttachment = chatAttachmentWithSourcePosition,
          snippet = classSnippet(definition)
        ).also {
          dependencyAttachments.add(it)
        }
      }
    }
  }

  /**
   * Adds at most one class and one function: the nearest enclosing ones, found independently.
   */
  fun collectContainingPsiElements(
    psiElement: PsiElement,
    chatAttachmentWithSourcePosition: ChatAttachmentWithSourcePosition,
    dependencyAttachments: MutableList<ChatAttachmentWithSourcePosition>,
  ) {
    // The element itself is included only when it is not the initial symbol
    PsiTreeUtil.getParentOfType(psiElement, ScTypeDefinition::class.java, chatAttachmentWithSourcePosition.isInitialSymbol)?.let { containingClass ->
      ChatAttachmentWithSourcePosition.createCodeContext(
        name = getPrivacyConst("Containing class for ") + chatAttachmentWithSourcePosition.chatAttachment.name,
        psiElement = containingClass,
        originAttachment = chatAttachmentWithSourcePosition,
        snippet = classSnippet(containingClass)
      ).also {
        dependencyAttachments.add(it)
      }
    }

    // For a method inside a class, this gives both the class and the method; for a class nested in
    // a function, it gives the class and that function.
    PsiTreeUtil.getParentOfType(psiElement, ScFunctionDefinition::class.java, chatAttachmentWithSourcePosition.isInitialSymbol)?.let { containingFunction ->
      ChatAttachmentWithSourcePosition.createCodeContext(
        name = getPrivacyConst("Containing function for ") + chatAttachmentWithSourcePosition.chatAttachment.name,
        psiElement = containingFunction,
        originAttachment = chatAttachmentWithSourcePosition,
        snippet = functionSnippet(containingFunction)
      ).also {
        dependencyAttachments.add(it)
      }
    }
  }

  fun collectAndResolveReferences(
    psiElement: PsiElement,
    chatAttachmentWithSourcePosition: ChatAttachmentWithSourcePosition,
    dependencyAttachments: MutableList<ChatAttachmentWithSourcePosition>,
  ) {
    // The visitor walks every descendant of the element, so each reference in its body is
    // examined.
    psiElement.accept(object : ScalaRecursiveElementVisitor() {
      override fun visitReference(ref: ScReference?) {
        if (ref == null) return
        // Calling super first also visits nested references such as qualifiers, before this one is
        // resolved.
        super.visitReference(ref)
        val resolved = resolveReference(ref) ?: return
        // No deduplication is done: a class referenced three times yields three identical
        // declaration attachments.
        dependencyAttachments.add(ChatAttachmentWithSourcePosition.createCodeContext(
          name = getPrivacyConst("`%s` declaration:").format(ref.getPrivacySafe().text),
          psiElement = resolved,
          originAttachment = chatAttachmentWithSourcePosition
        ))
      }
    })
  }

  // Keeps only methods and classes (Scala classes only as type definitions) declared outside libraries
  private fun resolveReference(ref: ScReference): PsiElement? =
    when (val resolved = ref.resolve()) {
      is ScPrimaryConstructor -> resolved.containingClass()
      else -> resolved
    }?.takeIf {
      it is PsiMethod || it is PsiClass && it !is ScalaPsiElement || (it is ScTypeDefinition)
    }?.takeIf {
      // An element without a backing virtual file is rejected by the false fallback, as are
      // library sources.
      it.containingFile.virtualFile?.let { file ->
        !ProjectFileIndex.getInstance(it.project).isInLibrary(file)
      } ?: false
    }

  fun collectUsages(project: Project,
                         psiElement: ScNamedElement,
                         chatAttachmentWithSourcePosition: ChatAttachmentWithSourcePosition,
                         dependencyAttachments: MutableList<ChatAttachmentWithSourcePosition>
  ) {
    // Checked again because collectUsages is public and may be called outside smartReadAction.
    if (DumbService.isDumb(project)) return

    // Unnamed or anonymous definitions have no usable name to put into the attachment title, so
    // they are skipped.
    if (psiElement.name() == null || psiElement.name() == ScNamedElement.AnonymousPlaceholder()) return

    var counter = 0
    ReferencesSearch.search(
      psiElement,
      GlobalSearchScope.projectScope(project)
    )
      .forEach(Processor { reference: PsiReference ->
        ProgressManager.checkCanceled()
        // The limit is checked before adding, so exactly MAX_USAGES (10) are kept; the eleventh
        // reference returns false and stops the search.
        if (counter >= MAX_USAGES) return@Processor false

        // Hidden contexts point at the referencing element itself, titled with the element kind
        // and its name.
        dependencyAttachments.add(ChatAttachmentWithSourcePosition.createHiddenContext(
          name = getPrivacyConst("%s %s usage example").format(
            ElementDescriptionUtilPrivacySafe.getElementDescription(psiElement, UsageViewTypeLocation.INSTANCE),
            psiElement.privacySafeScala.scName
          ),
          psiElement = reference.element,
          originAttachment = chatAttachmentWithSourcePosition
        ))
        counter++

        true
      })
  }

  /**
   * Texts shorter than MAX_TEXT_LEN are sent whole in a Scala code block; a 2000-character class
   * already gets the ClassContextProvider summary instead.
   */
  fun classSnippet(psiClass: PsiClass): PSString =
    if (psiClass.textLength < MAX_TEXT_LEN)
      wrapCodeIntoMarkdownSnippet(SCALA_MARKDOWN_TAG, psiClass.getPrivacySafe().text)
    else
      ClassContextProvider().from(psiClass).toQuery()

  /**
   * Uses the same threshold rule as classSnippet, but summarises through MethodContextProvider.
   */
  private fun functionSnippet(function: PsiMethod): PSString =
    if (function.textLength < MAX_TEXT_LEN)
      wrapCodeIntoMarkdownSnippet(SCALA_MARKDOWN_TAG, function.getPrivacySafe().text)
    else
      MethodContextProvider().from(function).toQuery()

  private companion object {
    // Upper bound on usage examples per initial symbol.
    private const val MAX_USAGES = 10
    // Character length at or above which full text is replaced by a summary.
    private const val MAX_TEXT_LEN = 2000
    // Limit for the whole usage search, including any wait for smart mode.
    private const val USAGES_SEARCH_TIMEOUT_MILLIS = 5000L
  }
}
