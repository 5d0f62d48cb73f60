// Stand-in for the SARIF model's tool component: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

import java.util.List;

public class ToolComponent {
  private List<ReportingDescriptor> rules;
  private List<ReportingDescriptor> taxa;

  public List<ReportingDescriptor> getRules() { return rules; }
  public List<ReportingDescriptor> getTaxa() { return taxa; }
}
