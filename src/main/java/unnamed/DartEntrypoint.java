/*
 * Identifies a Dart entry function within a bundle. libraryPath is optional and is left out of
 * equals, hashCode and toString.
 */
package unnamed;

public final class DartEntrypoint {

    public final String bundlePath;
    public final String libraryPath;
    public final String functionName;

    public DartEntrypoint(String bundlePathIn, String functionNameIn) {
        // The two-argument form leaves libraryPath null.
        this(bundlePathIn, null, functionNameIn);
    }

    public DartEntrypoint(String bundlePathIn, String libraryPathIn, String functionNameIn) {
        this.bundlePath = bundlePathIn;
        this.libraryPath = libraryPathIn;
        this.functionName = functionNameIn;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DartEntrypoint.class != obj.getClass()) {
            return false;
        }
        DartEntrypoint dartEntrypoint = (DartEntrypoint) obj;
        // Calls equals on bundlePath and functionName, so both must be non-null, as hashCode also
        // requires.
        if (this.bundlePath.equals(dartEntrypoint.bundlePath)) {
            return this.functionName.equals(dartEntrypoint.functionName);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (this.bundlePath.hashCode() * 31) + this.functionName.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("DartEntrypoint( bundle path: ");
        sb.append(this.bundlePath);
        sb.append(", function: ");
        return AdbStatusFormatter.appendToString(sb, this.functionName, " )");
    }
}
