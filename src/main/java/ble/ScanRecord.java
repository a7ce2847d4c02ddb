/*
 * Splits raw advertisement bytes into two parallel lists, the AD type and a copy of the data of
 * each structure. The raw array is kept as given. toString prints name types as UTF-8 text and
 * every other type as hex.
 */
package ble;

import com.blankj.utilcode.util.ConvertUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A BLE advertising record: its raw bytes and the structures (length, AD type, data) in them.
 */
public final class ScanRecord {
    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;

    private final byte[] bytes;
    /**
     * types and values are parallel lists: index i in both describes the same structure.
     */
    private final List<Integer> types;
    private final List<byte[]> values;

    private ScanRecord(byte[] bytes, List<Integer> types, List<byte[]> values) {
        this.bytes = bytes;
        this.types = types;
        this.values = values;
    }

    /**
     * Reads the structures up to the first zero length (padding) or one that runs past the end.
     */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            // A null input gives null, while an empty array gives a record with no structures.
            return null;
        }
        List<Integer> types = new ArrayList<>();
        List<byte[]> values = new ArrayList<>();
        int index = 0;
        while (index < bytes.length) {
            // The mask reads the byte as unsigned, 0 to 255. The length counts the type byte plus
            // the data.
            int length = bytes[index] & 0xFF;
            // The structure's last byte sits at index + length, so that position must be inside
            // the array. For example, with 02 01 06 at index 0, length 2 ends at 2: type 0x01,
            // data {06}, and the next index is 3.
            if (length == 0 || index + length >= bytes.length) {
                break;
            }
            types.add(bytes[index + 1] & 0xFF);
            // The end is exclusive, so the value holds length minus one bytes, which excludes the
            // type byte.
            values.add(Arrays.copyOfRange(bytes, index + 2, index + 1 + length));
            index += length + 1;
        }
        return new ScanRecord(bytes, types, values);
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("ScanRecord [");
        for (int i = 0; i < types.size(); i++) {
            int type = types.get(i);
            // For example, type 9 prints as 0x09=.
            text.append(i == 0 ? "" : ", ").append(String.format("0x%02X=", type));
            if (type == TYPE_SHORT_NAME || type == TYPE_COMPLETE_NAME) {
                text.append(new String(values.get(i), StandardCharsets.UTF_8));
            } else {
                text.append(ConvertUtils.bytes2HexString(values.get(i)));
            }
        }
        return text.append(']').toString();
    }
}
