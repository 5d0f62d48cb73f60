// Stand-in for the platform's query and processor: a query hands its results to a processor until it returns false.
package com.intellij.util

fun interface Processor<T> {
  fun process(t: T): Boolean
}

fun interface Query<T> {
  /** False when the processor stopped it. */
  fun forEach(consumer: Processor<in T>): Boolean
}
