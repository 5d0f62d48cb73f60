// Stand-in for the platform's module: a part of a project (members are added as callers need them).
package com.intellij.openapi.module;

public interface Module {
}
