/*
 * Closes the FileWriter on its handler thread when closeAsync posts it, after tasks posted
 * earlier.
 */
package app.cache.file;

public class WriterCloseTask implements Runnable {

    public final FileWriter writer;

    public WriterCloseTask(FileWriter writer) {
        this.writer = writer;
    }

    @Override
    public void run() {
        FileWriter.closeQuietly(writer);
    }
}
