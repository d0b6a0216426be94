/*
 * Stores exception records as JSON objects in one text file under the app's private files
 * directory. The records are separated by commas so the whole file can be read back as a JSON
 * array. writeFile appends a record, readFile wraps the content in brackets and parses it with
 * Gson, and deleteFile removes the file. This class takes no locks, so callers must serialise
 * access themselves.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NxExceptionFileManager {
    public static final String EXCEPTION_FILE_NAME = "nexonanalytics_exception.txt";
    private static final String PACKAGE_NAME = "/analytics_subdata";

    /**
     * Used only to locate the app's files directory.
     */
    private Context mContext;

    private NxExceptionFileManager(){

    }

    public NxExceptionFileManager(Context context){
        this.mContext = context;
    }

    public void writeFile(String exceptionMessage) {
        File dir = new File(mContext.getFilesDir().getAbsolutePath() + PACKAGE_NAME);
        if (!dir.exists()) {
            NxLogcat.d("Save Dir is not exist!!");
            dir.mkdir();
        }

        String fileName = dir + "/" + EXCEPTION_FILE_NAME;
        File exceptionFile = new File(fileName);
        boolean appendFlag = false;

        // A comma goes before every entry except the first, so the file holds obj1, newline,
        // comma, obj2, and so on. An existing but empty file counts as having no entries.
        if (exceptionFile.exists() && exceptionFile.length() > 0) {
            appendFlag = true;
        }
        BufferedWriter writer = null;

        try {
            // The file is opened in append mode in both cases; the flag only decides whether a
            // separator is written.
            writer = new BufferedWriter(new FileWriter(exceptionFile, true));
            // write file
            if (appendFlag) {
                writer.append(",");
            }
            // The trailing newline is just whitespace to the JSON parser when the file is read
            // back.
            writer.append(exceptionMessage);
            writer.newLine();

        } catch (Exception e) {
            NxLogcat.e("Write File, " + e.toString());
        } finally {
            if (writer != null) {
                NxUtils.close(writer);
            }
        }
    }

    public List<Map<String, Object>> readFile() {

        File readFile = new File(mContext.getFilesDir().getAbsolutePath() + PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);

        if (!readFile.exists()) {
            // file does not exist. return null
            NxLogcat.d("file not exists!");
            // Null means there is no file, which is different from an empty parsed list.
            return null;
        }

        FileReader fileReader = null;
        // Buffer is sized by the file length in bytes; only the characters actually read are used.
        char[] buf = new char[(int) readFile.length()];
        ArrayList<Map<String, Object>> exceptionMapList = null;


        try {
            fileReader = new FileReader(readFile);
            int len = 0;
            int n;
            // Loops because read can return fewer characters than requested. It stops at the end
            // of the buffer or the end of the stream.
            while (len < buf.length && (n = fileReader.read(buf, len, buf.length - len)) > 0) {
                len += n;
            }

            // entries are stored comma separated, wrap them into a JSON array
            String strBuff = "[" + new String(buf, 0, len);
            strBuff += "]";

            Gson gson = new Gson();
            // A parse failure is logged and leaves the result null.
            exceptionMapList = gson.fromJson(strBuff, new TypeToken<List<Map<String, Object>>>() {}.getType());

        } catch (Exception e) {
            NxLogcat.e("Read File, " + e.toString());

        } finally {
            if (fileReader != null) {
                NxUtils.close(fileReader);
            }
        }

        return exceptionMapList;
    }

    public boolean deleteFile(){
        File deleteFile = new File(mContext.getFilesDir().getAbsolutePath() + PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);
        return deleteFile.delete();
    }
}
