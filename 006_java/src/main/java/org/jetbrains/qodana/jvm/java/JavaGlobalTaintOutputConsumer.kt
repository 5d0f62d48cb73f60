/*
 * Binds the shared global-flow output consumer to the inspection named JavaTaintAnalysis.Global,
 * overriding nothing but the name.
 */
package org.jetbrains.qodana.jvm.java

import org.jetbrains.qodana.staticAnalysis.inspections.runner.globalOutput.GlobalFlowOutputConsumer

internal class JavaGlobalTaintOutputConsumer : GlobalFlowOutputConsumer() {
    override fun getInspectionName() = "JavaTaintAnalysis.Global"
}
