@file:JvmName("CoberturaReportRunnerKt")

package org.jetbrains.qodana.jvm.sbt.coverage

import com.intellij.openapi.diagnostic.Logger

/**
 * One logger for the whole package, keyed by CoberturaReportRunner.
 */
internal val LOG = Logger.getInstance(CoberturaReportRunner::class.java)
