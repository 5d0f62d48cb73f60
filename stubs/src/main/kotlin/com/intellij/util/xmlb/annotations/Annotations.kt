// Stand-in for the platform's XML binding annotations: they mark how a state class is written.
package com.intellij.util.xmlb.annotations

annotation class Tag(val value: String = "")

annotation class Attribute(val value: String = "")

annotation class XCollection
