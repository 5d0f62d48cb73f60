// Stand-in for the platform's modules of a project and its project helpers: the modules made on a project, in order, and a module's folder.
package com.intellij.openapi.project

import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

/** The project service holding its modules. */
class ModuleList : CopyOnWriteArrayList<Module>()

val Project.modules: List<Module> get() = service<ModuleList>()

object ProjectUtil {
  fun getModules(project: Project): List<Module> = project.modules

  fun guessModuleDir(module: Module): VirtualFile? = module.directory?.let { LocalFileSystem.getInstance().findFileByNioFile(it) }
}
