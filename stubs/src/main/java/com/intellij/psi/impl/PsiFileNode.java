// Stand-in for the platform's PSI file implementation: the root node of a tree, in the language it is given.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class PsiFileNode extends PsiNode implements PsiFile {
  private final Language language;

  public PsiFileNode(Language language, PsiNode... children) {
    super(children);
    this.language = language;
  }

  @Override
  public Language getLanguage() {
    return language;
  }

  private String name = "";

  /** Empty until the file is given a name. */
  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  private Project project;
  private VirtualFile virtualFile;

  /** Puts the tree in a project on a file, as the host does for a file it reads; the project keeps its trees. */
  public PsiFileNode at(Project project, VirtualFile virtualFile) {
    this.project = project;
    this.virtualFile = virtualFile;
    project.getService(Trees.class).add(this);
    return this;
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return virtualFile;
  }

  /** The trees of a project's files, in the order they were put in it. */
  public static final class Trees extends java.util.ArrayList<PsiFileNode> {
  }
}
