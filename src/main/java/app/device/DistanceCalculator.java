/*
 * Converts a signal strength reading into an estimated distance.
 */
package app.device;

public final class DistanceCalculator {
    public static final DistanceCalculator instance = new DistanceCalculator();

    private DistanceCalculator() {
    }

    // Estimates distance from signal strength: 10 ^ ((|rssi| - 50) / 25).
    public static double rssiToDistance(int rssi) {
        // Example: rssi -75 gives 10^((75 - 50) / 25) = 10^1 = 10, and -50 gives 1. Because of
        // abs, +75 and -75 give the same value.
        return Math.pow(10.0d, (Math.abs(rssi) - 50.0d) / 25.0d);
    }
}
