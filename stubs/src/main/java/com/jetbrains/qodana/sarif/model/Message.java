// Stand-in for the SARIF model's message: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class Message {
  private String text;
  private String markdown;

  public String getText() { return text; }
  public String getMarkdown() { return markdown; }
}
