// Stand-in for the SARIF model's rule reference: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class ReportingDescriptorReference {
  private String id;

  public String getId() { return id; }
}
