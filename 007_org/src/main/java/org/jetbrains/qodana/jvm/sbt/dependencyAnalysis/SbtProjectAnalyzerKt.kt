package org.jetbrains.qodana.jvm.sbt.dependencyAnalysis

import com.intellij.openapi.diagnostic.Logger

/**
 * File-private, so it coexists with the same-named LOG in SbtDependencyTreeFactory.kt.
 */
private val LOG = Logger.getInstance(SbtProjectAnalyzer::class.java)
