// Stand-in for the platform's coroutine read actions: run the action at once in the caller's job; smartReadAction first waits for smart mode.
package com.intellij.openapi.application

import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.job

suspend fun <T> readAction(action: () -> T): T = ProgressManager.runInJob(currentCoroutineContext().job, action)

suspend fun <T> smartReadAction(project: Project, action: () -> T): T {
  while (DumbService.isDumb(project)) delay(10)
  return readAction(action)
}
