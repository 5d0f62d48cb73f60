// Stand-in for the SARIF model's tool: a plain class that Gson fills from SARIF JSON.
package com.jetbrains.qodana.sarif.model;

import java.util.List;

public class Tool {
  private ToolComponent driver;
  private List<ToolComponent> extensions;

  public ToolComponent getDriver() { return driver; }
  public List<ToolComponent> getExtensions() { return extensions; }
}
