// Stand-in for the SARIF model's artifact location: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class ArtifactLocation {
  private String uri;
  private String uriBaseId;

  public String getUri() { return uri; }
  public String getUriBaseId() { return uriBaseId; }
}
