/*
 * Immutable name-and-version pair implementing LibraryVersion that rejects nulls when built and
 * compares equal to any LibraryVersion with the same two strings.
 */
package app.libversion;

/** Value implementation of {@link LibraryVersion} */
final class LibraryVersionValue extends LibraryVersion {
  
  private final String libraryName;
  
  private final String version;
  
  /**
   * Both fields are checked here, so equals, hashCode and toString can dereference them without
   * null checks; a null name is reported before a null version.
   */
  LibraryVersionValue(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return this.libraryName.equals(that.libraryName())
          && this.version.equals(that.version());
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Folds each field in by multiplying by 1000003 and then XOR-ing its hash, so equal name and
    // version always give equal hashes, as equals requires.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= libraryName.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    return h$;
  }
  
  @Override
  public String libraryName() {
    return libraryName;
  }
  
  @Override
  public String version() {
    return version;
  }
  
  @Override
  public String toString() {
    return "LibraryVersion{"
        + "libraryName=" + libraryName + ", "
        + "version=" + version
        + "}";
  }
}
