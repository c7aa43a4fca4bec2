package com.talrero.objectuniverse.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Cleaning up old debug files.
 */
public class LoggerUtil {

  /** Return a list of past logfile names in the logfile directory
   *
   */   
  public static String[] getLogFileNames(String debugFilePrefix_, String logDirectory_) {

    // Matches regular files whose names start with the prefix and end in .log; a missing or
    // unreadable directory gives an empty array.
    File dir = new File(logDirectory_);
    ArrayList fileList = new ArrayList();  // list of valid logfiles

    File[] files = dir.listFiles();
    if(files != null) {
        for (int count=0; count<files.length; count++) {

          File file = files[count];
          String filename = file.getName();

          if(file.isFile() && filename.endsWith(".log") &&
             filename.startsWith(debugFilePrefix_)) {
            fileList.add(filename);
          }
        }
    }

    String[] names = new String[0];
    if(fileList.size() != 0) {
      names = (String[])fileList.toArray(names);
    }
    return names;
    
  }

   /** Sort in ascending order and return a list of
   * day file names which have reached the limit
   * and should be deleted
   *
   * @param maxFileCount_ max # of day files to keep lying around
   * @param debugFilePrefix_ file beginning
   * @param logDirectory_ directory to search in 
   */
  public static String[] getOldLogFiles(int maxFileCount_,
                                String debugFilePrefix_, String logDirectory_) {

    String[] names = getLogFileNames(debugFilePrefix_, logDirectory_);
    LinkedList list = new LinkedList();
    int count;
    for (count=0; count<names.length; count++)
      list.add(names[count]);
   
    // Plain string order, so the oldest files come first only when names sort by age, e.g.
    // app-001.log before app-002.log.
    Collections.sort(list); // sort in ascending order

    // Remove any files from the list that we do not want to delete.
    // (all in all, maxFileCount_ you want to keep)

    for (count=0; count<maxFileCount_; count++) {
      // Drops the last maxFileCount_ names, which are kept; 5 files with a limit of 3 leaves the
      // first 2 for deletion, and a limit of 0 deletes all.
      if(!list.isEmpty()) {
        list.removeLast();
      }
    }

    String[] type = new String[0];
    return (String[])list.toArray(type);
  }

  /**
   * Delete the oldest debug files in the directory
   * @param maxFileCount_ max # of day files to keep lying around
   * @param debugFilePrefix_ file beginning
   * @param logDirectory_ directory to search in 
   */
  public static void deleteOldLogFiles(int maxFileCount_, String debugFilePrefix_, String logDirectory_) {
    String[] filenames = getOldLogFiles(maxFileCount_, debugFilePrefix_, logDirectory_);

    for (int count=0; count<filenames.length; count++) {
      File file = new File(logDirectory_ + File.separator + filenames[count]);
        // The result of delete is ignored, so a file that cannot be deleted stays.
        file.delete();
    }
  }

} // LoggerUtil
