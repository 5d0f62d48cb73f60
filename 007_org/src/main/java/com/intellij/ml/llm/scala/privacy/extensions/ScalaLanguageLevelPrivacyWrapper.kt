/*
 * Wraps a Scala language level for privacy-safe reading; nothing is read from it yet.
 */
package com.intellij.ml.llm.scala.privacy.extensions

import org.jetbrains.plugins.scala.project.ScalaLanguageLevel

/**
 * A marker class that allows accessing privacy-unsafe data safely
 */
class ScalaLanguageLevelPrivacyWrapper(private val languageLevel: ScalaLanguageLevel)
