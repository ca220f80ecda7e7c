/*
 * What a photo picker launch asks for: the MIME type filter of the media offered.
 */
package unnamed;

public final class PickRequest {
    public final String mimeType;

    public PickRequest(String mimeType) {
        this.mimeType = mimeType;
    }
}
