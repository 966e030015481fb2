// Stand-in server: decoding of the SDK's statistics and crash uploads (formats written by
// com.baidu.bair.impl.common.packet.ReportPacker and impl.crash.sender.DefaultReportSender).
package standin.server;

import com.baidu.bair.impl.crypto.AesCipher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

class Uploads {

    /**
     * A statistics upload is gzip of the JSON text {"h":header,"b":records}.
     */
    static String decodeReport(byte[] body) throws IOException {
        String text = new String(StandinServer.readAll(new GZIPInputStream(new ByteArrayInputStream(body))),
                StandardCharsets.UTF_8);
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        if (!json.has("h") || !json.has("b")) {
            throw new IOException("report without header or body");
        }
        return text;
    }

    /**
     * The answer the SDK decodes with DataDecoder: AES of {"e":0,"t":the header's upload time}.
     */
    static byte[] reportAnswer(String report) {
        JsonObject header = JsonParser.parseString(report).getAsJsonObject().get("h").getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("e", 0);
        answer.addProperty("t", header.has("t") ? header.get("t").getAsLong() : 0L);
        return AesCipher.encrypt(answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A crash report is the JSON text of the report object.
     */
    static String decodeCrash(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        JsonParser.parseString(text).getAsJsonObject();
        return text;
    }
}
