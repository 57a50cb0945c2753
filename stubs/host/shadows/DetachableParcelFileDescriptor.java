/*
 * Stand-in for the device's part of ParcelFileDescriptor.detachFd, which Robolectric's own shadow
 * lacks (the framework's code needs the Android runtime's FileDescriptor). The raw descriptor of
 * the open file is handed to the caller, and the file is left open for it. The start and the tests
 * run with this shadow (robolectric.properties).
 */
package shadows;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(ParcelFileDescriptor.class)
public class DetachableParcelFileDescriptor extends ShadowParcelFileDescriptor {
    @Implementation
    protected int detachFd() {
        // Nothing is marked detached here, whereas the framework's detachFd also stops close from
        // closing the descriptor.
        return getFd();
    }
}
