package netkit.core.request.handle;

import okhttp3.Call;

/**
 * One request in flight, as ApiClient returns it; ApiClient.cancel(handle) stops it, after which its
 * listener hears nothing more.
 */
public final class RequestHandle {
    private final Call call;
    private volatile boolean canceled;

    public RequestHandle(Call call) {
        this.call = call;
    }

    public void cancel() {
        canceled = true;
        call.cancel();
    }

    public boolean isCanceled() {
        return canceled;
    }
}
