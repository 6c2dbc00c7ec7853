/*
 * Packs files into ZIP archives and unpacks archives into a folder, all through static methods
 * that copy data through a 10240-byte buffer. The folder-packing methods first collect every
 * regular file under the folder with listFilesRecursively. They then name each entry by its path
 * below that folder via getRelativeEntryName, so subfolders are kept as slash-separated prefixes.
 * Extraction runs the other way: each non-directory entry name becomes a target file through
 * resolveOutputFile, which also creates the parent folders. No state is shared between calls, and
 * each method opens and closes its own streams.
 */
package com.obbedor.app.core.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件管理器类 用于执行 压缩和解压
 */
public class ZipManager {

    //压缩文件夹
    public static void createZip(String dir, String zipFileName) throws Exception {
        File dirObj = new File(dir);
        // A missing folder is reported by a checked Exception instead of an empty archive being
        // written.
        if (!dirObj.exists()) {
            throw new Exception("this folder isnot exist!");
        }
        // Every regular file below dir, at any depth, becomes one entry; empty subfolders produce
        // no entry because only files are listed.
        List<File> files = listFilesRecursively(new File(dir));
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
        // One buffer is reused for every file, and each read copies at most 10240 bytes before
        // they are written on.
        byte[] buf = new byte[10240];
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            LogUtil.i("Adding: " + file.getPath() + file.getName());
            // Entry names are relative to dir, e.g. dir "/data/in" and file "/data/in/a/b.txt"
            // give "a/b.txt".
            ZipEntry zipEntry = new ZipEntry(getRelativeEntryName(dir, file));
            zipEntry.setSize(file.length());
            zipEntry.setTime(file.lastModified());
            out.putNextEntry(zipEntry);
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            int len;
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            LogUtil.i("done...");
        }
        // Closing writes the archive's central directory, and the archive cannot be read until
        // this runs.
        out.close();
    }

    //根据文件名生成包含（模糊查询）
    public static void createZipByFileNameContains(String dir, String fileName, String zipFileName) {
        // Unlike createZip, a missing folder returns silently, and any exception is printed and
        // swallowed, so callers get no sign of failure.
        try {
            File dirObj = new File(dir);
            if (!dirObj.exists()) {
                return;
            }
            List<File> files = listFilesRecursively(new File(dir));
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
            byte[] buf = new byte[10240];
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // Matches fileName followed by a dot anywhere in the name: with fileName "log",
                // "log.txt", "log.db-wal" and "oldlog.txt" are packed, but "log" and "log_2.txt"
                // are not.
                if (file.getName().contains(fileName + ".")) {
                    ZipEntry zipEntry = new ZipEntry(getRelativeEntryName(dir, file));
                    zipEntry.setSize(file.length());
                    zipEntry.setTime(file.lastModified());
                    out.putNextEntry(zipEntry);
                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                    int len;
                    while ((len = in.read(buf, 0, buf.length)) != -1) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    LogUtil.i("done...");
                }
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //压缩单个文件
    public static long createFileToZip(String file, String zipFileName) throws Exception {
        File fileObj = new File(file);
        byte[] buf = new byte[10240];
        File zipout = new File(zipFileName);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipout));
        try {
        // The entry takes only the file's base name, so the archive holds one top-level entry
        // whatever folder the source was in.
        ZipEntry zipEntry = new ZipEntry(fileObj.getName());
        zipEntry.setSize(fileObj.length());
        zipEntry.setTime(fileObj.lastModified());
        out.putNextEntry(zipEntry);
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileObj));
        int len;
        while ((len = in.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        } finally {
            // Closing in finally finishes the archive before its size is read below.
            out.close();
        }
        // Returns the archive size in bytes, read after closing so that it includes the central
        // directory written by close.
        return zipout.length();
    }

    //压缩单个文件
    public static long createFileToZip(File file, File zipFileName) throws IOException {
        // Same steps as the String overload, but it takes File objects and declares only
        // IOException.
        byte[] buf = new byte[10240];
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
        try {
        ZipEntry zipEntry = new ZipEntry(file.getName());
        zipEntry.setSize(file.length());
        zipEntry.setTime(file.lastModified());
        out.putNextEntry(zipEntry);
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        int len;
        while ((len = in.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        } finally {
            out.close();
        }
        return zipFileName.length();
    }

    //解压文件到文件夹
    public static void releaseZipToFile(String zipFileName, String folder) throws IOException {
        // Entries are visited in the archive's order, and the ZipFile is closed in the finally
        // block even if one entry fails.
        ZipFile zipFile = new ZipFile(zipFileName);
        try {
        LogUtil.i(zipFile.getName());
        Enumeration entries = zipFile.entries();
        byte[] buf = new byte[10240];
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            // Directory entries are skipped because resolveOutputFile creates any parent folders a
            // file entry needs.
            if (entry.isDirectory()) {
                continue;
            }
            // resolveOutputFile throws IllegalArgumentException for a name that lands outside
            // folder, which stops extraction with earlier entries already written.
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(resolveOutputFile(folder, entry.getName())));
            try {
                BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
                int len;
                while ((len = in.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
            } finally {
                out.close();
            }
            LogUtil.i("Extracted: " + entry.getName());
        }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Depth-first walk: files come in listFiles order, and a subfolder's files are spliced in
     * where that subfolder appears; folders themselves are never returned.
     */
    private static List<File> listFilesRecursively(File dirObj) {
        List<File> fileList = new ArrayList<>();
        for (File file : dirObj.listFiles()) {
            if (file.isFile()) {
                fileList.add(file);
            }
            if (file.isDirectory()) {
                fileList.addAll(listFilesRecursively(file));
            }
        }
        return fileList;
    }

    /**
     * Maps an entry name to a file under directory, treating both slash kinds as separators, e.g.
     * directory "/out" and entry "a\b.txt" give "/out/a/b.txt".
     */
    private static File resolveOutputFile(String directory, String entryName) {
        // The regex matches one backslash, so backslash-separated names split the same way as
        // slash-separated ones.
        entryName = entryName.replaceAll("\\\\", "/");
        String[] dirs = entryName.split("/");
        File base = new File(directory);
        File parent = base;
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                parent = new File(parent, dirs[i]);
            }
        }
        File target = new File(parent, dirs[dirs.length - 1]);
        try {
            String basePath = base.getCanonicalPath();
            // The trailing separator stops a sibling such as "/out2/x" from passing a prefix test
            // against "/out".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            // Canonical paths resolve ".." segments, so an entry such as "../x" under "/out"
            // resolves to "/x", fails the test and is rejected.
            if (!target.getCanonicalPath().startsWith(prefix)) {
                throw new IllegalArgumentException("Entry is outside of the target dir: " + entryName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve entry: " + entryName, e);
        }
        // Folders are created only after the check has passed.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return target;
    }

    private static String getRelativeEntryName(String baseDir, File entryFile) {
        File baseDirObj = new File(baseDir);
        String name = entryFile.getName();
        File currentAncestor = entryFile;
        // Prepends each ancestor's name until an ancestor equals baseDir as a File, joining with
        // "/" as ZIP entry names expect.
        while ((currentAncestor = currentAncestor.getParentFile()) != null && !currentAncestor.equals(baseDirObj)) {
            name = currentAncestor.getName() + "/" + name;
        }
        LogUtil.i("TTTTT" + name);
        return name;
    }


    //测试解压
    public static void testReadZip() throws Exception {
        // Extracts one fixed archive into one fixed folder, using the same per-entry steps as
        // releaseZipToFile.
        ZipFile zipFile = new ZipFile("d:\\download\\src.zip");
        LogUtil.i(zipFile.getName());
        Enumeration entries = zipFile.entries();
        byte[] buf = new byte[10240];
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            if (entry.isDirectory()) {
                continue;
            }
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(resolveOutputFile("d:\\temp\\zipout", entry.getName())));
            BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
            int len;
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            LogUtil.i("Extracted: " + entry.getName());
        }
        zipFile.close();
    }

    public static void main(String[] args) {
        ZipManager zipManager = new ZipManager();
        try {
            zipManager.createZipByFileNameContains("/Users/sampleuser/Desktop/work4windows/files", "TEMP_DB_bd7cc7dd-b8dc-4f87-b583-e86eedc7e314", "/Users/sampleuser/Desktop/work4windows/files/1.zip");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("over");
    }

}
