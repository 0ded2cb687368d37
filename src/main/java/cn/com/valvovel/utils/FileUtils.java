/*
 * Writes an input stream to a file named by joining a directory string and a file name, and
 * deletes a file or a whole directory tree depth first. The parts are joined with no separator
 * added, so "a/" + "b.txt" gives a/b.txt but "a" + "b.txt" gives ab.txt. Errors are printed, not
 * thrown.
 */
package cn.com.valvovel.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具。路径与文件名直接拼接，目录路径需以分隔符结尾
 */
public class FileUtils {

    public boolean isFileExist(String fileName) {
        return new File(fileName).exists();
    }

    /**
     * 把输入流写入 path + fileName，目录不存在时创建；失败返回 null（并删除写了一半的文件）
     */
    public File writeToSDFromInput(String path, String fileName, InputStream input) {
        File file = new File(path + fileName);
        OutputStream output = null;
        try {
            File dir = file.getParentFile();
            // Creates any missing parent directories. If mkdirs fails, it returns null before a
            // file is opened, so there is nothing to delete.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return null;
            }
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int len;
            // Copies in 4 KB chunks until read returns -1. The input stream is not closed here, so
            // the caller still owns it.
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            if (output != null) {
                try {
                    // Runs after both success and IOException. A close error is only printed, and
                    // the file is still returned.
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 删除文件，或删除目录及其中全部内容
     */
    public void DeleteFolder(String path) {
        deleteFile(new File(path));
    }

    private void deleteFile(File file) {
        // Children go first because File.delete only removes an empty directory. A plain file has
        // null children and is deleted directly. Results of delete are not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
