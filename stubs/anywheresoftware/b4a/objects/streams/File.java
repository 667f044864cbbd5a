// Stand-in for the B4A runtime: file access by folder and file name.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.BA;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class File {
    public static String getDirInternal() {
        return BA.applicationContext.getFilesDir().getAbsolutePath();
    }

    /** The whole file as UTF-8 text. */
    public static String ReadString(String dir, String name) throws IOException {
        return new String(Files.readAllBytes(new java.io.File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    public static boolean Delete(String dir, String name) {
        return new java.io.File(dir, name).delete();
    }

    public static boolean Exists(String dir, String name) {
        return new java.io.File(dir, name).exists();
    }

    public static InputStreamWrapper OpenInput(String dir, String name) throws FileNotFoundException {
        InputStreamWrapper in = new InputStreamWrapper();
        in.setObject(new FileInputStream(new java.io.File(dir, name)));
        return in;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append)
            throws FileNotFoundException {
        OutputStreamWrapper out = new OutputStreamWrapper();
        out.stream = new FileOutputStream(new java.io.File(dir, name), append);
        return out;
    }

    public static class InputStreamWrapper {
        private InputStream stream;

        public InputStream getObject() {
            return stream;
        }

        public void setObject(InputStream stream) {
            this.stream = stream;
        }

        /** Reads length bytes (fewer at the end of the stream) into buffer at start; -1 at the end. */
        public int ReadBytes(byte[] buffer, int start, int length) throws IOException {
            // readNBytes blocks until length bytes arrive or the stream ends. B4A's ReadBytes
            // makes one read and returns whatever is available, which can be fewer bytes before
            // the end.
            int count = stream.readNBytes(buffer, start, length);
            return count == 0 && length > 0 ? -1 : count;
        }

        public void Close() throws IOException {
            stream.close();
        }
    }

    public static class OutputStreamWrapper {
        private OutputStream stream;

        public OutputStream getObject() {
            return stream;
        }

        public void Close() throws IOException {
            stream.close();
        }
    }
}
