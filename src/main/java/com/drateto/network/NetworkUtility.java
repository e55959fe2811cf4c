/*
 * Builds and reads the binary pieces of network packets: a 16-byte header, a body block that wraps
 * a zlib-compressed payload with its lengths and a type tag, and small name and data buffers. The
 * generate methods compress the payload through compress and lay out fixed fields in front of it;
 * uncompress reverses the compression when given the original length, which the body layout
 * carries. encryptStr turns a string into a digit string using a rolling-key cipher whose keys
 * come from the clock, shifted by the server margin kept in MobileInfo. Compression errors go only
 * to Logger and are never thrown, so callers always get a buffer back.
 */
package com.drateto.network;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;
import com.drateto.object.Logger;
import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NetworkUtility {
    /**
     * Body layout is: algorithm byte, type-tag length byte, four bytes original length, four bytes
     * compressed length, compress flag, type tag, compressed data, which gives 11 fixed bytes plus
     * the tag and data.
     */
    public static byte[] generate(String info, String eCode, int algorithm) {
        Utility u = Utility.getInstance();

        // A NUL character is added to the text before encoding, so the original length counted
        // here includes it.
        byte[] binfo = u.readBytes(info + (char) 0);
        byte[] infoLen = u.getBytesFromInteger(binfo.length);

        // 壓縮
        byte[] compressInfo = compress(binfo);
        byte[] compressInfoLen = u.getBytesFromInteger(compressInfo.length);

        byte[] b = null;
        byte isCompress = 1;
        byte[] encryptType = null;

        // Any eCode not matched below leaves encryptType null, and the array allocation then
        // throws NullPointerException.
        if (eCode.equals("JAVA")) {
            encryptType = new byte[] { 74, 65, 86, 65, 0 };
        } else if (eCode.equals("STK")) {
            encryptType = new byte[] { 83, 84, 75, 0 };
        } else if (eCode.equals("TDATA")) {
            encryptType = new byte[] { 84, 68, 65, 84, 65, 0 };
        } else if (eCode.equals("MIT")) {
            encryptType = new byte[] { 77, 73, 84, 0 };
        } else if (eCode.equals("UTIL")) {
            encryptType = new byte[] { 85, 84, 73, 76 };
        } else if (eCode.equals("TOOL")) {
            encryptType = new byte[] { 84, 79, 79, 76, 0 };
        } else if (eCode.equals("AUTH")) {
            encryptType = new byte[] { 65, 85, 84, 72, 0 };
        }

        b = new byte[11 + encryptType.length + compressInfo.length];

        int pos = 0;
        b[pos] = (byte) algorithm;

        pos = pos + 1;
        // Only the first byte of Utility's integer encoding is kept, so the tag length must fit in
        // that single byte.
        b[pos] = u.getBytesFromInteger(encryptType.length)[0];

        pos = pos + 1;
        System.arraycopy(infoLen, 0, b, pos, 4);
        pos = pos + 4;
        System.arraycopy(compressInfoLen, 0, b, pos, 4);
        pos = pos + 4;

        // The flag is always 1 because this method always compresses.
        b[pos] = isCompress;

        pos = pos + 1;
        System.arraycopy(encryptType, 0, b, pos, encryptType.length);

        pos = pos + encryptType.length;
        System.arraycopy(compressInfo, 0, b, pos, compressInfo.length);

        return b;
    }

    /**
     * Same layout as the string variant, but the payload gets no NUL, and the type tag is the
     * product ID's bytes followed by one zero byte.
     */
    public static byte[] generate(byte[] binfo, String prodID, int algorithm) {
        Utility u = Utility.getInstance();
        byte[] infoLen = u.getBytesFromInteger(binfo.length);
        byte[] compressInfo = NetworkUtility.compress(binfo);
        byte[] compressInfoLen = u.getBytesFromInteger(compressInfo.length);

        byte isCompress = 1;
        byte[] pid = u.readBytes(prodID);
        byte[] encryptType = new byte[pid.length + 1];
        System.arraycopy(pid, 0, encryptType, 0, pid.length);
        encryptType[encryptType.length - 1] = 0;
        byte[] b = new byte[11 + encryptType.length + compressInfo.length];
        int pos = 0;
        b[pos] = (byte) algorithm;

        pos = pos + 1;
        b[pos] = u.getBytesFromInteger(encryptType.length)[0];

        pos = pos + 1;
        System.arraycopy(infoLen, 0, b, pos, 4);
        pos = pos + 4;
        System.arraycopy(compressInfoLen, 0, b, pos, 4);
        pos = pos + 4;

        b[pos] = isCompress;

        pos = pos + 1;
        System.arraycopy(encryptType, 0, b, pos, encryptType.length);

        pos = pos + encryptType.length;
        System.arraycopy(compressInfo, 0, b, pos, compressInfo.length);

        return b;
    }

    // '%9(@' + reqNo + info length + kind
    public static byte[] generateHeader(int reqNo, int length, int kind) {
        // Fixed 16 bytes: four marker characters, then request number, payload length and kind,
        // each as four bytes with the lowest byte first; for example, reqNo 258 is written as 2,
        // 1, 0, 0.
        byte[] b = new byte[16];

        b[0] = (byte) '%';
        b[1] = (byte) '9';
        b[2] = (byte) '(';
        b[3] = (byte) '@';

        b[4] = (byte) (reqNo & 0xFF);
        b[5] = (byte) (reqNo >> 8 & 0xFF);
        b[6] = (byte) (reqNo >> 16 & 0xFF);
        b[7] = (byte) (reqNo >> 24 & 0xFF);

        b[8] = (byte) (length & 0xFF);
        b[9] = (byte) (length >> 8 & 0xFF);
        b[10] = (byte) (length >> 16 & 0xFF);
        b[11] = (byte) (length >> 24 & 0xFF);

        b[12] = (byte) (kind & 0xFF);
        b[13] = (byte) (kind >> 8 & 0xFF);
        b[14] = (byte) (kind >> 16 & 0xFF);
        b[15] = (byte) (kind >> 24 & 0xFF);

        return b;
    }

    /**
     * Always returns 11 bytes with the name copied to the front and the rest left as zeros; a name
     * longer than 11 bytes makes arraycopy throw IndexOutOfBoundsException.
     */
    public static byte[] appendServiceInfo(String serviceName) {
        int pos = 0;
        byte[] b = new byte[11];
        byte[] nameBufs = serviceName.getBytes();
        System.arraycopy(nameBufs, 0, b, pos, nameBufs.length);

        return b;
    }

    /**
     * The extra element stays zero, so the result is the string's bytes in the platform default
     * charset followed by one terminating zero byte.
     */
    public static byte[] appendDataInfo(String data) {
        byte[] dataBufs = data.getBytes();
        byte[] b = new byte[dataBufs.length + 1];
        System.arraycopy(dataBufs, 0, b, 0, dataBufs.length);
        return b;
    }

    /**
     * Reads three integers at offsets 0, 4 and 8 using Utility's byte order, so the array must
     * hold at least 12 bytes from its start.
     */
    public static int[] parseHeader(byte[] b) {
        int[] data = new int[3];

        Utility u = Utility.getInstance();
        data[0] = u.getIntegerFromBytes(b, 0);
        data[1] = u.getIntegerFromBytes(b, 4);

        data[2] = u.getIntegerFromBytes(b, 8);

        return data;
    }


    /**
     * 使用zip壓縮字串
     * @param b 字串的byte陣列
     * @return 壓縮後的byte陣列
     */
    public static byte[] compress(byte[] b) {
        // Output space is the input length plus 100 bytes.
        byte[] buf = new byte[b.length + 100];

        ZStream zip = new ZStream();

        int err = zip.deflateInit(JZlib.Z_BEST_SPEED);
        checkError(zip, err, "deflateInit");

        zip.next_in = b;
        zip.next_in_index = 0;

        zip.next_out = buf;
        zip.next_out_index = 0;

        // Each deflate call is given only one input byte and one output byte of room, and the loop
        // ends once all input is consumed or the output buffer is full.
        while (zip.total_in != b.length && zip.total_out < buf.length) {
            zip.avail_out = 1;
            zip.avail_in = 1;

            err = zip.deflate(JZlib.Z_NO_FLUSH);
            checkError(zip, err, "deflate");
        }

        // Finishing also gives one output byte per call and repeats until the stream reports
        // Z_STREAM_END.
        while (true) {
            zip.avail_out = 1;

            err = zip.deflate(JZlib.Z_FINISH);
            if (err == JZlib.Z_STREAM_END)
                break;
            checkError(zip, err, "deflate");
        }

        err = zip.deflateEnd();
        checkError(zip, err, "deflateEnd");

        return buf;
    }

    /**
     * The output array is sized by the caller's original length; inflate runs once with all input,
     * and any bytes it does not fill stay zero.
     */
    public static byte[] uncompress(byte[] b, int unCompressLen) {
        byte[] src = new byte[unCompressLen];
        int err;
        ZStream zip = new ZStream();

        zip.next_in = b;
        zip.next_in_index = 0;
        zip.avail_in = b.length;
        err = zip.inflateInit();
        checkError(zip, err, "inflateInit");

        zip.next_out = src;
        zip.next_out_index = 0;
        zip.avail_out = unCompressLen;
        err = zip.inflate(JZlib.Z_NO_FLUSH);
        // Z_STREAM_END counts as success here even though checkError would otherwise log it, since
        // it is not Z_OK.
        if (err != JZlib.Z_STREAM_END) {
            checkError(zip, err, "inflate");
        }

        err = zip.inflateEnd();
        checkError(zip, err, "inflateEnd");

        return src;
    }

    /**
     * Only logs the zlib message and step name when err is not Z_OK; it never throws, so callers
     * continue past failures.
     */
    public static void checkError(ZStream zip, int err, String msg) {
        if (err != JZlib.Z_OK) {
            if (zip.msg != null)
                Logger.debug(zip.msg + " ");
            Logger.debug(msg + " error: " + err);
        }
    }

    // 加密函式
    public static byte[] encrypt(String sourceString, int startKey, int MultKey,
            int AddKey) {
        // Each byte is XORed with the key shifted right by 8 (shift binds tighter than XOR), and
        // the key then moves on using the output byte. For example, with startKey 300 and byte 48,
        // the mask is 1, so the output is 49, and the next key is (49 + 300) * MultKey + AddKey.
        // Int overflow wraps silently.
        Utility u = Utility.getInstance();
        byte[] sourceByte = u.readBytes(sourceString);
        byte[] outbytebuff = new byte[sourceByte.length];
        for (int i = 0; i < sourceByte.length; i++) {
            outbytebuff[i] = (byte) (sourceByte[i] ^ startKey >> 8);
            startKey = ((outbytebuff[i] & 0xFF) + startKey) * MultKey + AddKey;
        }
        return outbytebuff;
    }

    // 加密函式輔助，用於將i 值前補0轉為指定長度的字串
    public static String int2ZeroStr(int i, int iLen) {
        // Pads with leading zeros up to iLen, so (7, 3) gives "007"; longer numbers come back
        // unchanged, and a negative number is padded in front of its sign.
        String s = Integer.toString(i);
        String rs;
        if (s.length() < iLen) {
            int cl_MaxLoop = iLen - s.length();
            rs = s;
            for (int i1 = 0; i1 < cl_MaxLoop; i1++)
                rs = '0' + rs;
        } else
            rs = s;
        return rs;
    }

    // 加密函式輔助，將指定的位元陣列轉為字串
    public static String char2ByteStr(byte b[]) {
        // Each byte becomes three decimal digits from 000 to 255 (byte -1 gives "255"), so the
        // output is three times the array length.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
            sb.append(int2ZeroStr(b[i] & 0xFF, 3));
        return sb.toString();
    }

    /**
     * 加密字串
     * @param sourceString 要加密的字串物件
     * @param startKey 起始鍵值
     * @param MultKey 相乘鍵值
     * @param AddKey 增加鍵值
     * @return 加密完後的字串
     */
    public static String encryptStr(String sourceString, int startKey, int MultKey, int AddKey) {
        String Validation = "";
        MobileInfo miMobileInfo = MobileInfo.getInstance();
        Calendar Cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        Date date = new Date();
        int[] dateTime = new int[7];
        // The device time is shifted by the server margin, then read in GMT+8 fields.
        date.setTime(miMobileInfo.getMargin() + System.currentTimeMillis());
        Cal.setTime(date);
        dateTime[0] = Cal.get(Calendar.DAY_OF_MONTH);
        dateTime[1] = 1 + Cal.get(Calendar.MONTH);
        dateTime[2] = Cal.get(Calendar.YEAR);
        dateTime[3] = Cal.get(Calendar.SECOND);
        dateTime[4] = Cal.get(Calendar.MINUTE);
        dateTime[5] = Cal.get(Calendar.HOUR_OF_DAY);
        dateTime[6] = Cal.get(Calendar.MILLISECOND);

        // 指定StartKey變數值為毫秒值，但不足256，則加256
        int cl_StartKey = dateTime[6];
        // Milliseconds range from 0 to 999, so this keeps the start key between 256 and 999 and
        // always three digits wide.
        if (cl_StartKey < 256)
            cl_StartKey += 256;

        // 指定MultKey變數值為 年、月、日換算之數值，加上cl_StartKey乘以11
        int cl_MultKey = (dateTime[2] - 1900) * 12 + dateTime[1];
        // Example: with a start key of 356, the added part is 356 * 11 = 3916 on top of the month
        // and day count.
        cl_MultKey = cl_MultKey * 30 + dateTime[0] + cl_StartKey * 10
                + cl_StartKey;

        // 指定AddKey變數值為 時、分、秒換算之數值，加上cl_StartKey乘以11
        int cl_AddKey = dateTime[5] * 23 + dateTime[4];
        // Example: at 10:05:07 with a start key of 356, (10 * 23 + 5) * 60 + 7 + 3916 = 18023; the
        // largest possible value, 46328, still fits the five-digit padding.
        cl_AddKey = cl_AddKey * 60 + dateTime[3] + cl_StartKey * 10
                + cl_StartKey;

        // 以傳入鍵值加密三組動態鍵值，再以動態鍵值加密來源字串
        Validation = char2ByteStr(encrypt(int2ZeroStr(cl_StartKey, 3),
                startKey, MultKey, AddKey))
                + char2ByteStr(encrypt(int2ZeroStr(cl_MultKey, 5), startKey,
                        MultKey, AddKey))
                + char2ByteStr(encrypt(int2ZeroStr(cl_AddKey, 5), startKey,
                        MultKey, AddKey))
                + char2ByteStr(encrypt(sourceString, cl_StartKey,
                        cl_MultKey, cl_AddKey));
        // The result holds 9 digits for the start key, 15 for the multiplier key and 15 for the
        // add key, all encrypted with the passed keys. After that come 3 digits per source byte,
        // encrypted with the time-derived keys, so a reader can recover the keys from the first 39
        // digits.
        return Validation;
    }
}
