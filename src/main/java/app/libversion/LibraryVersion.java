/*
 * Pairs a library's name with its version; create is the one factory, and it returns a
 * LibraryVersionValue.
 */
package app.libversion;

/** A library's name and version, as reported to the component runtime. */
public abstract class LibraryVersion {

  static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersionValue(libraryName, version);
  }

  public abstract String libraryName();

  public abstract String version();
}
