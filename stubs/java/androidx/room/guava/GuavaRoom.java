package androidx.room.guava;

import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for GuavaRoom of androidx.room:room-guava, which the Maven repository reached here does
 * not serve (room-runtime 2.4.2 is used from it). Runs the callable on the database's query
 * executor (or its transaction executor inside a transaction) and hands back a ListenableFuture;
 * cancelling the future fires the cancellation signal, and a given query is released once the
 * future completes when asked to.
 */
public final class GuavaRoom {

    private GuavaRoom() {
    }

    public static <T> ListenableFuture<T> createListenableFuture(RoomDatabase roomDatabase, boolean inTransaction,
                                                                 Callable<T> callable) {
        return createListenableFuture(roomDatabase, inTransaction, callable, null, false, null);
    }

    public static <T> ListenableFuture<T> createListenableFuture(final RoomDatabase roomDatabase, final boolean inTransaction,
                                                                 final Callable<T> callable, final RoomSQLiteQuery query,
                                                                 final boolean releaseQuery,
                                                                 final CancellationSignal cancellationSignal) {
        final SettableFuture<T> future = SettableFuture.create();
        Executor executor = inTransaction ? roomDatabase.getTransactionExecutor() : roomDatabase.getQueryExecutor();
        executor.execute(() -> {
            if (future.isCancelled()) {
                return;
            }
            try {
                T result;
                if (inTransaction) {
                    result = roomDatabase.runInTransaction(callable);
                } else {
                    result = callable.call();
                }
                future.set(result);
            } catch (Throwable t) {
                future.setException(t);
            }
        });
        future.addListener(() -> {
            if (future.isCancelled() && cancellationSignal != null) {
                cancellationSignal.cancel();
            }
            if (releaseQuery && query != null) {
                query.release();
            }
        }, Runnable::run);
        return future;
    }
}
