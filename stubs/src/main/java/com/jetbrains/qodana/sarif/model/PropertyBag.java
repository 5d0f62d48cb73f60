// Stand-in for the SARIF model's property bag: the JSON object's entries as plain values.
package com.jetbrains.qodana.sarif.model;

import java.util.HashMap;

public class PropertyBag extends HashMap<String, Object> {
}
