// Stand-in for the SARIF model's rule relationship: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class ReportingDescriptorRelationship {
  private ReportingDescriptorReference target;

  public ReportingDescriptorReference getTarget() { return target; }
}
