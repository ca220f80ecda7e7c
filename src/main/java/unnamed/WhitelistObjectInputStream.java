/*
 * Lets only a fixed set of classes be deserialized. On every call, resolveClass rebuilds an
 * allowlist of the two list implementations, String and String array, and rejects any other named
 * class before normal resolution.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.LinkedHashSet;

public final class WhitelistObjectInputStream extends ObjectInputStream {

    public WhitelistObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    @Override
    public final Class<?> resolveClass(ObjectStreamClass objectStreamClass) throws IOException, ClassNotFoundException {
        String name = "java.util.Arrays$ArrayList";
        String name2 = "java.util.ArrayList";
        String name3 = "java.lang.String";
        String name4 = "[Ljava.lang.String;";
        LinkedHashSet linkedHashSet = new LinkedHashSet(MapUtils.initialCapacity(4));
        linkedHashSet.add(name);
        linkedHashSet.add(name2);
        linkedHashSet.add(name3);
        linkedHashSet.add(name4);
        String className;
        if (objectStreamClass != null) {
            className = objectStreamClass.getName();
        } else {
            className = null;
        }
        // A class outside the list is raised as ClassNotFoundException carrying its name, so
        // readObject fails instead of loading it; a null descriptor has no name and goes straight
        // to the superclass.
        if (className != null && !linkedHashSet.contains(className)) {
            throw new ClassNotFoundException(objectStreamClass.getName());
        }
        return super.resolveClass(objectStreamClass);
    }
}
