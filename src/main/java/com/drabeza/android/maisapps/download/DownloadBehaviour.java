/*
 * Declares the two download entry points, for a single file and for a list.
 */
package com.drabeza.android.maisapps.download;

public interface DownloadBehaviour {

    void download(boolean resume);

    void downloadList(boolean resumeDownload);

}
