// Stand-in for the SARIF model's location: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

public class Location {
  private PhysicalLocation physicalLocation;

  public PhysicalLocation getPhysicalLocation() { return physicalLocation; }
}
