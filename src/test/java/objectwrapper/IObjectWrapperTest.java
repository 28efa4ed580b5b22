/*
 * Checks the three outcomes of IObjectWrapper.Stub.asInterface: null for a null binder, the Stub
 * itself for its own binder, and an ObjectWrapperProxy for any other binder.
 */
package objectwrapper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IObjectWrapperTest {

    @Test
    public void asInterfaceGivesNullLocalOrProxy() {
        assertNull(IObjectWrapper.Stub.asInterface(null));
        IObjectWrapper local = new IObjectWrapper.Stub() {};
        assertSame(local, IObjectWrapper.Stub.asInterface(local.asBinder()));
        // A bare Binder holds no local IObjectWrapper, so it must be wrapped, and the proxy hands
        // back that same binder.
        Binder other = new Binder();
        IObjectWrapper proxy = IObjectWrapper.Stub.asInterface(other);
        assertTrue(proxy instanceof ObjectWrapperProxy);
        assertSame(other, proxy.asBinder());
    }
}
