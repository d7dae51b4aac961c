/*
 * Static helpers with no state, so calls can come in any order: argument checks, string and date
 * conversions, file checksums, thin wrappers over View and Intent calls, a version switch for
 * starting several activities, and zip packing and unpacking. Both unzip methods follow one path.
 * They make sure the target directory exists, then walk the entries and drop any whose canonical
 * path falls outside the target through isInsideDir. Folder entries are made with ensureDir and
 * file bytes are copied in 2048-byte chunks. Any failure, checked ones included, is rethrown
 * undeclared through sneakyThrow.
 */
package android.support.v4.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CommonUtils {

    /**
     * Throws an IllegalArgumentException with no message when the condition is false and returns
     * nothing otherwise.
     */
    public static void checkArgument(final boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Returns its argument unchanged so the check can sit inline in an assignment; the result is
     * typed Object, so callers must cast it back.
     */
    public static Object checkNotNull(final Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Two nulls count as equal and a single null as unequal. Otherwise leading and trailing
     * whitespace is dropped before a case-insensitive compare, so " Abc" and "aBC  " match.
     */
    public static boolean compareTrimedNoCaseStrings(String s1, String s2) {
        if (s1 == null && s2 == null)
            return true;
        if (s1 == null || s2 == null)
            return false;
        s1 = s1.trim();
        s2 = s2.trim();
        return s1.equalsIgnoreCase(s2);
    }

    /**
     * Starts from the current moment in the default time zone and overwrites only the fields
     * given. Example: year -1, month 0, day 15 and the rest -1 keeps this year, hour, minute and
     * millisecond, sets January 15 and zeroes the seconds. Calendar is lenient by default, so
     * out-of-range values roll over: day 32 with month 0 gives February 1.
     */
    public static Date createDateByLocalYMD(final int year, final int month,
            final int day, final int hour, final int minute, final int second,
            final int millisecond) {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // -1 keeps the current value of a field (month as Calendar counts it, from 0). Seconds are
        // always zeroed.
        if (year != -1)
            c.set(Calendar.YEAR, year);
        if (month != -1)
            c.set(Calendar.MONTH, month);
        if (day != -1)
            c.set(Calendar.DAY_OF_MONTH, day);
        if (hour != -1)
            c.set(Calendar.HOUR_OF_DAY, hour);
        if (minute != -1)
            c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        if (millisecond != -1)
            c.set(Calendar.MILLISECOND, millisecond);
        date = c.getTime();

        return date;
    }

    /**
     * Appends the entry name to the root with no separator added, so rootName must already end in
     * one; both unzip callers add a trailing slash first. A failed mkdirs is not reported.
     */
    private static void ensureDir(final String rootName,
            final String subFileName) {
        final File f = new File(rootName + subFileName);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Returns the printed stack trace, causes included, as one string, or null for a null
     * throwable.
     */
    public static String getExceptionStackTrack(final Throwable e) {
        if (e == null)
            return null;
        final StringWriter wr = new StringWriter();
        final PrintWriter pr = new PrintWriter(wr);
        e.printStackTrace(pr);
        return wr.toString();
    }

    /**
     * Feeds the file to CRC32 one byte at a time; the buffered stream keeps these single-byte
     * reads from each reaching the disk. getValue is an unsigned 32-bit value held in a long, so
     * -1 only ever means a failure, which is printed and swallowed.
     */
    public static long getFileCRCCheckSum(final String path) {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(path));
            final CRC32 crc = new CRC32();
            int cur = 0;
            while ((cur = is.read()) != -1) {
                crc.update(cur);
            }
            return crc.getValue();
        } catch (final Exception e) {
            e.printStackTrace();
            return -1L;
        } finally {
            try {
                is.close();
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Reads the file in 1024-byte blocks into an MD5 digest and returns the 16-byte result as 32
     * lowercase hex characters, or null on any error such as a missing file.
     */
    public static String getFileMD5CheckSum(final String path) {
        InputStream fis = null;
        try {
            fis = new FileInputStream(path);
            final byte[] buffer = new byte[1024];
            int numRead = 0;
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) != -1) {
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            final byte[] md5 = digest.digest();
            String result = "";
            for (int i = 0; i < md5.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
                // keeps zero padding: byte 0x0A becomes 0x10A, then "10a", then "0a".
                result += Integer
                        .toString((md5[i] & 0xFF) + 0x100, 16).substring(1);
            }
            return result;

        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                fis.close();
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Parses only the leading run of ASCII digits after trimming and ignores the rest. " 42px"
     * gives 42, while "-5", "abc", null and blank strings give 0. A sign is never read, so the
     * result is never negative. A digit run past Integer.MAX_VALUE makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int getIntValue(final String value) {
        int len = 0;
        int ret = 0;
        if (isEmptyString(value)) {
            return ret;
        }
        final String trimedValue = value.trim();
        for (len = 0; len < trimedValue.length(); len++) {
            final char c = trimedValue.charAt(len);
            if (c < '0' || c > '9') {
                break;
            }
        }
        // len is the count of leading digits, so zero means the first character is not a digit.
        if (len == 0) {
            return ret;
        }

        final String prefixString = trimedValue.substring(0, len);
        ret = Integer.valueOf(prefixString);
        return ret;
    }

    /**
     * Works on a clone so the caller's Date stays unchanged, and negative days move back.
     * DAY_OF_MONTH carries into month and year, so adding 1 to the 31st of a 31-day month gives
     * the 1st of the next one.
     */
    public static Date getNewDateByAddingDays(final Date orignalDate, final int days) {
        final Date dateWillBeModified = (Date) orignalDate.clone();
        final Calendar c = Calendar.getInstance();
        c.setTime(dateWillBeModified);
        c.add(Calendar.DAY_OF_MONTH, days);

        return c.getTime();
    }

    /**
     * Builds a new SimpleDateFormat on each call with the default locale and time zone. A null
     * date gives null, and an invalid pattern makes the constructor throw
     * IllegalArgumentException.
     */
    public static String getStringFromDate(final Date d, final String formatString) {
        if (d == null) {
            return null;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        return sdf.format(d);
    }

    /**
     * Null and the empty string both return true; any char above 127 returns false.
     */
    public static boolean isAllASCII(final String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (c > 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null, empty and whitespace-only strings all count as empty, since trim strips characters up
     * to and including the space.
     */
    public static boolean isEmptyString(final String s) {
        return (s == null || s.trim().length() == 0);
    }

    public static Intent makeMainActivity(final ComponentName mainActivity) {
        return Intent.makeMainActivity(mainActivity);
    }

    /**
     * Passes straight to the framework with no API-level check, unlike startActivities below.
     */
    public static void postInvalidateOnAnimation(final View view) {
        view.postInvalidateOnAnimation();
    }

    public static void postInvalidateOnAnimation(final View view, final int left,
            final int top, final int right, final int bottom) {
        view.postInvalidateOnAnimation(left, top, right, bottom);
    }

    public static void postOnAnimation(final View view, final Runnable action) {
        view.postOnAnimation(action);
    }

    /**
     * Reached only when SDK_INT is at least JELLY_BEAN, the level this options overload needs.
     */
    private static void startActivitiesJellybean(final Context context,
            final Intent[] intents, final Bundle options) {
        context.startActivities(intents, options);
    }

    /**
     * Reached from HONEYCOMB up to just below JELLY_BEAN; this overload takes no options.
     */
    private static void startActivitiesHoneycomb(final Context context,
            final Intent[] intents) {
        context.startActivities(intents);
    }

    /**
     * Same as the three-argument form with null options.
     */
    @SuppressWarnings("deprecation")
    public static boolean startActivities(
            final Context context, final Intent[] intents) {

        return startActivities(context, intents, null);
    }

    /**
     * Returns true when the intents went to the framework and false below HONEYCOMB, where nothing
     * is started. Options are passed on only from JELLY_BEAN and are dropped on HONEYCOMB-level
     * devices.
     */
    @SuppressWarnings("deprecation")
    public static boolean startActivities(
            final Context context, final Intent[] intents, final Bundle options) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Jellybean
            startActivitiesJellybean(context, intents, options);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Honeycomb
            startActivitiesHoneycomb(context, intents);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Unpacks the zip at zipFile into location and creates location if it is missing. A null
     * location or an existing non-directory fails at once, and these and all I/O errors leave as
     * the original exception through sneakyThrow, undeclared.
     */
    public static void unzip(String zipFile, String location) {
        final int BUFFER_SIZE = 2048;
        try {
            if (location == null) {
                throw new Exception("Output location not specified.");
            }
            // The trailing slash lets entry names be joined by plain concatenation here, in
            // ensureDir and in isInsideDir.
            if (!location.endsWith("/")) {
                location += "/";
            }
            File f = new File(location);
            if (!f.exists()) {
                f.mkdirs();
            } else {
                if (!f.isDirectory()) {
                    throw new Exception("Error: " + location
                            + " is not a directory.");
                }
            }
            ZipInputStream zin = null;
            FileInputStream fin = new FileInputStream(zipFile);
            try {
                zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    // Entries that fail the check are skipped without any report, and the rest
                    // still unpack.
                    if (!isInsideDir(location, ze.getName())) {
                        continue;
                    }
                    if (!ze.isDirectory()) {
                        BufferedOutputStream fout = null;
                        try {
                            // An entry in a subfolder may come without an entry of its own for
                            // that folder, so the folders are made here.
                            new File(location + ze.getName()).getParentFile().mkdirs();
                            fout = new BufferedOutputStream(
                                    new FileOutputStream(location
                                            + ze.getName()));
                            byte data[] = new byte[BUFFER_SIZE];
                            int count = 0;
                            // ZipInputStream.read returns -1 at the end of the current entry, so
                            // the loop copies just this entry's bytes.
                            while ((count = zin.read(data, 0, BUFFER_SIZE)) >= 0) {
                                fout.write(data, 0, count);
                            }
                            zin.closeEntry();
                        } finally {
                            try {
                                fout.close();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // Directory entries only create the folder; no file is written.
                        ensureDir(location, ze.getName());
                    }
                }
            } finally {
                try {
                    zin.close();
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            throw CommonUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Stores each source as one entry named by the part after its last '/', so folder structure is
     * lost. Two sources with the same base name give a duplicate entry, which putNextEntry rejects
     * with a ZipException.
     */
    public static void zip(String[] srcFiles, String dstZipFile)
            throws IOException {
        final int BUFFER_SIZE = 2048;
        ZipOutputStream zipOut = null;
        // The output file is created or truncated before any source file is opened.
        FileOutputStream destinationFile = new FileOutputStream(dstZipFile);
        try {
            zipOut = new ZipOutputStream(new BufferedOutputStream(
                    destinationFile));
            byte data[] = new byte[BUFFER_SIZE];

            for (int i = 0; i < srcFiles.length; i++) {
                BufferedInputStream origin = null;
                try {
                    FileInputStream fi = new FileInputStream(srcFiles[i]);
                    origin = new BufferedInputStream(fi, BUFFER_SIZE);

                    // lastIndexOf gives -1 when there is no '/', so adding 1 takes the whole
                    // string as the name.
                    ZipEntry entry = new ZipEntry(srcFiles[i]
                            .substring(srcFiles[i].lastIndexOf("/") + 1));

                    zipOut.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        zipOut.write(data, 0, count);
                    }
                } finally {
                    try {
                        origin.close();
                    } catch (Exception e) {
                    }
                }
            }
        } finally {
            try {
                // Closing the zip stream writes the archive's central directory and closes the
                // file stream beneath it; close errors are ignored.
                zipOut.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Follows the same steps as the file-path unzip but reads from any stream; closing the zip
     * stream also closes instream.
     */
    public static void unzip(InputStream instream, String dstDir) {
        final int BUFFER_SIZE = 2048;
        try {
            if (dstDir == null) {
                throw new Exception("Output location not specified.");
            }
            if (!dstDir.endsWith("/")) {
                dstDir += "/";
            }
            File f = new File(dstDir);
            if (!f.exists()) {
                f.mkdirs();
            } else {
                if (!f.isDirectory()) {
                    throw new Exception("Error: " + dstDir
                            + " is not a directory.");
                }
            }
            ZipInputStream zin = null;
            try {
                zin = new ZipInputStream(new BufferedInputStream(instream));
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    if (!isInsideDir(dstDir, ze.getName())) {
                        continue;
                    }
                    if (!ze.isDirectory()) {
                        BufferedOutputStream fout = null;
                        try {
                            new File(dstDir + ze.getName()).getParentFile().mkdirs();
                            fout = new BufferedOutputStream(
                                    new FileOutputStream(dstDir + ze.getName()));
                            byte data[] = new byte[BUFFER_SIZE];
                            int count = 0;
                            while ((count = zin.read(data, 0, BUFFER_SIZE)) >= 0) {
                                fout.write(data, 0, count);
                            }
                            zin.closeEntry();
                        } finally {
                            try {
                                fout.close();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        ensureDir(dstDir, ze.getName());
                    }
                }
            } finally {
                try {
                    zin.close();
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            throw CommonUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rejects entry names (e.g. containing "..") that would resolve outside the target directory.
    private static boolean isInsideDir(final String dir, final String entryName)
            throws IOException {
        // Both sides are canonical, so ".." segments are resolved before comparing. Appending the
        // separator keeps a sibling such as /data/outX from passing the prefix test for /data/out.
        final String dirPath = new File(dir).getCanonicalPath() + File.separator;
        return new File(dir + entryName).getCanonicalPath().startsWith(dirPath);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
