package httpkit.wrapper.param;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The JSON fields of one request, filled by the caller and by the assembly hook that
 * {@link httpkit.BaseRepository#setOnParamAssembly} installs. P is the concrete type that
 * {@link #add} returns.
 */
public class Param<P extends Param<P>> {
    private static final Gson GSON = new Gson();

    private final JsonObject fields;

    /** json: a JSON object's text, or empty for none. */
    protected Param(String json) {
        JsonElement parsed = json == null || json.trim().isEmpty() ? null : JsonParser.parseString(json);
        fields = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    /** A param of the fields of a JSON object's text (empty for none). */
    public static Param<?> json(String json) {
        return new JsonParam(json);
    }

    /** Sets a field; value may be a bean, a map, a list, a string or a number. */
    @SuppressWarnings("unchecked")
    public P add(String key, Object value) {
        fields.add(key, GSON.toJsonTree(value));
        return (P) this;
    }

    /** The fields as JSON text, with those named in skip left out. */
    public String toJson(String... skip) {
        JsonObject copy = fields.deepCopy();
        for (String key : skip) {
            copy.remove(key);
        }
        return copy.toString();
    }

    private static final class JsonParam extends Param<JsonParam> {
        JsonParam(String json) {
            super(json);
        }
    }
}
