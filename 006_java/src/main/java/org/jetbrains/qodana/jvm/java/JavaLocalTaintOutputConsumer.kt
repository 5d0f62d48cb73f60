/*
 * Reuses the same global-flow output consumer unchanged, supplying only JavaTaintAnalysis.Local as
 * its inspection name.
 */
package org.jetbrains.qodana.jvm.java

import org.jetbrains.qodana.staticAnalysis.inspections.runner.globalOutput.GlobalFlowOutputConsumer

internal class JavaLocalTaintOutputConsumer : GlobalFlowOutputConsumer() {
    override fun getInspectionName() = "JavaTaintAnalysis.Local"
}
