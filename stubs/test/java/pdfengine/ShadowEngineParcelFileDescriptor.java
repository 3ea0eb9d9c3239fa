/*
 * Part of the stand-in for the absent native PDF engine: CPDFDocument hands the engine descriptor numbers from
 * ParcelFileDescriptor.getFd()/detachFd(); on the JVM a number can't be turned back into a file, and Robolectric
 * can't run detachFd (libcore's descriptor owner ids). Here each descriptor gets a number that the engine stand-in
 * maps back to the descriptor's file (Engine.file) to read or write it.
 */
package pdfengine;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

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

    /** the number stays mapped to the file; the descriptor itself is closed, as it no longer belongs to the caller */
    @Implementation
    protected int detachFd() {
        int number = getFd();
        ParcelFileDescriptor descriptor = ReflectionHelpers.getField(this, "realObject");
        try {
            descriptor.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return number;
    }
}
