/*
 * One release read from the update manifest. Two infos are equal when every field is equal, so a
 * repeated check of the same release keeps the package already downloaded for it.
 */
package unnamed;

import java.util.Objects;

public final class UpdateInfo {
    public final String version;
    public final long versionCode;
    public final String url;
    public final long bytes;
    public final String sha256;
    public final String certificateSha256;
    public final String notes;

    public UpdateInfo(String version, long versionCode, String url, long bytes, String sha256, String certificateSha256, String notes) {
        this.version = version;
        this.versionCode = versionCode;
        this.url = url;
        this.bytes = bytes;
        this.sha256 = sha256;
        this.certificateSha256 = certificateSha256;
        this.notes = notes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo info = (UpdateInfo) other;
        return versionCode == info.versionCode && bytes == info.bytes && Objects.equals(version, info.version)
                && Objects.equals(url, info.url) && Objects.equals(sha256, info.sha256)
                && Objects.equals(certificateSha256, info.certificateSha256) && Objects.equals(notes, info.notes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(version, versionCode, url, bytes, sha256, certificateSha256, notes);
    }
}
