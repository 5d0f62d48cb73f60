// Stand-in for the SARIF model's rule message: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class MultiformatMessageString {
  private String text;
  private String markdown;

  public String getText() { return text; }
  public String getMarkdown() { return markdown; }
}
