package dorlaza.iu.com.amlibrary.data;

/**
 * Progress of one preload batch (the ads sharing an adBundleId): how many of its slots are done.
 */
public class PreloadAdExtended {
    private String batchId;
    private int totalSlots;
    private int currentFinished;

    public PreloadAdExtended() {
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public int getTotalSlots() {
        return totalSlots;
    }

    public void setTotalSlots(int totalSlots) {
        this.totalSlots = totalSlots;
    }

    public int getCurrentFinished() {
        return currentFinished;
    }

    public void setCurrentFinished(int currentFinished) {
        this.currentFinished = currentFinished;
    }

    public void incrementByOne() {
        currentFinished++;
    }
}
