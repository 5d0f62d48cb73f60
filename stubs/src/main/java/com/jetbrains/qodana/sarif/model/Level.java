// Stand-in for the SARIF model's result level, read from its SARIF name.
package com.jetbrains.qodana.sarif.model;

import com.google.gson.annotations.SerializedName;

public enum Level {
  @SerializedName("none") NONE,
  @SerializedName("note") NOTE,
  @SerializedName("warning") WARNING,
  @SerializedName("error") ERROR
}
