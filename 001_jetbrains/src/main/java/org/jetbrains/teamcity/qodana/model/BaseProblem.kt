package org.jetbrains.teamcity.qodana.model

/**
 * A problem of any report version.
 */
interface BaseProblem
