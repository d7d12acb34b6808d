/*
 * Reads and writes UTF-8 text files under the app's internal files directory, reads bundled
 * assets, and deletes or measures files and directory trees recursively. readFile and readAsset
 * share read(), which drains a stream fully before decoding. Every I/O failure is printed and
 * turned into null or a no-op instead of being thrown.
 */
package app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 应用文件读写，path相对于应用的文件目录（与AppConfig.rootPath相同），如"/yueke/news/x.json"
 */
public class FileStorage {

    private static File file(Context context, String path) {
        // File(parent, child) joins the two even when path starts with a slash, so "/yueke/x"
        // lands under getFilesDir() rather than the filesystem root.
        return new File(context.getFilesDir(), path);
    }

    private static String read(InputStream in) throws IOException {
        // The try-with-resources closes the passed stream on both success and failure, so callers
        // must not reuse it.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are collected, keeps a multi-byte character intact
            // even when it is split across two 8192-byte reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * @return 文件内容，文件不存在或读取失败时为null
     */
    public static String readFile(Context context, String path) {
        File file = file(context, path);
        // isFile is false both for a missing path and for a directory, and in either case null
        // comes back.
        if (!file.isFile()) {
            return null;
        }
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 写入文件，需要时创建目录；失败时只打印异常
     */
    public static void writeFile(Context context, String path, String content) {
        File file = file(context, path);
        // Creates any missing parent directories; the result is ignored, and a failure shows up as
        // the IOException below.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, so the new content replaces the old.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return assets中文件的内容，不存在时为null
     */
    public static String readAsset(Context context, String name) {
        try {
            return read(context.getAssets().open(name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children are gone, since a directory must be empty to be deleted.
        file.delete();
    }

    /**
     * 文件或整个目录的字节数
     */
    public static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // A missing path counts as 0. Example: a folder with files of 100 and 200 bytes and a
            // subfolder holding 50 bytes totals 350.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
