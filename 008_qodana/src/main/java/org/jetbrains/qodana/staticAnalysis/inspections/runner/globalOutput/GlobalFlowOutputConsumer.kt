package org.jetbrains.qodana.staticAnalysis.inspections.runner.globalOutput

/**
 * Takes the flow output of the inspection whose id it answers.
 */
abstract class GlobalFlowOutputConsumer {
    abstract fun getInspectionName(): String
}
