package app.libversion;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/** Builds components that report library versions. */
public abstract class LibraryVersionComponent {
  /** Creates a new library name-version component using the given versioning extractor. */
  public static Component<LibraryVersion> component(
      String libraryName, VersionExtractor versionExtractor) {
    return Component.intoSetBuilder(LibraryVersion.class)
        .add(Dependency.required(Context.class))
        .factory(
            c -> {
              // The extractor runs each time this lambda runs, not when the component is declared.
              Context context = c.get(Context.class);
              String version = versionExtractor.extract(context);
              return LibraryVersion.create(libraryName, version);
            })
        .build();
  }

  /** Creates a new library version component for the library with the provided version. */
  public static Component<LibraryVersion> libraryComponent(
      String libraryName, String version) {
    // The version is fixed when this is called.
    return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  /** An interface for version extractor */
  public interface VersionExtractor {
    String extract(Object context);
  }
}
