package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** What the local server keeps of the reports it took (POST /report), for the report tests. */
public final class Reports {

    private Reports() {
    }

    /** Each report's body as sent, with reporter_id and created_at. */
    public static List<JsonObject> taken(LocalServer server) {
        synchronized (server.store) {
            return new ArrayList<>(server.store.reports);
        }
    }
}
