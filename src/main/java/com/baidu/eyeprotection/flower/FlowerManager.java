/*
 * Singleton that loads flower definitions and their saved records and writes the records back.
 * init stores the Context and runs load: configure.xml is read through StableDataLoader and parsed
 * with a FlowerConfigHandler given this manager, each saved record from MedalDbHelper is attached
 * to the flower with its id, and fillMissingRecords then inserts filler entries. persist hands
 * every flower's entries to MedalDbHelper. init must run first, since the loaders and persist need
 * the context.
 */
package com.baidu.eyeprotection.flower;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import com.baidu.eyeprotection.core.TagLogger;

public class FlowerManager {
    static FlowerManager instance;
    Context context;
    TagLogger logger = new TagLogger("FlowerDataAccessor");
    List<FlowerType> flowerTypes = new ArrayList();
    List<FlowerInfo> flowers = new ArrayList<FlowerInfo>();

    /**
     * Lazily created; the second check inside the synchronized block keeps two racing threads from
     * both creating an instance.
     */
    public static FlowerManager getInstance() {
        if (instance == null) {
            synchronized (FlowerManager.class) {
                if (instance == null) {
                    instance = new FlowerManager();
                }
            }
        }
        return instance;
    }

    private boolean load() {
        boolean success;
        byte[] configure = new StableDataLoader(this.context).readEntry("configure.xml");
        // A missing configure file makes load return false and leaves both lists as they were.
        if (configure == null) {
            this.logger.error("failed to load xml");
            success = false;
        } else {
            this.parseXml(configure);
            this.logger.warn("flower type from db count:" + this.flowerTypes.size());
            this.logger.warn("flowers from db count:" + this.flowers.size());
            MedalDbHelper dbAccessor = new MedalDbHelper(this.context);
            List<FlowerEntry> records = dbAccessor.loadDefaultRecords();
            for (FlowerEntry entry : records) {
                // A record whose flower is no longer in configure.xml is skipped.
                FlowerInfo data = this.findFlower(entry.id);
                if (data != null) {
                    data.getRecords().addEntry(entry);
                }
            }
            // Fillers are added only after every saved record is attached, because the check
            // compares neighbouring entries of one flower.
            fillMissingRecords();
            success = true;
        }
        return success;
    }


    private void saveMedals() {
        MedalDbHelper dbAccessor = new MedalDbHelper(this.context);
        ArrayList<FlowerEntry> records = new ArrayList<FlowerEntry>();
        for (FlowerInfo data : this.flowers) {
            List<FlowerEntry> list = data.getRecords().getEntries();
            records.addAll(list);
        }
        // saveRecords replaces every stored row, so this flattened list must hold all records, not
        // just changed ones.
        dbAccessor.saveRecords(records);
    }

    public FlowerType findFlowerType(int id) {
        FlowerType flowerType = null;
        for (FlowerType type : this.flowerTypes) {
            if (type.getId() != id) continue;
            flowerType = type;
            return flowerType;
        }
        this.logger.error("flower type not found(id:" + id + ")");
        return flowerType;
    }

    void parseXml(byte[] configure) {
        // Clearing first keeps a repeated init from duplicating entries. On a parse error the
        // exception is only logged, and whatever was added before it stays.
        this.flowerTypes.clear();
        this.flowers.clear();
        StableDataLoader xmlLoader = new StableDataLoader(this.context);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // FlowerConfigHandler compares local names, which the parser reports only with namespaces on.
        factory.setNamespaceAware(true);
        try {
            SAXParser parser = factory.newSAXParser();
            parser.parse(new ByteArrayInputStream(configure), new FlowerConfigHandler(this, xmlLoader));
        } catch (IOException | ParserConfigurationException | SAXException exception) {
            this.logger.error(exception.toString());
        }
    }

    public boolean init(Context context) {
        this.context = context;
        return this.load();
    }

    int[] parseIds(String value) {
        // Each comma-separated token loses its '#' characters and is read as hex: "#0A,#ff" gives
        // {10, 255}. A space or an empty string makes parseInt throw NumberFormatException.
        String[] params = value.split(",");
        int[] ids = new int[params.length];
        for (int i = 0; i < params.length; i++){
            String v = params[i].replace("#","");
            ids[i] = Integer.parseInt(v, 16);
        }
        return ids;
    }

    public FlowerInfo findFlower(int id) {
        // Linear search returning the first match or null; load calls this for each saved record,
        // so a record with an unknown id also logs this error.
        FlowerInfo flowerInfo = null;
        for (FlowerInfo data : this.flowers) {
            if (data.getId() != id) continue;
            flowerInfo = data;
            return flowerInfo;
        }
        this.logger.error("flower not found(id:" + id + ")");
        return flowerInfo;
    }

    public List<FlowerInfo> getFlowers() {
        return this.flowers;
    }

    public int getFlowerCount() {
        return this.flowers.size();
    }

    public void persist() {
        this.saveMedals();
    }

    void fillMissingRecords() {
        for (FlowerInfo data : this.flowers) {
            List<FlowerEntry> list = data.getRecords().getEntries();
            ArrayList<FlowerEntry> filledEntries = new ArrayList<FlowerEntry>();
            // A filler goes before an entry that is active, finished and has a duration of 0 or
            // less, when it is the flower's first entry or the previous entry is finished with
            // time -1. The previous entry comes from the original list, so a filler just inserted
            // does not count.
            for (int i = 0; i < list.size(); ++i) {
                boolean needsFiller;
                FlowerEntry record = list.get(i);
                if (record.isActive() && record.isFinished() && record.getDuration() <= 0) {
                    if (i != 0) {
                        FlowerEntry prevRecord = list.get(i - 1);
                        needsFiller = prevRecord.isFinished() && prevRecord.getTime() == -1;
                    } else {
                        needsFiller = true;
                    }
                    if (needsFiller) {
                        long THREE_MINUTES = 3 * 60 * 1000;
                        // The filler copies the entry's id and time, with -1 and 3 * 60 * 1000 =
                        // 180000 ms in the other slots.
                        FlowerEntry recordFill = new FlowerEntry(record.id, true, -1, record.getTime(), true, THREE_MINUTES, 0);
                        filledEntries.add(recordFill);
                    }
                }
                filledEntries.add(record);
            }
            data.getRecords().entries = filledEntries;
        }
    }
}
