/*
 * Gathers unrelated static helpers that share only the class's static fields. getBlockSize and
 * verifyChecksum check a FLAC frame header and its CRC-8. The Parcel readers all decode a field
 * size through readFieldSize, and readObjectHeader and enforceEndPosition bracket an object.
 * detectEmulator combines isEmulatorBuild, device files, /proc markers and isIntelOrAmdCpu.
 * postLog lazily builds a LogWriter on a background thread, and logInfo and logDebug feed it.
 * Memory, battery and resolved host addresses are gathered as strings, with the addresses cached
 * in resolvedHosts.
 */
package app.http;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.LogHandler;
import android.util.Log;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.FlacFrameReader.SampleNumberHolder;
import androidx.media3.extractor.FlacStreamMetadata;

import bi.FlowExtensionsKt;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ParseException;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;


import org.json.JSONObject;

import unnamed.CommonUtils;


public abstract class GeetestUtils {
    /**
     * Only the first entry is read, by containsEmulatorMarker.
     */
    public static final String[] emulatorKeywords;
    public static boolean flag;
    public static String[] geetestHosts;
    /**
     * Gates logInfo and logDebug; when false, neither Logcat nor postLog sees the message.
     */
    public static boolean logEnabled;
    /**
     * Null until the first postLog call creates it; every later call reuses it.
     */
    public static LogWriter logger;
    /**
     * Device nodes whose existence counts as an emulator signal in detectEmulator.
     */
    public static final String[] qemuDevices;
    /**
     * "$unknown" marks "not yet resolved"; any other value is returned as is by
     * resolveHostAddresses.
     */
    public static String resolvedHosts;
    public static double ratio;
    public static final String[] rootBinaryPaths;
    /**
     * Base directory for LogWriter.getLogDir; it must be set before the first getLogDir call,
     * because that path is then cached.
     */
    public static String storagePath;

    static {
        GeetestUtils.resolvedHosts = "$unknown";
        GeetestUtils.logEnabled = true;
        GeetestUtils.storagePath = "";
        emulatorKeywords = new String[]{"goldfish"};
        qemuDevices = new String[]{"/dev/socket/qemud", "/dev/qemu_pipe"};
        rootBinaryPaths = new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        GeetestUtils.geetestHosts = new String[]{"api.geetest.com", "api.geevisit.com"};
    }

    /**
     * Maps the 4-bit FLAC block-size code to a sample count. For example, key 3 gives 576 << 1 =
     * 1152 and key 10 gives 256 << 2 = 1024. Keys 6 and 7 read an extra 8- or 16-bit value from
     * buffer and add one, so the buffer must sit just past the coded frame number. Key 0 and any
     * value outside 1 to 15 give -1.
     */
    public static int getBlockSize(final int blockSizeKey, final ParsableByteArray buffer) {
        switch (blockSizeKey) {
            default: {
                return -1;
            }
            case 1: {
                return 192;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                return 576 << blockSizeKey - 2;
            }
            case 6: {
                return buffer.readUnsignedByte() + 1;
            }
            case 7: {
                return buffer.readUnsignedShort() + 1;
            }
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15: {
                return 256 << blockSizeKey - 8;
            }
        }
    }

    /**
     * A size of 0 means the field is absent, so it returns null without reading a payload. Any
     * other size must be exactly 4, or ParseException is thrown.
     */
    public static Integer readNullableInt(final int header, final Parcel parcel) {
        final int fieldSize = readFieldSize(header, parcel);
        if (fieldSize == 0) {
            return null;
        }
        validateFieldSize(parcel, fieldSize, 4);
        return parcel.readInt();
    }

    /**
     * The size must be exactly 8, or ParseException is thrown before anything is read.
     */
    public static long readLongValue(final int header, final Parcel parcel) {
        enforceFieldSize(parcel, header, 8);
        return parcel.readLong();
    }

