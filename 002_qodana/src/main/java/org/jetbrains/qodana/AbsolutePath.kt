package org.jetbrains.qodana

import java.nio.file.Path

/** [path] as given when absolute, else resolved against the folder of the [yaml] file that names it. */
fun asAbsolutePathFrom(path: Path, yaml: Path): Path =
    if (path.isAbsolute) path else yaml.toAbsolutePath().resolveSibling(path).normalize()
