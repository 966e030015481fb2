/*
 * Keeps one record per key in a memory-mapped file so that records outlast the process. The file
 * starts with a 16-character magic string and a 3-character version. A 4-byte used offset at byte
 * 19 follows and marks the end of the record area, which begins at byte 23. Records sit back to
 * back and are found by scanning their size prefixes. put appends a new key, overwrites values in
 * place when the key set is unchanged, and otherwise reloads everything, remaps a larger file if
 * needed and rewrites all records. loadAll and put lock the instance, and the helpers also lock a
 * private object.
 */
package com.baidu.bair.impl.svc.b;

import com.baidu.bair.impl.svc.userknrl.bytes.ByteUtils;
import com.baidu.bair.impl.control.BairLog;
import com.baidu.bair.impl.svc.b.QualityManager.Record;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 磁盘记录缓存
 * 
 *
 */
public class MappedCache
{

   //每次映射4K空间，空间不足时扩展
   private int blockSize = 4 * 1024;
   private MappedFile file;
   /**
    * Mapped size in bytes: it starts at one block, grows in expand, and is reset to the real file
    * length whenever an existing file is opened.
    */
   private int capacity;
   private String filePath;

   private Object lock = new Object();

   /**
    * Comes to 19 bytes, 16 for the magic string and 3 for the version; the used offset follows at
    * 19, so the first record starts at 23.
    */
   private final int headerSize = "BAIRQUALITYCACHE".length() + "1.0".length();

   /**
    * Opens or creates the file at once; if mapping fails, file stays null and put ignores every
    * call.
    */
   public MappedCache(String path)
   {
      filePath = path;
      capacity = blockSize;
      open();
   }

   /**
    * Reads each record into a map by key, then moves the used offset back to the record area
    * start, so afterwards the file counts as empty; callers must write back whatever they keep, as
    * put does.
    */
   public synchronized HashMap<Integer, Record> loadAll()
   {
      HashMap<Integer, Record> result = new HashMap<Integer, Record>();
      synchronized (lock)
      {
         int begin = headerSize + 4;
         int end = readUsed();
         while (begin < end)
         {
            // The size prefix is what advances the scan, so one wrong size misplaces every later
            // record.
            int size = readInt(begin);
            int key = readInt(begin + 4);
            result.put(key, readRecord(begin));
            begin += size;
         }
         writeUsed(headerSize + 4);
         return result;
      }
   }

   /**
    * Drops the old file entirely, contents included, and maps a larger new one; callers load
    * records first. Below one block it adds 4096 bytes, otherwise a block plus size/1024+1
    * kilobytes, e.g. size 5000 adds 4096 + 5*1024 = 9216.
    */
   private void expand(int size)
   {
      synchronized (lock)
      {
         file.close();
         new File(filePath).delete();
         if (size < blockSize)
         {
            capacity += blockSize;
         }
         else
         {
            capacity += blockSize + (size / 1024 + 1) * 1024;
         }
         // The file was just deleted, so open creates it anew, writes the header and resets the
         // used offset.
         open();
      }
   }

   /**
    * Out-of-range writes are logged and skipped; the bounds check runs first, so nothing is
    * written.
    */
   private void writeInt(int pos, int value)
   {
      byte buffer[] = ByteUtils.intToBytes(value);
      try
      {
         file.write(buffer, 0, pos, 4);
      }
      catch (IndexOutOfBoundsException e)
      {
         BairLog.log("write bytes error!");
      }
   }

   private void writeLong(int pos, long value)
   {
      byte buffer[] = ByteUtils.longToBytes(value);
      try
      {
         file.write(buffer, 0, pos, 8);
      }
      catch (IndexOutOfBoundsException e)
      {
         BairLog.log("write bytes error!");
      }
   }

   //记录格式: size(4) key(4) time(4)，之后每项为 valueKey(4) value(8)
   private boolean writeRecord(int pos, Record value, boolean flushSize)
   {
      // Writes a record at pos. With flushSize it writes size, key, time and every key/value pair,
      // then advances the used offset, so pos must then equal the current used offset.
      synchronized (lock)
      {
         if (value == null)
         {
            return false;
         }
         // 12 header bytes plus 12 per value: three values give 12 + 36 = 48 bytes.
         int size = 4 * 2 + 4 + 12 * value.values.size();

         // Without flushSize only the 8-byte values are rewritten in their existing slots, which
         // is correct only when the stored keys are the same set.
         if (flushSize)
         {
            writeInt(pos, size);
            writeInt(pos + 4, value.key);
            writeInt(pos + 8, value.time);
         }

         Iterator<Integer> it = value.values.keySet().iterator();
         List<Integer> keys = new LinkedList<Integer>();
         while (it.hasNext())
         {
            keys.add(it.next());
         }
         // Sorting fixes the slot order for a given key set, which the in-place overwrite relies
         // on.
         Collections.sort(keys);

         int i = 0;
         for (Integer key : keys)
         {
            String strV = value.values.get(key);
            if (flushSize)
            {
               writeInt(pos + 12 + 12 * i, key);
            }
            // Each value string must parse as a decimal long, or Long.valueOf throws
            // NumberFormatException.
            writeLong(pos + 12 + 12 * i + 4, Long.valueOf(strV));
            i++;
         }

         if (flushSize)
         {
            writeUsed(readUsed() + size);
         }
         return true;
      }
   }

