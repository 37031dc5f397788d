package com.valsatec.go90.enterprise.model;

import com.google.gson.l;
import com.google.gson.p;
import com.google.gson.q;
import com.google.gson.r;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSerializer implements r<Date> {
    /**
     * A null date serializes as null. Otherwise the output is epoch milliseconds, which
     * DateDeserializer's numeric fallback reads back.
     */
    public l serialize(Date source, Type typeofSrc, q context) {
        if (source == null) {
            return null;
        }
        return new p(Long.valueOf(source.getTime()));
    }
}
