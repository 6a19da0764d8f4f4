package com.google.zxing.scanner.c;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/** Stands in for the zxing scanner module's format parser: ҧ turns "QR_CODE,EAN_13" into formats. */
public class a {
    public static Collection<BarcodeFormat> ҧ(String names) {
        Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (String name : names.split(",")) {
            formats.add(BarcodeFormat.valueOf(name.trim()));
        }
        return formats;
    }
}
