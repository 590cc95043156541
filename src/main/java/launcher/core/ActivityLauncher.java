package launcher.core;

/**
 * Handle of one running stream request, passed to DialogActionListener.showDialog with each
 * event; cancel() stops the stream.
 */
public interface ActivityLauncher {
    void cancel();
}
