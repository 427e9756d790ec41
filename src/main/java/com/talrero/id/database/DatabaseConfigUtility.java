/*
 * Desktop main that regenerates the OrmLite table config for AppDetail and ObjectModel, writing it
 * to src/main/res/raw/star.txt under the working directory. Run it from the module root so the
 * path resolves.
 */
package com.talrero.id.database;

import com.talrero.id.model.AppDetail;
import com.talrero.id.model.ObjectModel;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Logger;

public class DatabaseConfigUtility extends OrmLiteConfigUtil {
    
    private static final Logger logger = Logger.getLogger(DatabaseConfigUtility.class.getName());

    private static final Class<?>[] classes = new Class[] {AppDetail.class, ObjectModel.class};

    public static void main(String[] args) throws SQLException, IOException {
        String path = System.getProperty("user.dir")+"/src/main/res/raw/star.txt";
        File file = new File(path);
        // Deletes any existing file first so writeConfigFile starts fresh.
        if(file.exists()){
            file.delete();
            file = new File(path);
        }
        writeConfigFile(file, classes);
    }
}
