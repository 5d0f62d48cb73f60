// Stand-in for the SARIF model's rule or taxon: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

import java.util.List;

public class ReportingDescriptor {
  private String id;
  private String name;
  private MultiformatMessageString shortDescription;
  private MultiformatMessageString fullDescription;
  private ReportingConfiguration defaultConfiguration;
  private List<ReportingDescriptorRelationship> relationships;

  public String getId() { return id; }
  public String getName() { return name; }
  public MultiformatMessageString getShortDescription() { return shortDescription; }
  public MultiformatMessageString getFullDescription() { return fullDescription; }
  public ReportingConfiguration getDefaultConfiguration() { return defaultConfiguration; }
  public List<ReportingDescriptorRelationship> getRelationships() { return relationships; }
}
