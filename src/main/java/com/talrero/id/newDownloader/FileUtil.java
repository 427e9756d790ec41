/*
 * Copies an input stream into a file in 1 KB chunks and returns that file. Any existing file at
 * the path is overwritten. Both streams are always closed, and copy errors are printed and then
 * rethrown to the caller.
 */
package com.talrero.id.newDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * File Util
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Write file file.
     *
     * @param path  the path
     * @param input the input
     * @return the file
     */
    public static File writeFile(String path, InputStream input) throws IOException {
        // A null stream returns null before any file is created or touched.
        if (input == null) {
            return null;
        }
        File file = new File(path);
        // Declaring input in try-with-resources means the caller's stream is closed here, even
        // when the copy fails.
        try (FileOutputStream fos = new FileOutputStream(file); InputStream in = input) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return file;
    }
}
