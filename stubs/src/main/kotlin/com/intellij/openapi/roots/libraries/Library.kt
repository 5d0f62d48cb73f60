// Stand-in for the platform's library: a name and its jar roots; the name changes through a modifiable model once it is committed.
package com.intellij.openapi.roots.libraries

import java.nio.file.Path

class Library(name: String?, val roots: List<Path> = emptyList()) {
  var name: String? = name
    private set

  val modifiableModel: ModifiableModel get() = ModifiableModel()

  inner class ModifiableModel {
    var name: String? = this@Library.name

    fun commit() {
      this@Library.name = name
    }
  }
}
