// Stand-in for the SARIF model's default rule configuration: Gson fills it; SARIF's default is enabled.
package com.jetbrains.qodana.sarif.model;

public class ReportingConfiguration {
  private Boolean enabled = true;

  public Boolean getEnabled() { return enabled; }
}
