/*
 * Encodes the standard Base64 alphabet to UTF-8 bytes once, in the static initializer, and exposes
 * it as standardAlphabet; the URL-safe alphabet with - and _ is also encoded there.
 */
package unnamed;

public abstract class Base64Tables {
    public static final byte[] standardAlphabet;

    static {
        // 仅读取静态实例，不使用其值
        ByteStringSupport instance = ByteStringSupport.INSTANCE;
        standardAlphabet = Base64Factory.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        Base64Factory.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
