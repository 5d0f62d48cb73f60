// Stand-in for the platform's module: a named part of a project on its folder, with its libraries; a new module joins its project's modules.
package com.intellij.openapi.module;

import com.intellij.openapi.project.ModuleList;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Module {
  private final Project project;
  private final String name;
  private final Path directory;
  private final List<Library> libraries = new CopyOnWriteArrayList<>();

  /** A null folder stands for a module without one. */
  public Module(Project project, String name, Path directory) {
    this.project = project;
    this.name = name;
    this.directory = directory == null ? null : directory.toAbsolutePath().normalize();
    project.getService(ModuleList.class).add(this);
  }

  public Project getProject() {
    return project;
  }

  public String getName() {
    return name;
  }

  public Path getDirectory() {
    return directory;
  }

  /** The libraries the build import gave the module, in order. */
  public List<Library> getLibraries() {
    return libraries;
  }
}
