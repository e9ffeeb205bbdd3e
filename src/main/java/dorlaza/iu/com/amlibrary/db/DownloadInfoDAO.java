/*
 * Declares the download-record operations on the DownloadInfo table that DownloadInfoDAO_Impl
 * implements.
 */
package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.DownloadInfo;

import java.util.List;

public interface DownloadInfoDAO {

    List<DownloadInfo> getAll();

    void delete(DownloadInfo info);

    void update(DownloadInfo info);

    DownloadInfo getDownload(long referenceId);

    List<DownloadInfo> getDownloadsForAdList(long adId);

    void deleteAll();
}
