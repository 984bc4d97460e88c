/*
 * File helpers that ReaderEngine.initEngine uses to rebuild the plugin folder. copyAsset writes a
 * bundled asset to disk, unzip extracts a password-protected zip4j archive into a folder, and the
 * delete helpers clear old files beforehand. copyAsset reports failure through its return value,
 * while unzip and the delete helpers report nothing, so callers check the resulting files
 * themselves.
 */
package com.selravel.office.reader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;

public class FileUtils {

    /**
     * Writes the asset to the file saveFile. Returns false on any failure while opening or
     * copying.
     */
    public static boolean copyAsset(Context context, String assetsSrc, File saveFile) {
        InputStream in = null;
        FileOutputStream fileOutputStream = null;

        try {
            in = context.getAssets().open(assetsSrc);

            try {
                // If the output can't be opened, fileOutputStream stays null, the first write
                // throws a NullPointerException, and the outer catch turns that into false.
                fileOutputStream = new FileOutputStream(saveFile.getAbsolutePath());
            } catch (Throwable e) {

            }
            final byte[] buff = new byte[1024];
            int read = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while ((read = in.read(buff)) != -1) {
                fileOutputStream.write(buff, 0, read);
            }
            fileOutputStream.close();
        } catch (Throwable t) {
            // Ignore
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Throwable t1) {
                // Ignore
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }


    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return;
        }
        // Only regular files are passed to delete; a directory is descended into and each child
        // handled in turn.
        if (fileOrDirectory.isFile() && fileOrDirectory.exists()) {
            delete(fileOrDirectory);
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            // listFiles returns null on an I/O error or when access is denied, and the folder is
            // then skipped.
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }
    }


    public static void delete(File file) {
        // The boolean result of File.delete is discarded, so a failed deletion goes unreported.
        file.delete();
    }

    /**
     * Deletes the file at path; a null or empty path deletes nothing.
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            delete(new File(path));
        }
    }


    public static void unzip(String zipPath, String descDir, char[] password) {
        ZipInputStream inZip = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipPath), password);
            LocalFileHeader zipFileEntry;
            // Each entry's canonical path must start with this prefix; the trailing separator
            // stops a sibling folder such as "plugins2" from passing as "plugins".
            String descPath = new File(descDir).getCanonicalPath() + File.separator;

            while ((zipFileEntry = inZip.getNextEntry()) != null) {
                String entryName = zipFileEntry.getFileName();
                if (!TextUtils.isEmpty(entryName)) {
                    // An entry such as "../x" would be written outside descDir.
                    if (!new File(descDir, entryName).getCanonicalPath().startsWith(descPath)) {
                        throw new IOException("Zip entry outside the target folder: " + entryName);
                    }
                    if (entryName.contains(File.separator)) {
                        // Keeps everything up to and including the last separator, e.g.
                        // "word/media/a.png" gives "word/media/", so a nested entry gets its
                        // parent folders even without a directory entry.
                        String fileDir = entryName.substring(0, entryName.lastIndexOf(File.separator) + 1);
                        File fileDirs = new File(descDir + File.separator + fileDir);
                        if (!fileDirs.exists()) {
                            fileDirs.mkdirs();
                        }
                    }
                }

                if (zipFileEntry.isDirectory()) {
                    //获取部件的文件夹名
                    String folderPath = entryName.substring(0, entryName.length() - 1);
                    File folder = new File(descDir + File.separator + folderPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                } else {
                    File file = new File(descDir + File.separator + entryName);
                    // createNewFile keeps an existing file, and the FileOutputStream below then
                    // truncates it, so re-extracting overwrites old content.
                    file.createNewFile();
                    // 获取文件的输出流
                    FileOutputStream outStream = new FileOutputStream(file);
                    int readLen = 0;
                    byte[] buff = new byte[1024];
                    try {
                        while ((readLen = inZip.read(buff)) != -1) {
                            outStream.write(buff, 0, readLen);
                            outStream.flush();
                        }
                    } finally {
                        outStream.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including the folder check above, is printed and ends extraction;
            // entries already written stay on disk, and nothing reaches the caller.
            e.printStackTrace();
        } finally {
            try {
                if (inZip != null) {
                    inZip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
