/*
 * Serializes objects into an Android Parcel with a small tagged format and reads them back.
 * writeObject first emits a leading kind: null, known type, or reflected object. writeTagged
 * writes a known value as FLAG_KNOWN_CLASS, a type hash, an optional field index and the value.
 * Any other object is written as its class name, then one tagged entry per declared field, then
 * FLAG_END_KNOWN_CLASS. readObject mirrors this through readTagged and readValueByType, and the
 * type hash is the hashCode of the lowercased class name.
 */
package com.baidu.bair.impl.svc.request;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ParcelCodec {

    /** indicate the object is null*/
    private static final int TYPE_NULL = 3;
    /** indicate the object's type is supported*/
    private static final int TYPE_SUPPORTED = 1;
    /** indicate the object is written field by field*/
    private static final int TYPE_UNSUPPORTED = 2;
    /** marks the start of a tagged value*/
    private static final int FLAG_KNOWN_CLASS = 1001;
    /** marks the end of an object's fields*/
    private static final int FLAG_END_KNOWN_CLASS = -1001;
    
    // marker type const
    private static final int VT_BOOLEAN = -1319843724;
    /**
     * These VT_ values are compared with the hashCode of an object's lowercased class name, so
     * they are only recognized while that class name and the lowercasing step stay as they are.
     */
    private static final int VT_FLOAT = -498327128;
    private static final int VT_BYTE_ARRAY = 2919;
    private static final int VT_PARCEL = 110459540;
    private static final int VT_BYTE = 398507100;
    private static final int VT_LONG = 399748528;
    private static final int VT_INT = 573496714;
    private static final int VT_LIST = 403185623;
    private static final int VT_STRING = 2111392325;
    private static final int VT_MAP = 1227622382;
    private static final int VT_DOUBLE = 1677420037;
    
    /**
     * Read a instance from parcel.
     * @throws RuntimeException if the parcel has no data left
     */
    public static Object readObject(Parcel in) throws RuntimeException {
        if (in == null) {
            return null;
        }
        // make sure the position is not at the end already.
        if (in.dataPosition() >= in.dataSize()) {
            throw new RuntimeException("reach to end");
        }

        // read begin tag
        int beginTagFlag = in.readInt();
        // Any other leading int matches no case in readTagged and yields null without reading
        // further.
        return readTagged(in, beginTagFlag);
    }

    private static Object readTagged(Parcel in, int beginTagFlag) {
        Object obj = null;
        switch (beginTagFlag) {
        case TYPE_NULL:
            obj = null;
            break;
        case TYPE_SUPPORTED:
            // Only FLAG_KNOWN_CLASS carries a value, and the FLAG_END_KNOWN_CLASS fallback leaves
            // obj null. Top-level values have no field index here, matching writeTagged called
            // with -1.
            if (in.readInt() == FLAG_KNOWN_CLASS) {
                int tagValue = in.readInt();
                obj = readValueByType(in, tagValue);
            }
            break;
        case TYPE_UNSUPPORTED:
            String classPath = in.readString();
            try {
                // Class.newInstance needs an accessible no-argument constructor; if the class
                // cannot be found or built, the stack trace is printed and readTagged returns
                // null.
                Object instance = Class.forName(classPath).newInstance();
                // get instance fields
                Field[] fields = instance.getClass().getDeclaredFields();
                // Each entry is FLAG_KNOWN_CLASS, type hash, field index and value, and the
                // FLAG_END_KNOWN_CLASS written after the fields ends the loop. Fields never
                // written, such as ones that were null, keep the values the no-argument
                // constructor gave them.
                while (in.readInt() == FLAG_KNOWN_CLASS) {
                    int tagValue = in.readInt();
                    // index of the field in the declared fields of the class
                    int index = in.readInt();
                    // The index points into getDeclaredFields of the reading side's class, so it
                    // only matches when both sides load the same class definition.
                    Object value = readValueByType(in, tagValue);
                    // set value of special field
                    setFieldValue(fields, index, instance, value);
                }
                obj = instance;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            break;
        }
        return obj;
    }
    
    /**
     * Write a instance into parcel
     */
    @SuppressWarnings("rawtypes")
    public static void writeObject(Parcel out, Object obj) {
        if (out == null) {
            return;
        }
        // Null is a single TYPE_NULL int with no payload.
        if (obj == null) {
            out.writeInt(TYPE_NULL);
            return;
        }
        if (isSupported(obj)) {
            //1 indicate the object is supported type
            out.writeInt(TYPE_SUPPORTED);
            // Index -1 makes writeTagged leave out the field index, as readTagged's TYPE_SUPPORTED
            // branch expects. For example, a value whose type hash is VT_INT, such as 7, becomes
            // TYPE_SUPPORTED, FLAG_KNOWN_CLASS, VT_INT, 7.
            if (!writeTagged(out, -1, obj)) {
                // nothing written (an empty list, a map it cannot carry): read back as null
                out.writeInt(FLAG_END_KNOWN_CLASS);
            }
        } else {
            // Other objects are written by reflection over their own declared fields only, without
            // inherited ones.
            Field[] fields = obj.getClass().getDeclaredFields();
            if (fields.length > 0) {
                //2 indicate the object is written field by field
                out.writeInt(TYPE_UNSUPPORTED);
                out.writeString(obj.getClass().getName());
            }
            for (int index = 0 ; index < fields.length ; index++) {
                try {
                    fields[index].setAccessible(true);
                    // Each field is written with its position as the index; a field whose value is
                    // null or of no known type makes writeTagged write nothing, so it is skipped.
                    writeTagged(out,index,fields[index].get(obj));
                    fields[index].setAccessible(false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                
            }
            if (fields.length > 0) {
                // This end marker stops readTagged's field loop.
                out.writeInt(FLAG_END_KNOWN_CLASS);
            }
        }
    }
    
    private static void setFieldValue(Field[] fields, int index,
            Object obj, Object value) {
        try {
            fields[index].setAccessible(true);
            fields[index].set(obj, value);
            fields[index].setAccessible(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * evaluate if type hash is known
     * @param hashCode the type hashCode
     * @return true if the hashCode is known false otherwise
     */
    public static boolean isKnownTypeHash(int hashCode) {
        // Returns true only for the eleven VT_ hashes listed; isSupported and the list check in
        // writeTagged use it to decide whether a value can be written as a known type.
        boolean flag = false;
        switch (hashCode) {
            case VT_DOUBLE:
            case VT_FLOAT:
            case VT_BOOLEAN:
            case VT_BYTE:
            case VT_INT:
            case VT_LONG:
            case VT_BYTE_ARRAY:
            case VT_PARCEL:
            case VT_STRING:
            case VT_LIST:
            case VT_MAP:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }
    
    // write value with correct type marker
    @SuppressWarnings("rawtypes")
    private static boolean writeTagged(Parcel out, int index, Object obj) {
        if (obj == null) {
            return false;
        }
        Class c = obj.getClass();
        // The branch is chosen by the same hash that isSupported computes. Each known branch
        // writes FLAG_KNOWN_CLASS, the hash, the index unless it is -1, and then the value, and
        // returns true.
        String typeName = c.getName().toLowerCase();
        int hashCode = typeName.hashCode();
        switch (hashCode) {
            case VT_BOOLEAN:
                out.writeInt(FLAG_KNOWN_CLASS);
                out.writeInt(hashCode);
                if (-1 != index) {
                    out.writeInt(index);
                }
                // Written with Parcel.writeValue, which adds its own type prefix that readValue
                // consumes on the reading side.
                out.writeValue(obj);
                return true;
            case VT_BYTE:
                out.writeInt(FLAG_KNOWN_CLASS);
                out.writeInt(hashCode);
                if (-1 != index) {
                    out.writeInt(index);
                }
                out.writeByte((byte)obj);
                return true;
            case VT_INT:
                out.writeInt(FLAG_KNOWN_CLASS);
                out.writeInt(hashCode);
                if (-1 != index) {
                    out.writeInt(index);
                }
                out.writeInt((int)obj);
                return true;
            case VT_PARCEL:
                out.writeInt(FLAG_KNOWN_CLASS);
                out.writeInt(hashCode);
                if (-1 != index) {
                    out.writeInt(index);
                }
                Parcel data = (Parcel)obj;
                // A nested Parcel is flattened to its marshalled bytes; readValueByType unmarshals
                // them into a new Parcel rewound to position 0.
                out.writeByteArray(data.marshall());
                return true;
            case VT_STRING:
                out.writeInt(FLAG_KNOWN_CLASS);
                out.writeInt(hashCode);
                if (-1 != index) {
                    out.writeInt(index);
                }
                out.writeString((String)obj);
                return true;
            case VT_BYTE_ARRAY:
                out.writeInt(FLAG_KNOWN_CLASS);
                out.writeInt(hashCode);
                if (-1 != index) {
                    out.writeInt(index);
                }
                out.writeByteArray((byte[])obj);
                return true;
            case VT_LIST:
                @SuppressWarnings("unchecked")
                List<Object> list = (LinkedList<Object>)obj;
                // Only the first element's type is checked. An empty list, or one whose first
                // element is of no known type, writes nothing and returns false.
                if (list.size() > 0 && isKnownTypeHash(list.get(0).getClass().getName().toLowerCase().hashCode())) {
                    out.writeInt(FLAG_KNOWN_CLASS);
                    out.writeInt(hashCode);
                    if (-1 != index) {
                        out.writeInt(index);
                    }
                    // writeList tags each element itself, and the reader rebuilds the elements
                    // into a LinkedList.
                    out.writeList(list);
                    return true;
                }
                break;
            case VT_MAP:
                Map map = (Map)obj;
                Iterator iterator = map.keySet().iterator();
                // An empty map writes nothing and returns false.
                if (iterator.hasNext()) {
                    Object key = iterator.next();
                    Object value = map.get(key);
                    // current support key type is string, checked on the first entry
                    if (key.getClass().getName().toLowerCase().hashCode() == VT_STRING && isSupported(value)) {
                        out.writeInt(FLAG_KNOWN_CLASS);
                        out.writeInt(hashCode);
                        if (-1 != index) {
                            out.writeInt(index);
                        }
                        // The reader gets this back as a HashMap from readHashMap.
                        out.writeMap(map);
                        return true;
                    }
                }
                break;
            case VT_DOUBLE:
                out.writeInt(FLAG_KNOWN_CLASS);
                out.writeInt(hashCode);
                if (-1 != index) {
                    out.writeInt(index);
                }
                out.writeDouble((double)obj);
                return true;
            case VT_FLOAT:
                out.writeInt(FLAG_KNOWN_CLASS);
                out.writeInt(hashCode);
                if (-1 != index) {
                    out.writeInt(index);
                }
                out.writeFloat((float)obj);
                return true;
            case VT_LONG:
                out.writeInt(FLAG_KNOWN_CLASS);
                out.writeInt(hashCode);
                if (-1 != index) {
                    out.writeInt(index);
                }
                out.writeLong((long)obj);
                return true;
            default:
                return false;
        }
        // Reached only by the list and map branches when their checks fail.
        return false;
    }

    // return check result if the obj type is supported
    @SuppressWarnings("rawtypes")
    public static boolean isSupported(Object obj) {
        // obj must not be null, since its class is read directly; writeObject tests for null
        // before calling this.
        Class c = obj.getClass();
        int code = c.getName().toLowerCase().hashCode();
        return isKnownTypeHash(code);
    }

    // read value according object's type
    private static Object readValueByType(Parcel in, int typeFlag) {
        Object obj = null;
        // typeFlag must be the hash read just before the value; an unknown hash gives null.
        switch (typeFlag) {
        case VT_BOOLEAN:
            // Pairs with writeValue in writeTagged; boolean.class has no class loader, so null is
            // passed and the parcel's default loader is used.
            obj = in.readValue(boolean.class.getClassLoader());
            break;
        case VT_BYTE_ARRAY:
            obj = in.createByteArray();
            break;
        case VT_BYTE:
            obj = in.readByte();
            break;
        case VT_INT:
            obj = in.readInt();
            break;
        case VT_PARCEL:
            Parcel objectParcel = Parcel.obtain();
            byte[] values = in.createByteArray();
            objectParcel.unmarshall(values, 0, values.length);
            objectParcel.setDataPosition(0);
            obj = objectParcel;
            break;
        case VT_STRING:
            obj = in.readString();
            break;
        case VT_LIST:
            LinkedList<Object> objectList = new LinkedList<Object>();
            in.readList(objectList, LinkedList.class.getClassLoader());
            obj = objectList;
            break;
        case VT_MAP:
            HashMap map = in.readHashMap(HashMap.class.getClassLoader());
            obj = map;
            break;
        case VT_DOUBLE:
            obj = in.readDouble();
            break;
        case VT_FLOAT:
            obj = in.readFloat();
            break;
        case VT_LONG:
            obj = in.readLong();
            break;
        default:
            obj = null;
            break;
        }
        return obj;
    }
}
