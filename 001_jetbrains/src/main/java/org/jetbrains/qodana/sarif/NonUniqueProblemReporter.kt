/*
 * Remembers each problem hash it is given and, when asked, logs the number of repeats and each
 * repeated hash.
 */
package org.jetbrains.qodana.sarif

/**
 * Reports if Qodana produced problems with the same hash value.
 */
class NonUniqueProblemReporter {
  private var collisions = 0
  private val hashes = mutableSetOf<String>()
  private val collisionsHashes = mutableSetOf<String>()

  fun checkIfDuplicate(hash : String) {
    // add returns false only for a hash already seen, so three copies of one hash give collisions
    // 2 and one listed hash.
    if (!hashes.add(hash)) {
      collisions += 1
      collisionsHashes.add(hash)
    }
  }

  fun reportDuplicates() {
    if (collisions > 0) {
      log.error("Total collisions found: $collisions")
      for (hash in collisionsHashes) {
        log.error(hash)
      }
    }
  }
}
