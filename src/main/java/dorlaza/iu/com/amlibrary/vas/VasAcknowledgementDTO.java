package dorlaza.iu.com.amlibrary.vas;

import com.google.gson.Gson;

/**
 * Handles VAS acknowledgement request DTO
 */
public class VasAcknowledgementDTO {
    /**
     * campaign id of the vas app.
     */
    private String campaignId;

    /**
     * Status of the acknowledgement.
     */
    private String ackStatus;

    /**
     * Transaction id
     */
    private String txnId;

    /**
     * default constructor.
     */
    VasAcknowledgementDTO() {
        // do nothing.
    }

    /**
     * Sets the campaign id of the vas app.
     * @param campaignId
     */
    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * Sets the Acknowledgement status.
     * @param ackStatus
     */
    void setAckStatus(String ackStatus) {
        // Package-private, so ack status and transaction id can only be set from this package.
        this.ackStatus = ackStatus;
    }

    /**
     * Sets Transaction id
     * @param txnId
     */
    void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    /**
     * Serialises the fields to JSON with Gson. Field names become the keys and null fields are
     * left out, so renaming a field changes the payload.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
