// Stand-in for the chat plug-in's context logger: one logger for the chat context code.
package com.intellij.ml.llm.core.chat.context

import com.intellij.ml.llm.core.chat.context.traverser.CodeDependencyCollector
import com.intellij.openapi.diagnostic.Logger

val logger: Logger = Logger.getInstance(CodeDependencyCollector::class.java)
