/*
 * Stand-in for the list calls (stubs/server): template search (biz/editor/template/search, by
 * type, style and cat_id), media file search (cms/media/file/search and api/media/..., by cat_id)
 * and the categories (api/cat/...: one category with its children by id, or the categories of a
 * type), paged, from data/lists/*.json. Every call needs a token the account API issued.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class Lists {

    private final JsonArray templates;
    private final JsonArray media;
    private final JsonArray cats;

    Lists(StubServer server) throws IOException {
        templates = server.readJson("lists/templates.json").getAsJsonArray();
        media = server.readJson("lists/media.json").getAsJsonArray();
        cats = server.readJson("lists/cats.json").getAsJsonArray();
    }

    JsonObject answer(StubServer.Request req, AccountApi accounts) {
        if (!accounts.isToken(req.token)) {
            return AccountApi.fail("access_token无效");
        }
        if (req.path.equals("biz/editor/template/search")) {
            return AccountApi.ok(page(req, filter(templates, req, "type", "style", "cat_id")));
        }
        if (req.path.startsWith("api/cat/")) {
            int id = first(req.getInt("id"), req.getInt("catid"), req.getInt("cat_id"));
            if (id != 0) {
                JsonObject cat = byId(id);
                return cat == null ? AccountApi.fail("分类不存在") : AccountApi.ok(withChildren(cat));
            }
            JsonArray found = new JsonArray();
            for (JsonElement c : cats) {
                JsonObject cat = c.getAsJsonObject();
                if (cat.get("parent_id").getAsInt() == 0
                        && (req.getInt("type") == 0 || cat.get("type").getAsInt() == req.getInt("type"))) {
                    found.add(cat);
                }
            }
            return AccountApi.ok(page(req, found));
        }
        return AccountApi.ok(page(req, filter(media, req, "cat_id")));
    }

    /** Items whose fields equal the request's, for each field the request gives (not 0). */
    private static JsonArray filter(JsonArray all, StubServer.Request req, String... fields) {
        JsonArray found = new JsonArray();
        for (JsonElement e : all) {
            boolean match = true;
            for (String field : fields) {
                int wanted = req.getInt(field);
                JsonElement value = e.getAsJsonObject().get(field);
                if (wanted != 0 && (value == null || value.getAsInt() != wanted)) {
                    match = false;
                }
            }
            if (match) {
                found.add(e);
            }
        }
        return found;
    }

    /** {pager:{total,page_count,page_size,paged}, items:[...]} for the requested page (page or paged). */
    private static JsonObject page(StubServer.Request req, JsonArray items) {
        int size = req.getInt("page_size") > 0 ? req.getInt("page_size") : 20;
        int paged = Math.max(1, first(req.getInt("page"), req.getInt("paged")));
        JsonArray pageItems = new JsonArray();
        for (int i = (paged - 1) * size; i < Math.min(items.size(), paged * size); i++) {
            pageItems.add(items.get(i));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("total", items.size());
        pager.addProperty("page_count", (items.size() + size - 1) / size);
        pager.addProperty("page_size", size);
        pager.addProperty("paged", paged);
        JsonObject data = new JsonObject();
        data.add("pager", pager);
        data.add("items", pageItems);
        return data;
    }

    private JsonObject byId(int id) {
        for (JsonElement c : cats) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject withChildren(JsonObject cat) {
        JsonObject result = cat.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonElement c : cats) {
            if (c.getAsJsonObject().get("parent_id").getAsInt() == cat.get("id").getAsInt()) {
                children.add(c);
            }
        }
        result.add("children", children);
        return result;
    }

    private static int first(int... values) {
        for (int v : values) {
            if (v != 0) {
                return v;
            }
        }
        return 0;
    }
}
