// Stand-in for the platform's path helpers: whether a file exists.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

fun Path.exists(): Boolean = Files.exists(this)
