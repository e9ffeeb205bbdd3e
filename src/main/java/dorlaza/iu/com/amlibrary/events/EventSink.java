package dorlaza.iu.com.amlibrary.events;

/**
 * Base for the sinks on which EventManager.initialize calls initialize.
 */
public abstract class EventSink {
    public abstract void initialize();
}
