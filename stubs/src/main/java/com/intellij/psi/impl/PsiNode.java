// Stand-in for the platform's PSI implementation: one plain tree node; its text joins its leaves, its range is its place in the file.
package com.intellij.psi.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class PsiNode implements PsiElement {
  private PsiNode parent;
  protected final List<PsiNode> children = new ArrayList<>();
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

  @Override
  public com.intellij.psi.PsiFile getContainingFile() {
    PsiNode root = this;
    while (root.parent != null) root = root.parent;
    return root instanceof com.intellij.psi.PsiFile ? (com.intellij.psi.PsiFile)root : null;
  }
}