    /**
     * Same pattern as readNullableInt, but the field must be 8 bytes and a long is read.
     */
    public static Long readNullableLong(final int header, final Parcel parcel) {
        final int fieldSize = readFieldSize(header, parcel);
        if (fieldSize == 0) {
            return null;
        }
        validateFieldSize(parcel, fieldSize, 8);
        return parcel.readLong();
    }

    // The upper 16 bits hold the size; 0xFFFF there means the size follows as a separate int.
    public static int readFieldSize(final int header, final Parcel parcel) {
        if ((0xFFFF0000 & header) != 0xFFFF0000) {
            // Shifting and then casting to char keeps the 16 size bits unsigned. For example,
            // header 0x00080003 gives 8.
            return (char)(header >> 16);
        }
        // Only this extended form consumes an extra int, so the read position after this call
        // depends on which form was used.
        return parcel.readInt();
    }

    /**
     * Works for both size forms, because readFieldSize has already consumed any extended size int
     * before the position is advanced.
     */
    public static void skipField(final int header, final Parcel parcel) {
        parcel.setDataPosition(parcel.dataPosition() + readFieldSize(header, parcel));
    }

    /**
     * Returns the absolute end position of the object's payload, to be checked later with
     * enforceEndPosition.
     */
    public static int readObjectHeader(final Parcel parcel) {
        final int header = parcel.readInt();
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        // The low 16 bits must be the object ID 0x4F45. The check runs only after the size has
        // been read, so a bad header has already moved the position.
        if ((char)header != '\u4f45') {
            throw new ParseException("Expected object header. Got 0x".concat(String.valueOf(Integer.toHexString(header))), parcel);
        }
        final int end = dataPosition + fieldSize;
        // end < dataPosition catches int overflow from a huge size; end past dataSize catches a
        // size that runs off the parcel.
        if (end < dataPosition || end > parcel.dataSize()) {
            throw new ParseException(CommonUtils.concatWithTwoInts("Size read is invalid start=", dataPosition, " end=", end), parcel);
        }
        return end;
    }

    /**
     * Checks a size that was already decoded; enforceFieldSize does the decoding itself. For
     * example, size 8 with expected 4 gives "Expected size 4 got 8 (0x8)".
     */
    public static void validateFieldSize(final Parcel parcel, final int size, final int expected) {
        if (size == expected) {
            return;
        }
        final String hexString = Integer.toHexString(size);
        final StringBuilder builder = new StringBuilder("Expected size ").append(expected).append(" got ").append(size).append(" (0x");
        throw new ParseException(builder.append(hexString).append(")").toString(), parcel);
    }

    public static void enforceFieldSize(final Parcel parcel, final int header, final int expected) {
        final int fieldSize = readFieldSize(header, parcel);
        if (fieldSize == expected) {
            return;
        }
        final String hexString = Integer.toHexString(fieldSize);
        final StringBuilder builder = new StringBuilder("Expected size ").append(expected).append(" got ").append(fieldSize).append(" (0x");
        throw new ParseException(builder.append(hexString).append(")").toString(), parcel);
    }

