// Stand-in for the dependency analysis's inspection settings: the package-search and dependency-tree flags, set by the host.
package com.intellij.dependencyAnalysis.core.inspection

object InspectionConfig {
  @JvmField
  var PACKAGE_SEARCH_STATUS = false

  @JvmField
  var DEPENDENCY_TREE_STATUS = true
}
