// Stand-in for the platform's project: a project on a base folder, with its own services.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;

import java.nio.file.Path;

public class Project extends ComponentManager {
  private final Path basePath;

  /** A null base folder stands for a project without one. */
  public Project(Path basePath) {
    this.basePath = basePath == null ? null : basePath.toAbsolutePath().normalize();
  }

  public String getBasePath() {
    return basePath == null ? null : basePath.toString();
  }
}
