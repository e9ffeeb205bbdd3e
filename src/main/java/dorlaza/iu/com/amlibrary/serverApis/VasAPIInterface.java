package dorlaza.iu.com.amlibrary.serverApis;

import dorlaza.iu.com.amlibrary.common.IUException;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.vas.VasAcknowledgementDTO;
import dorlaza.iu.com.amlibrary.vas.VasRequestDTO;
import dorlaza.iu.com.amlibrary.vas.VasResponse;

import android.content.Context;

/**
 * The VAS (value-added service) server: the subscription asked for after the user's double opt-in,
 * and the acknowledgement that the result was shown.
 */
public interface VasAPIInterface {

    /**
     * Throws IUException when the server could not be reached or gave no answer; an answer with
     * errorMsg is recorded in the ad's VAS analytics.
     */
    VasResponse vasSubscribeRequest(VasRequestDTO vasRequestDTO, Context context, String deviceId, String organization,
                                    AdAnalytics analytics, long adRowId) throws IUException;

    void vasAcknowledgementRequest(VasAcknowledgementDTO vasAcknowledgementDTO, Context context);
}
