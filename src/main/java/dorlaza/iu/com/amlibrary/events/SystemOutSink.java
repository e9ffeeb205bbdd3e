package dorlaza.iu.com.amlibrary.events;

/**
 * Sink whose initialize does nothing, so registering it adds no setup.
 */
public class SystemOutSink extends EventSink {

    @Override
    public void initialize() {
    }
}
