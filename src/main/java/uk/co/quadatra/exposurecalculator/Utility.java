/*
 * Formats milliseconds as a short hours, minutes and seconds string, leaving out leading zero
 * units.
 */
package uk.co.quadatra.exposurecalculator;

public class Utility {

    public static String formatDuration(long durationmillis) {
        // Integer division truncates. For example, 3723000 gives "1h 2m 3s" and 59999 gives "59s".
        int seconds = (int) (durationmillis / 1000) % 60 ;
        int minutes = (int) ((durationmillis / (1000*60)) % 60);
        int hours   = (int) ((durationmillis / (1000*60*60)) % 24);

        if(hours > 0) {
            return hours + "h " + minutes + "m " + seconds + "s";
        }
        else if(minutes > 0) {
            return minutes + "m " + seconds + "s";
        }
        else {
            return seconds + "s";
        }
    }
}
