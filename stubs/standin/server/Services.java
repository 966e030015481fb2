// Stand-in server: the answers of the SDK's RPC services "4" (version check) and "2" (cloud
// config), computed from the request and the files in the server's data directory.
package standin.server;

import com.baidu.bair.ext.util.crypto.Md5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

/**
 * Service "4" reads DIR/version.properties: version, file (a file in DIR, served under
 * /download/), description and optionally installType. Service "2" reads DIR/cloudconfig.json:
 * {"TYPE":{"id":VERSION,"p":PERSIST,"v":{"KEY":"VALUE",...}},...}.
 */
class Services {

    private final StandinServer server;

    Services(StandinServer server) {
        this.server = server;
    }

    /**
     * The JSON answer of a service, or null for a service this server doesn't offer.
     */
    String answer(String service, String body) throws IOException {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if ("4".equals(service)) {
            return versionCheck(request).toString();
        }
        if ("2".equals(service)) {
            return cloudConfig(request).toString();
        }
        return null;
    }

    /**
     * {"r":{"e":0,"s":0}} when the client's version ("h"."ver") is not older than the file's,
     * else {"r":{"e":0,"s":1,"tid":..,"u":url-encoded URL,"h":MD5,"t":file time,"sz":size,
     * "it":install type,"v":version,"d":encoded description}}. tid names the release; the client
     * keeps it and sends it with its next check.
     */
    private JsonObject versionCheck(JsonObject request) throws IOException {
        Properties version = new Properties();
        InputStream in = new FileInputStream(new File(server.getDir(), "version.properties"));
        try {
            version.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        String latest = version.getProperty("version");
        File file = new File(server.getDir(), version.getProperty("file"));
        String clientVersion = request.getAsJsonObject("h").get("ver").getAsString();
        JsonObject r = new JsonObject();
        r.addProperty("e", 0);
        if (compareVersions(latest, clientVersion) <= 0) {
            r.addProperty("s", 0);
        } else {
            byte[] data = StandinServer.readAll(new FileInputStream(file));
            String md5 = Md5Util.md5(data);
            r.addProperty("s", 1);
            r.addProperty("tid", Math.abs((latest + md5).hashCode() % 1000000));
            r.addProperty("u", URLEncoder.encode(server.getBaseUrl() + "/download/" + file.getName(), "UTF-8"));
            r.addProperty("h", md5);
            r.addProperty("t", file.lastModified());
            r.addProperty("sz", data.length);
            r.addProperty("it", Integer.parseInt(version.getProperty("installType", "0")));
            r.addProperty("v", latest);
            r.addProperty("d", new String(encodeDescription(
                    version.getProperty("description", "").getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonObject();
        answer.add("r", r);
        return answer;
    }

    /**
     * The inverse of the SDK's ByteCodec.decode (Base64), which the update check applies to "d".
     */
    static byte[] encodeDescription(byte[] text) {
        return Base64.getEncoder().encode(text);
    }

    /**
     * {"r":[item,...]}, one item per requested item ("l"[]."t") the config file has:
     * {"t":TYPE,"s":1,"id":VERSION,"tid":VERSION,"p":PERSIST,"v":{..}} when the client's version
     * ("s") differs, {"t":TYPE,"s":0,"id":VERSION} when it holds that version already.
     */
    private JsonObject cloudConfig(JsonObject request) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(new File(server.getDir(), "cloudconfig.json")),
                StandardCharsets.UTF_8);
        JsonObject config;
        try {
            config = JsonParser.parseReader(in).getAsJsonObject();
        } finally {
            in.close();
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("l")) {
            JsonObject asked = element.getAsJsonObject();
            String type = asked.get("t").getAsString();
            if (!config.has(type)) {
                continue;
            }
            JsonObject entry = config.getAsJsonObject(type);
            int id = entry.get("id").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("t", Integer.parseInt(type));
            item.addProperty("id", id);
            if (asked.get("s").getAsInt() == id) {
                item.addProperty("s", 0);
            } else {
                item.addProperty("s", 1);
                item.addProperty("tid", id);
                item.addProperty("p", entry.has("p") ? entry.get("p").getAsInt() : 0);
                item.add("v", entry.has("v") ? entry.get("v") : new JsonObject());
            }
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("r", items);
        return answer;
    }

    /**
     * Dotted versions compared number by number; a missing part counts as 0.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? Long.parseLong(pa[i].trim()) : 0;
            long y = i < pb.length ? Long.parseLong(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
