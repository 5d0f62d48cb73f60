// Stand-in for the platform's PSI implementation: one plain tree node; its text joins its leaves, its range is its place in the file; copy, delete and replace edit trees.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class PsiNode implements PsiElement, Cloneable {
  private PsiNode parent;
  protected List<PsiNode> children = new ArrayList<>();
  private final String leafText;

  /** A leaf holding its own text. */
  public PsiNode(String leafText) {
    this.leafText = leafText;
  }

  /** An inner node over the given children, in order. */
  public PsiNode(PsiNode... children) {
    this.leafText = null;
    for (PsiNode child : children) {
      child.parent = this;
      this.children.add(child);
    }
  }

  public PsiNode getParent() {
    return parent;
  }

  public PsiElement[] getChildren() {
    return children.toArray(new PsiElement[0]);
  }

  @Override
  public String getText() {
    if (leafText != null) return leafText;
    StringBuilder text = new StringBuilder();
    for (PsiNode child : children) text.append(child.getText());
    return text.toString();
  }

  /** From the length of all text before this node in the tree. */
  @Override
  public TextRange getTextRange() {
    int start = 0;
    for (PsiNode node = this; node.parent != null; node = node.parent) {
      for (PsiNode sibling : node.parent.children) {
        if (sibling == node) break;
        start += sibling.getText().length();
      }
    }
    return new TextRange(start, start + getText().length());
  }

  @Override
  public boolean textMatches(CharSequence text) {
    return getText().contentEquals(text);
  }

  public Project getProject() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getProject();
  }

  public Language getLanguage() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getLanguage();
  }

  /** The root of the tree when it is a file, else null. */
  public PsiFile getContainingFile() {
    PsiNode root = this;
    while (root.parent != null) root = root.parent;
    return root instanceof PsiFile ? (PsiFile)root : null;
  }

  /** Valid while in a file's tree. */
  public boolean isValid() {
    return getContainingFile() != null;
  }

  public int getTextLength() {
    return getText().length();
  }

  public int getStartOffsetInParent() {
    return parent == null ? 0 : getTextRange().getStartOffset() - parent.getTextRange().getStartOffset();
  }

  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  public void acceptChildren(PsiElementVisitor visitor) {
    for (PsiNode child : children) child.accept(visitor);
  }

  /** The node itself: a tree built in code has no separate source to navigate to. */
  public PsiElement getNavigationElement() {
    return this;
  }

  /** A copy of the tree under this node, with no parent; the copied nodes keep their other fields. */
  public PsiNode copy() {
    try {
      PsiNode copy = (PsiNode)clone();
      copy.parent = null;
      copy.children = new ArrayList<>();
      for (PsiNode child : children) {
        PsiNode childCopy = child.copy();
        childCopy.parent = copy;
        copy.children.add(childCopy);
      }
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Takes the node out of its parent. */
  public void delete() {
    if (parent != null) parent.children.remove(this);
    parent = null;
  }

  /** Puts the given node in this one's place in its parent. */
  public PsiElement replace(PsiElement newElement) {
    PsiNode node = (PsiNode)newElement;
    parent.children.set(parent.children.indexOf(this), node);
    node.parent = parent;
    parent = null;
    return node;
  }
}
