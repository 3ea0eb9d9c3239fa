/*
 * Part of the stand-in for the absent native PDF engine: CPDFDocument hands the engine descriptor numbers from
 * ParcelFileDescriptor.getFd()/detachFd(), which Robolectric cannot give on the JVM (java.io.FileDescriptor is closed
 * to reflection; detachFd needs libcore's owner ids). Here each descriptor gets a number that the engine stand-in
 * maps back to the descriptor's file (Engine.file) to read or write it.
 */
package pdfengine;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@Implements(ParcelFileDescriptor.class)
public class ShadowEngineParcelFileDescriptor extends ShadowParcelFileDescriptor {

    private int fd = -1;

    @Implementation
    @Override
    protected int getFd() {
        if (fd < 0) {
            File file = ReflectionHelpers.getField(this, "origFile");
            fd = Engine.fd(file);
        }
        return fd;
    }

    @Implementation
    protected int detachFd() {
        return getFd();
    }
}
