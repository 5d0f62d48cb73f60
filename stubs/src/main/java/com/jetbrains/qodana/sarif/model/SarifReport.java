// Stand-in for the SARIF model's report: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

import java.util.List;

public class SarifReport {
  private List<Run> runs;

  public List<Run> getRuns() { return runs; }
}
