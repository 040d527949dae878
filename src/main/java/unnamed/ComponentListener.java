package unnamed;

/**
 * Told when a chat component (LISTENER, SPEAKER, BRAIN) has finished or aborted its work. The idle
 * calls the components make count as finished.
 */
public interface ComponentListener {
    void onComponentFinished();

    void onComponentAborted();

    default void onIdle() {
        onComponentFinished();
    }

    default void onListenerIdle() {
        onComponentFinished();
    }

    default void onSpeakerIdle() {
        onComponentFinished();
    }
}
