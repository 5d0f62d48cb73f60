// Stand-in for the platform's code style: a project's settings, with a tab size per file type (4 unless set).
package com.intellij.application.options

import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project

object CodeStyle {
  fun getSettings(project: Project): CodeStyleSettings = project.getService(CodeStyleSettings::class.java)
}

class CodeStyleSettings {
  val tabSizes = HashMap<FileType, Int>()

  fun getTabSize(fileType: FileType) = tabSizes[fileType] ?: 4
}
