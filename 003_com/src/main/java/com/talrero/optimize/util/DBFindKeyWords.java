/*
 * Command-line tool that reports which database columns match keywords from a sectioned file. main
 * fills the static keyWordsHMP (keyword to the sections naming it) from the file, then colNamesHMP
 * (column name to its tables) from JDBC metadata. It then prints every keyword with its sections
 * in fixed-width cells, and finally each column whose lowercased name is a keyword, with its
 * tables. Both maps are TreeMaps, so both listings come out sorted by key.
 */
package com.talrero.optimize.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * This class is used to search for Columns and tables within a database that match certain key words.
 * 
 * The key words are read from a file, grouped into sections by comment lines containing "section".
 * The tool connects to the database, reads all column names and reports those columns (and the
 * tables they occur in) that match one of the key words.
 */

public class DBFindKeyWords {
    /**
     * Loaded by connectDataSource before DriverManager.getConnection so the driver is registered.
     */
    static String  driverClass = "org.gjt.mm.mysql.Driver";

    //******************** Static Fields *************************
    // Key is the key word (lower case).
    // Value is the list of sections where this key word was found. Remember that a key word can
    // belong to many sections.
    static TreeMap keyWordsHMP = new TreeMap();
    
    // Maps column names to list of tables they are found in
    static TreeMap colNamesHMP = new TreeMap();
    static String lineSep = System.getProperty("line.separator");
    static String SECIONDELIM = "section";

    public static void main (String [] args)
       throws ClassNotFoundException, SQLException, IOException
    {
        // Exactly four arguments are needed, in order: datasource URI, username, password and
        // keyword file; anything else prints the usage and exits with status 42.
        if ((args == null) || (args.length != 4)) {
            usage();
            System.exit(42);
        }
        String datasource = args[0];
        String username = args[1];
        String keywordfile = args[3];
        readInKeywords(keywordfile);
        readColunmNames(datasource, username, args[2]);
        System.out.println("Checking the database for they following key words");
        // The longest section list sets the column count, so rows with fewer sections are filled
        // with blank cells; with a maximum of 3, a keyword in one section gets two empty
        // 20-character cells.
        int maxSectCols = getNumSectCols();

        Iterator theIt = keyWordsHMP.keySet().iterator();
        while (theIt.hasNext()) {
            String currKey = (String) theIt.next();
            List currSectList = (List)keyWordsHMP.get(currKey);
            String sectionListStr="";
            int numCols = 0;
            Iterator innerIt = currSectList.iterator();
            while (innerIt.hasNext()) {
                numCols++;
                String currSectStr = (String) innerIt.next();
                currSectStr = padTo(currSectStr, 20);
                sectionListStr = sectionListStr + " | " + currSectStr;
            }
            for (int loopIndx=numCols; loopIndx<maxSectCols; loopIndx++) {
                sectionListStr = sectionListStr + " | " + padTo("", 20);
            }
            System.out.println("    " + padTo(currKey, 15) + sectionListStr + " |");
        }

        System.out.println(lineSep + "Here is the list of columns and tables that match keywords");
        Set theEntries = colNamesHMP.entrySet();
        theIt = theEntries.iterator();
        while (theIt.hasNext()) {
            Map.Entry currEntry = (Map.Entry)theIt.next();
            String currColumn = (String)currEntry.getKey();
            // Only an exact match of the whole lowercased column name counts; column "Email"
            // matches keyword "email", but "EmailAddr" does not.
            if (keyWordsHMP.get(currColumn.toLowerCase(Locale.ROOT)) == null) {
                continue;
            }
            System.out.println(currColumn + " occurs in tables");
            Iterator innerIt = ((List) currEntry.getValue()).iterator();
            while (innerIt.hasNext()) {
                String currTable = (String) innerIt.next();
                System.out.println("    " + currTable);
            }
        }
        System.out.println(lineSep + ".... !!!!Whew!!!! I'm done");
    }

