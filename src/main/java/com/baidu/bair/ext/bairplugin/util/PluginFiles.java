/*
 * File helpers for plugin installs: unpacking an apk's lib entries, copying one native library for
 * the device ABI out of an unpacked lib tree, copying streams and files, and deleting directory
 * trees. copyFile and extractNativeLibs both end in writeStreamToFile, which creates missing
 * parent folders and closes the stream it receives. Every method catches its own exceptions,
 * prints them and signals failure through its return value.
 */
package com.baidu.bair.ext.bairplugin.util;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginFiles {

    /**
     * 将插件apk中lib目录下的文件解压到指定目录
     *
     * @param apkPath 插件apk文件路径
     * @param destDir 要解压到的目录
     * @return 解压出的so文件名集合，没有解压出文件时为null
     */
    public static Set<String> extractLibs(String apkPath, File destDir) {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        ZipFile zipFile = null;
        HashSet<String> libNames = null;
        try {
            // A missing or unreadable apk throws here, and the catch leaves libNames null, the
            // same result as an apk with no native files.
            zipFile = new ZipFile(apkPath);
            // The trailing separator makes the prefix test below reject a sibling folder whose
            // name merely starts with destDir's name, such as dest2 beside dest.
            String destPath = destDir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Only entries under the apk's top-level lib folder are extracted; classes,
                // resources and assets are skipped.
                if (!name.startsWith("lib" + File.separator)) {
                    continue;
                }
                File target = new File(destDir, name);
                // Entries whose resolved path would leave destDir, for example names containing ..
                // segments, are skipped rather than written.
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!target.exists()) {
                        target.mkdirs();
                    }
                    continue;
                }
                // The set is created lazily, so null is returned unless at least one file entry
                // was written; directory entries alone never create it.
                if (libNames == null) {
                    libNames = new HashSet<>(4);
                }
                if (!target.getParentFile().exists()) {
                    target.getParentFile().mkdirs();
                }
                target.createNewFile();
                bos = new BufferedOutputStream(new FileOutputStream(target));
                bis = new BufferedInputStream(zipFile.getInputStream(entry));
                byte[] buffer = new byte[2048];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                    bos.flush();
                }
                // Closing and nulling both streams after each entry stops the finally block from
                // closing them again and stops open handles building up over many entries.
                bos.close();
                bos = null;
                bis.close();
                bis = null;
                // Only the base name is kept, so lib/arm64-v8a/libx.so and lib/armeabi-v7a/libx.so
                // together add the single name libx.so. A name is added only after its copy has
                // finished.
                libNames.add(name.substring(name.lastIndexOf(File.separator) + 1));
            }
        } catch (IOException e) {
            // An I/O error ends the whole loop. The names gathered so far are still returned, and
            // the file being written may be left partial.
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return libNames;
    }

    /**
     * 将指定文件夹以及里面的所有文件移除磁盘
     *
     * @param fileOrDirectory 要移除的文件夹
     * @return true移除成功 false移除失败
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty folder. Their
        // results are ignored, so any failed child makes the final delete of this folder return
        // false.
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * 从指定目录下的lib目录中按当前设备的abi提取某个so文件
     *
     * @param apk 包含lib目录的文件夹
     * @param soName 要提取的so文件的完整名字，如FaceLandMarks.so
     * @param targetPath 要释放到的路径
     * @return 始终返回true
     */
    public static boolean extractNativeLibs(final File apk, String soName, String targetPath) {
        try {
            boolean isOk = false;
            // From API 21 the device lists its ABIs in preference order, and the first ABI whose
            // folder holds soName is copied. Older devices expose only CPU_ABI and CPU_ABI2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String abis[] = Build.SUPPORTED_ABIS;
                if (abis != null) {
                    for (String abi : abis) {
                        String soScnName = "lib" + File.separator + abi + File.separator + soName;
                        File soFile = new File(apk, soScnName);
                        if (soFile.exists()) {
                            // The copy always lands in targetPath/lib/soName with no ABI folder,
                            // so only one variant is kept.
                            isOk = copyFile(soFile.getAbsolutePath(), targetPath + File.separator + "lib" + File.separator + soName);
                            break;
                        }
                    }
                }
            } else {
                String soScnName = "lib" + File.separator + Build.CPU_ABI + File.separator + soName;
                File soFile = new File(apk, soScnName);
                // The armeabi fallback is tried only when CPU_ABI2 is non-null. If CPU_ABI2 is
                // null and no CPU_ABI copy exists, soFile still names the missing CPU_ABI path and
                // nothing is copied.
                if (!soFile.exists() && Build.CPU_ABI2 != null) {

                    soScnName = "lib" + File.separator + Build.CPU_ABI2 + File.separator + soName;
                    soFile = new File(apk, soScnName);
                    if (!soFile.exists()) {
                        soScnName = "lib" + File.separator + "armeabi" + File.separator + soName;
                        soFile = new File(apk, soScnName);
                    }
                }
                if (soFile.exists()) {
                    isOk = copyFile(soFile.getAbsolutePath(), targetPath + File.separator + "lib" + File.separator + soName);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 将指定的数据流写入到文件中
     *
     * @param is 要写入的数据流
     * @param destFile 被写入的文件名
     * @return true写入成功 false写入失败
     */
    public static boolean writeStreamToFile(InputStream is, String destFile) {
        boolean result = false;

        FileOutputStream fos = null;

        try {
            // 生成目标文件，不存在的父文件夹将被创建
            File interceptedFile = new File(destFile);
            // For a destFile with no parent folder, getParentFile returns null; the resulting
            // exception is caught and the method returns false.
            interceptedFile.getParentFile().mkdirs();
            interceptedFile.createNewFile();

            // 将输入流复制到目标文件的输出流
            fos = new FileOutputStream(interceptedFile);

            byte[] buffer = new byte[48 * 1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();

            // result becomes true only after every byte has been written and flushed; any
            // exception leaves it false.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The input stream is closed here in every case, so callers hand over ownership and
            // must not reuse it.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 将指定路径的数据流拷贝到另外一个文件中
     *
     * @param fromPath 原来文件路径
     * @param destFile 要拷贝到的目标文件
     * @return true拷贝成功 false拷贝失败
     */
    public static boolean copyFile(String fromPath, String destFile) {

        try {
            // A missing source returns false without creating the destination; otherwise
            // writeStreamToFile closes fin.
            InputStream fin = new FileInputStream(new File(fromPath));
            return writeStreamToFile(fin, destFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return false;

    }
}
