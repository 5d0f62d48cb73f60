/*
 * Scala defaults shared inside this module: a language state built with a false flag, and model
 * settings for the Scala language that turn on RAG with its context.
 */
package org.jetbrains.completion.full.line.scala

import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.RAGSettings
import org.jetbrains.plugins.scala.ScalaLanguage

internal val scalaLangState = LangState(false)
internal val scalaDefaultModelSettings =
    ModelSettings(ScalaLanguage.INSTANCE, null, null, "0.1.15-native-llama-bundle", useRag = true, useRagSettings = RAGSettings(false, useRagContext = true))
