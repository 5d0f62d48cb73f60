// Stand-in for the platform's tool window contents: the tabs of a window and the one selected.
package com.intellij.ui.content

import java.util.concurrent.CopyOnWriteArrayList

class Content(val displayName: String)

class ContentManager {
  private val contents = CopyOnWriteArrayList<Content>()

  @Volatile
  private var selected: Content? = null

  fun addContent(content: Content) {
    contents += content
    if (selected == null) selected = content
  }

  fun getContent(index: Int): Content? = contents.getOrNull(index)

  fun setSelectedContent(content: Content) {
    require(content in contents) { "not a tab of this window: ${content.displayName}" }
    selected = content
  }

  fun getSelectedContent(): Content? = selected
}
