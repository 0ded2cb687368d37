/*
 * Totals the byte size of one file, or of every regular file below a directory by recursion, and
 * divides by powers of 1024 for the requested unit. A path that does not exist, or a directory
 * that cannot be listed, counts as zero.
 */
package cn.com.valvovel.utils;

import java.io.File;

/**
 * 文件或目录大小
 */
public class FileSizeUtils {

    /**
     * @param filePath 文件或目录路径，不存在时大小为0
     * @param sizeType 1:B 2:KB 3:MB 4:GB
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        // Any sizeType other than 2, 3 or 4 falls to the default and returns plain bytes; for
        // example, 5,242,880 bytes with sizeType 3 gives 5.0.
        switch (sizeType) {
            case 2:
                return size / 1024D;
            case 3:
                return size / (1024D * 1024D);
            case 4:
                return size / (1024D * 1024D * 1024D);
            default:
                return size;
        }
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for anything that is not a listable directory, so a regular file
        // yields its length and a missing path yields 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
