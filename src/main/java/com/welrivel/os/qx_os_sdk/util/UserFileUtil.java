/*
 * Keeps remembered accounts in a java.util.Properties file. getUsers reads user.0, user.1 and
 * onward until the first missing index. saveUser takes that list, moves the given name to index 0
 * and rewrites the whole file from it. An instance holds only the file path, so instances over the
 * same path share data only through the file.
 */
package com.welrivel.os.qx_os_sdk.util;

import android.content.Context;

import com.welrivel.os.qx_os_sdk.entry.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Saved accounts, newest first, in a properties file (keys user.N, pwd.N, visitor.N) inside the
 * app's private files dir.
 */
public class UserFileUtil {
    public static final String FILE_NAME = "welrivel_user_info.properties";
    private final File file;

    /**
     * Creates any missing parent directories, so a later FileOutputStream on this path has a
     * directory to write into.
     */
    private UserFileUtil(File f) {
        f.getParentFile().mkdirs();
        file = f;
    }

    public static UserFileUtil getInstance(String propertiesPath) {
        return new UserFileUtil(new File(propertiesPath));
    }

    /**
     * The default file: <files dir>/<package>/welrivel_user_info.properties.
     */
    public static UserFileUtil getInstance(Context context) {
        return getInstance(context.getFilesDir() + File.separator
                + context.getPackageName() + File.separator + FILE_NAME);
    }

    public ArrayList<UserInfo> getUsers() {
        ArrayList<UserInfo> users = new ArrayList<>();
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (Exception e) {
            // A missing or unreadable file reads as no saved accounts, not as an error.
            return users;
        }
        // Reading stops at the first absent user.N, so indices must run contiguously from 0. A
        // missing pwd.N reads as empty and a missing visitor.N as 0. A non-numeric visitor.N
        // throws NumberFormatException out of this method.
        for (int i = 0; p.getProperty("user." + i) != null; i++) {
            users.add(new UserInfo(p.getProperty("user." + i), p.getProperty("pwd." + i, ""),
                    Integer.parseInt(p.getProperty("visitor." + i, "0"))));
        }
        return users;
    }

    /**
     * Puts the account first, replacing an older entry of the same name.
     */
    public void saveUser(String name, String password, int visitor) {
        ArrayList<UserInfo> users = getUsers();
        // Walks backwards so a removal does not shift indices still to be checked. Every entry
        // with the same name is removed, not just the first.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getUserName().equals(name)) {
                users.remove(i);
            }
        }
        users.add(0, new UserInfo(name, password, visitor));
        Properties p = new Properties();
        // Numbering restarts from 0 on each save, so the new entry becomes user.0 and each older
        // one moves up by one index.
        for (int i = 0; i < users.size(); i++) {
            p.setProperty("user." + i, users.get(i).getUserName());
            p.setProperty("pwd." + i, users.get(i).getUserPassword());
            p.setProperty("visitor." + i, String.valueOf(users.get(i).getVisitor()));
        }
        // A write failure is only logged, and the method returns normally either way.
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (Exception e) {
            Logger.d("saveUser: " + e);
        }
    }
}
