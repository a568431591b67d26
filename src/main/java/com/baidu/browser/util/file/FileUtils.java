/*
 * Static helpers that read, write and delete files by path string. writeFile creates the parent
 * directory through ensureParentDir, which cuts the path with getParentPath; makeDirs first walks
 * those same parents upward and removes regular files that block them. Read, write and close
 * errors surface as unchecked RuntimeException, not as return values.
 */
package com.baidu.browser.util.file;

import android.text.TextUtils;

import com.baidu.browser.util.StringUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
    /**
     * Read file content.
     *
     * @param filePath the target file path
     * @return file content, or null if the path is not a file
     */
    public static StringBuilder readFile(final String filePath, final String charset) {
        // Stays null unless the path names an existing regular file, so a missing path or a
        // directory returns null, while an empty file returns an empty builder.
        StringBuilder content = null;
        File file = new File(filePath);
        StringBuilder fileContent = new StringBuilder("");
        if (file.isFile()) {
            BufferedReader bufReader = null;
            try {
                InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file), charset);
                bufReader = new BufferedReader(inputReader);
                String line;
                while ((line = bufReader.readLine()) != null) {
                    // The CRLF separator goes before a line only once the builder holds text, so
                    // the lines "a" and "b" give "a\r\nb" with no trailing separator.
                    if (!fileContent.toString().equals("")) {
                        fileContent.append("\r\n");
                    }
                    fileContent.append(line);
                }
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                closeQuietly(bufReader);
            }
            content = fileContent;
        }
        return content;
    }

    /**
     * write file content.
     *
     * @param targetPath the target file path
     * @param content file content
     * @return write success or failed
     */
    public static boolean writeFile(final String targetPath, final String content) {
        // Null or empty content returns false and leaves the target untouched; otherwise the file
        // is created or truncated and true is returned, since failures throw instead.
        boolean result = false;
        if (!TextUtils.isEmpty(content)) {
            FileWriter writer = null;
            try {
                ensureParentDir(targetPath);
                writer = new FileWriter(targetPath, false);
                writer.write(content);
                result = true;
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
               closeQuietly(writer);
            }
        }
        return result;
    }

    /**
     * Cuts at the last separator: "/a/b/c.txt" gives "/a/b", "/a" gives "", and a name with no
     * separator gives "". Null or empty input comes back unchanged.
     */
    private static String getParentPath(final String path) {
        String result = path;
        if (!TextUtils.isEmpty(result)) {
            int index = result.lastIndexOf(File.separator);
            if (index == -1) {
                result = "";
            } else {
                result = result.substring(0, index);
            }
        }
        return result;
    }

    public static String getFileExtension(final String fileName) {
        String extension = fileName;
        if (!TextUtils.isEmpty(extension)) {
            // Takes the text after the last dot only when that dot lies in the last path segment:
            // "a/b.txt" gives "txt", "a.d/b" gives "", and "a/b." gives "". Null or empty input
            // comes back unchanged.
            int extIndex = fileName.lastIndexOf(".");
            int pathIndex = fileName.lastIndexOf(File.separator);
            if (extIndex == -1) {
                extension = "";
            } else if (pathIndex >= extIndex) {
                extension = "";
            } else {
                extension = fileName.substring(extIndex + 1);
            }
        }
        return extension;
    }

    /**
     * Make sure parent directory is exist, or else make a new directory.
     *
     * @param fileName the target file path
     * @return return if successful
     */
    private static boolean ensureParentDir(final String fileName) {
        // Returns false when the path has no parent part, as with "file.txt". An existing
        // directory counts as success; otherwise the result is that of mkdirs().
        boolean result = false;
        String dirPath = getParentPath(fileName);
        if (!TextUtils.isEmpty(dirPath)) {
            File file = new File(dirPath);
            if (file.exists() && file.isDirectory()) {
                result = true;
            } else {
                result = file.mkdirs();
            }
        }
        return result;
    }

    /**
     * Make the parent directories of the given path, deleting any files in the way.
     */
    public static boolean makeDirs(final String filePath) {
        boolean result = false;
        String dirPath = getParentPath(filePath);
        // Ancestors are tested from the nearest upward. For "/a/b/c.txt" it tests "/a/b" and then
        // "/a", and it stops when getParentPath yields "", so the root is never tested.
        while (!StringUtils.isEmpty(dirPath)) {
            if (isFile(dirPath)) {
                deleteRecursively(dirPath);
            }
            dirPath = getParentPath(dirPath);
        }
        result = ensureParentDir(filePath);
        return result;
    }

    public static boolean isFile(final String filePath) {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            result = file.exists() && file.isFile();
        }
        return result;
    }

    /**
     * Delete file or folder recursively
     */
    public static boolean deleteRecursively(final String path) {
        // Starts true, so a null or empty path reports success in the same way as a missing one.
        boolean result = true;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // 不存在的路径也返回true
            if (!file.exists()) {
                result = true;
            } else {
                if (file.isFile()) {
                    result = file.delete();
                } else if (file.isDirectory()) {
                    // 删除文件夹内的文件或文件夹
                    final File list[] = file.listFiles();
                    // Child results are ignored; the value returned comes only from deleting this
                    // directory, which fails if any child remained.
                    for (File child : list) {
                        if (child.isFile()) {
                            child.delete();
                        } else if (child.isDirectory()) {
                            deleteRecursively(child.getAbsolutePath());
                        }
                    }
                    // 删除文件夹本身
                    result = file.delete();
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    private static void closeQuietly(Closeable stream) {
        // A null stream is skipped. A close failure is rethrown as RuntimeException, and when this
        // runs in a finally block, that exception replaces any exception already propagating.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
    }
}
