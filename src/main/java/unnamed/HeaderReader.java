/*
 * Reads header blocks from a source. limit is the byte budget left for one response head: every
 * line read, the status line included, is taken from it, so an oversized head fails.
 */
package unnamed;

import java.io.IOException;

public final class HeaderReader {
    public final InputSource source;
    public long limit = 262144;

    public HeaderReader(InputSource source) {
        this.source = source;
    }

    public String readLine() throws IOException {
        String line = source.readLineStrict(limit);
        limit -= line.length();
        return line;
    }

    /** Reads header lines up to the empty line that ends the block. */
    public HeaderList.Builder readHeaders() throws IOException {
        HeaderList.Builder builder = new HeaderList.Builder();
        for (String line = readLine(); !line.isEmpty(); line = readLine()) {
            builder.addLine(line);
        }
        return builder;
    }
}
