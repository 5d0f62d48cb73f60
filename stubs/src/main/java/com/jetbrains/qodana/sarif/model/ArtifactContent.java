// Stand-in for the SARIF model's artifact content (a snippet): a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class ArtifactContent {
  private String text;

  public String getText() { return text; }
}
