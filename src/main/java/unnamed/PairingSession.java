/*
 * One pairing session of BMAdbPairingService: its token, the elapsedRealtime at which it expires,
 * whether it was closed, and whether a code is being tried right now.
 */
package unnamed;

public final class PairingSession {
    public final String token;
    public final long expiresAt;
    public boolean closed;
    /**
     * True from an accepted code until the attempt gives up or fails; code entry is not offered
     * meanwhile.
     */
    public boolean inProgress;

    public PairingSession(String token, long expiresAt) {
        this.token = token;
        this.expiresAt = expiresAt;
    }

    // Accepts only this session's token, before expiry and while not closed.
    public final boolean isValid(String token, long now) {
        return !this.closed && this.token.equals(token) && now < this.expiresAt;
    }
}
