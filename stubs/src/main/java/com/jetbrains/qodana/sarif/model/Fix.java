// Stand-in for the SARIF model's fix: Gson fills it from SARIF JSON and writes it back unchanged.
package com.jetbrains.qodana.sarif.model;

import com.google.gson.JsonArray;

public class Fix {
  private Message description;
  private JsonArray artifactChanges;
  private PropertyBag properties;
}
