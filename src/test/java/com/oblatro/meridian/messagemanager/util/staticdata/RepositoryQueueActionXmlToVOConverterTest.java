/*
 * Writes a queue action value object out as its pending XML image with createImage(true), reads
 * that image back through RepositoryQueueActionXmlToVOConverter.convert, and checks that the queue
 * name, the action names, the non-pending image and the map form all match the stored object. A
 * blank image converts to null.
 */
package com.oblatro.meridian.messagemanager.util.staticdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblatro.meridian.messagemanager.data.RepositoryQueueActionVO;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A queue's actions waiting for authorisation are stored as the value object's XML image; the
 * migrator and the diff page read them back through the converter.
 */
public class RepositoryQueueActionXmlToVOConverterTest {

    private static final List<String> SYSTEM_ACTIONS = Arrays.asList("Delete", "Repair", "Create");

    @Test
    public void pendingImageReadsBackAsTheQueueActionsThatWereStored() {
        RepositoryQueueActionVO stored = new RepositoryQueueActionVO("Authorise", "2", "Delete,Authorise,Release",
                "Release", "1", "on", "PAYMENTS.HOLD", SYSTEM_ACTIONS);
        String pendingImage = stored.createImage(true);

        RepositoryQueueActionVO read = RepositoryQueueActionXmlToVOConverter.convert(pendingImage);
        // The system actions list is set on the read object before any comparison, so both images
        // and both maps are built from the same list on each side.
        read.setSystemActionsList(SYSTEM_ACTIONS);

        assertEquals("PAYMENTS.HOLD", read.getQueueName());
        assertEquals("Delete,Authorise,Release", read.getActionNames());
        assertEquals(stored.createImage(false), read.createImage(false));
        assertEquals(stored.convertToMap(), read.convertToMap());
    }

    @Test
    public void blankImageGivesNoQueueActions() {
        assertNull(RepositoryQueueActionXmlToVOConverter.convert(""));
    }
}
