// Stand-in for the platform's service and persistence declarations, and the accessors that get a service from a project or the application.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager

annotation class Service(vararg val value: Level) {
  enum class Level { APP, PROJECT }
}

annotation class State(val name: String, val storages: Array<Storage> = [])

annotation class Storage(val value: String = "", val roamingType: RoamingType = RoamingType.DEFAULT)

enum class RoamingType { DEFAULT, DISABLED }

object StoragePathMacros {
  const val WORKSPACE_FILE = "\$WORKSPACE_FILE\$"
}

/** The host saves what getState returns and hands it to loadState of the next instance. */
interface PersistentStateComponent<T : Any> {
  fun getState(): T?

  fun loadState(state: T)
}

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().service()
