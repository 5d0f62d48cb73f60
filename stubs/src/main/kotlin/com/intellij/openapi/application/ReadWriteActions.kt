// Stand-in for the platform's read and write actions: the action runs under the read or the write side of one model lock.
package com.intellij.openapi.application

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

private val modelLock = ReentrantReadWriteLock()

suspend fun <T> readActionUndispatched(action: () -> T): T = modelLock.read(action)

suspend fun <T> writeAction(action: () -> T): T = modelLock.write(action)
