/*
 * Builds and unpacks zip archives with java.util.zip streams, copying data through a 10240-byte
 * buffer. zipMatchingFiles walks a directory tree with listFilesRecursive and stores each matching
 * file under the name that relativePath gives it. unzip checks every file entry with isInsideDir
 * before createFileInDir makes its parent folders and the file is written. Backslashes in entry
 * names count as path separators.
 */
package com.obbedor.app.core.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil
{
    public static void zipMatchingFiles(String path, String tempPrefix, String destPath)
    {
        try
        {
            File f = new File(path);
            // A missing source path produces no archive at all. Any later exception is only
            // printed, so callers get no sign of failure.
            if (f.exists())
            {
                List fileList= listFilesRecursive(new File(path));
                ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destPath));
                try {
                byte[] buffer = new byte[10240];
                for (int i = 0; i< fileList.size(); i++){
                    File file=(File)fileList.get(i);
                    // The match is a substring test on the file name: with tempPrefix "cache",
                    // both cache.tmp and old_cache.bak are zipped, but a file named just cache is
                    // not.
                    if (file.getName().contains(tempPrefix+".")){
                        ZipEntry entry = new ZipEntry(relativePath(path, file));
                        entry.setSize(file.length());
                        entry.setTime(file.lastModified());
                        zos.putNextEntry(entry);

                        InputStream is = new BufferedInputStream(new FileInputStream(file));
                        try {
                            int count;
                            while ((count = is.read(buffer, 0, 10240)) != -1) {
                                zos.write(buffer, 0, count);
                            }
                        } finally {
                            is.close();
                        }
                        LogUtil.i("done...");
                    }
                }
                } finally {
                    zos.close();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void unzip(String zipFile, String targetDir) throws IOException{
        ZipFile zFile = new ZipFile(zipFile);
        try {
        LogUtil.i(zFile.getName());
        Enumeration enu = zFile.entries();
        byte[] buffer = new byte[10240];
        while (enu.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) enu.nextElement();
            if (!zipEntry.isDirectory()) {
                // An entry that would land outside targetDir stops the whole extraction, and files
                // already written stay on disk.
                if (!isInsideDir(targetDir, zipEntry.getName())) {
                    zFile.close();
                    throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(
                  createFileInDir(targetDir, zipEntry.getName())));
                try {
                    InputStream is = new BufferedInputStream(
                      zFile.getInputStream(zipEntry));
                    try {
                        int count;
                        while ((count = is.read(buffer, 0, 10240)) != -1) {
                            os.write(buffer, 0, count);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    os.close();
                }
                LogUtil.i("Extracted: " + zipEntry.getName());
            }
        }
        } finally {
            zFile.close();
        }
    }

    /**
     * Depth-first walk that returns only regular files in listing order, with each subdirectory's
     * files inserted where that directory appears.
     */
    private static List listFilesRecursive(File f) {
        List fileList=new ArrayList();
        File fileAll[] = f.listFiles();
        for (int j = 0; j < fileAll.length; j++) {
            if (fileAll[j].isFile())
                fileList.add(fileAll[j]);
            if (fileAll[j].isDirectory()) {
                fileList.addAll(listFilesRecursive(fileAll[j]));
            }
        }
        return fileList;
    }

    /**
     * Resolves the entry segment by segment under dir and compares canonical paths. With dir
     * /data/out, the entry ../x resolves to /data/x and is rejected, while a\b.txt becomes
     * /data/out/a/b.txt.
     */
    private static boolean isInsideDir(String dir, String fileName) throws IOException {
        String base = new File(dir).getCanonicalPath();
        File target = new File(dir);
        String[] items = fileName.replaceAll("\\\\", "/").split("/");
        for (int i = 0; i < items.length; i++) {
            target = new File(target, items[i]);
        }
        // The trailing separator keeps a sibling such as /data/outside from passing as a child of
        // /data/out.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Every segment except the last becomes a folder under dir and is created when missing. For
     * a/b/c.txt this makes dir/a/b and returns dir/a/b/c.txt. A single-segment name gives a file
     * directly in dir.
     */
    private static File createFileInDir(String dir, String fileName) {
        fileName = fileName.replaceAll("\\\\", "/");
        String[] fileItems = fileName.split("/");
        File result = new File(dir);
        if (fileItems.length > 1) {
            for (int i = 0; i < fileItems.length - 1; i++) {
                result = new File(result, fileItems[i]);
            }
        }
        if (!result.exists()) {
            result.mkdirs();
        }
        return new File(result, fileItems[fileItems.length - 1]);
    }

    /**
     * Climbs from parent to parent, prepending each name with a forward slash, until it reaches
     * path. For example, path /data/logs and file /data/logs/a/b.txt give a/b.txt. File.equals
     * compares path strings, so a file outside path collects every ancestor name up to the root.
     */
    private static String relativePath(String path, File file) {
        File fpath=new File(path);
        String relativePath = file.getName();
        while(true) {
            file = file.getParentFile();
            if (file == null || file.equals(fpath))
                break;
            relativePath = file.getName() + "/" + relativePath;
        }
        LogUtil.i("TTTTT"+relativePath);
        return relativePath;
    }

}
