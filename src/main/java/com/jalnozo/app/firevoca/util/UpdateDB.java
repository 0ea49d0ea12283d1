/*
 * Makes sure the app's database file exists before it is used. If the file is already in the app's
 * database directory, it is opened through the application object, queried with
 * queryIsStyleAvailable(13) and closed again. Otherwise the asset of the same name is copied there
 * in 1024-byte chunks. The constructor only stores its three arguments, and startUpdate does all
 * its work synchronously on the calling thread.
 */
package com.jalnozo.app.firevoca.util;

import android.app.Activity;

import com.jalnozo.app.firevoca.db.DatabaseManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UpdateDB {
    Activity _Activity;
    String str_db_name;
    String str_package_name;
    public UpdateDB(Activity a,String name,String p)
    {
        this._Activity = a;
        this.str_db_name = name;
        this.str_package_name = p;
    }

    public void startUpdate()
    {
        InputStream inputStream[] = new InputStream[1];
        BufferedInputStream bi[] = new BufferedInputStream[1];
        BufferedOutputStream bo= null;
        FileOutputStream fo = null;

        final File filename = _Activity.getDatabasePath(str_db_name);
        if( filename.exists() )
        {
            // The cast throws ClassCastException unless the application class is a
            // DatabaseManager.
            DatabaseManager dm = (DatabaseManager)_Activity.getApplication();
            dm.openContentDB();
            dm.queryIsStyleAvailable(13);
            dm.closeContentsDB();
        }
        else
        {
            // DB 파일이 없으면 assets 에서 복사
            try
            {
                // The parent directory may not exist yet, so it is created before the file and its
                // output stream.
                File dir = filename.getParentFile();
                dir.mkdirs();
                filename.createNewFile();

                inputStream[0] = _Activity.getResources().getAssets().open(str_db_name);
                bi[0] = new BufferedInputStream(inputStream[0]);

                fo = new FileOutputStream(filename);
                bo = new BufferedOutputStream(fo);
                byte[] bt = new byte[1024];
                int s;
                for (int i = 0; i < 1; i++) {
                    // read returns -1 at end of stream, and only the s bytes actually read are
                    // written, so a 2500-byte asset is copied as 1024, 1024 and 452 bytes.
                    while ((s = bi[i].read(bt, 0, bt.length)) != -1) {
                        bo.write(bt, 0, s);
                    }
                    bo.flush();
                }
            }
            catch (Exception e)
            {
                // A part copy is removed, so the next start copies the asset again.
                filename.delete();
            }
            finally
            {
                // Each close has its own try, so one failing close does not skip the rest.
                for (int i = 0; i < 1; i++) {
                    try {
                        if (inputStream[i] != null)
                            inputStream[i].close();
                    } catch (Exception e) {
                    }
                    try {
                        if (bi[i] != null)
                            bi[i].close();
                    } catch (Exception e) {
                    }
                }
                try {
                    if (fo != null)
                        fo.close();
                } catch (Exception e) {
                }
                try {
                    if (bo != null)
                        bo.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
