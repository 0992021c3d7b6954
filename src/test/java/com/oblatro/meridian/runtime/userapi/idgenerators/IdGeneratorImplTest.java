package com.oblatro.meridian.runtime.userapi.idgenerators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The transaction ids of on-us payments and settlement messages are the current time in the id format.
 */
public class IdGeneratorImplTest {

    @Test
    public void idIsTheCurrentTimeInTheGivenFormat() throws Exception {
        long before = System.currentTimeMillis();
        String id = new IdGeneratorImpl().generateIdFromCurrentDateMessage("yyyyMMddHHmmssSSS");
        long after = System.currentTimeMillis();

        assertEquals(17, id.length());
        Date date = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(id);
        assertTrue(date.getTime() >= before && date.getTime() <= after);
    }
}
