package app.libversion;

import android.content.Context;

import j5.r_2;

/** Builds components that report library versions. */
public abstract class LibraryVersionComponent {
  /** Creates a new library name-version component using the given versioning extractor. */
  public static j5.d_2 component(
      String libraryName, VersionExtractor versionExtractor) {
    return j5.d_2.k(LibraryVersion.class)
        .b(r_2.h(Context.class))
        .e(
            c -> {
              // The extractor runs each time this lambda runs, not when the component is declared.
              Context context = (Context) c.a(Context.class);
              String version = versionExtractor.extract(context);
              return LibraryVersion.create(libraryName, version);
            })
        .c();
  }

  /** Creates a new library version component for the library with the provided version. */
  public static j5.d_2 libraryComponent(
      String libraryName, String version) {
    // The version is fixed when this is called.
    return j5.d_2.j(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  /** An interface for version extractor */
  public interface VersionExtractor {
    String extract(Object context);
  }
}
