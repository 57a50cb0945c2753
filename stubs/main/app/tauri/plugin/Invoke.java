/*
 * Stand-in for Tauri's Android runtime: one call of a plugin command, made from the command's JSON
 * arguments. parseArgs hands on to Jackson; resolve and reject record each outcome, in order, for
 * the caller to read.
 */
package app.tauri.plugin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class Invoke {
    private static final ObjectMapper MAPPER =
            new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String args;
    /** "resolved <JSON>" or "rejected <message>", one entry a settlement. */
    public final List<String> outcomes = new ArrayList<>();

    public Invoke(String args) {
        this.args = args;
    }

    public <T> T parseArgs(Class<T> type) {
        try {
            return MAPPER.readValue(args, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void resolve(JSObject data) {
        outcomes.add("resolved " + data);
    }

    /**
     * Only a message is taken here, whereas Tauri's reject also has forms that carry an error code
     * and data.
     */
    public void reject(String message) {
        outcomes.add("rejected " + message);
    }
}