   /**
    * True when both records hold exactly the same value keys; a key mapped to null counts as
    * missing.
    */
   private boolean sameKeys(Record a, Record b)
   {
      if (a.values.size() != b.values.size())
         return false;

      for (Integer key : a.values.keySet())
      {
         if (b.values.get(key) == null)
         {
            return false;
         }
      }
      for (Integer key : b.values.keySet())
      {
         if (a.values.get(key) == null)
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Logs and returns -1 when the range falls outside the mapping.
    */
   private int readInt(int pos)
   {
      byte buffer[] = new byte[4];
      try
      {
         file.read(buffer, pos, 0, 4);
      }
      catch (IndexOutOfBoundsException e)
      {
         BairLog.log("read bytes error!");
         return -1;
      }
      return ByteUtils.readInt(buffer, 0);
   }

   /**
    * A new file gets a header and an empty record area; an existing file whose magic string
    * differs is deleted and opened again as new. On IOException file becomes null.
    */
   private void open()
   {
      try
      {
         this.file = new MappedFile(filePath, capacity);
         if (this.file.created == true)
         {
            writeHeader();
            writeUsed(headerSize + 4);
         }
         else
         {
            // Only the magic string is compared; the version bytes are not read.
            if (checkHeader() == false)
            {
               file.close();
               new File(filePath).delete();
               open();
            }
         }
      }
      catch (IOException e)
      {
         this.file = null;
         BairLog.log("create memoryfile failed!");
      }

   }

   private int readUsed()
   {
      return readInt(headerSize);
   }

   private void writeUsed(int value)
   {
      writeInt(headerSize, value);
   }

   /**
    * Rebuilds a CacheRecord from its stored bytes and returns null if any read falls outside the
    * mapping.
    */
   private Record readRecord(int pos)
   {
      synchronized (lock)
      {
         Record record = null;
         int recordSize = readInt(pos);
         int key = readInt(pos + 4);
         int time = readInt(pos + 8);

         // The pair count comes from the size, e.g. size 48 leaves 36 bytes, which is 3 pairs of
         // 4-byte key and 8-byte value.
         int size = recordSize - 4 * 2 - 4;
         byte a[] = new byte[size];
         try
         {
            file.read(a, pos + 12, 0, size);
         }
         catch (IndexOutOfBoundsException e)
         {
            BairLog.log("read bytes error!");
            return record;
         }

         record = new CacheRecord(this, key, time);
         int num = size / 12;
         byte valueKey[] = new byte[4];
         byte valueValue[] = new byte[8];
         for (int i = 0; i < num; i++)
         {
            try
            {
               file.read(valueKey, pos + 12 + i * 12, 0, 4);
               file.read(valueValue, pos + 12 + i * 12 + 4, 0, 8);
            }
            catch (IndexOutOfBoundsException e)
            {
               BairLog.log("read bytes error!");
               return null;
            }
            // Values return as decimal strings, matching the form writeRecord parses.
            record.values.put(ByteUtils.readInt(valueKey, 0),
                  String.valueOf(ByteUtils.bytesToLong(valueValue, 0)));
         }
         return record;
      }
   }

   private void writeHeader()
   {
      try
      {
         file.write("BAIRQUALITYCACHE".getBytes(), 0, 0,
               "BAIRQUALITYCACHE".length());
         file.write("1.0".getBytes(), 0, "BAIRQUALITYCACHE".length(),
               "1.0".length());
      }
      catch (IndexOutOfBoundsException e)
      {
         BairLog.log("write bytes error!");
      }
   }

   private boolean checkHeader()
   {
      boolean bHeader = false;
      byte a[] = new byte["BAIRQUALITYCACHE".length()];

      try
      {
         file.read(a, 0, 0, "BAIRQUALITYCACHE".length());
      }
      catch (IndexOutOfBoundsException e)
      {
         BairLog.log("read bytes error!");
         return bHeader;
      }

      String header = new String(a);
      if ("BAIRQUALITYCACHE".equals(header))
      {
         bHeader = true;
      }
      return bHeader;
   }

   /**
    * Read-write mapping of the whole file, with every access bounds-checked against the mapped
    * length.
    */
   private class MappedFile
   {
      private FileChannel channel;
      private MappedByteBuffer buf;
      private int length;
      /**
       * Set only when the constructor had to create the file, which tells open to write a fresh
       * header.
       */
      public boolean created = false;

      /**
       * Here pos is the file offset and off the array offset; write takes them in the opposite
       * order. Bounds are checked before the buffer moves, so a bad range changes nothing.
       * Positioning goes through Buffer so the call binds to Buffer.position, which also runs on
       * Java 8 when built with a newer JDK.
       */
      public int read(byte[] a, int pos, int off, int len)
            throws IndexOutOfBoundsException
      {
         if ((off < 0) || (off > a.length) || (len < 0)
               || (len > a.length - off) || (pos < 0) || (pos > length)
               || (len > length - pos))
         {
            throw new IndexOutOfBoundsException();
         }

         ((Buffer) buf).position(pos);
         buf.get(a, off, len);
         return len;
      }

      public void write(byte a[], int off, int pos, int len)
            throws IndexOutOfBoundsException
      {
         if ((off < 0) || (off > a.length)
               || (len < 0) || (len > a.length - off)
               || (pos < 0) || (pos > length) || (len > length - pos))
         {
            throw new IndexOutOfBoundsException();
         }
         ((Buffer) buf).position(pos);
         buf.put(a, off, len);
      }

      /**
       * A new file is mapped at fileLength, and mapping past its end grows the file; an existing
       * file is mapped at its own size, which also updates the outer capacity.
       */
      public MappedFile(String path, int fileLength) throws IOException
      {
         length = fileLength;
         File file = new File(path);
         if (!file.exists())
         {
            file.createNewFile();
            this.created = true;
         }
         else
         {
            length = (int) file.length();
            capacity = length;
         }
         RandomAccessFile raf = new RandomAccessFile(path, "rw");
         channel = raf.getChannel();
         buf = channel.map(FileChannel.MapMode.READ_WRITE, 0, length);
         buf.load();
      }

      public void close()
      {
         if (channel != null)
         {
            try
            {
               buf = null;
               channel.close();
            }
            catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * New keys are appended, after growing the file when space runs out; an existing key is merged
    * with the stored record, then either overwritten in place or rewritten with every other
    * record.
    */
   public synchronized void put(Record value)
   {
      if (this.file == null || value == null)
      {
         return;
      }

      int need = 4 * 2 + 4 + 12 * value.values.size();
      boolean bNeedExpand = false;
      // This uses the full record size even when an in-place overwrite would need no new space.
      if (readUsed() + need > capacity)
      {
         bNeedExpand = true;
      }

      int pos = findOffset(value.key);
      if (pos == -1)
      {
         if (bNeedExpand)
         {
            // loadAll resets the used offset and expand wipes the file, so each cached record is
            // appended afresh at the moving used offset.
            HashMap<Integer, Record> cached = loadAll();
            expand(need);
            Iterator<Integer> it = cached.keySet().iterator();
            while (it.hasNext())
            {
               int cachepos = readUsed();
               writeRecord(cachepos, cached.get(it.next()), true);
            }
         }
         writeRecord(readUsed(), value, true);
      }
      else
      {
         Record a = readRecord(pos);
         // The incoming record takes in the stored one through its own mergeWith, e.g. StatsRecord
         // hands both to its merger.
         value.mergeWith(a);
         // A changed key set changes the record size, so the whole area is rewritten, with the
         // merged value replacing the stored one.
         if (!sameKeys(a, value))
         {
            HashMap<Integer, Record> cached = loadAll();
            if (bNeedExpand)
            {
               expand(need);
            }
            cached.put(value.key, value);
            Iterator<Integer> it = cached.keySet().iterator();
            while (it.hasNext())
            {
               int cachepos = readUsed();
               writeRecord(cachepos, cached.get(it.next()), true);
            }
         }
         else
         {
            // Same keys and same size, so only the values at pos are overwritten, leaving the used
            // offset alone.
            writeRecord(pos, value, false);
         }
      }
   }

   /**
    * Linear scan from the record area start that returns the offset of the first record with this
    * key, or -1.
    */
   private int findOffset(int key)
   {
      synchronized (lock)
      {
         int begin = headerSize + 4;
         int end = readUsed();
         while (begin < end)
         {
            int size = readInt(begin);
            if (key == readInt(begin + 4))
            {
               return begin;
            }
            begin += size;
         }
         return -1;
      }
   }
}
