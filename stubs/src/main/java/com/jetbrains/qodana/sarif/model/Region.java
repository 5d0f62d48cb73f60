// Stand-in for the SARIF model's region: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class Region {
  private Integer startLine;
  private Integer startColumn;
  private Integer charOffset;
  private Integer charLength;
  private ArtifactContent snippet;
  private String sourceLanguage;

  public Integer getStartLine() { return startLine; }
  public Integer getStartColumn() { return startColumn; }
  public Integer getCharOffset() { return charOffset; }
  public Integer getCharLength() { return charLength; }
  public ArtifactContent getSnippet() { return snippet; }
  public String getSourceLanguage() { return sourceLanguage; }
}
