/*
 * HTTP headers as ordered name/value pairs; names keep their case and may repeat.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class HeaderList {
    private final String[] namesAndValues;

    public HeaderList(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String name(int index) {
        return namesAndValues[index * 2];
    }

    public String value(int index) {
        return namesAndValues[index * 2 + 1];
    }

    /** Collects headers in arrival order. */
    public static final class Builder {
        private final List<String> namesAndValues = new ArrayList<>();

        /** Adds a raw header line "name: value"; a line without a colon gets an empty name. */
        public Builder addLine(String line) {
            int index = line.indexOf(':', 1);
            if (index != -1) {
                return add(line.substring(0, index), line.substring(index + 1));
            }
            return add("", line.startsWith(":") ? line.substring(1) : line);
        }

        public Builder add(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }

        public HeaderList build() {
            return new HeaderList(namesAndValues.toArray(new String[0]));
        }
    }
}
