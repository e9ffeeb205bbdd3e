package dorlaza.iu.com.amlibrary.instructions;

import java.util.HashMap;

/**
 * A server instruction, read from the "instructions" array with Gson: code names what to do,
 * refreshId whether RE_REGISTER makes a new device id, config the values UPDATE_CONFIG sets.
 */
public class Instruction {

    public enum Code {
        GO_DORMANT, RE_ACTIVATE, REQUEST_PERMISSIONS, RE_REGISTER, UPDATE_CONFIG, GO_DORMANT_OPTOUT
    }

    private Code code;
    private boolean refreshId;
    private HashMap<String, String> config;

    public Code getCode() {
        return code;
    }

    public boolean isRefreshId() {
        return refreshId;
    }

    public HashMap<String, String> getConfig() {
        return config;
    }
}
