package dorlaza.iu.com.amlibrary.data;

/**
 * The debug data dump posted to /device/debugdata: DeviceAPISync sends this object as its Gson
 * JSON. Its fields come with the code that fills it; nothing in the library sets one yet.
 */
public class DataDump {
}
