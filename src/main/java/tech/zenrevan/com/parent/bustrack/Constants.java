/*
 * Plain static fields without synchronization; readers see the last value written, 0.0 or null
 * before any write.
 */
package tech.zenrevan.com.parent.bustrack;

/**
 * Values that the map screen shares: the last bus position and the numbers that the call dialogs show.
 */
public class Constants {
    public static double latitude_const;
    public static double longitude_const;
    public static String driver_name;
    public static String driver_number;
    public static String attender_name;
    public static String attender_number;
}
