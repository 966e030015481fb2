/*
 * Packs a report id and pid into one int key and reads the parts back; for example, report 3 with
 * pid 5 gives 0x80030005.
 */
package com.baidu.bair.impl.svc.b;

public class KeyCodec
{
   //最高位置1，其后15位为类型，低16位为pid
   public static int packKey(int reportId, int pid)
   {
      return 0x80000000 | ((reportId & 0x7FFF) << 16) | (0xFFFF & pid);
   }

   public static String toShortString(int key)
   {
      return String.valueOf(0xFFFF & key);
   }

   public static int extractSlot(int key)
   {
      return (key >> 16) & 0x7FFF;
   }

}
