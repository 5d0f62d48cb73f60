// Stand-in for the SARIF library's reader: Gson fills the plain model classes from SARIF 2.1.0 JSON.
package com.jetbrains.qodana.sarif;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jetbrains.qodana.sarif.model.SarifReport;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class SarifUtil {
  private SarifUtil() {
  }

  public static Gson createGson() {
    return new GsonBuilder().disableHtmlEscaping().create();
  }

  public static SarifReport readReport(Path path) throws IOException {
    try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
      SarifReport report = createGson().fromJson(reader, SarifReport.class);
      if (report == null) {
        throw new IOException("Empty SARIF file: " + path);
      }
      return report;
    }
  }
}
