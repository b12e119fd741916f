/*
 * Keeps a "jalbetix" folder on external storage, created when the class loads, and resolves
 * relative paths inside it.
 */
package com.jalbetix.tracker.enviroment;

import android.os.Environment;

import java.io.File;

public class JalbetixEnviroment {
    private static File JALBETIX_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "jalbetix");

    static {
        if (!JALBETIX_DIRECTORY.exists()) {
            JALBETIX_DIRECTORY.mkdirs();
        }
    }

    public static File getDirectory(){
        return JALBETIX_DIRECTORY;
    }


    public static File getJalbetixFile(String path){
        File file = new File(JALBETIX_DIRECTORY, path);

        // Only the parent folders are created; for "apk/app.apk" this makes jalbetix/apk, and the
        // file itself is left uncreated.
        File parent = file.getParentFile();
        if(!parent.exists()){
            parent.mkdirs();
        }

        return file;
    }
}
