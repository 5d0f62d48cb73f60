// Stand-in for the license model of the dependency analysis: a license's key and name.
package com.jetbrains.themis

data class License(val key: String, val name: String)
