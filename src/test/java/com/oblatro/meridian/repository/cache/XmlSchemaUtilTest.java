package com.oblatro.meridian.repository.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The template of a schema message: its elements of child elements and its required values, blank; no optional value. */
public class XmlSchemaUtilTest {

    @Test
    public void templateLeavesOutOptionalValues() {
        String template = XmlSchemaUtil.createSampleForType(x04MPM.x001.x009.isoStdIso20022TechXsdPain.DocumentDocument.type, false);
        assertTrue(template, template.contains("<urn:Mndt><urn:MndtReqId/>"));
        assertTrue(template, template.contains("<urn:DbtrAgt><urn:FinInstnId><urn:ClrSysMmbId><urn:ClrSysId/><urn:MmbId/></urn:ClrSysMmbId>"));
        assertFalse(template, template.contains("MaxAmt") || template.contains("MndtId"));
    }
}
