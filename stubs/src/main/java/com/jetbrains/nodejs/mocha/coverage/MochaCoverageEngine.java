// Stand-in for the Node.js test runner's coverage engine: only its simple name is read, to name the report file.
package com.jetbrains.nodejs.mocha.coverage;

public class MochaCoverageEngine {
}
