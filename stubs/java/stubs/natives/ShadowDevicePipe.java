package stubs.natives;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.Channel;
import java.nio.channels.Pipe;

/**
 * Stands in for the device's pipes (ParcelFileDescriptor.createPipe, which the app's live vocal
 * processing streams through from its worker), on Robolectric's ShadowParcelFileDescriptor, whose
 * pipe is a file that a reader finds at its end before the writer is done: a plain OS pipe, whose
 * reader waits for data and ends when the writer closes, and whose writer fails once the reader is
 * closed. Closing either end closes it in the OS as well (Robolectric's close only forgets the
 * descriptor).
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDevicePipe extends ShadowParcelFileDescriptor {
    private Channel end;

    @Implementation
    protected static ParcelFileDescriptor[] createPipe() throws IOException {
        Pipe pipe = Pipe.open();
        return new ParcelFileDescriptor[]{open(pipe.source()), open(pipe.sink())};
    }

    private static ParcelFileDescriptor open(Channel end) {
        ParcelFileDescriptor descriptor = new ParcelFileDescriptor(ReflectionHelpers.<FileDescriptor>getField(end, "fd"));
        ((ShadowDevicePipe) Shadow.extract(descriptor)).end = end;
        return descriptor;
    }

    @Override
    @Implementation
    protected void close() throws IOException {
        if (end != null) {
            end.close();
        }
        super.close();
    }
}
