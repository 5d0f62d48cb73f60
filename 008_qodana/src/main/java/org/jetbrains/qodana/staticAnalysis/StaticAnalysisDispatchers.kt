package org.jetbrains.qodana.staticAnalysis

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers analysis work runs on: [default] for work bound by the processors.
 */
class StaticAnalysisDispatchers(val default: CoroutineDispatcher)

private val dispatchers = StaticAnalysisDispatchers(Dispatchers.Default)

fun getStaticAnalysisDispatchers(): StaticAnalysisDispatchers = dispatchers
