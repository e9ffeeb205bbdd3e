package dorlaza.iu.com.amlibrary.vas;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Class to hold Vas info
 */
public class VasInfo implements Serializable {
    /**
     * Message shown in double opt-in. Ex:-Are you sure you want to subscribe..
     */
    private String preSubscriptionText;
    /**
     * Text in string format for positive button in double opt-in dialog.Ex: Yes
     */
    private String preSubscriptionPositiveText;
    /**
     * negative button text of vas double opt-in dialog.
     */
    private String preSubscriptionNegativeText;
    /**
     * Text shown on the post subscription dialog.
     */
    private String postSubscriptionMessage;
    /**
     * Text in string format for positive button in pre subscription dialog.Ex: Activate now.
     */
    private String preSubscriptionActionText;

    /**
     * Title for double opt-in dialog/.
     */
    private String preSubscriptionTitle;

    /**
     * Indeterminate progress text message.
     */
    private String processingText;

    /**
     * default fallback text.
     */
    private String defaultFailureText;

    /**
     * default text for ok button.
     */
    private String defaultActionText;

    /**
     * The double opt-in dialog reads the pre-subscription texts and the progress dialog reads
     * processingText. The acknowledgement dialog falls back to defaultFailureText and
     * defaultActionText when the response has no message or is not a success.
     */
    public String getPreSubscriptionText() {
        return preSubscriptionText;
    }

    public void setPreSubscriptionText(String preSubscriptionText) {
        this.preSubscriptionText = preSubscriptionText;
    }

    public String getPreSubscriptionPositiveText() {
        return preSubscriptionPositiveText;
    }

    public void setPreSubscriptionPositiveText(String preSubscriptionPositiveText) {
        this.preSubscriptionPositiveText = preSubscriptionPositiveText;
    }

    public String getPreSubscriptionNegativeText() {
        return preSubscriptionNegativeText;
    }

    public void setPreSubscriptionNegativeText(String preSubscriptionNegativeText) {
        this.preSubscriptionNegativeText = preSubscriptionNegativeText;
    }

    /**
     * Package-private with no setter here; only the double opt-in dialog reads it.
     */
    String getPreSubscriptionTitle() {
        return this.preSubscriptionTitle;
    }

    public String getProcessingText() {
        return this.processingText;
    }

    public void setProcessingText(String processingText) {
        this.processingText = processingText;
    }

    public String getDefaultFailureText() {
        return this.defaultFailureText;
    }

    public void setDefaultFailureText(String defaultFailureText) {
        this.defaultFailureText = defaultFailureText;
    }

    public String getDefaultActionText() {
        return this.defaultActionText;
    }

    public void setDefaultActionText(String defaultActionText) {
        this.defaultActionText = defaultActionText;
    }

    /**
     * Nothing in this class reads this value back, though toString still includes it.
     */
    public void setPostSubscriptionMessage(String postSubscriptionMessage) {
        this.postSubscriptionMessage = postSubscriptionMessage;
    }

    /**
     * The acknowledgement button text comes from the action handler or defaultActionText, not from
     * this field.
     */
    public String getPreSubscriptionActionText() {
        return preSubscriptionActionText;
    }

    public void setPreSubscriptionActionText(String preSubscriptionActionText) {
        this.preSubscriptionActionText = preSubscriptionActionText;
    }

    /**
     * Produces JSON with Gson. Field names are the keys and null fields are omitted, so renaming a
     * field changes the output.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


}
