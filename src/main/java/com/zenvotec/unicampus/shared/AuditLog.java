/*
 * Appends one tilde-separated audit line per event to a single file chosen when an AuditLog is
 * built. The file and writer are static, so the last constructor call decides the file for every
 * later AuditLogWriter call, and an instance must exist before any write.
 */
package com.zenvotec.unicampus.shared;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AuditLog {
    private static File audit;
    private static FileWriter fw;

    /**
     * Opening in append mode and closing at once creates the file if it is absent, without
     * truncating an existing one.
     */
    public AuditLog(Context context, String fileName) {
        try {
            audit = new File(fileName);
            fw = new FileWriter(audit, true);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call reopens the file in append mode and writes "dd/MM/yyyy
     * HH:mm:ss~user~caf~event~description" followed by a line separator. Closing the
     * BufferedWriter flushes the line and also closes fw.
     */
    public static void AuditLogWriter(String struser, String strCaf, String strEvent, String strDescription) {


                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                String formattedDate = sdf.format(date);

                BufferedWriter bw = null;
                try {
                    fw = new FileWriter(audit, true);
                    bw = new BufferedWriter(fw);
                    bw.write(formattedDate + "~" + struser + "~" + strCaf + "~" + strEvent + "~" + strDescription);
                    bw.newLine();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
