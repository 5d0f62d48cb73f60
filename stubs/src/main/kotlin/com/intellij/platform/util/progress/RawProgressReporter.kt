// Stand-in for the platform's raw progress reporter: runs the action in the caller's coroutine (no progress is reported).
package com.intellij.platform.util.progress

suspend fun <T> withRawProgressReporter(action: suspend () -> T): T = action()
