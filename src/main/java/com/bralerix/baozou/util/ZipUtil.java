/*
 * Extracts every entry of a zip file into a target folder. It creates the folder and each entry's
 * parent folders first, then reads each entry whole into memory before writing it. An I/O error is
 * printed and ends the extraction, so files written before it stay. The archive is closed in
 * finally.
 */
package com.bralerix.baozou.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具类
 */
public class ZipUtil {

    /**
     * 将zip包解压到指定目录
     *
     * @param zipPath zip文件路径
     * @param descDir 解压目录
     */
    public static void unZipFiles(String zipPath, String descDir) {
        new File(descDir).mkdirs();
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(descDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made even when the archive has no directory entry for them.
                out.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                FileOutputStream fos = new FileOutputStream(out);
                fos.write(FileUtil.input2byte(in));
                fos.close();
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
