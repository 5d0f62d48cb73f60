// Stand-in for the SARIF model's run automation details: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class RunAutomationDetails {
  private String id;
  private String guid;

  public String getId() { return id; }
  public String getGuid() { return guid; }
}
