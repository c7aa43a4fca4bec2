package com.talrero.optimize.util;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class is useful to generate the thread dump, which
 * has information lock monitors
 */
public class FullThreadDumpUtil {

    /**
     * Generates the full thread dump. This has the information
     * about threads including the lock address and owner threads.
     * This does not work on JDK 1.5 - JDK 1.5 has only stack trace loaded thread.
     * @return full thread dump string 
     */
    public static String fullThreadDump() {
        StringBuilder stringBuilder = new StringBuilder();

        String NEW_LINE = System.getProperty("line.separator", "\n");
        try {
            final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z", Locale.US);
            stringBuilder.append("Full thread dump on ").append(DATE_FORMAT.format(new Date()));
            stringBuilder.append(NEW_LINE).append(NEW_LINE);

            ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
            Method m;
            // Looked up by reflection so the class still loads where dumpAllThreads is missing;
            // any failure lands in the catch and is reported in the text.
            m = ThreadMXBean.class.getMethod("dumpAllThreads", boolean.class,boolean.class);
            // true, true asks for locked monitors and ownable synchronizers of each thread.
            ThreadInfo[] threadInfos = (ThreadInfo[])m.invoke(threadMXBean,true,true);
            for (ThreadInfo s : threadInfos) {
                stringBuilder.append(s);
            }

            Method findDeadlockedThreads = ThreadMXBean.class.getMethod("findDeadlockedThreads");
            long[] deadlocks = (long[]) findDeadlockedThreads.invoke(threadMXBean);
            // findDeadlockedThreads returns null when no thread is deadlocked.
            if (deadlocks != null && deadlocks.length > 0) {
                stringBuilder.append("Deadlocked Threads:").append(NEW_LINE).append(NEW_LINE);
                Method m1 = ThreadMXBean.class.getMethod("getThreadInfo", long[].class,boolean.class,boolean.class);
                ThreadInfo[] threadInfos1 = (ThreadInfo[])m1.invoke(threadMXBean,deadlocks,true,true);
                for (ThreadInfo s : threadInfos1) {
                    stringBuilder.append(s);
                }
            }

        } catch (Exception e){
            // The timestamp line is already in the builder, so it stays ahead of the error text.
            stringBuilder.append("Full thread dump is not supported. Use JDK 1.6")
                    .append(NEW_LINE);
            stringBuilder.append(e.getClass().getName()).append(": ").append(e.getMessage());
        }

        return stringBuilder.toString();
    }

}
