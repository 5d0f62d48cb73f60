// Stand-in for the platform's language: an id and the base language it builds on, if any.
package com.intellij.lang;

public class Language {
  private final Language baseLanguage;
  private final String id;

  public Language(String id) {
    this(null, id);
  }

  public Language(Language baseLanguage, String id) {
    this.baseLanguage = baseLanguage;
    this.id = id;
  }

  public String getID() {
    return id;
  }

  public Language getBaseLanguage() {
    return baseLanguage;
  }

  /** This language or one it builds on is the given one. */
  public boolean isKindOf(Language another) {
    for (Language language = this; language != null; language = language.baseLanguage) {
      if (language == another) return true;
    }
    return false;
  }
}
