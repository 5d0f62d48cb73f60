// Stand-in for the platform's progress API: checkCanceled ends blocking work whose read action's coroutine job was cancelled.
package com.intellij.openapi.progress

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive

object ProgressManager {
  private val job = ThreadLocal<Job?>()

  /** Throws the job's cancellation when the job of the read action around is cancelled. */
  @JvmStatic
  fun checkCanceled() {
    job.get()?.ensureActive()
  }

  internal fun <T> runInJob(job: Job, action: () -> T): T {
    val outer = this.job.get()
    this.job.set(job)
    try {
      return action()
    }
    finally {
      this.job.set(outer)
    }
  }
}

/** Runs blocking work; the job of the read action around it stands for its progress indicator. */
fun <T> blockingContextToIndicator(action: () -> T): T = action()
