/*
 * Shows a message and a retry button when showcase content could not be loaded. The message
 * depends on the "extra_error_type" argument. When a connection is available, the retry button
 * hides the retry panel, shows the progress bar and calls the inherited loadContent.
 * onEvent(Exception) reverses that: it restores the retry panel and hides both the progress bar
 * and the activity's overlay loading view. onEvent(Showcase) does nothing in this class.
 */
package com.drabeza.android.maisapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabeza.android.maisapps.beans.VitrineUpdateOriginEnum;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisappscore.R;

public class RetryDataFragment extends SuperVitrineFragment {

    private View mRootView;
    private ProgressBar mProgress;
    private View mRetryRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // mUpdateOrigin is inherited from SuperVitrineFragment and tells it this load comes from a
        // new instance.
        mUpdateOrigin = VitrineUpdateOriginEnum.NEW_INSTANCE;
        mRootView = inflater.inflate(R.layout.retry_data_fragment, container, false);
        return mRootView;
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The views are looked up here, which relies on mRootView having been inflated in
        // onCreateView.
        mProgress = (ProgressBar)  mRootView.findViewById(R.id.retry_progress);
        mRetryRootView = mRootView.findViewById(R.id.retry_root_layout);
        
        Button btnRetry = (Button) mRootView.findViewById(R.id.retry_btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Without a connection the tap does nothing and the retry panel stays visible.
                if (AndroidUtil.hasConection(getActivity())) {
                    mProgress.setVisibility(View.VISIBLE);
                    mRetryRootView.setVisibility(View.GONE);
                    
                    // Carrega conteudo.
                    loadContent(false);
                }
            }
        });
        
        
        // Mensagem padrao sem conexao
        int msgId = R.string.vitrine_msg_network_failed;
        
        Bundle extras = getArguments();
        if (extras != null) {
            // getInt returns 0 for a missing key, so only an explicit 200 selects the data-failed
            // message; every other value keeps the network message.
            int errorType = extras.getInt("extra_error_type");
            
            if (errorType == 200) {
                // Mensagem sem dados carregados.
                msgId = R.string.vitrine_msg_data_failed;
            }
        }
        
        TextView txtMessage = (TextView) mRootView.findViewById(R.id.retry_message);
        txtMessage.setText(msgId);        
        
    }
    
    public void onEvent(Showcase showcase) {
        
    }
    
    /**
     * Needs the activity layout to contain overlay_loading_container and onActivityCreated to have
     * already set mProgress and mRetryRootView.
     */
    public void onEvent(Exception e) {
        getActivity().findViewById(R.id.overlay_loading_container).setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        mRetryRootView.setVisibility(View.VISIBLE);
    }
    

}
