// Stand-in for the platform's background progress: runs the action in the caller's coroutine (the host would show the title).
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project

suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellable: Boolean = true, action: suspend () -> T): T = action()
