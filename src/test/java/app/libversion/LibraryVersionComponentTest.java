/*
 * Checks how library versions are published through a Firebase ComponentRuntime and the value type
 * they are published as. A component built from an extractor runs it against the runtime's Context
 * only when a runtime resolves the set, once for each runtime, while a fixed component yields its
 * pair as given. The LibraryVersion value rejects null parts, equals any implementation with the
 * same name and version, and prints both.
 */
package app.libversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryVersionComponentTest {

    private static Set<LibraryVersion> versions(Context context, Component<?>... components) {
        // The Context is added as a component so the extractor can be handed it when the set is
        // resolved.
        ComponentRuntime.Builder builder = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(context, Context.class));
        for (Component<?> component : components) builder.addComponent(component);
        return builder.build().setOf(LibraryVersion.class);
    }

    private static LibraryVersion other(String name, String version) {
        // A separate implementation, so equality is checked across types and not only between
        // values made by create.
        return new LibraryVersion() {
            @Override public String libraryName() { return name; }
            @Override public String version() { return version; }
        };
    }

    @Test
    public void runtimeYieldsExtractedAndFixedVersions() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> seen = new ArrayList<>();
        Component<LibraryVersion> extracted = LibraryVersionComponent.component("game", ctx -> {
            seen.add(ctx);
            return "v" + seen.size();
        });
        Component<LibraryVersion> fixed = LibraryVersionComponent.libraryComponent("kotlin", "2.0");
        // Building the component alone does not call the extractor.
        assertTrue(seen.isEmpty());
        assertEquals(new HashSet<>(Arrays.asList(LibraryVersion.create("game", "v1"), LibraryVersion.create("kotlin", "2.0"))),
                versions(context, extracted, fixed));
        // The first runtime called it exactly once, with the application Context, so it returned
        // "v1".
        assertEquals(Arrays.asList(context), seen);
        // A second runtime calls it again, and the count in the name shows it: "v2".
        assertEquals(new HashSet<>(Arrays.asList(LibraryVersion.create("game", "v2"))), versions(context, extracted));
        assertSame(context, seen.get(1));
    }

    @Test
    public void valueChecksNullsAndComparesWithAnyLibraryVersion() {
        try {
            LibraryVersion.create(null, "1");
            fail();
        } catch (NullPointerException e) {
            assertEquals("Null libraryName", e.getMessage());
        }
        try {
            LibraryVersion.create("a", null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Null version", e.getMessage());
        }
        LibraryVersion value = LibraryVersion.create("a", "1");
        assertEquals(value, other("a", "1"));
        assertNotEquals(value, other("a", "2"));
        assertNotEquals(value, other("b", "1"));
        assertNotEquals(value, "a");
        assertEquals(value.hashCode(), LibraryVersion.create("a", "1").hashCode());
        // Swapping name and version changes the hash, so the two fields are not combined
        // symmetrically.
        assertNotEquals(value.hashCode(), LibraryVersion.create("1", "a").hashCode());
        assertEquals("LibraryVersion{libraryName=a, version=1}", value.toString());
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), LibraryVersions.getVersionString());
    }
}
