/*
 * Holds one device seen in a scan: its name, address, signal strength, and the advertisement bytes
 * parsed into a ScanRecord at construction. Equality and hashing use only the address, so a set
 * keeps one entry per device, and a later sighting with a new rssi counts as the same element.
 */
package app.device;

import ble.ScanRecord;

import java.util.Objects;

public final class ScanResult {
    private final String address;
    private ScanRecord scanRecord;
    private String name;
    /**
     * The 0 default is always overwritten by the single constructor, which may store null.
     */
    private Integer rssi = 0;

    public ScanResult(String name, String address, Integer rssi, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.scanRecord = ScanRecord.parseFromBytes(scanRecord);
    }

    public final String getAddress() {
        return this.address;
    }

    public final ScanRecord getScanRecord() {
        return this.scanRecord;
    }

    public final String getName() {
        return this.name;
    }

    public final Integer getRssi() {
        return this.rssi;
    }

    // Two results are equal when they come from the same device address.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScanResult) {
            return Objects.equals(((ScanResult) obj).address, this.address);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.address);
    }
}
