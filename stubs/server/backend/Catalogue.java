/*
 * Part of the backend stand-in: the catalogue it loads from catalogue.json (beside this file) and
 * the JSON shapes the app's beans read, built from it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class Catalogue {

    static final String FILE = "stubs/server/backend/catalogue.json";

    final JsonObject data;
    final String base;

    private Catalogue(JsonObject data, String base) {
        this.data = data;
        this.base = base;
    }

    /**
     * Reads the file named by the system property backend.catalogue, else catalogue.json found
     * from the working directory upwards (Maven runs in the project root), else the class path.
     */
    static Catalogue load(String base) throws IOException {
        String text = null;
        String named = System.getProperty("backend.catalogue");
        if (named != null) {
            text = new String(Files.readAllBytes(new File(named).toPath()), StandardCharsets.UTF_8);
        } else {
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null && text == null; dir = dir.getParentFile()) {
                File file = new File(dir, FILE);
                if (file.isFile()) {
                    text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            }
            if (text == null) {
                try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.json")) {
                    if (in == null) {
                        throw new IOException("catalogue.json not found (set -Dbackend.catalogue)");
                    }
                    text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
                }
            }
        }
        return new Catalogue(JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject(), base);
    }

    // ---- lookups

    JsonArray array(String key) {
        return data.getAsJsonArray(key);
    }

    JsonObject object(String key) {
        return data.getAsJsonObject(key);
    }

    List<JsonObject> apps() {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement app : array("apps")) {
            apps.add(app.getAsJsonObject());
        }
        return apps;
    }

    JsonObject app(String id) {
        for (JsonObject app : apps()) {
            if (str(app, "id").equals(id)) {
                return app;
            }
        }
        return null;
    }

    JsonObject appByPackage(String packageName) {
        for (JsonObject app : apps()) {
            if (str(app, "packageName").equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    JsonObject category(String id) {
        for (JsonElement category : array("categories")) {
            if (str(category.getAsJsonObject(), "id").equals(id)) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    /** The frontend with this id, or null. */
    JsonObject frontend(String id) {
        for (JsonElement group : array("frontendGroups")) {
            for (JsonElement frontend : group.getAsJsonObject().getAsJsonArray("frontends")) {
                if (str(frontend.getAsJsonObject(), "id").equals(id)) {
                    return frontend.getAsJsonObject();
                }
            }
        }
        return null;
    }

    String typeOfFrontend(String frontendId) {
        JsonObject frontend = frontendId == null ? null : frontend(frontendId);
        return frontend == null ? null : str(frontend, "type");
    }

    byte[] apkOf(JsonObject app) {
        return Binaries.apk(str(app, "packageName"), str(app, "versionName"), app.get("versionCode").getAsInt());
    }

    // ---- JSON the app reads

    /**
     * One MediaBean entry. Dehydrated entries (the widgets) keep the name, icon and the package
     * and version needed to tell installed apps, and drop description and screenshots.
     */
    JsonObject media(JsonObject app, int sdk, boolean dehydrated) {
        String id = str(app, "id");
        float ratingAvg = app.get("ratingAvg").getAsFloat();
        JsonObject media = new JsonObject();
        media.addProperty("id", id);
        media.addProperty("name", str(app, "name"));
        media.addProperty("owner", str(app, "owner"));
        media.addProperty("price", str(app, "price"));
        media.addProperty("preview", base + "/appstore/images/icon/" + id + ".png");
        media.addProperty("ratingAvg", ratingAvg);
        media.add("ratingCount", app.get("ratingCount"));
        JsonArray metadata = new JsonArray();
        metadata.add(meta("app_package_name", str(app, "packageName")));
        metadata.add(meta("app_version_code", String.valueOf(app.get("versionCode").getAsInt())));
        if (!dehydrated) {
            JsonArray screenShots = new JsonArray();
            for (int i = 1; i <= app.get("screenshots").getAsInt(); i++) {
                screenShots.add(base + "/appstore/images/screenshot/" + id + "-" + i + ".png");
            }
            media.add("screenShots", screenShots);
            metadata.add(meta("app_description", str(app, "description")));
            metadata.add(meta("app_install_size", String.valueOf(apkOf(app).length)));
            metadata.add(meta("app_version_name", str(app, "versionName")));
            metadata.add(meta("app_recent_changes", str(app, "recentChanges")));
            metadata.add(meta("app_price", str(app, "price")));
            metadata.add(meta("app_rating", String.format(Locale.US, "%.1f", ratingAvg)));
            metadata.add(meta("app_publication_date", str(app, "publicationDate")));
            JsonObject supports = new JsonObject();
            supports.addProperty("key", "supports");
            supports.addProperty("supports", app.get("minSdk").getAsInt() <= sdk);
            metadata.add(supports);
            if (app.has("externalUrl")) {
                metadata.add(meta("app_external_url", str(app, "externalUrl")));
            }
            if (bool(app, "publicDownload")) {
                JsonObject publicDownload = new JsonObject();
                publicDownload.addProperty("key", "app_public_download");
                metadata.add(publicDownload);
            }
        }
        media.add("metadata", metadata);
        return media;
    }

    private static JsonObject meta(String key, String value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("key", key);
        entry.addProperty("value", value);
        return entry;
    }

    /** bannerCategory of a media list, or null when the list has no banners. */
    JsonObject bannerCategory(String listId) {
        JsonObject banners = object("banners");
        if (!banners.has(listId)) {
            return null;
        }
        JsonArray menuItens = new JsonArray();
        for (JsonElement mediaId : banners.getAsJsonArray(listId)) {
            JsonObject item = new JsonObject();
            item.addProperty("mediaId", mediaId.getAsString());
            item.addProperty("bannerUrl", base + "/appstore/images/banner/" + mediaId.getAsString() + ".png");
            menuItens.add(item);
        }
        JsonObject bannerCategory = new JsonObject();
        bannerCategory.add("menuItens", menuItens);
        return bannerCategory;
    }

    /**
     * The category tree: one root per frontend type, holding that type's categories under
     * "categories". The caller's type comes first, since the app shows only the first root.
     */
    JsonObject categories(String callerType) {
        List<String> types = new ArrayList<>();
        if (callerType != null) {
            types.add(callerType);
        }
        for (JsonElement category : array("categories")) {
            String type = str(category.getAsJsonObject(), "type");
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        JsonArray roots = new JsonArray();
        for (String type : types) {
            JsonArray children = new JsonArray();
            for (JsonElement element : array("categories")) {
                JsonObject category = element.getAsJsonObject();
                if (type.equals(str(category, "type"))) {
                    JsonObject child = new JsonObject();
                    child.addProperty("id", str(category, "id"));
                    child.addProperty("name", str(category, "name"));
                    child.addProperty("preview", base + "/appstore/images/category/" + str(category, "id") + ".png");
                    children.add(child);
                }
            }
            JsonObject root = new JsonObject();
            root.addProperty("id", type);
            root.addProperty("name", type);
            root.addProperty("preview", base + "/appstore/images/category/" + type + ".png");
            root.add("categories", children);
            roots.add(root);
        }
        JsonObject valueObject = new JsonObject();
        valueObject.add("category", roots);
        JsonObject response = new JsonObject();
        response.addProperty("response_code", "200");
        response.addProperty("description", "OK");
        response.add("value_object", valueObject);
        return response;
    }

    /** FAQ items carry both key pairs: pergunta/resposta and description/answer. */
    JsonArray faq() {
        JsonArray faq = new JsonArray();
        for (JsonElement element : array("faq")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("description", str(item, "pergunta"));
            item.addProperty("answer", str(item, "resposta"));
            faq.add(item);
        }
        return faq;
    }

    /** The frontend texts as [{"type", "data"}]. */
    JsonArray frontendTexts() {
        JsonArray texts = new JsonArray();
        for (String type : object("frontendTexts").keySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", type);
            entry.add("data", object("frontendTexts").get(type));
            texts.add(entry);
        }
        return texts;
    }

    // ---- helpers

    static String str(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    static boolean bool(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    static Date date(JsonObject app) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(str(app, "publicationDate"));
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** Lower case without accents or punctuation, for keyword search: "Quebra-Cabeça" gives "quebra cabeca". */
    static String fold(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        return plain.replaceAll("[^a-z0-9]+", " ").trim();
    }
}
