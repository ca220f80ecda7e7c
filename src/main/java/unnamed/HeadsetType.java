/*
 * A kind of audio device, known by its name.
 */
package unnamed;

public abstract class HeadsetType {
    public abstract String getName();
}
