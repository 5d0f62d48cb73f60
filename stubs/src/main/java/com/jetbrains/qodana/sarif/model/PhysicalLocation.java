// Stand-in for the SARIF model's physical location: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class PhysicalLocation {
  private ArtifactLocation artifactLocation;
  private Region region;
  private Region contextRegion;

  public ArtifactLocation getArtifactLocation() { return artifactLocation; }
  public Region getRegion() { return region; }
  public Region getContextRegion() { return contextRegion; }
}
