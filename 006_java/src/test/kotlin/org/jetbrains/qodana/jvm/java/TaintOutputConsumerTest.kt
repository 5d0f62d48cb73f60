/*
 * Checks that the global and local Java taint consumers report distinct inspection ids, and that a
 * lookup by id matches only the exact, case-sensitive string.
 */
package org.jetbrains.qodana.jvm.java

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class TaintOutputConsumerTest {
  private val global = JavaGlobalTaintOutputConsumer()
  private val local = JavaLocalTaintOutputConsumer()

  @Test
  fun `each consumer answers its inspection id`() {
    assertEquals("JavaTaintAnalysis.Global", global.getInspectionName())
    assertEquals("JavaTaintAnalysis.Local", local.getInspectionName())
  }

  @Test
  fun `a consumer is chosen only by its exact id`() {
    // singleOrNull gives null when no consumer matches, so a bare prefix or a differently cased id
    // picks nothing.
    fun pick(id: String) = listOf(global, local).singleOrNull { it.getInspectionName() == id }
    assertSame(local, pick("JavaTaintAnalysis.Local"))
    assertNull(pick("JavaTaintAnalysis"))
    assertNull(pick("javataintanalysis.global"))
  }
}
