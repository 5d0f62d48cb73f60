// Stand-in for the platform's file type: a kind of file that settings are kept for.
package com.intellij.openapi.fileTypes;

public interface FileType {
}
