/*
 * Checks message XML and the config tools against the config folder named by
 * outpost.properties.path. FrysXMLMessageCreator output is parsed back by FrysMessageParser, both
 * wrapped and unwrapped, and XMLUtil turns objects into XML and back. ConfigFinder derives
 * resource paths from package and class names, XMLReader loads config objects, and XMLMapCreator
 * writes a map file that XMLUtil then uses. Each test builds its own objects; the only shared
 * inputs are the config folder and the temporary folders the tests create.
 */
package com.zentetor.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zentetor.common.MainOutput;
import com.zentetor.common.db.CFGConnectionPool;
import com.zentetor.common.messaging.FrysMessageParser;
import com.zentetor.common.messaging.FrysServicesConfig;
import com.zentetor.common.messaging.FrysXMLMessageCreator;
import com.zentetor.common.messaging.impl.FrysServiceType;
import com.zentetor.example.ExampleDetail;

import java.io.File;
import java.nio.file.Files;

import onesegment.Plain;

import org.junit.Test;

/** Message XML and the XML config tools, on the shipped config folder. */
public class XmlToolsTest {

    private static final String CONFIG = System.getProperty("outpost.properties.path");
    private static final String DETAIL = ExampleDetail.class.getName();

    @Test
    public void wrappedMessageRoundTrip() {
        // The text holds <, &, % and +, so the round trip also shows that the XML escapes them and
        // restores them unchanged.
        String xml = FrysXMLMessageCreator.getXMLMessage(DETAIL, "host-s", "shop-s", "guid-s", "host-r", "shop-r", "guid-r",
                new ExampleDetail("k1", "a < b & 50% + c"));
        FrysMessageParser parser = new FrysMessageParser(xml, DETAIL);
        // getXMLMessage gives message type 0 in the header.
        assertEquals(Integer.valueOf(0), parser.getMsgHeader().getMessageType());
        assertEquals("host-s", parser.getMsgSender().getHostName());
        assertEquals("shop-s", parser.getMsgSender().getShopName());
        assertEquals("guid-s", parser.getMsgSender().getGuid());
        assertEquals("shop-r", parser.getMsgReceiver().getShopName());
        ExampleDetail detail = (ExampleDetail) parser.getMsgDetail();
        assertEquals("k1", detail.getKey());
        assertEquals("a < b & 50% + c", detail.getText());

        // getWrappedMsg takes the message type as its first argument, here 3, and a plain string
        // instead of an object as the body.
        String wrapped = FrysXMLMessageCreator.getWrappedMsg(3, "h", "s", "g", "rh", "rs", "rg", "plain text");
        // Only the header and receiver of this message are checked, not its detail.
        FrysMessageParser header = new FrysMessageParser(wrapped, DETAIL, true);
        assertEquals(Integer.valueOf(3), header.getMsgHeader().getMessageType());
        assertEquals("rg", header.getMsgReceiver().getGuid());
    }

    @Test
    public void unwrappedMessageIsTheDetailAlone() {
        // With the last argument false, the output is the detail's own XML with no frys-message
        // envelope around it.
        String xml = FrysXMLMessageCreator.getXMLMessage(DETAIL, "h", "s", "g", "", "", "", new ExampleDetail("k2", "t2"), false);
        assertTrue(xml, xml.contains("<example-detail>") && !xml.contains("frys-message"));
        final StringBuilder used = new StringBuilder();
        // Overrides getObjectFromXML to record each class name it is asked for, proving the parser
        // uses the XMLUtil passed to it and asks for DETAIL exactly once.
        FrysMessageParser parser = new FrysMessageParser(xml, DETAIL, false, new XMLUtil() {
            public Object getObjectFromXML(String pathName, String inClassName, String inXMLStr) {
                used.append(inClassName);
                return super.getObjectFromXML(pathName, inClassName, inXMLStr);
            }
        });
        assertEquals("t2", ((ExampleDetail) parser.getMsgDetail()).getText());
        assertEquals(DETAIL, used.toString());
        // An unwrapped message has no header, so getMsgHeader is null.
        assertNull(parser.getMsgHeader());
    }

    @Test
    public void xmlThatDoesNotParseGivesNull() {
        // A truncated wrapped message, text that is not XML and truncated detail XML all give null
        // instead of throwing.
        assertNull(new FrysMessageParser("<frys-message><header>", DETAIL).getMsgDetail());
        assertNull(new FrysMessageParser("not xml", DETAIL, false).getMsgDetail());
        assertNull(new XMLUtil().getObjectFromXML(CONFIG, DETAIL, "<example-detail><key>"));
    }

