/*
 * Runs one query through the shared DBAdapter: each call makes sure the database exists, opens it,
 * reads the matching records into a list and closes it again.
 */
package com.talroria;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class DataAccess extends Activity {
 
  private Context context;
  
  public DataAccess(Context c) {
      context = c;
  }
 
  public ArrayList getItems(String query, String... args) {
 
    DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(context);
 
    // A failure to create is only logged, and the open and query still run.
    try {
      dbAdapter.createDatabase();
    } catch (IOException e) {
      Log.i("*** select ",e.getMessage() );
    }
    dbAdapter.openDataBase();
 
    ArrayList items = dbAdapter.selectRecordsFromDBList(query,args);
    dbAdapter.close();
 
    return items;
  }
}
