/*
 * Builds the small values ClipboardHistory needs: a parsed HTTP status line for its codec, and
 * the image-only request for its photo picker.
 */
package unnamed;

import java.net.ProtocolException;

public final class Builders {
    private Builders() {
    }

    /** Parses "HTTP/1.1 200 OK" (or a SHOUTcast "ICY 200 OK") into protocol, code and message. */
    public static StatusLine parseStatusLine(String line) throws ProtocolException {
        HttpProtocol protocol;
        int codeStart;
        if (line.startsWith("HTTP/1.")) {
            if (line.length() < 9 || line.charAt(8) != ' ') {
                throw new ProtocolException("Unexpected status line: " + line);
            }
            int minor = line.charAt(7) - '0';
            if (minor == 0) {
                protocol = HttpProtocol.HTTP_1_0;
            } else if (minor == 1) {
                protocol = HttpProtocol.HTTP_1_1;
            } else {
                throw new ProtocolException("Unexpected status line: " + line);
            }
            codeStart = 9;
        } else if (line.startsWith("ICY ")) {
            protocol = HttpProtocol.HTTP_1_0;
            codeStart = 4;
        } else {
            throw new ProtocolException("Unexpected status line: " + line);
        }
        if (line.length() < codeStart + 3) {
            throw new ProtocolException("Unexpected status line: " + line);
        }
        int code;
        try {
            code = Integer.parseInt(line.substring(codeStart, codeStart + 3));
        } catch (NumberFormatException e) {
            throw new ProtocolException("Unexpected status line: " + line);
        }
        String message = "";
        if (line.length() > codeStart + 3) {
            if (line.charAt(codeStart + 3) != ' ') {
                throw new ProtocolException("Unexpected status line: " + line);
            }
            message = line.substring(codeStart + 4);
        }
        return new StatusLine(protocol, code, message);
    }

    /** A picker request for images only. */
    public static PickRequest imagePickRequest() {
        return new PickRequest("image/*");
    }
}
