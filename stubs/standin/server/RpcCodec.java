// Stand-in server side of the SDK's RPC wire format (the SDK side is
// com.baidu.bair.impl.net.protocol.ServiceRequest); the cipher and MD5 are the SDK's own AesCipher
// and Md5Util.
package standin.server;

import com.baidu.bair.ext.util.crypto.Md5Util;
import com.baidu.bair.impl.crypto.AesCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Request: gzip( header length as 4 bytes big-endian, header, AES(body) ), the header being
 * "sv=..&rid=..&pid=..&ver=..&pkg=..&ts=..&sign=MD5(everything before &sign=)".
 * Response: gzip(AES(body)).
 */
class RpcCodec {

    static class Request {
        final Map<String, String> header;
        final String service;
        final String body;

        Request(Map<String, String> header, String body) {
            this.header = header;
            this.service = header.get("sv");
            this.body = body;
        }
    }

    static Request decodeRequest(byte[] wire) throws IOException {
        DataInputStream in = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(wire)));
        int length = in.readInt();
        if (length <= 0 || length > 64 * 1024) {
            throw new IOException("bad header length " + length);
        }
        byte[] headerBytes = new byte[length];
        in.readFully(headerBytes);
        byte[] sealed = StandinServer.readAll(in);
        String header = new String(headerBytes, StandardCharsets.UTF_8);
        int at = header.lastIndexOf("&sign=");
        if (at < 0 || !Md5Util.md5(header.substring(0, at).getBytes(StandardCharsets.UTF_8)).equals(header.substring(at + "&sign=".length()))) {
            throw new IOException("bad signature");
        }
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : header.substring(0, at).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = AesCipher.decrypt(sealed);
        if (body == null) {
            throw new IOException("body does not decrypt");
        }
        return new Request(fields, new String(body, StandardCharsets.UTF_8));
    }

    static byte[] encodeResponse(String body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(AesCipher.encrypt(body.getBytes(StandardCharsets.UTF_8)));
        out.close();
        return bytes.toByteArray();
    }
}
