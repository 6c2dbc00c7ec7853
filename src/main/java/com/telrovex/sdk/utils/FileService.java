/*
 * Stores and loads text for an Android app. writing and read use the app's private file area
 * through the Context, and saveToSDCard writes to the root of external storage. Strings are
 * converted with the platform default charset in both directions. Both write methods replace any
 * existing file. The no-argument constructor leaves context null, so writing and read need the
 * Context constructor.
 */
package com.telrovex.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileService {

    Context context;

    public FileService(Context context) {
        this.context = context;
    }

    public FileService() {
    }

    //文件的写入
    public void writing(String filename, String conText) throws Exception {
        FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            outputStream.write(conText.getBytes()); //以字节形式写入
        } finally {
            outputStream.close();
        }
    }

    //文件写入到SDcard
    public void saveToSDCard(String filename, String conText) throws Exception {

        File file = new File(Environment.getExternalStorageDirectory(), filename);

        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(conText.getBytes());
        } finally {
            outputStream.close();
        }
    }

    //  *文件读取方法--->出来以字符串形式
    public String read(String filename) throws Exception {

        FileInputStream inputStream = context.openFileInput(filename);
        ByteArrayOutputStream ayOutputStream = new ByteArrayOutputStream();

        byte[] dates = new byte[1024];
        int len = 0;
        try {
            // Copies the file in 1024-byte chunks until read returns -1.
            while ((len = inputStream.read(dates)) != -1) {
                ayOutputStream.write(dates, 0, len);
            }
        } finally {
            inputStream.close();
        }
        return new String(ayOutputStream.toByteArray());

    }

}
