package dorlaza.iu.com.amlibrary.data;

/**
 * One file of an ad handed to the system DownloadManager, a row of the DownloadInfo table.
 * referenceId is the DownloadManager's id for it, status the DownloadManager status last seen.
 */
public class DownloadInfo {
    private long downloadId;
    private Long adId;
    private String downloadUrl;
    private String filename;
    private long referenceId;
    private int status;

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public Long getAdId() {
        return adId;
    }

    public void setAdId(Long adId) {
        this.adId = adId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(long referenceId) {
        this.referenceId = referenceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
