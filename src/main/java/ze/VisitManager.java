package ze;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.privaria.bff.mobile.client.model.MessageQueueConnectionInfo;
import com.privaria.bff.mobile.client.model.MessageQueueMessage;
import com.privaria.bff.mobile.client.service.BffService;
import com.syrafen.privaria.ui.mvp.MainThreadCallback;
import com.syrafen.privaria.util.Logger;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands out the visit operations over the backend, and the live updates the stall sends while a
 * visit lasts.
 * <p>
 * The updates come from the message queue that visits/connectionInfo names: its uri is read over
 * HTTP with the exchange as a query parameter, and each read answers (and takes off the queue) the
 * messages that arrived since the last one, as a JSON array of {target, identifier, status}. The
 * queue is read every POLL_MILLIS while someone listens.
 */
@Singleton
public class VisitManager {
    private static final String TAG = "VisitManager";
    static final long POLL_MILLIS = 2000;

    /** Told of each message on the main thread. */
    public interface MessageListener {
        void onMessage(MessageQueueMessage message);
    }

    private final BffService service;
    private final VisitOperations operations;
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());

    private MessageListener listener;
    private HttpUrl queueUrl;
    private int generation;

    @Inject
    public VisitManager(BffService service) {
        this.service = service;
        operations = new VisitOperations(service);
    }

    public VisitOperations getVisitOperations() {
        return operations;
    }

    /** Replaces any earlier listener; the queue is looked up once per listening. */
    public void startListening(MessageListener messageListener) {
        stopListening();
        listener = messageListener;
        final int current = generation;
        service.getVisitConnectionInfo2(new MainThreadCallback<MessageQueueConnectionInfo>() {
            @Override
            protected void onAnswer(MessageQueueConnectionInfo info) {
                if (current != generation || info == null) {
                    return;
                }
                HttpUrl url = info.getUri() != null ? HttpUrl.parse(info.getUri()) : null;
                if (url == null) {
                    Logger.warn(TAG, "message queue not reachable over HTTP: " + info.getUri());
                    return;
                }
                queueUrl = url.newBuilder().addQueryParameter("exchange", info.getExchange()).build();
                poll(current);
            }

            @Override
            protected void onFailure(Throwable error) {
                Logger.warn(TAG, "no message queue: " + error.getMessage());
            }
        });
    }

    public void stopListening() {
        generation++;
        listener = null;
        queueUrl = null;
        main.removeCallbacksAndMessages(null);
    }

    private void poll(final int current) {
        httpClient.newCall(new Request.Builder().url(queueUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> next(current, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MessageQueueMessage[] messages = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        messages = gson.fromJson(response.body().charStream(), MessageQueueMessage[].class);
                    }
                } catch (RuntimeException e) {
                    Logger.warn(TAG, "unreadable queue answer: " + e.getMessage());
                } finally {
                    response.close();
                }
                final MessageQueueMessage[] read = messages;
                main.post(() -> next(current, read));
            }
        });
    }

    private void next(int current, MessageQueueMessage[] messages) {
        if (current != generation) {
            return;
        }
        if (messages != null) {
            for (MessageQueueMessage message : messages) {
                if (current != generation) {
                    return;
                }
                listener.onMessage(message);
            }
        }
        if (current == generation) {
            main.postDelayed(() -> {
                if (current == generation) {
                    poll(current);
                }
            }, POLL_MILLIS);
        }
    }
}
