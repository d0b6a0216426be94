/*
 * Stores JSON records in one text file under a subfolder of the app's internal files directory.
 * writeFile appends each record, putting a comma before every record after the first, so the file
 * holds the body of a JSON array. readFile wraps that body in brackets and parses it with Gson
 * into a list of maps, and deleteFile removes the file. Each method stops early when the context
 * is null.
 */
package com.callalin.nexonanalyticssdk.exception;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callalin.nexonanalyticssdk.util.NxLogcat;
import com.callalin.nexonanalyticssdk.util.NxUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class NxExceptionFileManager {

    /**
     * Subfolder name appended to the app's internal files path, not a package.
     */
    private static final String PACKAGE_NAME = "/analytics_subdata";

    public static final String EXCEPTION_FILE_NAME = "nexonanalytics_exception.txt";

    private static NxExceptionFileManager INSTANCE = null;

    private NxExceptionFileManager() {
    }

    public static NxExceptionFileManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new NxExceptionFileManager();
        return INSTANCE;
    }

    //Appends exception data to the exception file, comma-separated
    public void writeFile(Context context, String data) {

        if (null == context) {
            NxLogcat.e("NxExceptionFileManager writeFile(), context is null");
            return;
        }

        // True when the file already holds data, so the new record needs a separating comma.
        boolean doubleFlag = false;

        File customDir = new File(context.getFilesDir().getAbsolutePath() + PACKAGE_NAME);

        if (!customDir.exists()) {
            NxLogcat.d("ExceptionFileManager writeFile(), Directory is empty. so make directory!");
            customDir.mkdir();
        }

        String filePath = customDir + "/" + EXCEPTION_FILE_NAME;

        File file = new File(filePath);

        if (file.exists() && file.length() > 0) {
            doubleFlag = true;
        }

        BufferedWriter buffer = null;

        try {
            // Append mode keeps earlier records.
            buffer = new BufferedWriter(new FileWriter(file, true));

            // The comma goes before the record, never after, so the file never ends with a
            // dangling comma. For example, a second write after {"a":1} gives {"a":1}\n,{"b":2}\n.
            if (doubleFlag) buffer.append(",");

            buffer.append(data);
            buffer.newLine();

        } catch (Exception e) {
            NxLogcat.e("Write File, " + e.toString());
        } finally {
            if (buffer != null) NxUtils.close(buffer);
        }
    }

    public List<Map<String, Object>> readFile(Context context) {

        List<Map<String, Object>> gsonList = null;

        if (null == context) {
            NxLogcat.e("NxExceptionFileManager readFile(), context is null");
            return null;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);

        if (!file.exists()) {
            NxLogcat.d("file not exists!");
            return null;
        }

        FileReader fileReader = null;

        // Sized by the byte length; multibyte text can yield fewer chars, so only readLength chars
        // are used below.
        char[] readBuffer = new char[((int) file.length())];
        String input_string;

        try {
            fileReader = new FileReader(file);
            int readLength = fileReader.read(readBuffer);

            // Math.max turns a -1 end-of-stream result into an empty body. The example above
            // becomes [{"a":1}\n,{"b":2}\n], a two-element list, and an empty file becomes [] (an
            // empty list).
            input_string = "[" + new String(readBuffer, 0, Math.max(readLength, 0));
            input_string += "]";

            Gson gson = new Gson();
            Type arrayOfHashMapType = new TypeToken<List<Map<String, Object>>>() {
            }.getType();
            // A parse error is caught below, and gsonList then stays null.
            gsonList = gson.fromJson(input_string, arrayOfHashMapType);

        } catch (Exception e) {
            NxLogcat.e("Read File, " + e.toString());
        } finally {
            if (fileReader != null) NxUtils.close(fileReader);
        }

        return gsonList;

    }

    public boolean deleteFile(Context context) {
        if (null == context) {
            NxLogcat.e("NxExceptionFileManager deleteFile(), context is null");
            return false;
        }

        File file = new File(context.getFilesDir().getAbsolutePath() + PACKAGE_NAME + "/" + EXCEPTION_FILE_NAME);
        // False when the file is absent or cannot be removed.
        boolean result = file.delete();

        return result;
    }
}
