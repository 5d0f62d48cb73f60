// Stand-in for the platform's notifications: groups create notifications, and a notified project keeps them in its list.
package com.intellij.notification

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

enum class NotificationType { INFORMATION, WARNING, ERROR }

class NotificationGroupManager {
  private val groups = ConcurrentHashMap<String, NotificationGroup>()

  fun getNotificationGroup(groupId: String): NotificationGroup = groups.computeIfAbsent(groupId) { NotificationGroup() }

  companion object {
    @JvmStatic
    fun getInstance(): NotificationGroupManager = service()
  }
}

class NotificationGroup {
  fun createNotification(title: String, content: String, type: NotificationType) = Notification(title, content, type)
}

class Notification(val title: String, val content: String, val type: NotificationType) {
  fun notify(project: Project?) {
    project?.service<Notifications>()?.shown?.add(this)
  }

  override fun toString() = "$type $title: $content"
}

/** A project service: the notifications shown in the project, oldest first. */
class Notifications {
  val shown: MutableList<Notification> = CopyOnWriteArrayList()
}
