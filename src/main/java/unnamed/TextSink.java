/*
 * An output sink that also writes text as UTF-8; writeText returns the sink so calls chain.
 */
package unnamed;

public interface TextSink extends OutputSink {
    TextSink writeText(String text);
}
