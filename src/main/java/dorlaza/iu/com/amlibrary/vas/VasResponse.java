package dorlaza.iu.com.amlibrary.vas;

/**
 * The server's answer to a VAS subscribe request: status "Success" or not, the message shown to the
 * user and the error text.
 */
public class VasResponse {
    private String status;
    private String message;
    private String errorMsg;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
