/*
 * Holds a campaign id, a transaction id and a source package, and renders them as JSON.
 */
package dorlaza.iu.com.amlibrary.vas;

import com.google.gson.Gson;

public class VasRequestDTO {
    private String campaignId;
    private String txnId;

    private String srcPkg;

    void setSrcPkg(String srcPkg) {
        this.srcPkg = srcPkg;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    void setTransactionId(String transactionId) {
        this.txnId = transactionId;
    }

    @Override
    public String toString() {
        // Gson uses field names as keys, so the transaction id appears as txnId, and by default it
        // leaves out fields that are still null.
        return new Gson().toJson(this);
    }
}
