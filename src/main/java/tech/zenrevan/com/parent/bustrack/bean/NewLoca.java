/*
 * Gson builds this tree from the bus-location JSON through the client's underscore naming rule, so
 * bus_detail lands in busDetail and driver_phone in driverPhone. The outer object carries a status
 * string and one Message, which nests four detail objects. Every class offers only getters, so
 * callers read a parsed reply but have no way to change it. A key missing from the JSON leaves the
 * matching field null, and a whole missing detail object makes its getter return null.
 */
package tech.zenrevan.com.parent.bustrack.bean;

/**
 * The v1/get_bus_location reply: the bus, its driver and its attender. All values are strings.
 */
public class NewLoca {
    private String status;
    private Message message;

    public String getStatus() { return status; }
    public Message getMessage() { return message; }

    public static class Message {
        private BusDetail busDetail;
        private DriverDetail driverDetail;
        private AttenderDetail attenderDetail;
        /**
         * Read from attendance_detail; its class declares no fields, so whatever that object holds
         * is dropped while parsing.
         */
        private AttendanceDetail attendanceDetail;

        public BusDetail getBusDetail() { return busDetail; }
        public DriverDetail getDriverDetail() { return driverDetail; }
        public AttenderDetail getAttenderDetail() { return attenderDetail; }
        public AttendanceDetail getAttendanceDetail() { return attendanceDetail; }
    }

    public static class BusDetail {
        /**
         * Numbers arrive as strings, for example latitude "13.0827" or speed_limit "40", so a
         * caller must parse them before doing arithmetic or placing a marker.
         */
        private String busNo, latitude, longitude, lastUpdate, busLocation, speedLimit, currentSpeed, busMode;

        public String getBusNo() { return busNo; }
        public String getLatitude() { return latitude; }
        public String getLongitude() { return longitude; }
        public String getLastUpdate() { return lastUpdate; }
        public String getBusLocation() { return busLocation; }
        public String getSpeedLimit() { return speedLimit; }
        public String getCurrentSpeed() { return currentSpeed; }
        public String getBusMode() { return busMode; }
    }

    public static class DriverDetail {
        private String driverId, driverName, driverPhone;

        public String getDriverId() { return driverId; }
        public String getDriverName() { return driverName; }
        public String getDriverPhone() { return driverPhone; }
    }

    public static class AttenderDetail {
        private String attenderId, attenderName, attenderPhone;

        public String getAttenderId() { return attenderId; }
        public String getAttenderName() { return attenderName; }
        public String getAttenderPhone() { return attenderPhone; }
    }

    /** Always an empty object. */
    public static class AttendanceDetail {
    }
}
