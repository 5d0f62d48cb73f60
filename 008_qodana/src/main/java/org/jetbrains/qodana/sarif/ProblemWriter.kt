/*
 * Unwraps converted problems for writing: successes pass through, while each failure is logged,
 * handed to the caller's block and dropped.
 */
package org.jetbrains.qodana.sarif

import kotlin.Result
import kotlin.sequences.Sequence

import org.jetbrains.teamcity.qodana.model.version3.Problem
import org.slf4j.Logger
import org.slf4j.LoggerFactory

private val log: Logger = LoggerFactory.getLogger(ProblemWriter::class.java)

/**
 * Lazy like any Sequence map, so logging and block run only during iteration; three results with
 * one failure yield two problems and one block call.
 */
internal fun Sequence<Result<Problem>>.handleError(block: (Throwable) -> Unit): Sequence<Problem> = mapNotNull { result ->
    val error = result.exceptionOrNull()
    if (error == null) {
        result.getOrNull()
    } else {
        log.error("Failed converting result to problem.", error)
        block(error)
        null
    }
}
