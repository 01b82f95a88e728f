/*
 * lookup uses only the window's first line, splits it on commas into network and circle, and trims
 * the spaces around each.
 */
package truecaller.currentlocation.numbertracker.AppContent;

/**
 * Reads a number's network and telecom circle from the window that
 * MobileNumberLocationActivity.trackNumber cuts from assets/data5.txt or assets/data4.txt.
 * Each line of those files is "series,network,circle"; the window starts right after the
 * matched series and its comma, so its first line is "network,circle". A first line without
 * both parts gives empty fields, which the screen takes as no match.
 */
public class NumberLocationLookup {

    public static class Result {
        public final String network;
        public final String location;

        Result(String network, String location) {
            this.network = network;
            this.location = location;
        }
    }

    public Result lookup(String window) {
        // With no newline the window is a single line and is used whole.
        int end = window.indexOf('\n');
        String line = end == -1 ? window : window.substring(0, end);
        // For a first line "NetA, Circle B" the parts are "NetA" and " Circle B", trimmed to
        // "NetA" and "Circle B"; any third field is ignored.
        String[] parts = line.split(",");
        // Fewer than two fields gives the empty Result; an empty window, for example, splits to
        // one empty field.
        if (parts.length < 2) {
            return new Result("", "");
        }
        return new Result(parts[0].trim(), parts[1].trim());
    }
}