    private static int getNumSectCols() {
        Collection allTheVals = keyWordsHMP.values();
        int retInt = 0;
        Iterator theIt = allTheVals.iterator();
        while (theIt.hasNext()) {
            int currListLen = ((List) theIt.next()).size();
            if (currListLen > retInt) {
                retInt = currListLen;
            }
        }
        return retInt;
    }

    /**
     * Trims, then cuts or right-pads with spaces to exactly i characters; padTo(" tax ", 5) gives
     * "tax  ", and a 25-character name is cut to its first 20.
     */
    private static String padTo(String currSectStr, int i) {
        String trimStr = currSectStr.trim();
        int strLen = trimStr.length();
        if (strLen > i) {
            return trimStr.substring(0, i);
        }
        String retStr = trimStr;
        int padLen =  i - strLen;
        for (int loopIndx=0; loopIndx<padLen; loopIndx++) {
            retStr += ' ';
        }
        return retStr;
    }
    
    private static void readColunmNames(String datasource, String username, String password)
       throws ClassNotFoundException, SQLException
    {
        Connection ourConnection = connectDataSource(datasource, username, password);
        String ourCat = ourConnection.getCatalog();
        DatabaseMetaData ourDMD = ourConnection.getMetaData();
        // The connection's catalog, a null schema and "%" patterns select every column of every
        // table; per JDBC, result columns 3 and 4 are the table and column names.
        ResultSet ourColsRS = ourDMD.getColumns(ourCat, null, "%", "%");
        ourColsRS.beforeFirst();
        while (ourColsRS.next()) {
            String currTableName = ourColsRS.getString(3);
            String currColName = ourColsRS.getString(4);
            // A column name shared by several tables collects all of them in one list; the lookup
            // is case-sensitive, unlike the later keyword match.
            List tblLst = (List) colNamesHMP.get(currColName);
            if (tblLst == null) {
                tblLst = new ArrayList();
                colNamesHMP.put(currColName,  tblLst);
            }
            tblLst.add(currTableName);
        }
        ourConnection.close();
    }

    private static void readInKeywords(String keywordfile)
       throws IOException
    {
        FileReader fr = new FileReader(keywordfile);
        BufferedReader br = new BufferedReader(fr);
        String currLine = null;
        // Keyword lines before the first section header are filed under an empty section name.
        String currSectName = "";
        while ((currLine = br.readLine()) != null) {
            String trimLine = currLine.trim();
            if (trimLine.equals("")) {
                // Ignore empty lines
                continue;
            }
            trimLine = trimLine.toLowerCase(Locale.ROOT);
            // The tokenizer works on the original line, so each token is lowercased separately
            // below.
            StringTokenizer ourSt = new StringTokenizer(currLine);
            if (trimLine.startsWith("#")) {
                // A header is a "#" line containing "section"; the name is read from the fixed
                // offset 9, which assumes a "# " prefix, so "# Section Personal" yields
                // "personal". Other "#" lines are ignored.
                int startSection = trimLine.indexOf(SECIONDELIM);
                if (startSection >= 0) {
                    currSectName = trimLine.substring(SECIONDELIM.length()+2).trim();
                }
            } else {
                // Anything else is a key word line
                while (ourSt.hasMoreTokens()) {
                    String currToke = ourSt.nextToken().toLowerCase(Locale.ROOT);
                    List sectList = (List)keyWordsHMP.get(currToke);
                    if (sectList == null) {
                        sectList = new ArrayList();
                    }
                    // A keyword repeated within one section records that section twice, which
                    // widens its row.
                    sectList.add(currSectName);
                    keyWordsHMP.put(currToke,  sectList);
                }
            }
        }
    }
    
     private static Connection connectDataSource(String datasourceURI, String username, String password)
        throws ClassNotFoundException, SQLException
     {
        Class.forName(driverClass);
        return DriverManager.getConnection(datasourceURI, username, password);
     }
     
    private static void usage() {
        System.out.println("Usage : DBFindKeyWords datasourceURI username password keywordfile");
    }
}
