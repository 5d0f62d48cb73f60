// Stand-in for the SARIF model's run: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

import java.util.List;

public class Run {
  private Tool tool;
  private List<Result> results;
  private RunAutomationDetails automationDetails;
  private PropertyBag properties;

  public Tool getTool() { return tool; }
  public List<Result> getResults() { return results; }
  public void setResults(List<Result> results) { this.results = results; }
  public RunAutomationDetails getAutomationDetails() { return automationDetails; }
  public PropertyBag getProperties() { return properties; }
}
