/*
 * Describes a feedback report made of a free-text description, a list of snapshot media, a block
 * of device and app facts about when the problem occurred, and details on the reporting user. The
 * default constructor pre-fills the three nested parts, so callers can fetch each one with its
 * getter and set fields on it at once without building objects first. OccurrenceInfo and UserData
 * are plain holders with a getter and setter per field and no logic or checks.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackReq extends BaseBean {

    private OccurrenceInfo occurrence_info;
    private String description;
    /**
     * Starts as a mutable ArrayList, and the constructor puts one empty MediaBean in it, so a
     * fresh request already has size 1.
     */
    private List<MediaBean> snapshots = new ArrayList<>();
    private UserData user_data;

    /**
     * After this runs, occurrence_info, user_data and snapshots are all non-null and
     * snapshots.get(0) exists. Code filling a new request can therefore call getSnapshots().get(0)
     * or getOccurrence_info() directly. A later setter call with null undoes that guarantee.
     */
    public FeedbackReq() {
        snapshots.add(new MediaBean());
        occurrence_info = new OccurrenceInfo();
        user_data = new UserData();
    }

    public List<MediaBean> getSnapshots() {
        return snapshots;
    }

    /**
     * Replaces the whole list, including the placeholder entry. The passed list is kept by
     * reference, so the caller's later edits show through.
     */
    public void setSnapshots(List<MediaBean> snapshots) {
        this.snapshots = snapshots;
    }

    public OccurrenceInfo getOccurrence_info() {
        return occurrence_info;
    }

    /**
     * Swaps out the pre-built instance, and anything already set on the old one is dropped from
     * this request.
     */
    public void setOccurrence_info(OccurrenceInfo occurrence_info) {
        this.occurrence_info = occurrence_info;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserData getUser_data() {
        return user_data;
    }

    /**
     * Likewise replaces the UserData made in the constructor; passing null makes getUser_data
     * return null.
     */
    public void setUser_data(UserData user_data) {
        this.user_data = user_data;
    }

    /**
     * Gathers facts about the app build, device, network, location and logs. It has no constructor
     * of its own, so every String and Object field starts null, numbers start at 0 and rooted
     * starts at false until set.
     */
    public static class OccurrenceInfo {

        private String executable_id;
        private String executable_name;
        private String name;
        private String id;
        private String release_state;
        private String version_name;
        /**
         * version_code is kept as a String. Comparing two of them with compareTo works on text, so
         * a code of "10" sorts before "9".
         */
        private String version_code;
        /**
         * A plain int with no unit marked in the code, so senders and receivers must agree on one;
         * 0 is also the unset value.
         */
        private int duration;
        private String channel;
        private String cpu_type;
        private String screen_resolution;
        /**
         * screen_dpi is an int but screen_density is a String. They are stored separately, with no
         * check that they agree.
         */
        private int screen_dpi;
        private String screen_density;
        private String os_name;
        private String os_version;
        /**
         * carrier and carrier_type are independent Strings, and nothing checks one against the
         * other.
         */
        private String carrier;
        private String carrier_type;
        private String wifi;
        /**
         * battery_level is a double while battery_state is an int code. No range is checked on
         * either, so any value set is kept as is.
         */
        private double battery_level;
        private int battery_state;
        private String locale;
        private String time_zone;
        /**
         * time holds a long numeric timestamp and time_fmt holds a separate String form. Nothing
         * keeps the two in step, so both must be set from the same moment.
         */
        private long time;
        private String time_fmt;
        private String orientation;
        /**
         * Defaults to false, so an unset value reads the same as a device reported as not rooted.
         */
        private boolean rooted;
        private String sdk_version;
        private int sdk_level;
        /**
         * Coordinates default to 0.0, which cannot be told apart from a real reading of zero. city
         * is a separate String, not derived from them.
         */
        private double latitude;
        private double longitude;
        private String city;
        /**
         * Typed as Object, so any value can be stored, and readers must check the runtime type
         * before casting.
         */
        private Object user_agent;
        private Object browser_version;
        /**
         * This is a String, unlike the outer user_data field of type UserData. The two are
         * unrelated, and setting one does not touch the other.
         */
        private String user_data;
        private String user_steps;
        private String console_log;
        private String btg_log;
        private String network_log;
        /**
         * Disk and memory sizes are Strings, so no unit or number format is enforced and each
         * sender must choose one.
         */
        private String disk_total;
        private String disk_free;
        private String memory_total;
        private String memory_free;
        private String model;

        public String getSdk_version() {
            return sdk_version;
        }

        public void setSdk_version(String sdk_version) {
            this.sdk_version = sdk_version;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExecutable_id() {
            return executable_id;
        }

        public void setExecutable_id(String executable_id) {
            this.executable_id = executable_id;
        }

        public String getExecutable_name() {
            return executable_name;
        }

        public void setExecutable_name(String executable_name) {
            this.executable_name = executable_name;
        }

        public String getRelease_state() {
            return release_state;
        }

        public void setRelease_state(String release_state) {
            this.release_state = release_state;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getCpu_type() {
            return cpu_type;
        }

        public void setCpu_type(String cpu_type) {
            this.cpu_type = cpu_type;
        }

        public String getOs_name() {
            return os_name;
        }

        public void setOs_name(String os_name) {
            this.os_name = os_name;
        }

        public String getOs_version() {
            return os_version;
        }

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }

        public String getCarrier() {
            return carrier;
        }

        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }

        public String getCarrier_type() {
            return carrier_type;
        }

        public void setCarrier_type(String carrier_type) {
            this.carrier_type = carrier_type;
        }

        public String getWifi() {
            return wifi;
        }

        public void setWifi(String wifi) {
            this.wifi = wifi;
        }

        public double getBattery_level() {
            return battery_level;
        }

        public void setBattery_level(double battery_level) {
            this.battery_level = battery_level;
        }

        public int getBattery_state() {
            return battery_state;
        }

        public void setBattery_state(int battery_state) {
            this.battery_state = battery_state;
        }

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public void setTime_zone(String time_zone) {
            this.time_zone = time_zone;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTime_fmt() {
            return time_fmt;
        }

        public void setTime_fmt(String time_fmt) {
            this.time_fmt = time_fmt;
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        /**
         * This boolean getter uses the is prefix rather than get, which is the JavaBeans form for
         * a boolean property.
         */
        public boolean isRooted() {
            return rooted;
        }

        public void setRooted(boolean rooted) {
            this.rooted = rooted;
        }

        public String getScreen_resolution() {
            return screen_resolution;
        }

        public void setScreen_resolution(String screen_resolution) {
            this.screen_resolution = screen_resolution;
        }

        public int getScreen_dpi() {
            return screen_dpi;
        }

        public void setScreen_dpi(int screen_dpi) {
            this.screen_dpi = screen_dpi;
        }

        public String getScreen_density() {
            return screen_density;
        }

        public void setScreen_density(String screen_density) {
            this.screen_density = screen_density;
        }

        public int getSdk_level() {
            return sdk_level;
        }

        public void setSdk_level(int sdk_level) {
            this.sdk_level = sdk_level;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public Object getUser_agent() {
            return user_agent;
        }

        /**
         * Accepts any object, including null, and nothing converts it to a String.
         */
        public void setUser_agent(Object user_agent) {
            this.user_agent = user_agent;
        }

        public Object getBrowser_version() {
            return browser_version;
        }

        public void setBrowser_version(Object browser_version) {
            this.browser_version = browser_version;
        }

        public String getUser_data() {
            return user_data;
        }

        public void setUser_data(String user_data) {
            this.user_data = user_data;
        }

        public String getUser_steps() {
            return user_steps;
        }

        public void setUser_steps(String user_steps) {
            this.user_steps = user_steps;
        }

        public String getConsole_log() {
            return console_log;
        }

        public void setConsole_log(String console_log) {
            this.console_log = console_log;
        }

        public String getBtg_log() {
            return btg_log;
        }

        public void setBtg_log(String btg_log) {
            this.btg_log = btg_log;
        }

        public String getNetwork_log() {
            return network_log;
        }

        public void setNetwork_log(String network_log) {
            this.network_log = network_log;
        }

        public String getDisk_total() {
            return disk_total;
        }

        public void setDisk_total(String disk_total) {
            this.disk_total = disk_total;
        }

        public String getDisk_free() {
            return disk_free;
        }

        public void setDisk_free(String disk_free) {
            this.disk_free = disk_free;
        }

        public String getMemory_total() {
            return memory_total;
        }

        public void setMemory_total(String memory_total) {
            this.memory_total = memory_total;
        }

        public String getMemory_free() {
            return memory_free;
        }

        public void setMemory_free(String memory_free) {
            this.memory_free = memory_free;
        }
    }

    /**
     * Identifies the user who sent the feedback with four String fields, each null until set.
     * FeedbackReq's constructor creates an empty one, so its fields can be set straight away.
     */
    public static class UserData {

        private String name;
        private String ip;
        private String baidu;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getBaidu() {
            return baidu;
        }

        public void setBaidu(String baidu) {
            this.baidu = baidu;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
