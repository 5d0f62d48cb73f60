// Stand-in for the SARIF model's result: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class Result {
  private String ruleId;
  private Message message;
  private Level level = Level.WARNING; // SARIF 2.1.0: a result without a level is a warning
  private List<Location> locations;
  private List<Location> relatedLocations;
  private Map<String, String> partialFingerprints;
  private List<Fix> fixes;
  private BaselineState baselineState;
  private PropertyBag properties;

  public String getRuleId() { return ruleId; }
  public Message getMessage() { return message; }
  public Level getLevel() { return level; }
  public List<Location> getLocations() { return locations; }
  public List<Location> getRelatedLocations() { return relatedLocations; }
  public Map<String, String> getPartialFingerprints() { return partialFingerprints; }
  public List<Fix> getFixes() { return fixes; }
  public BaselineState getBaselineState() { return baselineState; }
  public PropertyBag getProperties() { return properties; }

  public enum BaselineState {
    @SerializedName("new") NEW,
    @SerializedName("unchanged") UNCHANGED,
    @SerializedName("updated") UPDATED,
    @SerializedName("absent") ABSENT
  }
}
