package dorlaza.iu.com.amlibrary.vas;

import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.services.IUIntentService;

import android.content.Intent;

import com.google.gson.Gson;

/**
 * Runs the "VAS_SERVICE" job: sends the acknowledgement of a VAS subscription to the VAS server.
 * The extra "VAS_ACK" holds the VasAcknowledgementDTO as its JSON (its toString()).
 */
public class IUVasService extends IUIntentService {
    public static final String TAG = IUVasService.class.getSimpleName();

    public IUVasService() {
        super("IUVasService");
    }

    @Override
    protected void performAction(Intent intent) {
        if (intent != null && intent.hasExtra("VAS_ACK")) {
            VasAcknowledgementDTO vasAcknowledgementDTO = new Gson().fromJson(intent.getStringExtra("VAS_ACK"), VasAcknowledgementDTO.class);
            IUAppInternal.createVasAPI().vasAcknowledgementRequest(vasAcknowledgementDTO, mContext);
        }
    }
}