    @Test
    public void xmlUtilObjectToXmlAndBack() {
        XMLUtil util = new XMLUtil();
        String xml = util.getXmlFromObject(CONFIG, DETAIL, new ExampleDetail("k3", "t3"));
        ExampleDetail back = (ExampleDetail) util.getObjectFromXML(CONFIG, DETAIL, xml);
        assertEquals("k3", back.getKey());
        assertEquals("t3", back.getText());
    }

    @Test
    public void oneSegmentPackageIsRefused() {
        try {
            new ConfigFinder().getConfigFileName(Plain.class);
            fail();
        } catch (ConfigException expected) {
        }
        assertNull(new XMLUtil().getXmlFromObject(CONFIG, Plain.class.getName(), new Plain()));
        assertNull(new XMLReader().getObjectFromXML(CONFIG, Plain.class.getName()));
    }

    @Test
    public void configFinderPaths() throws Exception {
        ConfigFinder finder = new ConfigFinder();
        // The path is the package with dots turned into slashes plus the simple class name:
        // com.zentetor.example.ExampleDetail gives /com/zentetor/example/ExampleDetail.xml, and
        // the mapping file adds .map.xml instead.
        assertEquals("/com/zentetor/example/ExampleDetail.xml", finder.getConfigFileName((Object) new ExampleDetail()));
        assertEquals("/com/zentetor/example/ExampleDetail.map.xml", finder.getMappingFileName(ExampleDetail.class));
        // A null object gives a null file name instead of an exception.
        assertNull(finder.getConfigFileName((Object) null));
    }

    @Test
    public void xmlReaderReadsTheServicesConfig() {
        FrysServicesConfig config = (FrysServicesConfig) new XMLReader().getObjectFromXML(CONFIG, FrysServicesConfig.class.getName());
        assertEquals("localhost", config.getHostName());
        // Index 1 is the second configured service type, here the HTTP receiving entry for
        // ExampleHttpSend, which expects wrapped messages.
        FrysServiceType listen = (FrysServiceType) config.getMessageTypes().get(1);
        assertEquals(FrysServiceType.METHOD_HTTP_RECEIVE, listen.getMethod());
        assertEquals("ExampleHttpSend", listen.getInputServiceId());
        assertTrue(listen.isWrappedInFrysMsg());

        // main prints the loaded object, and its default toString begins with the class name
        // followed by @.
        String out = MainOutput.of(() -> XMLReader.main(new String[] {CONFIG, FrysServicesConfig.class.getName()}));
        assertTrue(out, out.contains(FrysServicesConfig.class.getName() + "@"));
        out = MainOutput.of(() -> XMLReader.main(new String[] {CONFIG, DETAIL}));
        // Reading DETAIL from the config folder gives no object, and main reports this as NULL
        // Object found.
        assertTrue(out, out.contains("NULL Object found"));
    }

    @Test
    public void xmlMapCreatorWritesAMapThatWorks() throws Exception {
        File dir = Files.createTempDirectory("maps").toFile();
        String cls = CFGConnectionPool.class.getName();
        // The temporary folder has no com/zentetor/common/db subfolder yet, so createXMLMapFile
        // returns false.
        assertFalse(new XMLMapCreator().createXMLMapFile(dir.getPath(), cls));

        // With the package folders in place, the same call through main succeeds and writes the
        // map next to where ConfigFinder will look for it.
        new File(dir, "com/zentetor/common/db").mkdirs();
        String out = MainOutput.of(() -> XMLMapCreator.main(new String[] {dir.getPath(), cls}));
        assertTrue(out, out.contains("Map file created"));
        assertTrue(new File(dir, "com/zentetor/common/db/CFGConnectionPool.map.xml").isFile());

        CFGConnectionPool pool = new CFGConnectionPool();
        pool.setName("P1");
        pool.setSourceId("S1");
        XMLUtil util = new XMLUtil();
        // Writes the pool out and reads it back with the generated map, showing that the map
        // covers both name and sourceId.
        CFGConnectionPool back = (CFGConnectionPool) util.getObjectFromXML(dir.getPath(), cls, util.getXmlFromObject(dir.getPath(), cls, pool));
        assertEquals("P1", back.getName());
        assertEquals("S1", back.getSourceId());
    }
}
