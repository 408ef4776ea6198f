/*
 * Runnable that closes the given FileReader when run, so closing can be queued on a Handler.
 */
package app.cache.file;

public class ReaderCloseTask implements Runnable {

    public final FileReader reader;

    public ReaderCloseTask(FileReader reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        FileReader.closeQuietly(reader);
    }
}
