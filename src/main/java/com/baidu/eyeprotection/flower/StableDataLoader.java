/*
 * Reads named entries from the zip bundled as the stabledata raw resource and parses its
 * strings.xml into config items. Each readEntry call reopens the resource and scans from the first
 * entry, so reading several files costs one pass per file. Read and parse failures are logged and
 * show up as null bytes or an empty list.
 */
package com.baidu.eyeprotection.flower;

import android.content.Context;

import com.baidu.eyeprotection.R;
import com.baidu.eyeprotection.config.DBConfigData;
import com.baidu.eyeprotection.core.TagLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class StableDataLoader {
	TagLogger logger = new TagLogger(StableDataLoader.class.getSimpleName());

	Context context;

	public StableDataLoader(Context context) {
		this.context = context;
	}

	/**
	 * Logs and rethrows if the raw resource cannot be opened; the caller owns the returned stream.
	 */
	public ZipInputStream openZip() {
		try {
			InputStream is = context.getResources().openRawResource(R.raw.stabledata);
			return new ZipInputStream(is);
		} catch (Exception e) {
			logger.error(e.toString());
			throw e;
		}
	}

	public byte[] readEntry(String entryName) {
		ZipInputStream zip = openZip();
		byte[] result = null;
		try {
			// reads the first matching entry, then closes the zip
			while (true) {
				ZipEntry entry = zip.getNextEntry();
				// A null entry means the end of the archive, so control falls through to close
				// with result still null.
				if (entry != null) {
					if (!entry.getName().equals(entryName)) {
						continue;
					}
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					// read on a ZipInputStream returns -1 at the end of the current entry, so only
					// this entry's bytes are copied.
					int len = zip.read(buf, 0, buf.length);
					while (len != -1) {
						os.write(buf, 0, len);
						len = zip.read(buf, 0, buf.length);
					}
					result = os.toByteArray();
				}
				zip.close();
				break;
			}
		} catch (Exception e) {
			logger.error(e.toString());
		}
		if (result == null) {
			logger.error("failed to load " + entryName + "from zip");
		}
		return result;
	}

	public List<DBConfigData> loadConfigItems() {
		final List<DBConfigData> result = new ArrayList<DBConfigData>();
		byte[] buf = readEntry("strings.xml");
		if (buf != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				ByteArrayInputStream is = new ByteArrayInputStream(buf);
				// Parse errors are logged, and whatever result holds at that point is returned.
				parser.parse(is, new StringsConfigHandler(this, result));
			} catch (IOException | ParserConfigurationException | SAXException e) {
				logger.error(e.toString());
			}
		}
		return result;
	}
}
