/*
 * Writes log lines to logcat through one static Config. Each call joins its arguments with spaces.
 * Throwables become full stack traces, and other objects become text through the first matching
 * formatter. The result is printed at the requested priority under the configured tag. The Config
 * is changed through chained setters, and print reads only the log and console switches, the
 * console filter, the tag and the formatters.
 */
package com.dalralor.sleepwell.utils;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志，由 MyApplication 通过 getConfig() 配置
 */
public class LogUtils {

    /**
     * Shared by every call, so a setter on it affects all later logging.
     */
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(Object... contents) {
        print(Log.DEBUG, contents);
    }

    public static void debug(Object... contents) {
        print(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        print(Log.INFO, contents);
    }

    public static void info(Object... contents) {
        print(Log.INFO, contents);
    }

    public static void error(Object... contents) {
        print(Log.ERROR, contents);
    }

    private static void print(int type, Object... contents) {
        // Drops the line when logging or console output is off, or when its priority is below
        // consoleFilter. With consoleFilter set to Log.INFO (4), d calls at Log.DEBUG (3) print
        // nothing while error still prints.
        if (!CONFIG.logSwitch || !CONFIG.consoleSwitch || type < CONFIG.consoleFilter) return;
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            // A space goes between arguments, so d("a", 1) prints "a 1".
            if (sb.length() > 0) sb.append(' ');
            if (content instanceof Throwable) {
                // Throwables skip the formatters and print their full stack trace.
                sb.append(Log.getStackTraceString((Throwable) content));
            } else {
                sb.append(CONFIG.format(content));
            }
        }
        Log.println(type, CONFIG.globalTag, sb.toString());
    }

    /**
     * 把某类对象转为日志文本
     */
    public abstract static class LogFormatter<T> {
        /**
         * The type argument is read by reflection, so a formatter must be a class that extends
         * LogFormatter directly with a concrete type, such as an anonymous new
         * LogFormatter<List<String>>() {}.
         */
        public abstract String format(T t);
    }

    public static class Config {
        private boolean logSwitch = true;
        private boolean consoleSwitch = true;
        private String globalTag = "LogUtils";
        private boolean logHeadSwitch = true;
        private boolean log2FileSwitch;
        private String dir = "";
        private String filePrefix = "util";
        private boolean borderSwitch = true;
        private boolean singleTagSwitch = true;
        /**
         * Priorities below this value are not printed; the default, Log.VERBOSE, lets everything
         * through.
         */
        private int consoleFilter = Log.VERBOSE;
        private int fileFilter = Log.VERBOSE;
        private int stackDeep = 1;
        private int stackOffset;
        private int saveDays = -1;
        /**
         * Formatters are tried in the order they were added.
         */
        private final List<LogFormatter> formatters = new ArrayList<>();

        public Config setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }

        public Config setConsoleSwitch(boolean consoleSwitch) {
            this.consoleSwitch = consoleSwitch;
            return this;
        }

        public Config setGlobalTag(String globalTag) {
            this.globalTag = globalTag;
            return this;
        }

        public Config setLogHeadSwitch(boolean logHeadSwitch) {
            this.logHeadSwitch = logHeadSwitch;
            return this;
        }

        public Config setLog2FileSwitch(boolean log2FileSwitch) {
            this.log2FileSwitch = log2FileSwitch;
            return this;
        }

        public Config setDir(String dir) {
            this.dir = dir;
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Config setBorderSwitch(boolean borderSwitch) {
            this.borderSwitch = borderSwitch;
            return this;
        }

        public Config setSingleTagSwitch(boolean singleTagSwitch) {
            this.singleTagSwitch = singleTagSwitch;
            return this;
        }

        public Config setConsoleFilter(int consoleFilter) {
            this.consoleFilter = consoleFilter;
            return this;
        }

        public Config setFileFilter(int fileFilter) {
            this.fileFilter = fileFilter;
            return this;
        }

        public Config setStackDeep(int stackDeep) {
            this.stackDeep = stackDeep;
            return this;
        }

        public Config setStackOffset(int stackOffset) {
            this.stackOffset = stackOffset;
            return this;
        }

        public Config setSaveDays(int saveDays) {
            this.saveDays = saveDays;
            return this;
        }

        public <T> Config addFormatter(LogFormatter<T> formatter) {
            formatters.add(formatter);
            return this;
        }

        /**
         * 第一个类型相符的 formatter 生效
         */
        @SuppressWarnings("unchecked")
        private String format(Object content) {
            if (content != null) {
                for (LogFormatter formatter : formatters) {
                    // Reads T from the formatter's direct superclass. For
                    // LogFormatter<List<String>> the type is List<String>, which the next line
                    // reduces to the raw List so isInstance can test it.
                    Type type = ((ParameterizedType) formatter.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    if (type instanceof ParameterizedType) type = ((ParameterizedType) type).getRawType();
                    // A type variable is not a Class, so it never matches and that formatter is
                    // skipped.
                    if (type instanceof Class && ((Class<?>) type).isInstance(content)) {
                        return formatter.format(content);
                    }
                }
            }
            // With no match, or for null content, falls back to String.valueOf, which gives "null"
            // for null.
            return String.valueOf(content);
        }

        @Override
        public String toString() {
            return "logSwitch: " + logSwitch
                    + "\nconsoleSwitch: " + consoleSwitch
                    + "\ntag: " + globalTag
                    + "\nheadSwitch: " + logHeadSwitch
                    + "\nfileSwitch: " + log2FileSwitch
                    + "\ndir: " + dir
                    + "\nfilePrefix: " + filePrefix
                    + "\nborderSwitch: " + borderSwitch
                    + "\nsingleTagSwitch: " + singleTagSwitch
                    + "\nconsoleFilter: " + consoleFilter
                    + "\nfileFilter: " + fileFilter
                    + "\nstackDeep: " + stackDeep
                    + "\nstackOffset: " + stackOffset
                    + "\nsaveDays: " + saveDays
                    + "\nformatter: " + formatters.size();
        }
    }
}
