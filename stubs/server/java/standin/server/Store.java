package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One shop's records, kept per controller and entity (a table), in the order they were saved. */
final class Store {

    static final class Rec {
        final String controller;
        final String table;
        final String idKey;
        final String id;
        final long seq;
        boolean removed;
        final JsonObject data;

        Rec(String controller, String table, String idKey, String id, long seq, JsonObject data) {
            this.controller = controller;
            this.table = table;
            this.idKey = idKey;
            this.id = id;
            this.seq = seq;
            this.data = data;
        }

        boolean live() {
            return !removed && !"1".equals(Routes.str(data, "WriteBack"));
        }
    }

    private final List<Rec> records = new ArrayList<>();
    private final Map<String, Rec> byId = new LinkedHashMap<>();
    private final Map<String, Integer> billNos = new LinkedHashMap<>();
    private long seq;

    /** Stores a new record; returns its id. */
    synchronized String insert(String controller, String entity, String idKey, JsonObject data) {
        String id = Accounts.newId();
        data.addProperty(idKey, id);
        if (!data.has("CreateDate"))
            data.addProperty("CreateDate", Routes.now());
        Rec r = new Rec(controller, table(controller, entity), idKey, id, ++seq, data);
        records.add(r);
        byId.put(id, r);
        return id;
    }

    static String table(String controller, String entity) {
        return (controller + "/" + (entity.isEmpty() ? controller : entity)).toLowerCase();
    }

    /** The record of the id, in any case (the screens send some ids lower-cased, as the server's ids compare). */
    synchronized Rec get(String id) {
        return id == null ? null : byId.get(id.toUpperCase());
    }

    /** Live and written-back records of a table, newest first. */
    synchronized List<Rec> list(String table) {
        List<Rec> out = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Rec r = records.get(i);
            if (!r.removed && r.table.equals(table))
                out.add(r);
        }
        return out;
    }

    /** Live records (neither removed nor written back) of the tables, oldest first. */
    synchronized List<Rec> live(String... tables) {
        List<Rec> out = new ArrayList<>();
        for (Rec r : records)
            if (r.live())
                for (String t : tables)
                    if (r.table.equals(t))
                        out.add(r);
        return out;
    }

    /**
     * The record that one of the request's id fields names: one of the table first, then one of
     * the controller, then (unless ownOnly) any.
     */
    synchronized Rec find(String controller, String table, JsonObject rq, boolean ownOnly) {
        Rec own = null;
        Rec other = null;
        for (Map.Entry<String, JsonElement> e : rq.entrySet()) {
            if (!e.getKey().toLowerCase().endsWith("id") || Routes.COMMON.contains(e.getKey()))
                continue;
            Rec r = get(Routes.str(rq, e.getKey()));
            if (r == null || r.removed)
                continue;
            if (r.table.equals(table))
                return r;
            if (r.controller.equalsIgnoreCase(controller) && own == null)
                own = r;
            if (other == null && !ownOnly)
                other = r;
        }
        return own != null ? own : other;
    }

    synchronized int billCount() {
        int n = 0;
        for (Rec r : records)
            if (r.live() && Rules.isBill(r.table))
                n++;
        return n;
    }

    /** The next bill number of a type: the type, the day, and how many were issued that day. */
    synchronized String nextBillNo(String type) {
        String day = Routes.today().replace("-", "");
        String key = type + day;
        int n = billNos.merge(key, 1, Integer::sum);
        return String.format("%s%s%04d", type, day, n);
    }
}
