/*
 * Copies game data onto external storage and reports file sizes there, taking the data from a raw
 * resource looked up by name, from another file, or from a URL. The constructor reads pack and
 * path from the Underworld instance once, so both must be set on it before an SDCard is built.
 * Each copy method replaces its target with an empty new file and streams into it in 1024-byte
 * chunks until end of stream. Errors are printed rather than thrown, so callers get no signal that
 * a copy failed.
 */
package com.tencent.tmgp.underworld;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SDCard {
    Underworld Instance;
    private String pack;
    private String path;

    public SDCard(Underworld Instance) {
        this.Instance = Instance;
        // These are copied at construction, so later changes to the instance's fields are not seen
        // here.
        this.pack = Instance.pack;
        this.path = Instance.path;
    }

    public void copySDCard(String ImgPath, String FileName, String DirPath) {
        System.out.println("FileName = " + FileName);
        // getIdentifier returns 0 when no resource of type path in package pack has this name;
        // openRawResource(0) then throws and the catch block handles it.
        int FileID = this.Instance.getApplicationContext().getResources().getIdentifier(FileName, this.path, this.pack);
        System.out.println("FileID = " + FileID);
        File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), DirPath);
        if (!file1.exists()) {
            // mkdir creates only the last level of DirPath and its result is ignored, so a missing
            // parent leaves the directory uncreated.
            file1.mkdir();
        }
        File Path = new File(ImgPath);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The target is deleted and recreated empty so no bytes from an older, longer file
            // remain after the copy.
            if (Path.exists()) {
                Path.delete();
            }
            Path.createNewFile();
            fos = new FileOutputStream(Path);
            is = this.Instance.getApplicationContext().getResources().openRawResource(FileID);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] temp = new byte[1024];
            while (true) {
                // read returns -1 only at end of stream; a length of 0 writes nothing and the loop
                // continues.
                int len = bis.read(temp);
                if (len >= 0) {
                    fos.write(temp, 0, len);
                } else {
                    fos.flush();
                    is.close();
                    fos.close();
                    return;
                }
            }
        } catch (Exception Error) {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException closeError) {
                // A failure while closing prints the original copy error, not the close error.
                System.out.println("Exception = " + Error);
            }
            System.out.println("Exception = " + Error);
        }
    }

    public void SDcopySDCard(String ImgPath, String FileName, String DirPath) {
        System.out.println("FileName = " + FileName);
        File Path = new File(ImgPath);
        File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), DirPath);
        if (!file1.exists()) {
            file1.mkdir();
        }
        // Here ImgPath is the source, and the destination is DirPath/FileName under external
        // storage, the reverse of copySDCard where ImgPath is the destination.
        File Path2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), DirPath + "/" + FileName);
        FileInputStream is = null;
        FileOutputStream fos = null;
        try {
            if (Path2.exists()) {
                Path2.delete();
            }
            Path2.createNewFile();
            fos = new FileOutputStream(Path2);
            is = new FileInputStream(Path);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] temp = new byte[1024];
            while (true) {
                int len = bis.read(temp);
                if (len >= 0) {
                    fos.write(temp, 0, len);
                } else {
                    fos.flush();
                    is.close();
                    fos.close();
                    return;
                }
            }
        } catch (Exception Error) {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException closeError) {
                System.out.println("Exception = " + Error);
            }
            System.out.println("Exception = " + Error);
        }
    }

    public int GetSDFileSize(String ImgPath, String FileName, String DirPath) {
        int FileSize = 0;
        // The result is 0 when the DirPath directory or the ImgPath file is missing, and the
        // file's long length is narrowed to int.
        if (new File(Environment.getExternalStorageDirectory().getAbsolutePath(), DirPath).exists()) {
            File Path = new File(ImgPath);
            if (Path.exists()) {
                FileSize = (int) Path.length();
            }
        }
        return FileSize;
    }

    public int SDGetSDFileSize(String ImgPath, String FileName, String DirPath) {
        int FileSize = 0;
        // The result is 0 when ImgPath does not exist.
        if (new File(ImgPath).exists()) {
            File Path = new File(ImgPath);
            if (Path.exists()) {
                FileSize = (int) Path.length();
            }
        }
        return FileSize;
    }

    public int GetRawFileSize(String FileName) {
        int FileID = this.Instance.getApplicationContext().getResources().getIdentifier(FileName, this.path, this.pack);
        InputStream is = this.Instance.getApplicationContext().getResources().openRawResource(FileID);
        // The existing stream is closed by try-with-resources after available() is read, and that
        // count of bytes readable without blocking serves as the resource size.
        try (is) {
            return is.available();
        } catch (IOException e2) {
            System.out.println("Exception = " + e2);
            e2.printStackTrace();
            return 0;
        }
    }

    /**
     * Reads four bytes as a big-endian int, for example {0x00, 0x00, 0x01, 0x02} gives 258; the
     * masks stop sign extension, so a byte of 0xFF adds 255 rather than setting every higher bit.
     */
    public int Byte2Integer(byte[] B) {
        return ((B[0] << 24) & 0xff000000) | ((B[1] << 16) & 0x00ff0000) | ((B[2] << 8) & 0x0000ff00) | (B[3] & 0x000000ff);
    }

    public void copyUrlSDCard(String ImgPath, String Url) {
        FileOutputStream fos = null;
        InputStream is = null;
        // The ".ubm" directory under external storage is created whatever ImgPath is.
        File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ".ubm");
        if (!file1.exists()) {
            file1.mkdir();
        }
        try {
            URL myFileUrl = new URL(Url);
            File Path = new File(ImgPath);
            if (Path.exists()) {
                Path.delete();
            }
            Path.createNewFile();
            fos = new FileOutputStream(Path);
            is = myFileUrl.openStream();
            byte[] temp = new byte[1024];
            while (true) {
                int len = is.read(temp, 0, temp.length);
                if (len == -1) {
                    fos.flush();
                    fos.close();
                    is.close();
                    return;
                }
                fos.write(temp, 0, len);
            }
        } catch (Exception Error) {
            System.out.println("Exception = " + Error);
            // A failed download closes its streams and leaves no partial file behind.
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            new File(ImgPath).delete();
        }
    }
}