    /**
     * Returns 1 if any emulator signal is present and 0 otherwise. It also returns 0 when any
     * check throws.
     */
    public static int detectEmulator() {
        boolean markerFound = false;
        try {
            final boolean emulatorBuild = isEmulatorBuild();
            final String[] qemuDevices = GeetestUtils.qemuDevices;
            int index = 0;
            int deviceFound;
            while (true) {
                // markerFound is still false here, so deviceFound is 0 unless one of the
                // qemuDevices files exists.
                deviceFound = (markerFound ? 1 : 0);
                if (index >= qemuDevices.length) {
                    break;
                }
                if (new File(qemuDevices[index]).exists()) {
                    deviceFound = 1;
                    break;
                }
                ++index;
            }
            // Looks for the keyword in the first 1024 bytes of either file.
            if (containsEmulatorMarker("/proc/tty/drivers") || containsEmulatorMarker("/proc/cpuinfo")) {
                markerFound = true;
            }
            final boolean intelOrAmdCpu = isIntelOrAmdCpu();
            // x86 in either ABI property, i686 from uname -m, or any earlier signal sets the
            // result. isIntelOrAmdCpu has already run on the line above, whatever these checks
            // find.
            return (FlowExtensionsKt.getSystemProperty("ro.product.cpu.abi").contains("x86") || FlowExtensionsKt.getSystemProperty("ro.product.cpu.abilist").contains("x86") || o4.ShellExecutor.exec("uname -m").contains("i686") || emulatorBuild || deviceFound != 0 || markerFound || intelOrAmdCpu) ? 1 : 0;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public static int dpToPx(final Context context, final float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getTotalMemory() {
        try {
            final BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            // Takes the second whitespace-separated token of the first meminfo line, in kB. For
            // example, "MemTotal: 3809028 kB" gives 3809028.
            final long totalKb = Long.valueOf(bufferedReader.readLine().split("\\s+")[1]);
            bufferedReader.close();
            // Converts kB to GB through two divisions by 1024 and rounds half-up to two places.
            // For example, 3809028 gives "3.63GB".
            return new BigDecimal(totalKb / 1024.0 / 1024.0).setScale(2, RoundingMode.HALF_UP).doubleValue() + "GB";
        }
        catch (Exception ex) {
            return "$unknown";
        }
    }

    /**
     * On the first call it creates the writer, starts its HandlerThread and queues a what=1
     * message ahead of any record. Each call then queues a what=0 message carrying a LogRecord, so
     * the handler thread handles records in posting order.
     */
    public static void postLog(final String tag, final String message) {
        if (GeetestUtils.logger == null) {
            final LogWriter writer = new LogWriter();
            writer.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            GeetestUtils.logger = writer;
            synchronized (writer) {
                writer.thread = new HandlerThread("Geetest Thread");
                writer.thread.start();
                writer.handler = new LogHandler(writer, writer.thread.getLooper(), 5);
            }
            final LogWriter started = GeetestUtils.logger;
            synchronized (started) {
                final Message msg = started.handler.obtainMessage();
                msg.what = 1;
                started.handler.sendMessage(msg);
            }
        }
        final LogWriter current = GeetestUtils.logger;
        synchronized (current) {
            final Message msg = current.handler.obtainMessage();
            msg.what = 0;
            final LogRecord record = new LogRecord();
            record.timestamp = System.currentTimeMillis();
            record.tag = tag;
            record.message = message;
            msg.obj = record;
            current.handler.sendMessage(msg);
        }
    }

    /**
     * Returns false when the file is missing or unreadable. A read error is swallowed, and the
     * zero-filled buffer then cannot contain the keyword.
     */
    public static boolean containsEmulatorMarker(final String s) {
        final File file = new File(s);
        if (!file.exists() || !file.canRead()) {
            return false;
        }
        final byte[] array = new byte[1024];
        try {
            final FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(array);
            fileInputStream.close();
        }
        catch (Exception ex) {}
        return new String(array).contains(GeetestUtils.emulatorKeywords[0]);
    }

    /**
     * Returns 16 bytes from the platform's strong SecureRandom, or null when none is available, so
     * callers must handle null.
     */
    public static byte[] generateRandomBytes() {
        final byte[] array = new byte[16];
        try {
            SecureRandom.getInstanceStrong().nextBytes(array);
            return array;
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Inverse of dpToPx with the same rounding. For example, 28 px at density 2.75 gives 10.18 +
     * 0.5, which truncates to 10.
     */
    public static int pxToDp(final Context context, final float px) {
        return (int)(px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String resolveHostAddresses() {
        final ArrayList<String> list = new ArrayList<String>();
        if (!"$unknown".equals(GeetestUtils.resolvedHosts)) {
            return GeetestUtils.resolvedHosts;
        }
        InetAddress[] array = new InetAddress[0];
        try {
            array = InetAddress.getAllByName("www.geetest.com");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final int length = array.length;
        int i = 0;
        while (i < length) {
            list.add(array[i].getHostAddress());
            ++i;
        }
        final String resolvedHosts = list.toString();
        GeetestUtils.resolvedHosts = resolvedHosts;
        return resolvedHosts;
    }

    public static JSONObject getBatteryInfo(final Context context) {
        final JSONObject jsonObject = new JSONObject();
        // Passing a null receiver only fetches the current sticky battery intent. A null result
        // leaves the JSON object empty.
        final Intent registerReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));

        if (registerReceiver != null) {
            final int intExtra = registerReceiver.getIntExtra("level", -1);
            final int intExtra2 = registerReceiver.getIntExtra("scale", -1);
            // The level is stored as a fraction of the scale. For example, level 45 of scale 100
            // gives 0.45, and a missing extra gives -1.0. Every value is stored as a string.
            final double level = ((intExtra == -1 || intExtra2 == -1) ? -1.0 : (intExtra / (double)intExtra2));
            final int intExtra3 = registerReceiver.getIntExtra("status", -1);
            final int intExtra4 = registerReceiver.getIntExtra("plugged", -1);
            final int intExtra5 = registerReceiver.getIntExtra("health", -1);
            try {
                jsonObject.put("br", level + "");
                jsonObject.put("bs", intExtra3 + "");
                jsonObject.put("plugState", intExtra4 + "");
                jsonObject.put("health", intExtra5 + "");
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Writes to Logcat at info level and to the background log writer.
     */
    public static void logInfo(final String tag, final String message) {
        if (GeetestUtils.logEnabled) {
            Log.i(tag, message);
            postLog(tag, message);
        }
    }

    // Matches known emulator product, vendor, model, hardware and fingerprint markers.
    public static boolean isEmulatorBuild() {
        final String product = Build.PRODUCT;
        if (product.contains("sdk") || product.contains("sdk_x86") || product.contains("sdk_google") || product.contains("Andy") || product.contains("Droid4X") || product.contains("nox") || product.contains("vbox86p")) {
            return true;
        }
        final String manufacturer = Build.MANUFACTURER;
        if (manufacturer.contains("Genymotion") || manufacturer.contains("Andy") || manufacturer.contains("nox") || manufacturer.contains("TiantianVM")) {
            return true;
        }
        final String brand = Build.BRAND;
        if (brand.contains("Andy")) {
            return true;
        }
        final String device = Build.DEVICE;
        // A match on device or model skips straight to the final return true. Hardware and
        // fingerprint are consulted only when neither matches.
        if (!device.contains("Andy") && !device.contains("Droid4X") && !device.contains("nox") && !device.contains("vbox86p")) {
            final String model = Build.MODEL;
            if (!model.contains("Emulator") && !model.contains("google_sdk") && !model.contains("Droid4X") && !model.contains("TiantianVM") && !model.contains("Andy") && !model.contains("Android SDK built for x86_64") && !model.contains("Android SDK built for x86")) {
                final String hardware = Build.HARDWARE;
                if (hardware.contains("vbox86") || hardware.contains("nox") || hardware.contains("ttVM_x86")) {
                    return true;
                }
                final String fingerprint = Build.FINGERPRINT;
                return fingerprint.contains("generic/sdk/generic") || fingerprint.contains("generic_x86/sdk_x86/generic_x86") || fingerprint.contains("Andy") || fingerprint.contains("ttVM_Hdragon") || fingerprint.contains("generic/google_sdk/generic") || fingerprint.contains("vbox86p") || fingerprint.contains("generic/vbox86p/vbox86p");
            }
        }
        return true;
    }

    /**
     * Validates a FLAC frame header starting at the buffer's position and fills sampleNumberHolder
     * along the way. It returns false on any mismatch or CRC failure, leaving the buffer advanced
     * past whatever it read.
     */
    public static boolean verifyChecksum(final ParsableByteArray buffer, final FlacStreamMetadata metadata, final int frameStartMarker, final SampleNumberHolder sampleNumberHolder) {
        final int startPosition = buffer.getPosition();
        final long header = buffer.readUnsignedInt();
        if (header >>> 16 != frameStartMarker) {
            return false;
        }
        // The blocking-strategy bit is the low bit of the 16-bit sync value, which the check above
        // already forced to equal frameStartMarker.
        final long variableFlag = 0x1L & header >>> 16;
        final boolean variableBlockSize = variableFlag == 1L;
        final int blockSizeKey = (int)(header >> 12 & 0xFL);
        final int sampleRateKey = (int)(header >> 8 & 0xFL);
        final int channelKey = (int)(header >> 4 & 0xFL);
        final int bitsPerSampleKey = (int)(header >> 1 & 0x7L);
        final boolean reservedBit = (0x1L & header) == 1L;
        // Keys 0 to 7 encode a channel count of key + 1. Keys 8 to 10 are stereo modes that need
        // exactly 2 channels, and 11 to 15 are rejected.
        if (channelKey <= 7) {
            if (channelKey != metadata.channels - 1) {
                return false;
            }
        } else if (channelKey > 10 || metadata.channels != 2) {
            return false;
        }
        // Key 0 means "take the bits per sample from the stream info", so only a nonzero key is
        // compared.
        if (bitsPerSampleKey != 0 && bitsPerSampleKey != metadata.bitsPerSampleLookupKey) {
            return false;
        }
        if (reservedBit) {
            return false;
        }
        long number;
        try {
            number = buffer.readUtf8EncodedLong();
        }
        catch (NumberFormatException ex) {
            return false;
        }
        // In fixed-block streams the coded number is a frame index. For example, frame 10 with
        // 4096-sample blocks starts at sample 40960.
        sampleNumberHolder.sampleNumber = (variableBlockSize ? number : (number * metadata.maxBlockSizeSamples));
        // This must follow the coded number, because keys 6 and 7 read the extra size bytes that
        // come next in the header.
        final int blockSize = getBlockSize(blockSizeKey, buffer);
        if (blockSize == -1 || blockSize > metadata.maxBlockSizeSamples) {
            return false;
        }
        // Key 0 defers to the stream info and keys 1 to 11 are lookup codes. Key 12 reads kHz from
        // one byte, so 44 gives 44000. Key 13 reads Hz from 16 bits, key 14 reads tens of Hz, and
        // key 15 is rejected.
        if (sampleRateKey != 0) {
            if (sampleRateKey <= 11) {
                if (sampleRateKey != metadata.sampleRateLookupKey) {
                    return false;
                }
            }
            else {
                final int sampleRate = metadata.sampleRate;
                if (sampleRateKey == 12) {
                    if (buffer.readUnsignedByte() * 1000 != sampleRate) {
                        return false;
                    }
                }
                else {
                    if (sampleRateKey > 14) {
                        return false;
                    }
                    int rate = buffer.readUnsignedShort();
                    if (sampleRateKey == 14) {
                        rate *= 10;
                    }
                    if (rate != sampleRate) {
                        return false;
                    }
                }
            }
        }
        final int expectedCrc = buffer.readUnsignedByte();
        final int endPosition = buffer.getPosition();
        final byte[] data = buffer.getData();
        // end is the CRC byte's own index, so the checksum covers every header byte before it.
        int end = endPosition - 1;
        int crc = 0;
        int index = startPosition;
        // CRC-8 over the header bytes preceding the CRC byte.
        while (index < end) {
            crc = Util.crc8(data, index, index + 1, crc);
            ++index;
        }
        return expectedCrc == crc;
    }

    /**
     * Reads the unscaled value as a byte array and then the int scale. As in every nullable reader
     * below, the position is then set to the field start plus its size, which skips any unread
     * trailing payload so the next header is read in place.
     */
    public static BigDecimal readBigDecimal(final int header, final Parcel parcel) {
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        final BigDecimal bigDecimal = new BigDecimal(new BigInteger(parcel.createByteArray()), parcel.readInt());
        parcel.setDataPosition(dataPosition + fieldSize);
        return bigDecimal;
    }

    /**
     * A zero size returns null without moving the position, since there is no payload to skip.
     */
    public static Bundle readBundle(final int header, final Parcel parcel) {
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        final Bundle bundle = parcel.readBundle();
        parcel.setDataPosition(dataPosition + fieldSize);
        return bundle;
    }

    public static byte[] readByteArray(final int header, final Parcel parcel) {
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        final byte[] byteArray = parcel.createByteArray();
        parcel.setDataPosition(dataPosition + fieldSize);
        return byteArray;
    }

    public static int[] readIntArray(final int header, final Parcel parcel) {
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        final int[] intArray = parcel.createIntArray();
        parcel.setDataPosition(dataPosition + fieldSize);
        return intArray;
    }

    /**
     * The creator decides how many bytes it reads; the jump afterwards realigns the position
     * regardless.
     */
    public static Parcelable readParcelable(final Parcel parcel, final int header, final Parcelable.Creator creator) {
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        final Parcelable parcelable = (Parcelable)creator.createFromParcel(parcel);
        parcel.setDataPosition(dataPosition + fieldSize);
        return parcelable;
    }

    public static String readString(final int header, final Parcel parcel) {
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        final String string = parcel.readString();
        parcel.setDataPosition(dataPosition + fieldSize);
        return string;
    }

    public static ArrayList readStringList(final int header, final Parcel parcel) {
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        final ArrayList<String> stringArrayList = parcel.createStringArrayList();
        parcel.setDataPosition(dataPosition + fieldSize);
        return stringArrayList;
    }

    /**
     * creator must produce the element type stored in the field, because it builds each array
     * element.
     */
    public static Object[] readTypedArray(final Parcel parcel, final int header, final Parcelable.Creator creator) {
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        final Object[] typedArray = parcel.createTypedArray(creator);
        parcel.setDataPosition(dataPosition + fieldSize);
        return typedArray;
    }

    public static ArrayList readTypedList(final Parcel parcel, final int header, final Parcelable.Creator creator) {
        final int fieldSize = readFieldSize(header, parcel);
        final int dataPosition = parcel.dataPosition();
        if (fieldSize == 0) {
            return null;
        }
        final ArrayList typedArrayList = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(dataPosition + fieldSize);
        return typedArrayList;
    }

    /**
     * The field must be exactly 4 bytes, or ParseException is thrown before the int is read.
     */
    public static int readIntValue(final int header, final Parcel parcel) {
        enforceFieldSize(parcel, header, 4);
        return parcel.readInt();
    }

    /**
     * Identical to logInfo: it also writes at info level.
     */
    public static void logDebug(final String tag, final String message) {
        if (GeetestUtils.logEnabled) {
            Log.i(tag, message);
            postLog(tag, message);
        }
    }

    /**
     * Runs cat as a child process, joins the lines without separators and lowercases them. If that
     * fails, the "$unknown" default contains neither word, so the result is false.
     */
    public static boolean isIntelOrAmdCpu() {
        String lowerCase = "$unknown";
        try {
            final Process start = new ProcessBuilder(new String[] { "/system/bin/cat", "/proc/cpuinfo" }).start();
            final StringBuilder sb = new StringBuilder();
            String line;
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(start.getInputStream(), "utf-8"));
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            lowerCase = sb.toString().toLowerCase();
        }
        catch (Exception ex) {}
        return lowerCase.contains("intel") || lowerCase.contains("amd");
    }

    /**
     * Any position other than end throws, whether the object was overread or underread.
     */
    public static void enforceEndPosition(final int end, final Parcel parcel) {
        if (parcel.dataPosition() != end) {
            throw new ParseException("Overread allowed size end=" + end, parcel);
        }
    }

    /**
     * Any nonzero int is true.
     */
    public static boolean readBoolean(final int header, final Parcel parcel) {
        enforceFieldSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /**
     * Same pattern as readNullableLong, reading a double.
     */
    public static Double readNullableDouble(final int header, final Parcel parcel) {
        final int fieldSize = readFieldSize(header, parcel);
        if (fieldSize == 0) {
            return null;
        }
        validateFieldSize(parcel, fieldSize, 8);
        return parcel.readDouble();
    }
}
