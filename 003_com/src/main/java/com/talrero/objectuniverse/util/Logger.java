package com.talrero.objectuniverse.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Writes lines to a .log file, or to System.out when no file is given or the file cannot be
 * opened.
 */
public class Logger {

   protected PrintWriter _ostr;     // the output stream to write to
   protected String      _sFileName;// filename portion of file to log to
   protected String      _sDirName; // directory portion of file to log to
   protected File        _file;     // file to write to if using file
   protected FileOutputStream _fileStream;
   protected boolean      _tee;     // write to standard out & logfile?

   private static final String _sLOGFILE_EXTENSION = ".log";
   private static final String _sFILE_SEPARATOR = System.getProperty("file.separator");
   /**
    * Shared autoflushing writer on System.out; comparing against it by identity tells whether the
    * logger writes to the console.
    */
   private static final PrintWriter DEFAULT_STREAM = new PrintWriter(System.out, true);

   public Logger() {
      _ostr = DEFAULT_STREAM;
      _tee = false;
   }

   /** Construct a logger object that will write to sFileName_.log
    * (See Also: getFileName() )
    * sFileName_ may contain a path
    * @param filename_ the file we will write to  
    */
   public Logger(String filename_) {
      // With no directory, the path is relative to the working directory.
      this(null, filename_);
   };

   /** Construct a logger object that will write to dir_/ sFileName_.log
    * (See Also getFileName() )
    * @param dir_ the (optional) directory we are writing to
    * @param filename_ the filename portion of where we are writing to 
    */
   public Logger(String dir_, String filename_) {
      _sDirName = dir_;
      _sFileName = filename_;

      // Opens the file immediately, truncating any existing content.
      resetStream();
   };

    /** Construct a logger object based on user supplied output stream.
     */
    public Logger(OutputStream ostr_) {
       // No file is involved, so _fileStream stays null and closeLogFile does not close this
       // stream.
       setStream(ostr_);
    }

    public PrintWriter getWriter() {
        return _ostr;
    }


    /** (Re)set the output stream this logger uses.
     */
    public void setStream(OutputStream ostr_) {
        // Autoflush is on, so each println is written out at once.
        _ostr = new PrintWriter(ostr_, true);
    }

   /** Get the directory this Logger is writing to
    */
   public String getDirName() { return _sDirName; };

   /** Set the directory this Logger will write to
    * (See Also getFilePath())
    */
   public void setDirName(String dir_) {
      boolean bModified = false;

      // The file is reopened only when the directory really changes, because reopening truncates
      // the log.
      if(_sDirName == null) {
         bModified = dir_ != null;
      } else {
         bModified = !_sDirName.equals(dir_);
      }

      if(bModified) {
         _sDirName = dir_;
         resetStream();
      }
   }

   /** Get the filename this Logger is writing to
    * (See Also getFileName())
    */
   public String getFileName() { return _sFileName + _sLOGFILE_EXTENSION; };

   /* Get the full file path this logger is writing to
    * (See Also setDirName())
    */
   public String getFilePath() {
      if(_sDirName == null) {
         return getFileName();
      } else {
         // For example, directory "logs" and name "app" give "logs/app.log" on Unix.
         return _sDirName + _sFILE_SEPARATOR + getFileName();
      }
   }

   /* Reset the filename component of the log file to log to.  Note that
    * this will change the logger's file path.
    */
   public void setFileName(String sFileName_) {
      boolean bModified = false;

      if(_sFileName == null) {
         bModified = sFileName_ != null;
      } else {
         bModified = !_sFileName.equals(sFileName_);
      }

      if(bModified) {
         _sFileName = sFileName_;
         resetStream();
      }
   }

   /** Also write to standard out when not already logging to it
    */
   public void teeStandardOutOn() {
      // Teeing is refused while already writing to System.out, so lines are not printed twice.
      if(_ostr != DEFAULT_STREAM ) {
         _tee = true;
      }
   }

   public void teeStandardOutOff() {
      _tee = false;
   }

   /*
    * Log sFormattedText_ to the output stream
    */
  public void log(String sFormattedText_) {             
      _ostr.println(sFormattedText_);
         if(_tee) {
            System.out.println(sFormattedText_);
         }
      
   }


   /** Let go of the log file handles
    */
   public void closeLogFile(){
       try {
               if (_fileStream != null) {
                   _fileStream.close();
               }
           } catch (IOException ignored) {}

           // After closing, logging continues on System.out instead of failing.
           _ostr = DEFAULT_STREAM;
           _fileStream = null;
   }

       /* whether the logger is writing to standard out
        */
       protected boolean usingDefaultStream() {
           return (_ostr == DEFAULT_STREAM);
       }


   private void resetStream() {
      // The old file is closed first, so its handle is released before a new one is opened.
      closeLogFile();
      
      try {
         // Without a filename, the logger stays on System.out.
         if(_sFileName != null)
         {
            _file = new File(getFilePath());
            _fileStream = new FileOutputStream(_file);
            setStream(_fileStream);
         }
      } catch(IOException ex) {
         // On failure, logging falls back to System.out and reports the failure there.
         _ostr = DEFAULT_STREAM;
         _ostr.println("Couldn't open log file \"" + getFilePath() + "\", Using System.out instead.");
      }
   }
}
