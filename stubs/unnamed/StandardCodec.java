/*
 * Stand-in for Flutter's StandardMessageCodec and StandardMethodCodec: the binary encoding of
 * method calls and reply envelopes between Dart and the platform. Values: null, Boolean, Integer
 * (int32), Long (int64), Double, String, byte[], int[], long[], double[], List and Map.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes each value as a one-byte type tag and its little-endian bytes, with sizes in one, three
 * or five bytes and with doubles and numeric arrays padded to their element alignment, for both
 * method calls and reply envelopes.
 */
public final class StandardCodec {

    private StandardCodec() {
    }

    public static ByteBuffer encodeMethodCall(MethodCall call) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, call.method);
        writeValue(out, call.arguments);
        return wrap(out);
    }

    public static MethodCall decodeMethodCall(ByteBuffer message) {
        ByteBuffer buffer = message.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        Object method = readValue(buffer);
        Object arguments = readValue(buffer);
        if (!(method instanceof String) || buffer.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    public static ByteBuffer encodeSuccessEnvelope(Object result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        writeValue(out, result);
        return wrap(out);
    }

    public static ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        writeValue(out, code);
        writeValue(out, message);
        writeValue(out, details);
        return wrap(out);
    }

    /** Answers result from an encoded envelope; a null envelope means notImplemented. */
    public static void decodeEnvelope(ByteBuffer envelope, ResultCallback result) {
        if (envelope == null) {
            result.notImplemented();
            return;
        }
        ByteBuffer buffer = envelope.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        byte flag = buffer.get();
        // This stub reads every flag other than 0 as an error and never checks for trailing bytes,
        // while a non-String code or message throws ClassCastException here. Flutter's
        // StandardMethodCodec throws IllegalArgumentException ("Envelope corrupted") for any of
        // these cases.
        if (flag == 0) {
            result.success(readValue(buffer));
        } else {
            Object code = readValue(buffer);
            Object message = readValue(buffer);
            Object details = readValue(buffer);
            result.error((String) code, (String) message, details);
        }
    }

    private static ByteBuffer wrap(ByteArrayOutputStream out) {
        byte[] bytes = out.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    private static void writeSize(ByteArrayOutputStream out, int size) {
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            out.write(size);
            out.write(size >>> 8);
        } else {
            out.write(255);
            writeInt(out, size);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >>> (8 * i));
        }
    }

    private static void writeLong(ByteArrayOutputStream out, long value) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (value >>> (8 * i)));
        }
    }

    private static void align(ByteArrayOutputStream out, int alignment) {
        while (out.size() % alignment != 0) {
            out.write(0);
        }
    }

    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            writeInt(out, ((Number) value).intValue());
        } else if (value instanceof Long) {
            out.write(4);
            writeLong(out, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            out.write(6);
            align(out, 8);
            writeLong(out, Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof CharSequence) {
            out.write(7);
            byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof byte[]) {
            out.write(8);
            byte[] bytes = (byte[]) value;
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof int[]) {
            out.write(9);
            int[] ints = (int[]) value;
            writeSize(out, ints.length);
            align(out, 4);
            for (int v : ints) {
                writeInt(out, v);
            }
        } else if (value instanceof long[]) {
            out.write(10);
            long[] longs = (long[]) value;
            writeSize(out, longs.length);
            align(out, 8);
            for (long v : longs) {
                writeLong(out, v);
            }
        } else if (value instanceof double[]) {
            out.write(11);
            double[] doubles = (double[]) value;
            writeSize(out, doubles.length);
            align(out, 8);
            for (double v : doubles) {
                writeLong(out, Double.doubleToLongBits(v));
            }
        } else if (value instanceof List) {
            out.write(12);
            List<?> list = (List<?>) value;
            writeSize(out, list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            out.write(13);
            Map<?, ?> map = (Map<?, ?>) value;
            writeSize(out, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // BigInteger and float[] values end up here and throw in this stub. Flutter's
            // StandardMessageCodec encodes them with type tags 5 and 14.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    private static int readSize(ByteBuffer buffer) {
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        } else if (value == 254) {
            return buffer.getChar();
        }
        return buffer.getInt();
    }

    private static void readAlignment(ByteBuffer buffer, int alignment) {
        int mod = buffer.position() % alignment;
        if (mod != 0) {
            buffer.position(buffer.position() + alignment - mod);
        }
    }

    private static Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        byte type = buffer.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return Boolean.TRUE;
            case 2:
                return Boolean.FALSE;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case 7:
            case 8: {
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                return type == 7 ? new String(bytes, StandardCharsets.UTF_8) : bytes;
            }
            case 9: {
                int[] ints = new int[readSize(buffer)];
                readAlignment(buffer, 4);
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = buffer.getInt();
                }
                return ints;
            }
            case 10: {
                long[] longs = new long[readSize(buffer)];
                readAlignment(buffer, 8);
                for (int i = 0; i < longs.length; i++) {
                    longs[i] = buffer.getLong();
                }
                return longs;
            }
            case 11: {
                double[] doubles = new double[readSize(buffer)];
                readAlignment(buffer, 8);
                for (int i = 0; i < doubles.length; i++) {
                    doubles[i] = buffer.getDouble();
                }
                return doubles;
            }
            case 12: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case 13: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            default:
                // Tags 5 and 14 are rejected as corrupted in this stub. Flutter decodes them as
                // BigInteger and float[].
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
